package com.belvodex.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one cross-promotion ad into the shared static list and replaces it once it has been shown
 * refreshRate times. A per-package show count is kept in SharedPreferences under "heli_key_" plus
 * the package name.
 */
public final class InterstitialAdManager {
    /**
     * Static and shared by all instances. Every reader uses only index 0.
     */
    public static ArrayList<AdInfo> ads = new ArrayList<>();
    /**
     * Stays at this default until a showAd response overwrites it with refresh_rate. fetchAd
     * responses leave it unchanged.
     */
    public static int refreshRate = 5;
    String appDesc;
    String appName;
    public Context context;
    String imageUrl;
    String interstitialUrl = "http://adservice.example/inter_adservice/interad.php";
    public AdListener listener = null;
    String nativeImageUrl;
    public String nativeClickUrl = "http://adservice.example/inter_adservice/updateclickcount_native.php";
    String packageName;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String randomAdUrl = "http://adservice.example/inter_adservice/interad_random.php";
    int showCount;

    public interface AdListener {
        void onAdLoaded(ArrayList<AdInfo> arrayList);

        void onError(String str);
    }

    public InterstitialAdManager(Context context) {
        this.context = context;
    }

    /**
     * Shows the cached ad, or requests one first when the list is empty. Example with refreshRate
     * 5: the first call stores 0, shows the ad and raises the count to 1. Calls two to five raise
     * it to 5. The sixth call reads 5 and replaces the ad through fetchAd instead of showing it.
     */
    public final void showAd(final Context context, final String packageName) {
        // Reset so a package with no stored count starts from 0, not from a value left by an
        // earlier call.
        this.showCount = 0;
        this.context = context;
        this.prefs = this.context.getSharedPreferences("heli_inter_prefs", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        // Only an empty list causes a request. After that the cached ad is reused until its count
        // reaches refreshRate.
        if (ads.isEmpty()) {
            RequestParams params = new RequestParams();
            params.put("packagename", packageName);
            new AsyncHttpClient().post(this.interstitialUrl, params, new JsonHttpResponseHandler() {
                @Override
                public final void onStart() {
                    if (InterstitialAdManager.this.listener != null) {
                        AdListener listener = InterstitialAdManager.this.listener;
                    }
                }

                @Override
                public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // Any status other than 1 goes to onError with the server's message. A
                        // missing field ends up in the JSONException handler.
                        if (response.getInt("status") == 1) {
                            // Only the first element of interads is used.
                            JSONObject adData = response.getJSONArray("interads").getJSONObject(0);
                            InterstitialAdManager.this.packageName = adData.getString("app_package");
                            InterstitialAdManager.this.appName = adData.getString("app_name");
                            InterstitialAdManager.this.appDesc = adData.getString("app_desc");
                            InterstitialAdManager.this.imageUrl = adData.getString("app_img");
                            InterstitialAdManager.this.nativeImageUrl = adData.getString("app_img_native");
                            InterstitialAdManager.refreshRate = adData.getInt("refresh_rate");
                            AdInfo adInfo = new AdInfo();
                            // An existing count is written back unchanged, so this branch only
                            // makes sure the key exists.
                            if (InterstitialAdManager.this.prefs.contains("heli_key_" + InterstitialAdManager.this.packageName)) {
                                InterstitialAdManager.this.showCount = InterstitialAdManager.this.prefs.getInt("heli_key_" + InterstitialAdManager.this.packageName, 0);
                                InterstitialAdManager.this.prefsEditor.putInt("heli_key_" + InterstitialAdManager.this.packageName, InterstitialAdManager.this.showCount);
                                InterstitialAdManager.this.prefsEditor.commit();
                            } else {
                                InterstitialAdManager.this.prefsEditor.putInt("heli_key_" + InterstitialAdManager.this.packageName, 0);
                                InterstitialAdManager.this.prefsEditor.commit();
                            }
                            // A count already at refreshRate from an earlier session means this
                            // package has had its shows, so a random ad is requested instead.
                            if (InterstitialAdManager.this.showCount >= InterstitialAdManager.refreshRate) {
                                InterstitialAdManager.this.fetchAd(InterstitialAdManager.this.packageName);
                                return;
                            }
                            adInfo.packageName = InterstitialAdManager.this.packageName;
                            adInfo.imageUrl = InterstitialAdManager.this.imageUrl;
                            adInfo.nativeImageUrl = InterstitialAdManager.this.nativeImageUrl;
                            InterstitialAdManager.ads.add(adInfo);
                            // Counting happens only when a listener is set. With no listener the
                            // ad is cached, but its count never moves.
                            if (InterstitialAdManager.this.listener != null) {
                                InterstitialAdManager.this.listener.onAdLoaded(InterstitialAdManager.ads);
                                // The key was written above, so this branch is taken and the count
                                // goes up by one.
                                if (InterstitialAdManager.this.prefs.contains("heli_key_" + InterstitialAdManager.ads.get(0).packageName)) {
                                    InterstitialAdManager.this.showCount = InterstitialAdManager.this.prefs.getInt("heli_key_" + InterstitialAdManager.ads.get(0).packageName, 0);
                                    InterstitialAdManager.this.showCount++;
                                    InterstitialAdManager.this.prefsEditor.putInt("heli_key_" + InterstitialAdManager.ads.get(0).packageName, InterstitialAdManager.this.showCount);
                                    InterstitialAdManager.this.prefsEditor.commit();
                                    return;
                                }
                                InterstitialAdManager.this.prefsEditor.putInt("heli_key_" + InterstitialAdManager.ads.get(0).packageName, InterstitialAdManager.this.showCount);
                                InterstitialAdManager.this.prefsEditor.commit();
                                return;
                            }
                            return;
                        } else if (InterstitialAdManager.this.listener != null) {
                            InterstitialAdManager.this.listener.onError(response.getString("message"));
                            return;
                        } else {
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (InterstitialAdManager.this.listener != null) {
                            InterstitialAdManager.this.listener.onError(e.getMessage());
                        }
                    }
                }

                // Here errorResponse is the Throwable. Its message may be null and is passed on
                // unchanged.
                @Override
                public final void onFailure(int statusCode, Header[] headers, String throwable, Throwable errorResponse) {
                    if (InterstitialAdManager.this.listener != null) {
                        InterstitialAdManager.this.listener.onError(errorResponse.getMessage());
                    }
                }

                @Override
                public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // JSON error bodies are routed to the String overload, so both failure kinds
                    // reach onError the same way. A null body becomes "null".
                    onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
                }

                @Override
                public final void onFinish() {
                }
            });
            return;
        }
        // Without a stored key, showCount keeps the 0 set at the start.
        if (this.prefs.contains("heli_key_" + ads.get(0).packageName)) {
            this.showCount = this.prefs.getInt("heli_key_" + ads.get(0).packageName, 0);
        }
        // At or past refreshRate the cached ad is not shown. fetchAd replaces it and notifies the
        // listener itself.
        if (this.showCount >= refreshRate) {
            fetchAd(ads.get(0).packageName);
        } else if (this.listener != null) {
            this.listener.onAdLoaded(ads);
            if (this.prefs.contains("heli_key_" + ads.get(0).packageName)) {
                this.showCount = this.prefs.getInt("heli_key_" + ads.get(0).packageName, 0);
                this.showCount++;
                this.prefsEditor.putInt("heli_key_" + ads.get(0).packageName, this.showCount);
                this.prefsEditor.commit();
                return;
            }
            // A package with no key is stored at 0 after this show, so it gets one extra show
            // before the count starts rising.
            this.prefsEditor.putInt("heli_key_" + ads.get(0).packageName, 0);
            this.prefsEditor.commit();
        }
    }

    /**
     * Requests a random ad to replace the current one. The server receives the package being
     * replaced, and the new ad's count is reset to 0.
     */
    public final void fetchAd(final String packageName) {
        // Prefs are reopened because fetchAd is public and may run before showAd has set them.
        this.prefs = this.context.getSharedPreferences("heli_inter_prefs", Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        RequestParams params = new RequestParams();
        params.put("packagename", packageName);
        new AsyncHttpClient().post(this.randomAdUrl, params, new JsonHttpResponseHandler() {
            @Override
            public final void onStart() {
                if (InterstitialAdManager.this.listener != null) {
                    AdListener listener = InterstitialAdManager.this.listener;
                }
            }

            @Override
            public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getInt("status") == 1) {
                        JSONObject adData = response.getJSONArray("interads").getJSONObject(0);
                        InterstitialAdManager.this.packageName = adData.getString("app_package");
                        InterstitialAdManager.this.appName = adData.getString("app_name");
                        InterstitialAdManager.this.appDesc = adData.getString("app_desc");
                        InterstitialAdManager.this.imageUrl = adData.getString("app_img");
                        InterstitialAdManager.this.nativeImageUrl = adData.getString("app_img_native");
                        AdInfo adInfo = new AdInfo();
                        // An ad for an app already on the device is skipped by requesting again
                        // with that package name. This repeats until a package not installed here
                        // comes back.
                        if (InterstitialAdManager.this.isPackageInstalled(InterstitialAdManager.this.packageName)) {
                            InterstitialAdManager.this.fetchAd(InterstitialAdManager.this.packageName);
                            return;
                        }
                        adInfo.packageName = InterstitialAdManager.this.packageName;
                        adInfo.imageUrl = InterstitialAdManager.this.imageUrl;
                        adInfo.nativeImageUrl = InterstitialAdManager.this.nativeImageUrl;
                        InterstitialAdManager.ads.add(adInfo);
                        // The add above always makes the list non-empty, so this always runs. ads
                        // ends up as a new list holding only this ad.
                        if (!InterstitialAdManager.ads.isEmpty()) {
                            InterstitialAdManager.ads.remove(0);
                            InterstitialAdManager.ads = new ArrayList<>();
                        }
                        InterstitialAdManager.ads.add(adInfo);
                        if (InterstitialAdManager.this.listener != null) {
                            InterstitialAdManager.this.listener.onAdLoaded(InterstitialAdManager.ads);
                            // As in showAd, the reset count is written only when a listener is
                            // set.
                            InterstitialAdManager.this.prefsEditor.putInt("heli_key_" + InterstitialAdManager.ads.get(0).packageName, 0);
                            InterstitialAdManager.this.prefsEditor.commit();
                            InterstitialAdManager.this.showCount = InterstitialAdManager.this.prefs.getInt("heli_key_" + InterstitialAdManager.ads.get(0).packageName, 0);
                        }
                    } else if (InterstitialAdManager.this.listener != null) {
                        InterstitialAdManager.this.listener.onError(response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (InterstitialAdManager.this.listener != null) {
                        InterstitialAdManager.this.listener.onError(e.getMessage());
                    }
                }
            }

            @Override
            public final void onFailure(int statusCode, Header[] headers, String throwable, Throwable errorResponse) {
                if (InterstitialAdManager.this.listener != null) {
                    InterstitialAdManager.this.listener.onError(errorResponse.getMessage());
                }
            }

            @Override
            public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
            }

            @Override
            public final void onFinish() {
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package not on the device. That exception
     * is the only signal used.
     */
    final boolean isPackageInstalled(String packagename) {
        PackageManager pm = this.context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Ignores every callback, so a request sent with it has no visible outcome.
     */
    public static final class SilentResponseHandler extends JsonHttpResponseHandler {
        final InterstitialAdManager manager;

        public SilentResponseHandler(InterstitialAdManager manager) {
            this.manager = manager;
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
}
