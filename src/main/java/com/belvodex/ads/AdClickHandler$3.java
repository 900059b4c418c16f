package com.belvodex.ads;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public final class AdClickHandler$3 implements DialogInterface.OnKeyListener {
    final AdClickHandler val$handler;
    final Dialog val$dialog;

    public AdClickHandler$3(AdClickHandler adClickHandler, Dialog dialog) {
        this.val$handler = adClickHandler;
        this.val$dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            this.val$dialog.dismiss();
        }
        return true;
    }
}
