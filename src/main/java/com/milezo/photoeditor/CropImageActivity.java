/*
 * Shows a free-form crop screen for one image and passes the result on to the editor. The image
 * comes from AppConfig.FontConfig.pendingImageUri if it is set, otherwise from a temp.jpg file.
 * Skip passes on the uncropped bitmap and Done passes on the cropped one, both through
 * AppConfig.FontConfig.setEditBitmap. If the activity was opened with "isFromMain" it then clears
 * the pending URI and starts EditorActivity; otherwise it returns RESULT_OK to its caller.
 * onCreate may add a banner ad and preload an interstitial; Done shows the interstitial when it is
 * loaded and defers the hand-off to the ad's close callback.
 */
package com.milezo.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.edmodo.cropper.CropImageView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

public class CropImageActivity extends AppCompatActivity {
    /**
     * Fallback image source used only when no pending URI is set: temp.jpg on external storage if
     * it is mounted, otherwise in the app's files directory.
     */
    private File tempFile;
    /**
     * Filled from display metrics in onCreate; used as the load size for temp.jpg and as the ratio
     * CropRunnable applies to the crop view.
     */
    int screenWidth;
    int screenHeight;
    ImageView backButton;
    LinearLayout skipButton;
    ImageView doneButton;
    TextView titleView;
    Typeface titleTypeface;
    CropImageView cropImageView;
    RelativeLayout adBannerContainer;
    /**
     * Always a mutable ARGB_8888 copy of the loaded image; Skip hands this on unchanged.
     */
    Bitmap sourceBitmap;
    Uri imageUri;

    /**
     * Set from the "isFromMain" extra. It decides whether every hand-off path starts
     * EditorActivity or returns a result to the caller.
     */
    Boolean fromMain = false;

    /**
     * Always constructed in onCreate, but given an ad unit, listener and load request only when
     * both AdConfig.allAdEnabled and AdConfig.localAdEnabled are true. Otherwise isLoaded() in
     * Done stays false.
     */
    private InterstitialAd interstitialAd;


