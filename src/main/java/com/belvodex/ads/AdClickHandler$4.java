package com.belvodex.ads;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

final class AdClickHandler$4 extends JsonHttpResponseHandler {
    final AdClickHandler val$handler;

    AdClickHandler$4(AdClickHandler adClickHandler) {
        this.val$handler = adClickHandler;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String throwable, Throwable errorResponse) {
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }
}
