/*
 * Gallery screen for the app's saved JPEGs. onCreate configures the shared ImageLoader, starts
 * LoadImagesTask and, when online, adds an AdMob or Facebook banner. The task scans a folder named
 * after app_name in the background, then binds the sorted paths to the grid through
 * ImageGridAdapter on the UI thread. The back arrow and hardware back both just finish the
 * activity.
 */
package com.milezo.photoeditor;

import android.app.Activity;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreationActivity extends Activity {
   ImageLoader imageLoader;
   GridView imageGrid;
   /**
    * Filled by doInBackground on a worker thread and read in onPostExecute after that work has
    * finished.
    */
   ArrayList<String> imagePaths;
   ImageView backButton;
   TextView titleView;
   RelativeLayout adBannerContainer;

   @Override
   public void onBackPressed() {
      finish();
   }

   /**
    * True only for an active network that is both available and connected; any exception gives
    * false.
    */
   private boolean isNetworkAvailable() {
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
      setContentView(R.layout.activity_my__creation);

      imageLoader = ImageLoader.getInstance();

      // Configures the singleton with default options that cache in memory and on disk and reset
      // each view before loading, so a recycled grid cell is blanked rather than showing its old
      // image.
      ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);

      DisplayImageOptions.Builder optionsBuilder =
              new DisplayImageOptions.Builder();
      optionsBuilder.cacheInMemory(true);
      optionsBuilder.cacheOnDisk(true);
      optionsBuilder.resetViewBeforeLoading(true);
      builder.defaultDisplayImageOptions(optionsBuilder.build());
      ImageLoaderConfiguration config = builder.build();
      imageLoader.init(config);

      // Starting the task before imageGrid is looked up works because onPostExecute is posted to
      // the main thread and can only run after onCreate returns.
      new LoadImagesTask().execute(new Void[0]);

      imageGrid = (GridView) findViewById(R.id.lvImageList);

      backButton = (ImageView) findViewById(R.id.imageViewBack);
      titleView = (TextView) findViewById(R.id.textViewTitle);
      backButton.setOnClickListener(new BackClickListener());
      adBannerContainer = (RelativeLayout) findViewById(R.id.adViewBanner);

      if (isNetworkAvailable()) {
         if (AdConfig.allAdEnabled) {
            // The first config picks the banner network: "admob" adds a standard banner to
            // l_adview when localAdEnabled is set, "fb" adds a 320x50 Facebook banner to
            // adViewContainer. Exceptions in either branch are swallowed.
            if (SplashScreen.adConfigs.get(0).adCheckMode
                    .equals("admob")) {

               try {
                  if (AdConfig.localAdEnabled) {
                     com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(
                             getApplicationContext());
                     com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                             .build();
                     adView.setAdUnitId(AdConfig.bannerId);
                     adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                     adView.loadAd(adRequest);
                     LinearLayout ll_adview = (LinearLayout) findViewById(R.id.l_adview);
                     ll_adview.addView(adView);
                  }
               } catch (Exception e) {

               }
            } else if (SplashScreen.adConfigs.get(0).adCheckMode
                    .equals("fb")) {
               try {
                  RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.adViewContainer);
                  AdView adView = new AdView(this, SplashScreen.adConfigs.get(0).fbBannerAd,
                          AdSize.BANNER_320_50);
                  relativeLayout.addView(adView);
                  adView.loadAd();
               } catch (Exception e) {
               }

            }
         }
      }
   }

   /**
    * Raw AsyncTask that builds imagePaths off the UI thread and installs the grid adapter
    * afterwards.
    */
   final class LoadImagesTask extends AsyncTask {
      Cursor imageCursor = null;
      ImageGridAdapter gridAdapter;

      @Override
      public void onPreExecute() {
      }

      @Override
      public void onPostExecute(Object result) {
         this.gridAdapter = new ImageGridAdapter(MyCreationActivity.this,
                 imagePaths, imageLoader);
         imageGrid.setAdapter(gridAdapter);
      }

      @Override
      public Object doInBackground(Object[] params) {
         // Folder path is the external storage root plus "/" plus the app_name string.
         String cameraImageFilePath = Environment.getExternalStorageDirectory()
                 .getPath()
                 + "/"
                 + getResources().getString(R.string.app_name);

         imagePaths = new ArrayList<String>();
         File directory = new File(cameraImageFilePath);

         // If the folder does not exist, imagePaths stays empty and the grid shows no items.
         if (directory.exists()) {
            String[] files = directory.list();

            int i = files.length;

            // Walks the listing from the last index down to 0 and keeps names ending in "jpg", so
            // a.jpg matches but a.jpeg does not.
            while (i != 0) {
               File file = new File(directory.getPath() + "/" + files[i - 1]);
               if (file.getName().endsWith("jpg")) {
                  imagePaths.add(file.getPath());
               }
               i = i - 1;
            }
            // Reverse string order on the full path, so the loop order above does not matter. For
            // example, ".../img_3.jpg" comes before ".../img_20.jpg" because '3' sorts after '2'.
            Collections.sort(imagePaths, Collections.reverseOrder());
         }

         return true;
      }
   }

   /**
    * Routes the on-screen back arrow to onBackPressed, which finishes the activity.
    */
   final class BackClickListener implements View.OnClickListener {
      @Override
      public void onClick(View view) {
         onBackPressed();
      }
   }
}
