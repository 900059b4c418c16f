package com.milezo.photoeditor;

import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.onesignal.OneSignal;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SplashScreen$2 extends JsonHttpResponseHandler {
    SplashScreen$2(SplashScreen this$0) {
        this.this$0=this$0;
    }

    final SplashScreen this$0;

    // When the response returned by REST has Http response code '200'
    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        JSONObject obj = null;
        try {
            obj = new JSONObject(String.valueOf(response));
            this$0.adSuccess = obj.getInt("success");
            if(this$0.adSuccess==1){
                JSONArray jArray = obj.getJSONArray("data");
                AdConfig2 adConfig;
                String admobAppId , admobInterId , fbBannerAd , fbNativeAd ;
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    Log.i("ARRAY : " ,String.valueOf(json_data));
                    this$0.oneSignalEnabled = json_data.getBoolean("onesignal") ;
                    this$0.allAdEnabled = json_data.getBoolean("all_checkad") ;
                    this$0.localAdEnabled = json_data.getBoolean("check_localad") ;
                    this$0.adCheckMode = json_data.getString("check_ad") ;

                    admobAppId = json_data.getString("admob_appid") ;
                    admobInterId = json_data.getString("admob_interid") ;
                    fbBannerAd = json_data.getString("fb_bannerad") ;
                    fbNativeAd = json_data.getString("fb_nativead") ;
                    adConfig = new AdConfig2() ;
                    adConfig.allAdEnabled=this$0.allAdEnabled ;
                    adConfig.oneSignalEnabled=this$0.oneSignalEnabled ;
                    adConfig.localAdEnabled=this$0.localAdEnabled ;
                    adConfig.adCheckMode=this$0.adCheckMode ;
                    adConfig.admobAppId=admobAppId ;
                    adConfig.admobInterId=admobInterId ;
                    adConfig.fbBannerAd=fbBannerAd ;
                    adConfig.fbNativeAd=fbNativeAd ;
                    SplashScreen.adConfigs.add(adConfig) ;
                }

                // Initialises OneSignal when a loaded ad config enables it
                if (SplashScreen.adConfigs != null && SplashScreen.adConfigs.get(0).oneSignalEnabled) {
                    OneSignal.Builder builder = OneSignal.startInit(this$0);
                    OneSignal.getSettings().displayOptionCarryOver = false;
                    builder.displayOption = OneSignal.OSInFocusDisplayOption.Notification;
                    builder.unsubscribeWhenNotificationsAreDisabled = true;
                    OneSignal.init(builder);
                }

                if(SplashScreen.adConfigs.get(0).allAdEnabled==true) {
                    SplashScreen.loadInterstitialAd(this$0);
                }
                else {
                    if (SplashScreen.adConfigs.get(0).localAdEnabled == true) {
                        Intent intent = new Intent(this$0, TapToStartActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        this$0.startActivity(intent);
                        this$0.finish();
                    } else {

                        Intent intent = new Intent(this$0, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        this$0.startActivity(intent);
                        this$0.finish();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        AdConfig2 adConfig ;
        String admobAppId , admobInterId , fbBannerAd , fbNativeAd ;

        admobAppId= "";
        admobInterId = "";
        fbBannerAd = "";
        fbNativeAd = "";


        adConfig = new AdConfig2() ;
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

        super.onFinish();
    }



     }