    /**
     * Needs the ad unit id to have been set first. It is called only after setAdUnitId in onCreate
     * and again from onAdClosed.
     */
    private void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Counts as online only when an active network exists and is both available and connected. Any
     * exception is treated as offline, so the banner code is skipped and Done hands off at once.
     */
    public final boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Finishes without calling setEditBitmap or setResult, so nothing is handed on and a calling
     * activity gets the default cancelled result.
     */
    @Override
    public void onBackPressed() {
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Screen Will Not lock
        setContentView(R.layout.lay_crop_image);
        getSupportActionBar().hide();

        titleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), AppConfig.FontConfig.fontPath);

        cropImageView = findViewById(R.id.cropImageView);
        // The crop window is not locked to a ratio here.
        cropImageView.setFixedAspectRatio(false);
        // The Handler is created on the UI thread, so CropRunnable runs there about 500 ms after
        // onCreate.
        new Handler().postDelayed(new CropRunnable(), 500);

        doneButton = findViewById(R.id.btnDone);
        skipButton = findViewById(R.id.iv_Skip);
        backButton = findViewById(R.id.imageViewBack);
        titleView = findViewById(R.id.textViewTitle);

        titleView.setTypeface(titleTypeface);
        backButton.setOnClickListener(new BackClickListener());
        skipButton.setOnClickListener(new SkipClickListener());
        doneButton.setOnClickListener(new DoneClickListener());

        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Must be read before any listener can fire, because every hand-off path branches on it.
        fromMain = getIntent().getBooleanExtra("isFromMain", false);

        // If loading from the URI fails, a toast is shown and the activity finishes and returns
        // early, so setImageBitmap and the ad setup never run with a null bitmap.
        if (AppConfig.FontConfig.pendingImageUri != null) {
            imageUri = AppConfig.FontConfig.pendingImageUri;
            try {
                sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                // copy with isMutable true gives an editable ARGB_8888 bitmap whatever format the
                // decoder produced.
                sourceBitmap  = sourceBitmap.copy(Bitmap.Config.ARGB_8888,true);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Error in Image Load", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }else{
            // Must match where temp.jpg was written before this screen opened; the mounted check
            // chooses between external storage and internal files.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            } else {
                tempFile = new File(getFilesDir(), "temp.jpg");
            }
            // Passes the height before the width. correctOrientation then reads the same file, so
            // both calls must see the same tempFile.
            sourceBitmap = AppConfig.BitmapLoader.loadScaledBitmap(tempFile, screenHeight, screenWidth);
            sourceBitmap = AppConfig.BitmapLoader.correctOrientation(tempFile, sourceBitmap);
            sourceBitmap  = sourceBitmap.copy(Bitmap.Config.ARGB_8888,true);
        }

        cropImageView.setImageBitmap(sourceBitmap);
        adBannerContainer = findViewById(R.id.adViewBanner);



        interstitialAd = new InterstitialAd(this);
        if(AdConfig.allAdEnabled){
            try{

                if(AdConfig.localAdEnabled) {

                    interstitialAd.setAdUnitId(AdConfig.interstitialId);

                    // onAdLoaded does nothing. onAdClosed repeats Done's hand-off with the current
                    // crop, so when Done shows the ad the bitmap is stored only after the user
                    // closes it.
                    interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdClosed() {
                            AppConfig.FontConfig.setEditBitmap(cropImageView.getCroppedImage());
                            // On the main path the pending URI is cleared so it is not reused, and
                            // this screen finishes before EditorActivity starts.
                            if (fromMain) {
                                AppConfig.FontConfig.pendingImageUri = null;
                                finish();
                                startActivity(new Intent(CropImageActivity.this, EditorActivity.class).putExtra("isFromMain", true));
                            } else {
                                setResult(RESULT_OK, new Intent());
                                finish();

                                requestInterstitialAd();
                            }
                        }
                    });
                    requestInterstitialAd();
                }
            }catch (Exception ignored){}
        }


        // A banner is added only when all of these hold: online, SplashScreen.adConfigs is
        // non-empty, its first entry has allAdEnabled, and AdConfig.allAdEnabled is true.
        // adCheckMode "admob" adds an AdMob banner to l_adview, but only if localAdEnabled is also
        // true. "fb" adds a 320x50 banner with the entry's fbBannerAd id to adViewContainer. Any
        // other mode adds nothing, and exceptions are swallowed so a failed ad never stops the
        // screen.
        if (isNetworkAvailable()) {
            if(SplashScreen.adConfigs != null && !SplashScreen.adConfigs.isEmpty()) {

                if (SplashScreen.adConfigs.get(0).allAdEnabled) {

                    if(AdConfig.allAdEnabled) {

                        // Throws if adCheckMode is null, which the surrounding branch does not
                        // catch.
                        if (SplashScreen.adConfigs.get(0).adCheckMode.equals("admob")) {

                            try {
                                if(AdConfig.localAdEnabled)
                                {
                                    com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getApplicationContext());
                                    AdRequest adRequest = new AdRequest.Builder().build();
                                    adView.setAdUnitId(AdConfig.bannerId);
                                    adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                                    adView.loadAd(adRequest);
                                    LinearLayout linearLayout = findViewById(R.id.l_adview);
                                    linearLayout.addView(adView);
                                }
                            } catch (Exception ignored) {
                            }
                        } else if (SplashScreen.adConfigs.get(0).adCheckMode.equals("fb")){
                            try {
                                RelativeLayout relativeLayout = findViewById(R.id.adViewContainer);
                                AdView adView = new AdView(this, SplashScreen.adConfigs.get(0).fbBannerAd, AdSize.BANNER_320_50);
                                relativeLayout.addView(adView);
                                adView.loadAd();
                            }catch (Exception ignored){

                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the keep-screen-on flag added in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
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
     * Gives the crop view the screen's width-to-height ratio; for example, 1080 by 1920 passes
     * 1080 and 1920.
     */
    final class CropRunnable implements Runnable {
        @Override
        public void run() {
            cropImageView.setAspectRatio(screenWidth, screenHeight);
        }
    }

    /**
     * Same effect as the back key: nothing is handed on.
     */
    final class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
                finish();
        }
    }

    /**
     * Ignores the crop window and stores the whole source bitmap.
     */
    final class SkipClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            AppConfig.FontConfig.setEditBitmap(sourceBitmap);
            if (fromMain) {
                AppConfig.FontConfig.pendingImageUri = null;
                finish();
                startActivity(new Intent(CropImageActivity.this, EditorActivity.class).putExtra("isFromMain", true));
            } else {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    /**
     * The interstitial is shown only when online, the first SplashScreen.adConfigs entry has
     * allAdEnabled, localAdEnabled is true and the ad has loaded; in that case onAdClosed does the
     * hand-off. Every other combination stores the current crop and hands off at once. For
     * example, offline goes straight to the last else branch.
     */
    final class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            if(isNetworkAvailable())
            {
                if (SplashScreen.adConfigs != null && !SplashScreen.adConfigs.isEmpty() && SplashScreen.adConfigs.get(0).allAdEnabled) {

                    // Only localAdEnabled is checked here. If AdConfig.allAdEnabled was false, the
                    // ad was never loaded, so isLoaded() fails and the crop is handed on directly.
                    if(AdConfig.localAdEnabled) {
                        if(interstitialAd.isLoaded())
                            interstitialAd.show();

                        else {
                            AppConfig.FontConfig.setEditBitmap(cropImageView.getCroppedImage());
                            if (fromMain) {
                                AppConfig.FontConfig.pendingImageUri = null;
                                finish();
                                startActivity(new Intent(CropImageActivity.this, EditorActivity.class).putExtra("isFromMain", true));
                            } else {
                                setResult(RESULT_OK, new Intent());
                                finish();
                            }
                        }
                    }else{
                        AppConfig.FontConfig.setEditBitmap(cropImageView.getCroppedImage());
                        if (fromMain) {
                            AppConfig.FontConfig.pendingImageUri = null;
                            finish();
                            startActivity(new Intent(CropImageActivity.this, EditorActivity.class).putExtra("isFromMain", true));
                        } else {
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }

                    }
                } else {
                    AppConfig.FontConfig.setEditBitmap(cropImageView.getCroppedImage());
                    if (fromMain) {
                        AppConfig.FontConfig.pendingImageUri = null;
                        finish();
                        startActivity(new Intent(CropImageActivity.this, EditorActivity.class).putExtra("isFromMain", true));
                    } else {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }
            }
            else {
                AppConfig.FontConfig.setEditBitmap(cropImageView.getCroppedImage());
                if (fromMain) {
                    AppConfig.FontConfig.pendingImageUri = null;
                    finish();
                    startActivity(new Intent(CropImageActivity.this, EditorActivity.class).putExtra("isFromMain", true));
                } else {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }
        }
    }
}
