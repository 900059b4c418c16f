package com.belvodex.ads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public final class AdClickHandler$1 implements View.OnTouchListener {
    final AdClickHandler val$handler;

    public AdClickHandler$1(AdClickHandler adClickHandler) {
        this.val$handler = adClickHandler;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == 0) {
            AdClickHandler adClickHandler = this.val$handler;
            String applicationPackageName = InterstitialAdManager.ads.get(0).packageName;
            RequestParams params = new RequestParams();
            params.put("packagename", applicationPackageName);
            AsyncHttpClient client = new AsyncHttpClient();
            String url = adClickHandler.clickUrl;
            AdClickHandler$4 responseHandler = new AdClickHandler$4(adClickHandler);
            client.post(url, params, responseHandler);
            try {
                this.val$handler.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + InterstitialAdManager.ads.get(0).packageName)));
            } catch (ActivityNotFoundException e) {
                this.val$handler.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + InterstitialAdManager.ads.get(0).packageName)));
            }
        }
        return true;
    }
}
