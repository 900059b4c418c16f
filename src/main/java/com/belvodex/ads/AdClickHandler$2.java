package com.belvodex.ads;

import android.app.Dialog;
import android.view.View;

public final class AdClickHandler$2 implements View.OnClickListener {
    final AdClickHandler val$handler;
    final Dialog val$dialog;

    public AdClickHandler$2(AdClickHandler adClickHandler, Dialog dialog) {
        this.val$handler = adClickHandler;
        this.val$dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.val$dialog.dismiss();
    }
}
