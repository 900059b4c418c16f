/*
 * Home screen of the photo editor. Once storage permission is granted, it wires buttons to take a
 * camera photo into tempFile, pick a gallery image, open the saved-creations screen or share the
 * app. A chosen image reaches CropImageActivity through onActivityResult and FontConfig. When
 * TheApplication's init callback fires and a network is up, it loads either an AdMob banner and
 * interstitial or a Facebook native ad, picked by adCheckMode of the first SplashScreen.adConfigs
 * entry. The gallery and creations buttons may show the interstitial first, storing the wanted
 * step in pendingAction so onAdClosed can carry it out afterwards.
 */
package com.milezo.photoeditor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.milezo.photoeditor.AppConfig.FontConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {
   /**
    * Target file for camera captures, set by initViews to temp.jpg on external storage when it is
    * mounted, otherwise in the app's files dir. Public static, so other classes can read it
    * without an instance; null until initViews runs.
    */
   public static File tempFile;

   Typeface bodyFont;

   TextView titleView;
   Typeface titleFont;

   LinearLayout shareButton;
   Context context;

   LinearLayout galleryButton;

   LinearLayout cameraButton;

   LinearLayout myCreationButton;

   LinearLayout nativeAdContainer;
   LinearLayout nativeAdView;

   NativeAd nativeAd;

   InterstitialAd interstitialAd;

   /**
    * Step to run once the interstitial closes: 0 opens the gallery picker, 1 opens
    * MyCreationActivity. Each click handler sets it just before calling show(); the default is 0.
    */
   int pendingAction;
   PopupWindow popupWindow;

   /**
    * Double-press-to-exit flag: the first back press sets it and a Runnable clears it 5000 ms
    * later, so only a second press inside that window exits.
    */
   boolean backPressedOnce = false;

   ImageLoader imageLoader;

   Uri selectedImageUri;

   /**
    * Requests a new interstitial into the existing interstitialAd, which must already be created.
    * It is called after setup and again from onAdClosed, so a fresh ad is ready for the next
    * click.
    */
   final void loadInterstitialAd() {
      AdRequest adRequest = new AdRequest.Builder()
            // Check your logcat output for the test device id
            .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
      interstitialAd.loadAd(adRequest);
   }

   /**
    * True only when an active network exists and reports itself both available and connected.
    * getActiveNetworkInfo returns null with no network, which gives false; any exception also ends
    * in false.
    */
   public final boolean isNetworkAvailable() {
      try {
         ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                 .getSystemService(CONNECTIVITY_SERVICE);
         NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
         return (activeNetworkInfo != null) && (activeNetworkInfo.isAvailable()) && (activeNetworkInfo.isConnected());
      } catch (Exception e) {
      }
      return false;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_mainnew);
      // Before API 23 (M), dangerous permissions are granted at install time, so the views are set
      // up at once.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
         initViews();
      } else {
         // Only WRITE_EXTERNAL_STORAGE is checked here. If it is granted, the views are set up
         // now; otherwise both read and write are requested with code 101, and initViews is left
         // to onRequestPermissionsResult.
         int hasWRTPermission = androidx.core.content.ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
         boolean permission = hasWRTPermission == PackageManager.PERMISSION_GRANTED;
         if (permission) {
            initViews();
         } else {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

            ActivityCompat.requestPermissions(MainActivity.this, permissions, 101);
         }
      }


      ((TheApplication) getApplication()).setInitCallback(new TheApplication.InitCallback() {
         @Override
         public void onInitComplete() {

            // Runs once TheApplication reports its init done. It hands the shared app list to
            // TapToStartActivity, then initializes the Mobile Ads SDK with the configured app id
            // before any ad is built.
            TapToStartActivity.appList = TheApplication.appList;


            MobileAds.initialize(MainActivity.this,
                    AdConfig.appId
            );
            // Ads load only with a network and the global switch on. The first config's
            // adCheckMode selects the network, "admob" or "fb"; any other value loads nothing.
            if (isNetworkAvailable() && AdConfig.allAdEnabled) {

               if (SplashScreen.adConfigs.get(0).adCheckMode
                       .equals("admob")) {

                  if (AdConfig.allAdEnabled) {
                     try {
                        if (AdConfig.localAdEnabled) {
                           // The banner is built only when localAdEnabled is set. Any exception,
                           // for example from a missing l_adview container, is swallowed, so the
                           // screen still works without a banner.
                           com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(
                                   getApplicationContext());
                           AdRequest adRequest = new AdRequest.Builder()
                                   .build();

                           adView.setAdUnitId(AdConfig.bannerId);
                           adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                           adView.loadAd(adRequest);
                           LinearLayout ll_adview = (LinearLayout) findViewById(R.id.l_adview);
                           ll_adview.addView(adView);
                        }
                     } catch (Exception e) {

                     }
                  }

                  // The interstitial object exists whenever the admob branch runs, even with
                  // localAdEnabled off. In that case the click handlers see a non-null ad that is
                  // not loaded and navigate directly.
                  interstitialAd = new InterstitialAd(MainActivity.this);

                  if (AdConfig.allAdEnabled) {
                     try {

                        interstitialAd = new InterstitialAd(MainActivity.this);

                        if (AdConfig.allAdEnabled) {
                           try {

                              if (AdConfig.localAdEnabled) {
                                 interstitialAd.setAdUnitId(AdConfig.interstitialId);

                                 interstitialAd
                                         .setAdListener(new AdListener() {
                                            @Override
                                            public void onAdLoaded() {
                                            }

                                            @Override
                                            public void onAdClosed() {

                                               // Carries out the step the click stored before
                                               // show(). 0 opens the image picker with request code
                                               // 2, which onActivityResult handles; 1 opens the
                                               // creations screen. Each branch then loads the next
                                               // interstitial.
                                               if (pendingAction == 0) {
                                                  Intent i = new Intent(
                                                          Intent.ACTION_PICK);
                                                  i.setType("image/*");
                                                  startActivityForResult(i, 2);

                                                  loadInterstitialAd();
                                               }
                                               if (pendingAction == 1) {
                                                  startActivity(new Intent(
                                                          getApplicationContext(),
                                                          MyCreationActivity.class));

                                                  loadInterstitialAd();
                                               }
                                            }
                                         });
                                 loadInterstitialAd();
                              }

                           } catch (Exception e) {

                           }
                        }
                     } catch (Exception e) {
                     }
                  }
               } else if (SplashScreen.adConfigs.get(0).adCheckMode.equals("fb")) {
                  // Native ad for the placement id of the first config; its views are built only
                  // in onAdLoaded.
                  nativeAd = new NativeAd(MainActivity.this, SplashScreen.adConfigs.get(0).fbNativeAd);
                  nativeAd.setAdListener(new NativeAdListener() {

                     @Override
                     public void onAdClicked(Ad arg0) {
                     }

                     @Override
                     public void onAdLoaded(Ad ad) {
                        // Ignores load callbacks for any ad object other than the current
                        // nativeAd.
                        if (nativeAd == null || nativeAd != ad) {
                           return;
                        }
                        // Unregister last ad
                        nativeAd.unregisterView();

                        nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);

                        // Inflated with attachToRoot false and then added by hand. The AdChoices
                        // view goes in at index 0 of the ad layout, so it comes before the
                        // inflated children.
                        nativeAdView = (LinearLayout) inflater.inflate(R.layout.fb_ad_unit, nativeAdContainer, false);

                        nativeAdContainer.addView(nativeAdView);
                        LinearLayout adChoicesContainer = nativeAdView;
                        AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, nativeAd, true);
                        adChoicesContainer.addView(adChoicesView, 0);

                        // These lookups search the whole activity, so the ids inside fb_ad_unit
                        // must not clash with ids in activity_mainnew.
                        AdIconView nativeAdIcon = (AdIconView) findViewById(R.id.native_ad_icon);
                        TextView nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
                        MediaView nativeAdMedia = (MediaView) findViewById(R.id.native_ad_media);
                        TextView nativeAdSocialContext = (TextView) findViewById(R.id.native_ad_social_context);
                        TextView nativeAdBody = (TextView) findViewById(R.id.native_ad_body);
                        TextView nativeAdSponsoredLabel = (TextView) findViewById(R.id.native_ad_sponsored_label);
                        Button nativeAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);

                        nativeAdTitle.setText(nativeAd.getAdvertiserName());
                        nativeAdBody.setText(nativeAd.getAdBodyText());
                        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                        // With no call to action the button is INVISIBLE, so it still keeps its
                        // space in the layout.
                        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                        nativeAdSponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                        // Only the title and the call-to-action button are registered as
                        // clickable. The media and icon views are passed to
                        // registerViewForInteraction as separate arguments.
                        List < View > clickableViews = new ArrayList <> ();
                        clickableViews.add(nativeAdTitle);
                        clickableViews.add(nativeAdCallToAction);

                        nativeAd.registerViewForInteraction(
                                nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
                     }

                     @Override
                     public void onError(Ad arg0, AdError arg1) {
                     }

                     @Override
                     public void onLoggingImpression(Ad arg0) {
                     }

                     @Override
                     public void onMediaDownloaded(Ad arg0) {
                     }
                  });
                  // Loads asynchronously; onAdLoaded above fills the layout when the ad arrives.
                  nativeAd.loadAd();
               }
            }
         }

         @Override
         public void onInitFailed() {
         }
      });

   }

   @Override
   @SuppressLint("WrongConstant")
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      switch (requestCode) {
         case 101:

            // Only the first result decides, which is READ_EXTERNAL_STORAGE given the request
            // order. If it is granted, initViews runs; otherwise only a toast appears and
            // initViews is not called.
            if (grantResults.length > 0
                  && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    ) {

               initViews();

            } else {
               Toast.makeText(this, "Permission Denied",Toast.LENGTH_SHORT).show();
            }
            break;
         default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
   }

   /**
    * Sets up the capture target, fonts, button listeners and image loader, and keeps the screen on
    * until onStop. It runs only after the storage check passes, or directly on versions before M.
    */
   private void initViews() {
      context = this;

      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      // External storage is used only when it is mounted and writable, so the camera app can write
      // there; otherwise the file goes under getFilesDir().
      if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
         tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
      } else {
         tempFile = new File(getFilesDir(), "temp.jpg");
      }

      titleFont = Typeface.createFromAsset(getApplicationContext()
              .getAssets(), FontConfig.titleFontPath);
      bodyFont = Typeface.createFromAsset(getApplicationContext().getAssets(), FontConfig.bodyFontPath);
      // The title's typeface comes from this fixed asset path rather than FontConfig.
      Typeface titleRobotoFont = Typeface.createFromAsset(getAssets(),
              "title font/BRLNSDB_0.TTF");

      titleView = (TextView) findViewById(R.id.app_title);
      titleView.setTypeface(titleRobotoFont);

      myCreationButton = (LinearLayout) findViewById(R.id.imgMyCreationBtn);
      myCreationButton.setOnClickListener(this);

      cameraButton = (LinearLayout) findViewById(R.id.btnCamera);

      // Camera and gallery each get their own listener classes; only the creations button goes
      // through this activity's onClick.
      cameraButton.setOnClickListener(new CameraClickListener());

      galleryButton = (LinearLayout) findViewById(R.id.btnGallery);
      galleryButton.setOnClickListener(new PickImageListener());

      shareButton = (LinearLayout) findViewById(R.id.llShare);
      shareButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View arg0) {

            // The text is sent as text/html. The message embeds getPackageName(), so it names this
            // app's own store listing.
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/html");
            sendIntent
                    .putExtra(
                            Intent.EXTRA_TEXT,
                            Html.fromHtml("<p>Do you like this app? Please share with your friend \n https://play.google.com/store/apps/details?id="
                                  + getPackageName() + "</p>"));
            startActivity(Intent.createChooser(sendIntent, "Share using"));
         }
      });

      initImageLoader();
      configureImageLoader(MainActivity.this);
   }

   @Override
   public void onClick(View v) {
      // Offline, this opens MyCreationActivity at once. Online with ads enabled in a non-empty
      // first config, it sets pendingAction to 1 and shows a loaded interstitial, whose onAdClosed
      // then opens the screen. In every other case the screen opens immediately.
      switch (v.getId()) {
         case R.id.imgMyCreationBtn:
            if (!isNetworkAvailable()) {
               startActivity(new Intent(getApplicationContext(),

                     MyCreationActivity.class));
            } else {
               if (!SplashScreen.adConfigs.isEmpty() && SplashScreen.adConfigs.get(0).allAdEnabled) {
                  pendingAction = 1;
                  if (AdConfig.localAdEnabled) {

                     if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();

                     } else {
                        startActivity(new Intent(getApplicationContext(),

                              MyCreationActivity.class));
                     }
                  } else {
                     startActivity(new Intent(getApplicationContext(),

                           MyCreationActivity.class));
                  }
               } else {
                  startActivity(new Intent(getApplicationContext(),
                        MyCreationActivity.class));
               }
            }
            break;
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Cancelled or failed results are ignored. Code 1 comes from CameraClickListener, whose
      // photo is in tempFile; code 2 comes from a gallery pick.
      if (resultCode == RESULT_OK) {
         switch (requestCode) {
            case 1:
               // Crop Image
               FontConfig.pendingImageUri = null;
               // For the camera path, pendingImageUri was cleared just before, so no earlier
               // gallery Uri is left in FontConfig. The isFromMain extra marks this activity as
               // the caller.
               Intent intent = new Intent(MainActivity.this, CropImageActivity.class);
               intent.putExtra("isFromMain", true);

               startActivity(intent);
               overridePendingTransition(R.anim.open_menu, android.R.anim.fade_out);
               break;
            case 2:
               // data.getData() is the content Uri of the picked image. It is stored in the shared
               // FontConfig.pendingImageUri for the crop screen.
               selectedImageUri = data.getData();
               FontConfig.pendingImageUri = selectedImageUri;
               Intent intent1 = new Intent(MainActivity.this, CropImageActivity.class);
               intent1.putExtra("isFromMain", true);
               startActivity(intent1);
               overridePendingTransition(R.anim.open_menu, android.R.anim.fade_out);
               break;
         }
   }

   }

   /**
    * Builds a config with a weak-reference memory cache. Its default display options cache in
    * memory and on disk and decode as RGB_565, which takes 2 bytes per pixel instead of 4 for
    * ARGB_8888. The config then initializes the ImageLoader singleton.
    */
   private void initImageLoader() {
      ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext())
              .memoryCache(new WeakMemoryCache());
      DisplayImageOptions.Builder optionsBuilder =
              new DisplayImageOptions.Builder();
      optionsBuilder.cacheInMemory(true);
      DisplayImageOptions.Builder rgbOptionsBuilder = optionsBuilder

              .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);
      rgbOptionsBuilder.displayer(new SimpleBitmapDisplayer());
      builder.defaultDisplayImageOptions(rgbOptionsBuilder.build());
      ImageLoaderConfiguration config = builder.build();
      imageLoader = ImageLoader.getInstance();
      imageLoader.init(config);
   }

   /**
    * Any action mode ending finishes the whole activity.
    */
   @Override
   public void onActionModeFinished(ActionMode mode) {
      super.onActionModeFinished(mode);
      finish();
   }

   @Override
   public void onBackPressed() {
      // When offline, back uses double-press exit: the first press sets the flag and shows a
      // toast, and a second press within 5000 ms calls super.
      if (!isNetworkAvailable()) {
         if (backPressedOnce) {
            super.onBackPressed();
            return;
         }

         this.backPressedOnce = true;
         Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
         // The Handler binds to the main thread's looper, so the flag reset runs on the UI thread
         // after 5 seconds.
         new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               MainActivity.this.backPressedOnce = false;
            }
         }, 5000);
      } else {


         // The null and empty checks run first, so get(0) is reached only on a non-empty list.
         // Without local ads, the same double-press rule applies as offline.
         if (SplashScreen.adConfigs == null || SplashScreen.adConfigs.isEmpty()
               || !SplashScreen.adConfigs.get(0).localAdEnabled) {
            if (backPressedOnce) {
               super.onBackPressed();
               return;
            }

            this.backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                  MainActivity.this.backPressedOnce = false;
               }
            }, 5000);
         } else {
            // With local ads enabled and a network up, back opens TapToStartActivity without a
            // transition animation and finishes this screen instead of exiting.
            Intent intent = new Intent(this, TapToStartActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
         }
      }

   }


   @Override
   public void onStop() {
      // Drops the keep-screen-on flag that initViews set, once the activity is no longer visible.
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      super.onStop();
   }

   @Override
   public void onDestroy() {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

      super.onDestroy();

      // imageLoader stays null if initViews never ran, for example after a denied permission.
      // Otherwise the memory and disk caches of the shared singleton are cleared, and
      // MyCreationActivity uses that same instance.
      if (imageLoader != null) {
         imageLoader.clearMemoryCache();
         imageLoader.clearDiskCache();
      }

      if (popupWindow != null) {
         if (popupWindow.isShowing()) {
         }

         popupWindow.dismiss();
      }
   }


   @Override
   public boolean onCreateOptionsMenu(Menu menu) {

      getMenuInflater().inflate(R.menu.main, menu);
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      // The settings item is consumed with no action; returning true marks it as handled.
      if (id == R.id.action_settings) {
         return true;
      }
      return super.onOptionsItemSelected(item);
   }

   /**
    * Builds a config that keeps one cached size per image in memory, writes debug logs, hashes
    * disk-cache file names with MD5 and runs tasks last-in-first-out, so the newest request loads
    * first. It then calls init on the same singleton.
    */
   private void configureImageLoader(Context context) {
      ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
              context).denyCacheImageMultipleSizesInMemory();
      builder.writeDebugLogs();

      ImageLoaderConfiguration config = builder.diskCacheFileNameGenerator(new Md5FileNameGenerator())
              .tasksProcessingOrder(QueueProcessingType.LIFO).build();

      imageLoader = ImageLoader.getInstance();
      imageLoader.init(config);
   }

   @Override
   public void onStart() {
      super.onStart();

   }

   /**
    * Sleeps 500 ms on the calling thread, then asks a camera app to write its photo to tempFile
    * with request code 1. tempFile must already have been set by initViews.
    */
   final class CameraClickListener implements View.OnClickListener {
      @Override
      public void onClick(View view) {

         try {
            Thread.sleep(500);
         } catch (InterruptedException e1) {
            e1.printStackTrace();
         }
         Intent cameraIntent = new Intent(
                 MediaStore.ACTION_IMAGE_CAPTURE);
         cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), "com.milezo.photoeditor.provider", tempFile));
         startActivityForResult(cameraIntent, 1);
         FontConfig.cameraCaptureName = "Name";
      }
   }

   /**
    * Mirrors onClick for the creations button, but stores pendingAction 0, so after an
    * interstitial closes the picker opens with request code 2.
    */
   final class PickImageListener implements View.OnClickListener {
      @Override
      public void onClick(View view) {
         if (!isNetworkAvailable()) {

            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");

            startActivityForResult(i, 2);
         } else {
            if (!SplashScreen.adConfigs.isEmpty() && SplashScreen.adConfigs.get(0).allAdEnabled) {
               pendingAction = 0;
               if (AdConfig.localAdEnabled) {

                  if (interstitialAd != null && interstitialAd.isLoaded()) {
                     interstitialAd.show();

                  } else {
                  Intent i = new Intent(Intent.ACTION_PICK);
                  i.setType("image/*");

                  startActivityForResult(i, 2);
                  }
               } else {
                  Intent i = new Intent(Intent.ACTION_PICK);
                  i.setType("image/*");

                  startActivityForResult(i, 2);
               }

            } else {
               Intent i = new Intent(Intent.ACTION_PICK);
               i.setType("image/*");

               startActivityForResult(i, 2);
            }
         }

      }
   }
}
