package com.belvodex.ads;

import android.content.Context;

public final class AdClickHandler {
    public ClickCallback clickCallback;
    public Context context;
    String clickUrl = "http://adservice.example/inter_adservice/updateclickcount.php";

    public interface ClickCallback {
    }

    public AdClickHandler(Context context) {
        this.context = context;
    }
}
