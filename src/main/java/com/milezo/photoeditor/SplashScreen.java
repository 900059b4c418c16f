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
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class SplashScreen extends AppCompatActivity {
    private Context context ;
    private Activity activity ;
    String adCheckMode;
    Boolean oneSignalEnabled,allAdEnabled,localAdEnabled;
    int adSuccess=0 ;

    AsyncHttpClient httpClient = new AsyncHttpClient();

    public static ArrayList<AdConfig2> adConfigs = new ArrayList<>();

    InterstitialAd interstitialAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splace__screen);

        context=SplashScreen.this ;
        activity=SplashScreen.this;

        try{
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {

                int result = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int result2 = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA);

                // Asks when either permission has not been granted
                if (result != PackageManager.PERMISSION_GRANTED
                        || result2 != PackageManager.PERMISSION_GRANTED
                        ) {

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
                        requestParams.put("packagename",context.getPackageName());
                        httpClient.post("https://adservice.example/random_adservice/get_config.php", requestParams, new SplashScreen$2(this));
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
            return (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected());
        } catch (Exception e) {
            e.getMessage();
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

    static void loadInterstitialAd(SplashScreen screen) {
        try {
            MobileAds.initialize(screen, adConfigs.get(0).admobAppId);
            screen.interstitialAd = new InterstitialAd(screen);
            screen.interstitialAd.setAdUnitId(adConfigs.get(0).admobInterId);
            AdRequest adRequest = new AdRequest.Builder().build();
            screen.interstitialAd.loadAd(adRequest);
            screen.interstitialAd.setAdListener(new SplashScreen$1(screen));
        }
        catch(Exception ex)
        {

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
    }

}
