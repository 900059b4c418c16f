/*
 * Hosts the photo editing screen. It loads one photo into a mutable bitmap and scales it to the
 * editor frame. The user can layer stickers and text over it, apply library filters, tint and fade
 * stickers, and then flatten the frame into a JPEG. onCreate loads the bitmap, wires the buttons
 * and posts LayoutSetupRunnable, which sizes the frame layers to the scaled photo and starts
 * PreviewTask to build filter thumbnails. Child screens for stickers, text and cropping return
 * through onActivityResult, handing their results over static fields of FontConfig,
 * StickerGridActivity and TextAdd. The save path clears currentSticker and activeTextView before
 * capturing the frame, may wait for an interstitial to close, and opens ShareImageActivity on
 * success.
 */
package com.milezo.photoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.milezo.photoeditor.colorPicker.LineColorPicker;
import com.milezo.photoeditor.colorPicker.OnColorChangedListener;
import com.milezo.photoeditor.customImageView.CustomZoomableImageView;
import com.milezo.photoeditor.stickers.StickerGridActivity;
import com.milezo.photoeditor.stickers.StickerSelection;
import com.milezo.photoeditor.stickerview.StickerView;
import com.milezo.photoeditor.textsticker.TextEditCallback;
import com.milezo.photoeditor.textsticker.TextItemList;
import com.milezo.photoeditor.textsticker.TextStickerView;
import com.milezo.photoeditor.AppConfig.BitmapLoader;
import com.milezo.photoeditor.AppConfig.FontConfig;

import net.alhazmy13.imagefilter.ImageFilter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("WrongConstant")
public class EditorActivity extends Activity implements View.OnClickListener, TextEditCallback {

    /**
     * Holds the last captured and trimmed editor image; saveImage overwrites it on each save, and
     * being static it outlives this activity instance.
     */
    public static Bitmap previewBitmapStatic;
    public static ArrayList<StickerSelection> stickerItems = new ArrayList<>();
    /**
     * The sticker currently in edit mode; addStickerView makes each new sticker current, onEdit
     * swaps it, and the color picker recolors whichever sticker it points to.
     */
    public StickerView currentSticker;
    /**
     * Stickers in the order onBringToFront keeps: the last entry is the one most recently brought
     * to front or added.
     */
    public ArrayList<View> stickerViews;
    Typeface typeface;
    CustomZoomableImageView zoomImageView;
    AbsoluteLayout absoluteLayout;
    FrameLayout.LayoutParams frameParams;
    FrameLayout stickerFrame;
    FrameLayout textContainer;
    FrameLayout stickerTextFrame;
    Matrix matrix = new Matrix();
    LinearLayout containerLayout;
    LinearLayout sliderView;
    ImageView photoImageView;
    ImageButton closeSeekButton;
    LinearLayout filterListLayout;
    LinearLayout opacityPanel;
    SeekBar opacitySeekBar;
    private Uri savedUri;
    Animation animation;

    LinearLayout colorPanel;
    private LineColorPicker colorPicker;
    ImageView opacityButton;
    ImageView filterButton;
    ImageView textButton;
    ImageView crownButton;
    ImageView colorButton;
    ImageView okButton;
    ImageView backButton;

    /**
     * editBitmap is the full-size mutable ARGB_8888 photo from loading or cropping; scaledBitmap
     * is that photo sized to the editor frame, the unfiltered base for every filter.
     */
    Bitmap croppedBitmap;
    Bitmap editBitmap;
    Bitmap scaledBitmap;
    Bitmap filteredBitmap;
    String[] stickerAssets;
    String appName;
    String savedPath;
    ArrayList<TextStickerView> textViews = new ArrayList<>();
    File savedFile;
    /**
     * Shared by the filter thumbnails; it reads each thumbnail's Integer tag as the filter
     * position passed to applyFilter.
     */
    View.OnClickListener tagClickListener = new FilterClickListener();
    File tempFile;
    File tempFile2;
    File saveDir;
    int screenWidth;
    int screenHeight;
    /**
     * Size of editBitmap; both scaling routines read these fields instead of the bitmap's own
     * size, so they must change whenever editBitmap does.
     */
    int imageWidth;
    int imageHeight;
    int cropWidth;
    int cropHeight;
    /**
     * Editor frame size captured by LayoutSetupRunnable before it shrinks the frame; fitToScreen
     * fits into this box, so both stay 0 until that runnable has run.
     */
    int maxWidth;
    int maxHeight;
    /**
     * Last color from the line picker; onRecolor uses it as both the multiply and the add value of
     * a LightingColorFilter.
     */
    int colorValue;
    /**
     * Id of the sticker last reported through onSelected; the opacity slider only changes the
     * sticker whose id matches.
     */
    int stickerId;
    /**
     * Next sticker id; it is post-incremented per sticker, so ids run 0, 1, 2 and do not repeat
     * within this activity.
     */
    int stickerCount;
    LinearLayout filterPanel;
    FrameLayout editorFrame;
    DisplayMetrics displayMetrics;
    Uri imageUri;
    Uri selectedUri;
    StickerSelection stickerItem;
    String textString;
    /**
     * Size of the text layer, read each time a new text container is created.
     */
    int textViewWidth;
    int textViewHeight;
    boolean editEnabled = true;
    TextItemList textItems = new TextItemList();
    private InterstitialAd interstitialAd;

    /**
     * Palette for the line color picker, parsed with Color.parseColor in addStickerView; the first
     * entry becomes the preselected color.
     */
    String[] colorHexes = {
            "#b8c847",
            "#67bb43",
            "#41b691",
            "#4182b6",
            "#4149b6",
            "#7641b6",
            "#b741a7",
            "#c54657",
            "#d1694a",
            "#158b93",
            "#744c40",
            "#ff51a3",
            "#7e67a3",
            "#ae24ee",
            "#b19dfc",
            "#8d7d31",
            "#ffa0df"
    };
    /**
     * Text sticker whose controls are shown, or null; touching the photo, adding text or saving
     * resets it.
     */
    TextStickerView activeTextView = null;

