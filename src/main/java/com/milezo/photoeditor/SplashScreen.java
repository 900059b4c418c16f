/*
 * Entry screen: it requests storage and camera permissions, then decides where to go based on an
 * ad configuration fetched from a server. When offline it opens MainActivity directly. Otherwise
 * it posts the package name, and ConfigResponseHandler appends one RemoteAdConfig per "data" entry
 * to the static adConfigs list. From there it may initialise OneSignal, then either loads an
 * interstitial, whose listener navigates once the ad closes or fails, or moves straight to
 * TapToStartActivity or MainActivity. Every decision reads the first list entry. A failed request
 * instead appends a default entry with every flag true and empty ids.
 */
package com.milezo.photoeditor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.onesignal.OneSignal;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {
    private Context context ;
    private Activity activity ;
    /**
     * These are overwritten on each pass of the parsing loop, so afterwards they hold the last
     * entry's values. Routing reads adConfigs.get(0) instead.
     */
    String adCheckMode;
    Boolean oneSignalEnabled,allAdEnabled,localAdEnabled;
    /**
     * Holds the server's "success" field. Only 1 leads to parsing and navigation.
     */
    int adSuccess=0 ;

    AsyncHttpClient httpClient = new AsyncHttpClient();

    /**
     * Static, so it outlives this activity. The code here only appends to it, so a later launch in
     * the same process adds entries after earlier ones while get(0) stays the first one loaded.
     */
    public static ArrayList<RemoteAdConfig> adConfigs = new ArrayList<>();

    /**
     * Created in loadInterstitialAd and read back by InterstitialAdListener to show the ad once
     * loaded.
     */
    InterstitialAd interstitialAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splace__screen);

        context=SplashScreen.this ;
        activity=SplashScreen.this;

        try{
            // Checks run only on API levels above LOLLIPOP.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

                int result = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int result2 = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA);

                // Asks when either permission has not been granted
                if (result != PackageManager.PERMISSION_GRANTED
                        || result2 != PackageManager.PERMISSION_GRANTED
                        ) {

                    // Uses request code 1. onRequestPermissionsResult is empty, so the flow below
                    // does not wait for the user's answer.
                    ActivityCompat.requestPermissions(activity,
                            new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA}, 1);
                }
            }
        }
        catch (Exception e){

        }

        try {
                // With no connection, no config or ads are fetched and the app goes straight to
                // MainActivity.
                if (!isNetworkAvailable())
                {
                    Intent i = new Intent(SplashScreen.this,MainActivity.class);
                    startActivity(i);
                    finish();

                }
                else
                {

                    try{
                        RequestParams requestParams = new RequestParams();
                        // The server is told which app is asking through its package name.
                        requestParams.put("packagename",context.getPackageName());
                        httpClient.post("https://adservice.example/random_adservice/get_config.php", requestParams, new ConfigResponseHandler(this));
                    }
                    catch (Exception ex){

                    }

                }

        }
        catch (Exception e){

        }
    }


    @Override
    public void onResume() {
        super.onResume();


    }


    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    getApplicationContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // All three conditions must hold: an active network exists (null when there is none),
            // it is available, and it is connected. Any exception yields false, which selects the
            // offline path.
            return (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected());
        } catch (Exception e) {
        }
        return false;
    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Takes the activity explicitly because it is static. It initialises the ads SDK with the
     * first config's app id, creates the interstitial bound to the activity, sets the unit id and
     * starts loading. The listener is attached after loadAd is called. Exceptions are swallowed.
     */
    static void loadInterstitialAd(SplashScreen screen) {
        try {
            MobileAds.initialize(screen, adConfigs.get(0).admobAppId);
            screen.interstitialAd = new InterstitialAd(screen);
            screen.interstitialAd.setAdUnitId(adConfigs.get(0).admobInterId);
            AdRequest adRequest = new AdRequest.Builder().build();
            screen.interstitialAd.loadAd(adRequest);
            screen.interstitialAd.setAdListener(new InterstitialAdListener(screen));
        }
        catch(Exception ex)
        {

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
    }

    /**
     * Kept static and holds the activity in a field, so the callbacks can show the ad and navigate
     * away from the splash.
     */
    static final class InterstitialAdListener extends AdListener {
        InterstitialAdListener(SplashScreen screen) {
            this.screen = screen;
        }

        final SplashScreen screen;

        @Override
        public final void onAdLoaded() {
            // Shows the ad as soon as it loads. Navigation is deferred to onAdClosed.
            screen.interstitialAd.show();
        }

        @Override
        public final void onAdFailedToLoad(int i) {
            // The first config picks the next screen: TapToStartActivity when localAdEnabled is
            // true, otherwise MainActivity. finish() keeps the splash off the back stack.
            if (SplashScreen.adConfigs.get(0).localAdEnabled == true) {
                Intent intent = new Intent(screen, TapToStartActivity.class);
                screen.startActivity(intent);
                screen.finish();
            } else {
                Intent intent = new Intent(screen, MainActivity.class);
                screen.startActivity(intent);
                screen.finish();
            }
        }

        @Override
        public final void onAdOpened() {
        }

        @Override
        public final void onAdClosed() {
            // Same routing as a load failure, so the splash is left whether the ad appears or not.
            if (SplashScreen.adConfigs.get(0).localAdEnabled == true) {
                Intent intent = new Intent(screen, TapToStartActivity.class);
                screen.startActivity(intent);
                screen.finish();
            } else {
                Intent intent = new Intent(screen, MainActivity.class);
                screen.startActivity(intent);
                screen.finish();
            }
        }

        @Override
        public final void onAdLeftApplication() {
        }

        @Override
        public final void onAdClicked() {
        }
    }

    /**
     * Handles the config request. onSuccess parses the entries and routes, and onFailure only
     * records a fallback entry.
     */
    static final class ConfigResponseHandler extends JsonHttpResponseHandler {
        ConfigResponseHandler(SplashScreen screen) {
            this.screen = screen;
        }

        final SplashScreen screen;

        // When the response returned by REST has Http response code '200'
        @Override
        public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            JSONObject obj = null;
            try {
                // The parsed response is turned back into text and re-parsed into a separate
                // JSONObject.
                obj = new JSONObject(String.valueOf(response));
                // A missing or non-integer "success" throws JSONException, which the catch at the
                // end handles.
                screen.adSuccess = obj.getInt("success");
                if(screen.adSuccess==1){
                    JSONArray jArray = obj.getJSONArray("data");
                    RemoteAdConfig adConfig;
                    String admobAppId , admobInterId , fbBannerAd , fbNativeAd ;
                    // Every entry needs all eight keys. A missing one makes getBoolean or
                    // getString throw, which ends the loop while keeping the entries already
                    // appended.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        Log.i("ARRAY : " ,String.valueOf(json_data));
                        screen.oneSignalEnabled = json_data.getBoolean("onesignal") ;
                        screen.allAdEnabled = json_data.getBoolean("all_checkad") ;
                        screen.localAdEnabled = json_data.getBoolean("check_localad") ;
                        screen.adCheckMode = json_data.getString("check_ad") ;

                        admobAppId = json_data.getString("admob_appid") ;
                        admobInterId = json_data.getString("admob_interid") ;
                        fbBannerAd = json_data.getString("fb_bannerad") ;
                        fbNativeAd = json_data.getString("fb_nativead") ;
                        adConfig = new RemoteAdConfig() ;
                        adConfig.allAdEnabled=screen.allAdEnabled ;
                        adConfig.oneSignalEnabled=screen.oneSignalEnabled ;
                        adConfig.localAdEnabled=screen.localAdEnabled ;
                        adConfig.adCheckMode=screen.adCheckMode ;
                        adConfig.admobAppId=admobAppId ;
                        adConfig.admobInterId=admobInterId ;
                        adConfig.fbBannerAd=fbBannerAd ;
                        adConfig.fbNativeAd=fbNativeAd ;
                        SplashScreen.adConfigs.add(adConfig) ;
                    }

                    // Initialises OneSignal when a loaded ad config enables it
                    if (SplashScreen.adConfigs != null && SplashScreen.adConfigs.get(0).oneSignalEnabled) {
                        OneSignal.Builder builder = OneSignal.startInit(screen);
                        OneSignal.getSettings().displayOptionCarryOver = false;
                        builder.displayOption = OneSignal.OSInFocusDisplayOption.Notification;
                        builder.unsubscribeWhenNotificationsAreDisabled = true;
                        OneSignal.init(builder);
                    }

                    // Three-way choice from the first entry. If all_checkad is true, the
                    // interstitial loads and its listener navigates later. Otherwise check_localad
                    // decides: for example, all_checkad=false with check_localad=true opens
                    // TapToStartActivity.
                    if(SplashScreen.adConfigs.get(0).allAdEnabled==true) {
                        SplashScreen.loadInterstitialAd(screen);
                    }
                    else {
                        if (SplashScreen.adConfigs.get(0).localAdEnabled == true) {
                            Intent intent = new Intent(screen, TapToStartActivity.class);
                            // NO_ANIMATION skips the transition between the splash and the next
                            // screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            screen.startActivity(intent);
                            screen.finish();
                        } else {

                            Intent intent = new Intent(screen, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            screen.startActivity(intent);
                            screen.finish();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Appends a fallback entry with every flag true and empty ad ids. It starts no activity
         * itself.
         */
        @Override
        public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            RemoteAdConfig adConfig ;
            String admobAppId , admobInterId , fbBannerAd , fbNativeAd ;

            admobAppId= "";
            admobInterId = "";
            fbBannerAd = "";
            fbNativeAd = "";


            adConfig = new RemoteAdConfig() ;
            adConfig.allAdEnabled = true ;
            adConfig.oneSignalEnabled = true ;
            adConfig.localAdEnabled = true ;
            adConfig.adCheckMode = "" ;
            adConfig.admobAppId = admobAppId ;
            adConfig.admobInterId = admobInterId ;
            adConfig.fbBannerAd = fbBannerAd ;
            adConfig.fbNativeAd = fbNativeAd ;
            SplashScreen.adConfigs.add(adConfig) ;
        }

        @Override
        public final void onFinish() {

            // Defers to the base handler's end-of-request processing.
            super.onFinish();
        }
    }
}
