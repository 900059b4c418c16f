/*
 * Records a click on an interstitial ad, sends the user to that app's store listing, and supplies
 * the listeners that close the ad dialog. A touch-down posts the first ad's package name to the
 * click-count URL in the background, then opens the store. The close control and the back key
 * dismiss the dialog each listener was built with. The server's reply is not acted on.
 */
package com.belvodex.ads;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public final class AdClickHandler {
    public ClickCallback clickCallback;
    public Context context;
    /**
     * Endpoint that receives the click-count POST; AdTouchListener reads it on each touch-down.
     */
    String clickUrl = "http://adservice.example/inter_adservice/updateclickcount.php";

    public interface ClickCallback {
    }

    public AdClickHandler(Context context) {
        this.context = context;
    }

    /**
     * Attached to the ad view; it always reads the first entry, so InterstitialAdManager.ads must
     * hold at least one ad.
     */
    public static final class AdTouchListener implements View.OnTouchListener {
        final AdClickHandler handler;

        public AdTouchListener(AdClickHandler adClickHandler) {
            this.handler = adClickHandler;
        }

        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            // Only the press counts, so one tap posts and opens the store once, not again on move
            // or release.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AdClickHandler adClickHandler = this.handler;
                String applicationPackageName = InterstitialAdManager.ads.get(0).packageName;
                RequestParams params = new RequestParams();
                params.put("packagename", applicationPackageName);
                AsyncHttpClient client = new AsyncHttpClient();
                String url = adClickHandler.clickUrl;
                ClickCountResponseHandler responseHandler = new ClickCountResponseHandler(adClickHandler);
                // The post is asynchronous, so the store opens without waiting for the server.
                client.post(url, params, responseHandler);
                try {
                    // Tries the market URI for the store app first; when no activity handles it,
                    // the catch opens the web listing for the same package.
                    this.handler.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + InterstitialAdManager.ads.get(0).packageName)));
                } catch (ActivityNotFoundException e) {
                    this.handler.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + InterstitialAdManager.ads.get(0).packageName)));
                }
            }
            // Returning true consumes every touch event, not only the press, so the view's own
            // click handling never sees them.
            return true;
        }
    }

    public static final class CloseClickListener implements View.OnClickListener {
        final AdClickHandler handler;
        final Dialog dialog;

        public CloseClickListener(AdClickHandler adClickHandler, Dialog dialog) {
            this.handler = adClickHandler;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view) {
            this.dialog.dismiss();
        }
    }

    public static final class BackKeyListener implements DialogInterface.OnKeyListener {
        final AdClickHandler handler;
        final Dialog dialog;

        public BackKeyListener(AdClickHandler adClickHandler, Dialog dialog) {
            this.handler = adClickHandler;
            this.dialog = dialog;
        }

        @Override
        public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.dialog.dismiss();
            }
            // Returning true for every key, not just back, keeps all key events from the dialog's
            // default handling.
            return true;
        }
    }

    /**
     * Every callback is empty, so success or failure of the click-count post changes nothing on
     * the device.
     */
    static final class ClickCountResponseHandler extends JsonHttpResponseHandler {
        final AdClickHandler handler;

        ClickCountResponseHandler(AdClickHandler adClickHandler) {
            this.handler = adClickHandler;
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
}