    private void loadInterstitialAd() {
        // Requests a new interstitial; it is called once in onCreate and again after a failed save
        // that followed the ad, so a later save press can show one again.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    public final boolean isNetworkAvailable() {

        // Stays false when any exception is thrown, so callers treat errors as offline.
        boolean isNet = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo myNetworkInfo = connectivityManager.getActiveNetworkInfo();

            // Online only with an active network that is both available and connected; with no
            // active network the info is null and the result is false.
            isNet = myNetworkInfo != null && myNetworkInfo.isAvailable()
                    && myNetworkInfo.isConnected();
        } catch (Exception e) {

        }

        return isNet;

    }

    @Override
    public void onCreate(Bundle savedInstanceSate) {
        super.onCreate(savedInstanceSate);
        setContentView(R.layout.editor_activity);


        // Keeps the screen awake while editing; onStop and onDestroy clear the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        displayMetrics = new DisplayMetrics();
        // The screen size in pixels bounds the initial bitmap decode below and sizes frameParams.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), FontConfig.fontPath);

        appName = this.getResources().getString(R.string.app_name);
        File folder;
        folder = Environment.getExternalStorageDirectory();
        // Uses a folder named after the app under external storage, creating it if needed, and
        // falls back to the storage root when mkdirs fails. saveImage builds its own path with the
        // same folder name rather than reading saveDir.
        if (folder != null) {
            File noMediaFile = new File(folder, appName);
            if (!noMediaFile.exists()) {
                if (!noMediaFile.mkdirs())
                    noMediaFile = Environment.getExternalStorageDirectory();
            }
            saveDir = noMediaFile;
        } else
            saveDir = Environment.getExternalStorageDirectory();

        // Both temp files live on external storage when it is mounted and in the app's private
        // files directory otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            tempFile2 = new File(Environment.getExternalStorageDirectory(), "temp2.jpg");
        else
            tempFile2 = new File(getFilesDir(), "temp2.jpg");

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        else
            tempFile = new File(getFilesDir(), "temp.jpg");

        // A Uri left in FontConfig by an earlier screen takes precedence; otherwise the photo is
        // read from tempFile.
        if (FontConfig.pendingImageUri != null) {
            imageUri = FontConfig.pendingImageUri;
            try {
                // Decoded with screenHeight as the size limit; on IOException the screen shows a
                // toast and finishes, and the return skips all view setup below.
                editBitmap = BitmapLoader.loadBitmapFromUri(getApplicationContext(), imageUri, screenHeight);
                imageWidth = editBitmap.getWidth();
                imageHeight = editBitmap.getHeight();
                // Rescaling to the same size and then copying with the mutable flag leaves
                // editBitmap as a mutable ARGB_8888 bitmap.
                editBitmap = Bitmap.createScaledBitmap(editBitmap, imageWidth, imageHeight, false);
                editBitmap = editBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Error in Image Load", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } else {
            // Here a null result signals failure instead of an exception, and the same
            // toast-and-finish path applies.
            editBitmap = BitmapLoader.loadScaledBitmap(tempFile, screenHeight, screenWidth);
            if (editBitmap == null) {
                Toast.makeText(getApplicationContext(), "Error in Image Load", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Orientation is corrected before the size is read, so imageWidth and imageHeight
            // describe the corrected photo.
            editBitmap = BitmapLoader.correctOrientation(tempFile, editBitmap);
            imageWidth = editBitmap.getWidth();
            imageHeight = editBitmap.getHeight();
            editBitmap = Bitmap.createScaledBitmap(editBitmap, imageWidth, imageHeight, false);
            editBitmap = editBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        try {
            // Lists the sticker asset folder names; the sticker button opens the first entry.
            stickerAssets = getAssets().list("stickers");
        } catch (IOException e1) {
        }
        stickerViews = new ArrayList<>();
        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        filterPanel = (LinearLayout) findViewById(R.id.filter_lay);
        editorFrame = (FrameLayout) findViewById(R.id.flEditor);
        stickerFrame = (FrameLayout) findViewById(R.id.sticker_frame);
        stickerTextFrame = (FrameLayout) findViewById(R.id.sticker_text);
        filterListLayout = (LinearLayout) findViewById(R.id.filter_layout);
        colorPanel = (LinearLayout) findViewById(R.id.color_lay);
        colorPicker = (LineColorPicker) findViewById(R.id.picker3);
        photoImageView = (ImageView) findViewById(R.id.ivPhotoImage);
        // Sizing needs the editor frame's measured size, which is zero before layout, so
        // LayoutSetupRunnable runs half a second after onCreate.
        Handler handler = new Handler();
        handler.postDelayed(new LayoutSetupRunnable(), 500);
        okButton = (ImageView)findViewById(R.id.btnOk);
        okButton.setOnClickListener( new SaveClickListener());

        backButton = (ImageView) findViewById(R.id.imageViewBack);
        backButton.setOnClickListener( new BackClickListener());

        crownButton = (ImageView) findViewById(R.id.btnCrown);
        crownButton.setOnClickListener(this);

        opacityButton = (ImageView) findViewById(R.id.btnOpacity);
        opacityButton.setOnClickListener(this);

        filterButton = (ImageView) findViewById(R.id.btnfilter);
        filterButton.setOnClickListener(this);

        colorButton = (ImageView) findViewById(R.id.btnColor);
        colorButton.setOnClickListener(this);

        textButton = (ImageView) findViewById(R.id.btnText);
        textButton.setOnClickListener(this);

        zoomImageView = (CustomZoomableImageView) findViewById(R.id.ZoomableImageView);

        frameParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        frameParams.leftMargin = 0;
        frameParams.topMargin = 0;
        frameParams.gravity = Gravity.CENTER;

        closeSeekButton = (ImageButton) findViewById(R.id.ib_seekbar_Close);
        closeSeekButton.setOnClickListener(this);
        opacityPanel = (LinearLayout) findViewById(R.id.Include_opacitySliderview);
        sliderView = (LinearLayout) findViewById(R.id.ll_slider_view);
        opacitySeekBar = (SeekBar) findViewById(R.id.slider_view_seek_bar);

        photoImageView.setOnTouchListener(new CanvasTouchListener());


        // Fires when the text layer is about to draw, the first point where its size is known.
        stickerTextFrame.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener());

        // The range 0 to 255 matches an 8-bit alpha, so slider progress goes straight to the
        // sticker as its alpha.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setOnSeekBarChangeListener(new OpacitySeekListener());
        interstitialAd = new InterstitialAd(this);

        // Interstitial setup only happens when both ad switches are on; any exception during setup
        // is swallowed so the editor still opens.
        if (AdConfig.allAdEnabled) {
            try {
                if (AdConfig.localAdEnabled) {
                    interstitialAd.setAdUnitId(AdConfig.interstitialId);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdClosed() {

                            // When the save button shows the ad, nothing is saved until the ad is
                            // dismissed. The save then happens here, with the same
                            // deselect-then-save steps as SaveClickListener.
                            if (currentSticker != null)
                                currentSticker.setInEdit(false);

                            if (activeTextView != null)
                                activeTextView.hideControls();
                            activeTextView = null;

                            if (stickerItem != null)
                                StickerSelection.clearSelection();

                            boolean save;
                            save = saveImage();
                            if (save) {
                                Intent intent = new Intent(getApplicationContext(), ShareImageActivity.class);
                                intent.putExtra("ImagePath", savedFile.getAbsolutePath());
                                startActivity(intent);
                                finish();
                                Toast.makeText(getApplicationContext(), "Image Saved in " + appName, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Error in Image Saved ", Toast.LENGTH_SHORT).show();
                                // After a failed save a new ad is requested, so the next save
                                // press can show one again.
                                loadInterstitialAd();
                            }


                        }
                    });
                    loadInterstitialAd();
                }
            } catch (Exception e) {
            }
        }
        if (AdConfig.allAdEnabled) {


            // The banner needs a connection and the first remote config entry to allow ads;
            // returning here only skips the banner, since this is the last step of onCreate.
            if (!isNetworkAvailable() || !SplashScreen.adConfigs.get(0).allAdEnabled)
                return;
            // adCheckMode picks the banner: "admob" puts a com.google.android.gms.ads banner into
            // l_adview, and "fb" puts a 320x50 com.facebook.ads banner into adViewContainer; any
            // other value shows none.
            if (SplashScreen.adConfigs.get(0).adCheckMode.equals("admob")) {
                try {
                    if (AdConfig.localAdEnabled) {
                        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getApplicationContext());
                        AdRequest adRequest = new AdRequest.Builder().build();

                        adView.setAdUnitId(AdConfig.bannerId);
                        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                        adView.loadAd(adRequest);

                        LinearLayout layout = (LinearLayout) findViewById(R.id.l_adview);
                        layout.addView(adView);
                    }
                } catch (Exception exception) {
                    return;
                }
            } else if (SplashScreen.adConfigs.get(0).adCheckMode.equals("fb")) {
                try {

                    RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
                    AdView adView = new AdView(this, SplashScreen.adConfigs.get(0).fbBannerAd, AdSize.BANNER_320_50);
                    adContainer.addView(adView);
                    adView.loadAd();
                } catch (Exception exception) {
                    return;
                }
            }
        }
    }


    @Override
    public void onClick(View view) {
        // The color, filter and opacity panels are mutually exclusive. Opening one hides the other
        // two and resets their button icons, while tapping the open panel's button closes it with
        // a 200 ms animation.
        switch (view.getId()) {

            case R.id.btnColor:
                if (colorPanel.getVisibility() == View.VISIBLE) {
                    colorPanel.setVisibility(View.GONE);
                    colorButton.setImageResource(R.drawable.color_unpresed);
                    animation = AnimationUtils.loadAnimation(this, R.anim.close_menu);
                    animation.setDuration(200L);
                    colorPanel.startAnimation(animation);
                    return;
                } else {
                    if (opacityPanel.getVisibility() == View.VISIBLE) {
                        opacityPanel.setVisibility(View.GONE);
                    }

                    if (filterPanel.getVisibility() == View.VISIBLE) {
                        filterPanel.setVisibility(View.GONE);
                    }

                    colorButton.setImageResource(R.drawable.color_presed);
                    filterButton.setImageResource(R.drawable.effect_unpresed);
                    opacityButton.setImageResource(R.drawable.opacity_unpresed);
                    colorPanel.setVisibility(View.VISIBLE);
                    animation = AnimationUtils.loadAnimation(this, R.anim.open_menu);
                    animation.setDuration(200L);
                    colorPanel.startAnimation(animation);
                    return;
                }

            // Opens the sticker grid on the first sticker asset folder; the pick comes back as
            // request 211.
            case R.id.btnCrown:
                Intent intent = new Intent(this,StickerGridActivity.class);
                intent.putExtra("folderName",stickerAssets[0]);
                startActivityForResult(intent, 211);
                return;


            case R.id.btnOpacity:
                toggleOpacityPanel();
                return;

            // Clears the text to edit so TextAdd starts empty; the result returns as request 122.
            case R.id.btnText:
                FontConfig.textToEdit = "";
                Intent i = new Intent(EditorActivity.this, TextAdd.class);
                this.startActivityForResult(i, 122);
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                return;

            case R.id.btnfilter:
                if (filterPanel.getVisibility() == View.VISIBLE) {
                    filterPanel.setVisibility(View.GONE);
                    filterButton.setImageResource(R.drawable.effect_unpresed);
                    animation = AnimationUtils.loadAnimation(this, R.anim.close_menu);
                    animation.setDuration(200L);
                    filterPanel.startAnimation(animation);
                    return;
                } else {

                    if (colorPanel.getVisibility() == View.VISIBLE) {
                        colorPanel.setVisibility(View.GONE);
                    }
                    if (opacityPanel.getVisibility() == View.VISIBLE) {
                        opacityPanel.setVisibility(View.GONE);
                    }
                    filterButton.setImageResource(R.drawable.effect_presed);
                    opacityButton.setImageResource(R.drawable.opacity_unpresed);
                    colorButton.setImageResource(R.drawable.color_unpresed);
                    filterPanel.setVisibility(View.VISIBLE);
                    animation = AnimationUtils.loadAnimation(this, R.anim.open_menu);
                    animation.setDuration(200L);
                    filterPanel.startAnimation(animation);
                    return;
                }


            // The slider's close button shares the toggle, so it closes the open opacity panel.
            case R.id.ib_seekbar_Close:
                toggleOpacityPanel();
                return;


            default:
                return;


        }
    }


    private void toggleOpacityPanel() {
        // Opens only when the panel is GONE; any other visibility, including INVISIBLE, takes the
        // closing branch.
        if (opacityPanel.getVisibility() == View.GONE) {

            if (colorPanel.getVisibility() == View.VISIBLE) {
                colorPanel.setVisibility(View.GONE);
            }
            if (filterPanel.getVisibility() == View.VISIBLE) {
                filterPanel.setVisibility(View.GONE);
            }

            opacityButton.setImageResource(R.drawable.opacity_presed);
            colorButton.setImageResource(R.drawable.color_unpresed);
            filterButton.setImageResource(R.drawable.effect_unpresed);

            opacityPanel.setVisibility(View.VISIBLE);
            animation = AnimationUtils.loadAnimation(this, R.anim.open_menu);
            animation.setDuration(200L);
            opacityPanel.startAnimation(animation);
            return;
        } else {
            opacityButton.setImageResource(R.drawable.opacity_unpresed);
            filterButton.setImageResource(R.drawable.effect_unpresed);
            opacityPanel.setVisibility(View.GONE);
            animation = AnimationUtils.loadAnimation(this, R.anim.close_menu);
            animation.setDuration(200L);
            opacityPanel.startAnimation(animation);
        }
    }


    // Crops the transparent border off the bitmap.
    private static Bitmap trimTransparentEdges(Bitmap src) {
        // A pixel counts as content when its ARGB int is non-zero, so only fully transparent black
        // pixels are trimmed and opaque black is kept.
        int height, width, i, j, top, bottom, left, right;

        height = src.getHeight();
        width = src.getWidth();
        // -1 marks a bound not found yet, and each outer loop stops as soon as its bound is set.
        top = -1;
        bottom = -1;
        left = -1;
        right = -1;

        // Scans columns from the left and stops at the first column holding any content pixel; the
        // next three loops do the same from the right, top and bottom.
        for (i = 0; i < width && left == -1; i++) {
            for (j = 0; j < height; j++) {
                if (src.getPixel(i, j) != 0) {
                    left = i;
                    break;
                }
            }
        }

        for (i = (width - 1); i >= 0 && right == -1; i--) {
            for (j = 0; j < height; j++) {
                if (src.getPixel(i, j) != 0) {
                    right = i;
                    break;
                }
            }
        }

        for (j = 0; j < height && top == -1; j++) {
            for (i = 0; i < width; i++) {
                if (src.getPixel(i, j) != 0) {
                    top = j;
                    break;
                }
            }
        }

        for (j = (height - 1); j >= 0 && bottom == -1; j--) {
            for (i = 0; i < width; i++) {
                if (src.getPixel(i, j) != 0) {
                    bottom = j;
                    break;
                }
            }
        }

        // Bounds are inclusive, hence the +1. For a 10x8 bitmap with content in columns 2 to 6 and
        // rows 1 to 5, this crops a 5x5 region starting at (2,1).
        return Bitmap.createBitmap(src, left, top, right - left + 1, bottom - top + 1);
    }


    public final boolean saveImage() {
        FileOutputStream fos = null;
        // The name is the prefix plus the current time in milliseconds, under the app folder on
        // external storage; an existing file with that name is deleted first.
        savedPath = Environment.getExternalStorageDirectory() + "/" + appName + "/IPLSnap_" + System.currentTimeMillis() + ".jpg";
        savedFile = new File(savedPath);
        if (savedFile.exists()) {
            savedFile.delete();
        }
        try {
            Bitmap bmp;
            // The drawing cache of editorFrame holds the photo plus the sticker and text layers
            // inside it, so the capture is the flattened composition.
            editorFrame.postInvalidate();
            editorFrame.setDrawingCacheEnabled(true);
            editorFrame.buildDrawingCache();
            // Copied so the bitmap survives destroyDrawingCache on the next line.
            bmp = Bitmap.createBitmap(editorFrame.getDrawingCache());
            editorFrame.destroyDrawingCache();
            previewBitmapStatic = bmp;

            savedUri = Uri.parse("file://" + savedFile.getPath());
            fos = new FileOutputStream(savedFile);
            // Trimmed before compression, so the JPEG takes the size of the content rather than of
            // the frame.
            previewBitmapStatic = trimTransparentEdges(previewBitmapStatic);

            previewBitmapStatic.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();

            // The saved file is announced both through MediaScannerConnection and through the scan
            // broadcast, so it shows up in media listings.
            MediaScannerConnection.scanFile(this, new String[]{savedFile.getAbsolutePath()}, new String[]{"image/jpg"}, null);
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(savedFile));
            sendBroadcast(scanIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) try { fos.close(); } catch (IOException ignored) { }
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 2 carries a picked image Uri; it is stored in FontConfig and handed to
                // the crop screen, whose result returns as request 98.
                case 2:
                    selectedUri = data.getData();
                    FontConfig.selectedImageUri2 = selectedUri;
                    Intent intent1 = new Intent(getApplicationContext(), CropImageActivity2.class);
                    intent1.putExtra("isFromMain", true);
                    startActivityForResult(intent1, 98);
                    break;
                case 98:
                    // A non-null Uri means the crop started from a picked image (request 2);
                    // request 1 sets it to null before cropping.
                    if (FontConfig.selectedImageUri2 != null) {
                        selectedUri = FontConfig.selectedImageUri2;

                        try {
                            // The crop screen leaves its result in FontConfig.croppedBitmap;
                            // imageWidth and imageHeight are updated first because fitToScreen
                            // reads them rather than the bitmap.
                            croppedBitmap = FontConfig.croppedBitmap;
                            imageWidth = croppedBitmap.getWidth();
                            imageHeight = croppedBitmap.getHeight();
                            croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, imageWidth, imageHeight, false);
                            croppedBitmap = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            editBitmap = croppedBitmap;

                            photoImageView.setImageBitmap(null);
                            // Fits into the frame size captured by LayoutSetupRunnable, then
                            // resizes the frame, photo view and sticker layer to the fitted size;
                            // exceptions in this branch are swallowed.
                            Bitmap src = fitToScreen(editBitmap);
                            editorFrame.setLayoutParams(new LinearLayout.LayoutParams(src.getWidth(), src.getHeight()));
                            photoImageView.setLayoutParams(new FrameLayout.LayoutParams(src.getWidth(), src.getHeight()));
                            stickerFrame.setLayoutParams(new FrameLayout.LayoutParams(src.getWidth(), src.getHeight()));
                            photoImageView.setImageBitmap(src);
                        } catch (Exception e) {
                        }
                    } else {
                        // This branch resizes the editor frame and the photo view but not the
                        // sticker layer.
                        croppedBitmap = FontConfig.croppedBitmap;
                        cropWidth = croppedBitmap.getWidth();
                        cropHeight = croppedBitmap.getHeight();
                        imageWidth = cropWidth;
                        imageHeight = cropHeight;
                        croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, cropWidth, cropHeight, false);
                        croppedBitmap = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        editBitmap = croppedBitmap;
                        Bitmap src = fitToScreen(editBitmap);
                        editorFrame.setLayoutParams(new LinearLayout.LayoutParams(src.getWidth(), src.getHeight()));
                        photoImageView.setLayoutParams(new FrameLayout.LayoutParams(src.getWidth(), src.getHeight()));
                        photoImageView.setImageBitmap(src);
                    }

                    break;

                // After a camera capture the crop screen is opened with the Uri cleared, so its
                // result takes the else branch of request 98.
                case 1://CAMERA
                    Intent intent = new Intent(getApplicationContext(), CropImageActivity2.class);
                    FontConfig.selectedImageUri2 = null;
                    intent.putExtra("isFromMain2", true);
                    startActivityForResult(intent, 98);
                    break;
                // The sticker grid leaves the chosen bitmap in a static field of
                // StickerGridActivity.
                case 211:
                    addStickerView(StickerGridActivity.pickedBitmap);
                    break;

                case 122:
                    // A new text sticker starts with no other text selected; empty text from
                    // TextAdd adds nothing.
                    if (activeTextView != null)
                        activeTextView.hideControls();
                    activeTextView = null;

                    textString = FontConfig.enteredText;
                    if (!textString.matches("")) {
                        // Each new text stacks a fresh container, sized to the text layer, on top
                        // of earlier ones; restoreTextViews refills it from textItems before the
                        // new sticker is added.
                        textViewWidth = stickerTextFrame.getWidth();
                        textViewHeight = stickerTextFrame.getHeight();
                        addTextContainer(textViewWidth, textViewHeight);
                        restoreTextViews();
                        TextStickerView textStickerView = new TextStickerView(this, textString);
                        textStickerView.configure(R.drawable.edit, R.drawable.border_textview, defaultTextSizePx());
                        activeTextView.setTextColor(FontConfig.textColor);
                        activeTextView.setTextTypeface(FontConfig.textTypeface);
                        activeTextView.setTextGravity(TextAdd.previewText.getGravity());
                        try {
                            // styleIndex from TextAdd picks the style. 1 is plain, 2 and 3 set one
                            // of the two setBoldItalic flags without underline, 4 is underline
                            // only, and 5 is underline with the second flag. Other values leave
                            // the style unchanged, and exceptions here are swallowed so the
                            // sticker is still added.
                            if (TextAdd.styleIndex == 1) {
                                activeTextView.setUnderline(false);
                                activeTextView.textView.setTypeface(FontConfig.textTypeface, Typeface.NORMAL);

                            } else if (TextAdd.styleIndex == 2) {

                                activeTextView.setUnderline(false);
                                activeTextView.setBoldItalic(true, false);

                            } else if (TextAdd.styleIndex == 3) {
                                activeTextView.setUnderline(false);
                                activeTextView.setBoldItalic(false, true);


                            } else if (TextAdd.styleIndex == 4) {
                                activeTextView.setBoldItalic(false, false);
                                activeTextView.setUnderline(true);


                            } else if (TextAdd.styleIndex == 5) {
                                activeTextView.setBoldItalic(false, true);
                                activeTextView.setUnderline(true);


                            }

                        } catch (Exception e) {
                        }
                        // Recorded in textViews so DeselectTextRunnable can hide its controls when
                        // another text is tapped.
                        textContainer.addView(textStickerView);
                        textViews.add(textStickerView);
                    }
                    break;

                case 212:
                    // Request 212 returns from editing the active text; the sticker is updated in
                    // place when the text is non-empty and a sticker is still active.
                    textString = FontConfig.enteredText;
                    if (!textString.matches("") && activeTextView != null) {

                        activeTextView.setText(textString);
                        activeTextView.setTextColor(FontConfig.textColor);
                        activeTextView.setTextTypeface(FontConfig.textTypeface);
                        activeTextView.setTextGravity(TextAdd.previewText.getGravity());
                        activeTextView.getTextString().equals("");
                    }
                    break;
            }
        }
    }





    public final void addTextContainer(int width, int height) {
        // Each call stacks another container in the text layer and points textContainer at it;
        // earlier containers and their views stay in place.
        textContainer = new FrameLayout(this);
        FrameLayout.LayoutParams st_text_lp = new FrameLayout.LayoutParams(width, height);
        textContainer.setLayoutParams(st_text_lp);
        stickerTextFrame.addView(textContainer);
    }

    public final void restoreTextViews() {
        // Without a container there is nowhere to put views, and a null item list leaves the
        // freshly emptied container empty.
        if (textContainer == null)
            return;
        textContainer.removeAllViews();
        if (textItems.items == null)
            return;
        int textTotal = textItems.items.size();
        // Rebuilds one sticker per saved item with its color, typeface, layout params and
        // rotation, controls hidden; these views are not added to textViews.
        for (int textCount = 0; textCount < textTotal; textCount++) {
            activeTextView = null;
            TextStickerView textview = new TextStickerView(this, "Some \nText Here...");
            textview.configure(R.drawable.border_textview, R.drawable.edit, defaultTextSizePx());
            textview.setTextColor(textItems.items.get(textCount).color);
            textview.setTextTypeface(textItems.items.get(textCount).typeface);
            textItems.items.get(textCount).text.equals("");
            FrameLayout.LayoutParams params = textItems.items.get(textCount).layoutParams;
            float rota = textItems.items.get(textCount).rotation;
            textview.textView.setLayoutParams(params);
            textview.textView.setRotation(rota);
            // Runs the view's layoutRunnable 100 ms later, after the restored params are applied.
            textview.handler.postDelayed(textview.layoutRunnable, 100L);
            textContainer.addView(textview);
            activeTextView = null;
            textview.hideControls();
        }

    }

    @Override
    public final void setActiveTextView(TextStickerView textView) {
        activeTextView = textView;
    }

    @Override
    public void onTapListener(View view) {
        // The tapped view sits two levels below its TextStickerView, so the grandparent is cast to
        // the sticker; a view nested any other way fails the cast.
        TextStickerView textView = (TextStickerView) (view.getParent().getParent());
        if (textView != activeTextView) {
            activeTextView = textView;
            // Controls are only switched on when hidden; tapping the already active sticker skips
            // this block entirely.
            if (activeTextView.deleteIcon.getVisibility() == View.GONE) {
                activeTextView.textView.setBackgroundResource(R.drawable.border_textview);
                activeTextView.deleteIcon.setVisibility(View.VISIBLE);
                activeTextView.editIcon.setVisibility(View.VISIBLE);
                activeTextView.scaleIcon.setVisibility(View.VISIBLE);
            }
            // Run directly on this thread, not posted, so other stickers lose their controls
            // before the tap returns.
            new DeselectTextRunnable().run();
        }
    }

    @Override
    public final void editActiveText() {
        // Requires a selected text sticker. The text is passed through FontConfig, and the edited
        // text returns as request 212 and goes to whatever activeTextView is at that point.
        FontConfig.textToEdit = activeTextView.getTextString();
        Intent textIntent = new Intent(EditorActivity.this,TextAdd.class);
        startActivityForResult(textIntent, 212);
    }

    @Override
    public final void deleteActiveText() {
        if (activeTextView != null) {
            ((FrameLayout) activeTextView.getParent()).removeView(activeTextView);
            activeTextView = null;
        }
    }

    @Override
    public final void updateActiveTextParams(FrameLayout.LayoutParams layoutParams) {
        if (activeTextView != null) {
            activeTextView.setContainerLayoutParams(layoutParams);
        }
    }

    @Override
    public final boolean canEnlargeText() {
        // Allows enlargement only while the text size is below 24, so 23.9 passes and 24 stops it.
        if (activeTextView.getTextSize() >= 24) return false;
        return true;
    }

    private int defaultTextSizePx() {
        // Converts 24 dp to pixels: density 2.0 gives 48, and density 2.625 gives 63 after
        // rounding.
        float pixel = 24 * getApplicationContext().getResources().getDisplayMetrics().density;
        return Math.round(pixel);
    }

    final class DeselectTextRunnable implements Runnable {
        public void run() {
            // Hides controls on every recorded text sticker except the active one; with
            // activeTextView null it hides all of them.
            int totalTextView = textViews.size();
            for (int countIndex = 0; countIndex < totalTextView; countIndex++) {
                TextStickerView alltextView = textViews.get(countIndex);
                if (alltextView != activeTextView) {
                    alltextView.hideControls();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Replaces the default back behavior: returns to MainActivity, clearing activities above
        // it in the task, and finishes this editor.
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();


    }

    // Scales the bitmap to fit the editor area, keeping the photo's aspect ratio.
    private Bitmap fitToScreen(Bitmap src) {
        // Reads imageWidth and imageHeight instead of src's own size, so callers set those fields
        // to src's size first; maxWidth and maxHeight must already hold the frame size from
        // LayoutSetupRunnable.
        int maxWds = maxWidth;
        int maxHgt = maxHeight;
        int bmpWds = imageWidth;
        int bmpHgt = imageHeight;
        int newBmpWds, newBmpHgt;
        // Landscape and square photos first fill the width, portrait photos the height, and the
        // other side shrinks if it overflows. For example, 1600x1200 into 1080x1500 gives a width
        // of 1080 and a height of 1200*1080/1600 = 810.
        if (bmpWds >= bmpHgt) {
            newBmpWds = maxWds;
            newBmpHgt = bmpHgt * maxWds / bmpWds;
            if (newBmpHgt > maxHgt) {
                newBmpWds = newBmpWds * maxHgt / newBmpHgt;
                newBmpHgt = maxHgt;
            }
        } else {
            // For a portrait photo, 3000x4000 into 1080x1200 gives 3000*1200/4000 = 900 wide and
            // 1200 high, which fits. Integer division truncates, so a side can come out a pixel
            // short.
            newBmpWds = bmpWds * maxHgt / bmpHgt;
            newBmpHgt = maxHgt;
            if (newBmpWds > maxWds) {
                newBmpHgt = newBmpHgt * maxWds / newBmpWds;
                newBmpWds = maxWds;
            }
        }
        // Passing true turns on bilinear filtering while scaling.
        Bitmap dst = Bitmap.createScaledBitmap(src, newBmpWds, newBmpHgt, true);
        return dst;
    }

    private void addStickerView(Bitmap bitmap) {
        // Each sticker gets the next id from stickerCount; the opacity slider finds stickers by
        // this id.
        final StickerView stickerView = new StickerView(this, stickerCount++);

        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                        // Removes the sticker from both the z-order list and the sticker layer.
                        stickerViews.remove(stickerView);
                        EditorActivity.this.stickerFrame.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                            // Moves edit mode from the current sticker to the one being edited;
                            // this relies on currentSticker being set, which addStickerView does
                            // for every sticker.
                            currentSticker.setInEdit(false);
                            currentSticker = stickerView;
                            currentSticker.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerView sticker) {
                    // Moves the sticker to the end of stickerViews unless it is already last; only
                    // the list is reordered here, not the children of the sticker layer.
                    final int index = stickerViews.indexOf(sticker);
                    if (index != stickerViews.size() - 1)
                        stickerViews.add(stickerViews.remove(index));
            }

            @Override
            public void onRecolor() {
                // Tints the current sticker with the last picked color. The LightingColorFilter
                // multiplies each channel by colorValue's channel and then adds that channel,
                // drawn at alpha 40 of 255.
                currentSticker = stickerView;
                StickerView stickerView = currentSticker;
                // Always starts from the bitmap the sticker was created with, so repeated color
                // picks do not compound.
                stickerView.sourceBitmap = bitmap;
                Bitmap bitmap3 = Bitmap.createBitmap(stickerView.sourceBitmap, 0, 0, stickerView.sourceBitmap.getWidth() - 1, stickerView.sourceBitmap.getHeight() - 1);
                Paint paint = new Paint();
                paint.setColorFilter(new LightingColorFilter(colorValue, colorValue));
                paint.setAlpha(40);
                new Canvas(bitmap3).drawBitmap(bitmap3, 0.0F, 0.0F, paint);
                stickerView.setImage(bitmap3);
            }

            @Override
            public void onSelected(StickerView stickerView) {
                // Makes this sticker the slider's target and moves the slider to its alpha; when
                // the value changes, setProgress fires onProgressChanged, which writes the same
                // alpha back.
                stickerId = stickerView.getStickerId();
                int progress = stickerView.getStickerAlpha();
                opacitySeekBar.setProgress(progress);

            }
        });

        // The palette is parsed and the picker reset on every sticker added; its listener recolors
        // whichever sticker is current at the moment of the pick.
        int[] hexColors = new int[colorHexes.length];
        for (int i = 0; i < hexColors.length; i++) {
            hexColors[i] = Color.parseColor(colorHexes[i]);
        }
        colorPicker.setColors(hexColors);
        colorPicker.setSelectedColor(hexColors[0]);
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                colorValue = color;

                currentSticker.operationListener.onRecolor();
            }


        });

        // The new sticker is added above earlier ones and sized to the full sticker layer.
        stickerFrame.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerViews.add(stickerView);
        // The previous sticker leaves edit mode; the new one becomes current whether or not there
        // was a previous one, despite the indentation.
        if (currentSticker != null)
            currentSticker.setInEdit(false);
            currentSticker = stickerView;
        stickerView.setInEdit(true);

    }


    final class CanvasTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent event) {
            // Any touch on the photo clears sticker and text selection; returning false leaves the
            // event unconsumed.
            if (currentSticker != null)
                currentSticker.setInEdit(false);

            if (activeTextView != null)
                activeTextView.hideControls();
            activeTextView = null;
            return false;
        }


    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Only onCreate sets the flag, so once stopped, this screen no longer keeps the display on
        // even when it comes back.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onDestroy();
    }


    final class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    final class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            boolean save;
            // An interstitial is shown only when the device is online, the first remote config
            // entry allows ads, the local switch is on and an ad has loaded; onAdClosed then
            // performs the save. Every other path saves at once.
            if(isNetworkAvailable()) {
                if(!SplashScreen.adConfigs.isEmpty() && SplashScreen.adConfigs.get(0).allAdEnabled) {
                    if(AdConfig.localAdEnabled) {
                        if (interstitialAd.isLoaded())
                            interstitialAd.show();
                        else {

                            // Sticker edit mode and text controls are cleared before saveImage so
                            // they are not drawn into the captured frame.
                            if (currentSticker != null)
                                currentSticker.setInEdit(false);

                            if (activeTextView != null)
                                activeTextView.hideControls();
                            activeTextView = null;

                            if (stickerItem != null)
                                StickerSelection.clearSelection();

                            // On success the share screen opens with the saved path and this
                            // editor finishes; on failure the user stays in the editor.
                            save = saveImage();
                            if (save) {
                                Intent intent = new Intent(getApplicationContext(), ShareImageActivity.class);
                                intent.putExtra("ImagePath", savedFile.getAbsolutePath());
                                startActivity(intent);
                                finish();
                                Toast.makeText(getApplicationContext(), "Image Saved in " + appName, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Error in Image Saved ", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{

                        if (currentSticker != null)
                            currentSticker.setInEdit(false);

                        if (activeTextView != null)
                            activeTextView.hideControls();
                        activeTextView = null;

                        if (stickerItem != null)
                            StickerSelection.clearSelection();

                        save = saveImage();
                        if (save) {
                            Intent intent = new Intent(getApplicationContext(), ShareImageActivity.class);
                            intent.putExtra("ImagePath", savedFile.getAbsolutePath());
                            startActivity(intent);
                            finish();
                            Toast.makeText(getApplicationContext(), "Image Saved in " + appName, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "Error in Image Saved ", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                else{
                    if (currentSticker != null)
                        currentSticker.setInEdit(false);

                    if (activeTextView != null)
                        activeTextView.hideControls();
                    activeTextView = null;

                    if (stickerItem != null)
                        StickerSelection.clearSelection();

                    save = saveImage();
                    if (save) {
                        Intent intent = new Intent(getApplicationContext(), ShareImageActivity.class);
                        intent.putExtra("ImagePath", savedFile.getAbsolutePath());
                        startActivity(intent);
                        finish();
                        Toast.makeText(getApplicationContext(), "Image Saved in " + appName, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Error in Image Saved ", Toast.LENGTH_SHORT).show();
                    }
                }

            }
            else{
                if (currentSticker != null)
                    currentSticker.setInEdit(false);

                if (activeTextView != null)
                    activeTextView.hideControls();
                activeTextView = null;

                if (stickerItem != null)
                    StickerSelection.clearSelection();

                save = saveImage();
                if (save) {
                    Intent intent = new Intent(getApplicationContext(), ShareImageActivity.class);
                    intent.putExtra("ImagePath", savedFile.getAbsolutePath());
                    startActivity(intent);
                    finish();
                    Toast.makeText(getApplicationContext(), "Image Saved in " + appName, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Error in Image Saved ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
        public boolean onPreDraw() {
            // Removed first, so the setup runs only once, on the first draw after layout.
            stickerTextFrame.getViewTreeObserver().removeOnPreDrawListener(this);
            // Sizes the first text container to the measured text layer, then fills it from
            // textItems.
            textViewWidth = stickerTextFrame.getWidth();
            textViewHeight = stickerTextFrame.getHeight();
            absoluteLayout = new AbsoluteLayout(getApplicationContext());
            LinearLayout linearlayout = new LinearLayout(getApplicationContext());
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth);
            linearlayout.setLayoutParams(frameLayoutParams);
            linearlayout.setGravity(Gravity.CENTER);
            linearlayout.setX(0.0F);
            linearlayout.setY(0.0F);
            addTextContainer(textViewWidth, textViewHeight);
            restoreTextViews();
            // Returning true lets the pending draw proceed.
            return true;
        }
    }

    final class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Walks the sticker layer's children in order, casting each to StickerView. The
            // progress goes as alpha to the first one whose id equals stickerId; if none matches,
            // nothing changes.
            for (int i = 0; ; i++) {
                if (i >= stickerFrame.getChildCount())
                    return;
                StickerView stickerview = (StickerView) stickerFrame.getChildAt(i);
                if (stickerId == stickerview.stickerId) {
                    stickerview.setStickerAlpha(progress);
                    return;
                }
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }


    }

    // Scales the photo to fit the editor frame and sizes the layers to match.
    @SuppressLint("NewApi")
    final class LayoutSetupRunnable implements Runnable {
        public void run() {
            int sWidth = 0;
            int sHeight = 0;
            // Reads the frame's measured size, which is why onCreate delays this runnable until
            // after layout.
            int maxWdh = editorFrame.getWidth();
            int maxHgt = editorFrame.getHeight();
            int bmpWdh = imageWidth;
            int bmpHgt = imageHeight;
            // Follows the same fitting rule as fitToScreen. For example, a 1200x1600 photo in a
            // 1080x1500 frame first gets 1200*1500/1600 = 1125 wide, which overflows. The height
            // then becomes 1500*1080/1125 = 1440 and the width 1080.
            if (bmpWdh >= bmpHgt) {
                sWidth = maxWdh;
                sHeight = bmpHgt * maxWdh / bmpWdh;
                if (sHeight > maxHgt) {
                    sWidth = sWidth * maxHgt / sHeight;
                    sHeight = maxHgt;
                }
            } else {
                sWidth = bmpWdh * maxHgt / bmpHgt;
                sHeight = maxHgt;
                if (sWidth > maxWdh) {
                    sHeight = sHeight * maxWdh / sWidth;
                    sWidth = maxWdh;
                }
            }
            Bitmap src = editBitmap;
            Bitmap bmp = Bitmap.createScaledBitmap(src, sWidth, sHeight, true);
            scaledBitmap = bmp;
            // Read before the frame is shrunk below, and getWidth keeps the old size until the
            // next layout, so these hold the full editor area that fitToScreen later fits cropped
            // photos into.
            maxWidth = editorFrame.getWidth();
            maxHeight = editorFrame.getHeight();
            // The frame and all three layers get the scaled photo's exact size, so stickers and
            // text line up with the photo and the capture has the photo's proportions.
            editorFrame.setLayoutParams(new LinearLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight()));
            stickerFrame.setLayoutParams(new FrameLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight()));
            photoImageView.setLayoutParams(new FrameLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight()));
            stickerTextFrame.setLayoutParams(new FrameLayout.LayoutParams(scaledBitmap.getWidth(), scaledBitmap.getHeight()));
            photoImageView.setImageBitmap(scaledBitmap);
            // executeOnExecutor on the thread pool lets the task run in parallel with other tasks,
            // while older versions only offer execute. The 100x100 thumbnail is passed in, but the
            // task filters scaledBitmap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new PreviewTask(ThumbnailUtils.extractThumbnail(scaledBitmap, 100, 100)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new PreviewTask(ThumbnailUtils.extractThumbnail(scaledBitmap, 100, 100)).execute();
            }
        }
    }

    final class FilterClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Tag 0 restores the unfiltered scaledBitmap instead of the placeholder applyFilter
            // returns for 0. Other tags filter scaledBitmap afresh, so filters never stack.
            int imgResId = (Integer) v.getTag();
            if (imgResId == 0) {
                photoImageView.setImageBitmap(scaledBitmap);
                return;
            }
            Bitmap bitmap = applyFilter(scaledBitmap, imgResId);
            photoImageView.setImageBitmap(bitmap);
        }
    }

    final class PreviewTask extends AsyncTask<Void, Void, Void> {
        Bitmap thumbnail;
        final EditorActivity editorActivity = EditorActivity.this;

        public PreviewTask(Bitmap bitmap) {
            thumbnail = bitmap;
        }

        @Override
        public void onPreExecute() {
            // Clears existing thumbnails so that rebuilding the list does not duplicate entries.
            filterListLayout.removeAllViewsInLayout();
            filterListLayout.refreshDrawableState();
        }

        @Override
        public Void doInBackground(Void[] param) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // Builds all 13 filter previews, positions 0 to 12, off the UI thread, and posts each
            // to FilterThumbnailRunnable on the UI thread as soon as it is ready.
            for (int i = 0; i < 13; i++) {
                final Bitmap bitmap = applyFilter(scaledBitmap, i);
                runOnUiThread(new FilterThumbnailRunnable(this, i, bitmap));
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on the UI thread after every preview has been posted.
            filteredBitmap = scaledBitmap;
        }
    }



    final public Bitmap applyFilter(Bitmap source, int position) {
        // Maps a thumbnail position to an ImageFilter call, passing any extra numeric arguments to
        // the library as given. Position 0 returns the none drawable whatever the source, and
        // positions outside 0 to 12 return the source unchanged.
        switch (position) {
            case 0:
                return BitmapFactory.decodeResource(getResources(), R.drawable.none);
            case 1:
                return ImageFilter.applyFilter(source, ImageFilter.Filter.GRAY);
            case 2:
                return ImageFilter.applyFilter(source, ImageFilter.Filter.AVERAGE_BLUR, 9);
            case 3:
                return ImageFilter.applyFilter(source, ImageFilter.Filter.PIXELATE, 9);
            case 4:
                return ImageFilter.applyFilter(source, ImageFilter.Filter.TV);
            case 5:
                return ImageFilter.applyFilter(source, ImageFilter.Filter.OLD);
            case 6:
                return ImageFilter.applyFilter(source, ImageFilter.Filter.SHARPEN);
            case 7:
                return ImageFilter.applyFilter(source, ImageFilter.Filter.HDR);
            case 8:
                return ImageFilter.applyFilter(source, ImageFilter.Filter.GAUSSIAN_BLUR, 1.2);
            case 9:
                return ImageFilter.applyFilter(source, ImageFilter.Filter.SOFT_GLOW, 0.6);
            case 10:
                return ImageFilter.applyFilter(source, ImageFilter.Filter.SKETCH);
            case 11:
                return ImageFilter.applyFilter(source, ImageFilter.Filter.MOTION_BLUR, 5, 1);
            case 12:
                return ImageFilter.applyFilter(source, ImageFilter.Filter.GOTHAM);
            default:
                return source;
        }
    }

}
