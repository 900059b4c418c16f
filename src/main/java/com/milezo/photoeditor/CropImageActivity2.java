/*
 * Shows a second crop screen whose crop window is locked to the screen's aspect ratio. It loads
 * its image from AppConfig.FontConfig.selectedImageUri2 through loadBitmapFromUri, otherwise from
 * temp2.jpg. Skip stores the uncropped bitmap in lastBitmap and through setEditBitmap, then starts
 * EditorActivity or returns a result depending on the "isFromMain2" extra. Done stores the cropped
 * image in lastBitmap and through setCropBitmap, then always returns RESULT_OK with "isFromMain2"
 * set. The back key and the back button leave this screen in different ways.
 */
package com.milezo.photoeditor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

import java.io.File;
import java.io.IOException;

public class CropImageActivity2 extends AppCompatActivity {

    ImageView backButton;
    LinearLayout skipButton;
    ImageView doneButton;
    TextView titleView;
    CropImageView cropImageView;
    RelativeLayout adBannerContainer;
    Bitmap sourceBitmap;
    Uri imageUri;
    private File tempFile;
    int screenWidth, screenHeight;
    Boolean fromMain = false;

    Typeface titleTypeface;

    /**
     * The back key does not call finish. It starts EditorActivity with FLAG_ACTIVITY_CLEAR_TOP,
     * which closes the activities above an existing EditorActivity in the task, including this
     * one.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(CropImageActivity2.this, EditorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Screen Will Not lock
        setContentView(R.layout.lay_crop_image);
        getSupportActionBar().hide();

        titleTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), AppConfig.FontConfig.fontPath);

        cropImageView = findViewById(R.id.cropImageView);
        // The crop window keeps a fixed ratio, which CropRunnable sets to the screen's
        // width:height after 500 ms; for example, 1080 by 1920 gives a tall 9:16 window.
        cropImageView.setFixedAspectRatio(true);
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

        // Uses the key "isFromMain2", not the "isFromMain" key read by the other crop screen.
        fromMain = getIntent().getBooleanExtra("isFromMain2", false);

        // On a URI load failure a toast is shown and the activity finishes and returns before the
        // crop view is given a bitmap.
        if (AppConfig.FontConfig.selectedImageUri2 != null) {
            imageUri = AppConfig.FontConfig.selectedImageUri2;

            try {
                // Only screenHeight is passed as the size for the URI image.
                sourceBitmap = AppConfig.BitmapLoader.loadBitmapFromUri(getApplicationContext(), imageUri, screenHeight);
                sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Error in Image Load", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // temp2.jpg is a separate file from the other crop screen's temp.jpg.
                tempFile = new File(Environment.getExternalStorageDirectory(), "temp2.jpg");
            } else {
                tempFile = new File(getFilesDir(), "temp2.jpg");
            }

            sourceBitmap = AppConfig.BitmapLoader.loadScaledBitmap(tempFile, screenHeight, screenWidth);
            sourceBitmap = AppConfig.BitmapLoader.correctOrientation(tempFile, sourceBitmap);
            // The bitmap is copied to a mutable ARGB_8888 bitmap on both load paths.
            sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

        cropImageView.setImageBitmap(sourceBitmap);
        adBannerContainer = findViewById(R.id.adViewBanner);

    }

    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    final class CropRunnable implements Runnable {
        @Override
        public void run() {
            cropImageView.setAspectRatio(screenWidth, screenHeight);
        }
    }

    final class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
                // Finishes without storing a bitmap or setting a result, unlike the back key,
                // which starts EditorActivity.
                finish();
        }
    }

    final class SkipClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Both lastBitmap and the edit bitmap are given the same uncropped source.
            AppConfig.FontConfig.lastBitmap = sourceBitmap;


            AppConfig.FontConfig.setEditBitmap(sourceBitmap);

            // On the main path the pending URI is cleared and EditorActivity is started with
            // "isFromMain2"; otherwise only RESULT_OK is returned.
            if (fromMain) {
                AppConfig.FontConfig.pendingImageUri = null;
                finish();
                startActivity(new Intent(CropImageActivity2.this, EditorActivity.class).putExtra("isFromMain2", true));
            } else {
                setResult(RESULT_OK, new Intent());
                finish();
            }

        }
    }

    final class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // getCroppedImage is called once for setCropBitmap and once more for lastBitmap.
            Bitmap bmp = cropImageView.getCroppedImage();
            AppConfig.FontConfig.lastBitmap = cropImageView.getCroppedImage();
            AppConfig.FontConfig.setCropBitmap(bmp);

                // Unlike Skip, the result is set whatever fromMain is, and "isFromMain2" is always
                // true in the returned intent.
                final Intent intent = new Intent();
                intent.putExtra("isFromMain2", true);
                setResult(RESULT_OK, intent);

            finish();
        }
    }
}
