package com.belvodex.ads;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public final class InterstitialAdManager$3 extends JsonHttpResponseHandler {
    final InterstitialAdManager this$0;

    public InterstitialAdManager$3(InterstitialAdManager manager) {
        this.this$0 = manager;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String throwable, Throwable errorResponse) {
    }

    @Override
    public final void onFinish() {
    }
}
