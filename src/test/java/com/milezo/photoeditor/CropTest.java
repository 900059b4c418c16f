/*
 * Runs the crop screens with native graphics against real JPEG and PNG files in mounted external
 * storage. Image content is checked by sampling a red left half and a blue right half. setUp puts
 * the app offline, points MainActivity.tempFile at temp.jpg and clears the static image fields in
 * FontConfig. The tests cover Done and Skip on CropImageActivity, Done after an ad config has
 * loaded, the CropImageActivity2 round trip through EditorActivity, and BitmapLoader's scaling,
 * missing-file and EXIF-rotation rules.
 */
package com.milezo.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.milezo.photoeditor.AppConfig.BitmapLoader;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CropTest.RealMedia.class)
public class CropTest {
    // Robolectric's shadow gives a blank 100x100 bitmap: run the real one
    @Implements(MediaStore.Images.Media.class)
    public static class RealMedia {
        /**
         * Forwards to the framework's own getBitmap through a reflector call, so the real decode
         * runs instead of Robolectric's blank bitmap.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            return Reflector.reflector(Media.class).getBitmap(cr, uri);
        }
    }

    @ForType(MediaStore.Images.Media.class)
    interface Media {
        @Static @Direct Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException;
    }

    private File ext;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the code under test see the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ext = Environment.getExternalStorageDirectory();
        MainActivity.tempFile = new File(ext, "temp.jpg");
        // Deletes any leftover file, so checks on tempFile see only what the current test wrote.
        MainActivity.tempFile.delete();
        AppConfig.FontConfig.pendingImageUri = null;
        AppConfig.FontConfig.selectedImageUri2 = null;
        AppConfig.FontConfig.croppedBitmap = null;
    }

    /**
     * Fills columns with x below w/2 with the left colour and the rest with the right colour, then
     * saves at quality 100. With w = 200, columns 0 to 99 are left and 100 to 199 are right.
     */
    private static File image(File f, int w, int h, int left, int right, Bitmap.CompressFormat fmt) throws IOException {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, x < w / 2 ? left : right);
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(fmt, 100, out); }
        return f;
    }

    /**
     * Each RGB channel may differ by up to 39, which absorbs the colour shifts that JPEG
     * compression brings.
     */
    private static boolean near(int c, int want) {
        return Math.abs(Color.red(c) - Color.red(want)) < 40 && Math.abs(Color.green(c) - Color.green(want)) < 40
                && Math.abs(Color.blue(c) - Color.blue(want)) < 40;
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that window.
     */
    private static void idle(int ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    private static String size(Bitmap b) { return b.getWidth() + "x" + b.getHeight(); }

    /**
     * Samples x = 2 and x = width - 3 on the middle row, near the edges, so the check holds for
     * any crop that keeps part of both halves.
     */
    private static void assertLeftRight(Bitmap b) {
        assertTrue(near(b.getPixel(2, b.getHeight() / 2), Color.RED));
        assertTrue(near(b.getPixel(b.getWidth() - 3, b.getHeight() / 2), Color.BLUE));
    }

    private static Bitmap photo(Activity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivPhotoImage)).getDrawable()).getBitmap();
    }

    /**
     * Stages a 200x100 red and blue JPEG as the pending URI, opens the crop screen with isFromMain
     * set as requested, then waits 600 ms for the image to load.
     */
    private CropImageActivity crop(boolean fromMain) throws IOException {
        AppConfig.FontConfig.pendingImageUri = Uri.fromFile(image(new File(ext, "pick.jpg"), 200, 100,
                Color.RED, Color.BLUE, Bitmap.CompressFormat.JPEG));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class).putExtra("isFromMain", fromMain);
        CropImageActivity a = Robolectric.buildActivity(CropImageActivity.class, i).setup().get();
        idle(600);
        return a;
    }

    @Test
    public void doneFromMainOpensEditorWithCroppedImage() throws Exception {
        CropImageActivity crop = crop(true);
        // The cropper's inner ImageView must hold the whole 200-pixel-wide image, both halves
        // intact.
        Bitmap shown = ((BitmapDrawable) ((ImageView) crop.cropImageView.findViewById(com.edmodo.cropper.R.id.ImageView_image)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertLeftRight(shown);
        crop.findViewById(R.id.btnDone).performClick();
        idle(0);
        assertTrue(crop.isFinishing());
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromMain", false));
        // Done must clear pendingImageUri.
        assertNull(AppConfig.FontConfig.pendingImageUri);
        Bitmap cropped = crop.cropImageView.getCroppedImage();
        Bitmap saved = BitmapFactory.decodeFile(MainActivity.tempFile.getPath());
        // The default crop window is smaller than the image in both directions, and the saved file
        // must have the cropped size.
        assertTrue(cropped.getWidth() < 200 && cropped.getHeight() < 100);
        assertEquals(size(cropped), size(saved));
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, next).setup().get();
        idle(600);
        assertLeftRight(photo(editor));
    }

    @Test
    public void skipHandsWholeImageAndBackCloses() throws Exception {
        CropImageActivity crop = crop(true);
        crop.findViewById(R.id.iv_Skip).performClick();
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(MainActivity.tempFile.getPath());
        // Skip must save the whole 200x100 image uncropped.
        assertEquals("200x100", size(saved));
        assertLeftRight(saved);
        CropImageActivity other = crop(true);
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void doneNotFromMainReturnsResult() throws Exception {
        CropImageActivity crop = crop(false);
        crop.findViewById(R.id.btnDone).performClick();
        assertTrue(crop.isFinishing());
        // A result code of -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(crop).getResultCode());
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertTrue(MainActivity.tempFile.length() > 0);
    }

    @Test
    public void doneOnlineReadsLoadedConfig() throws Exception {
        // Connects a mobile network so the online branch runs.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        for (String mode : new String[] {"admob", "fb"}) {
            // Clears adConfigs and then feeds SplashScreen's handler a successful config for each
            // ad mode. Done must still lead to the editor whether the mode is admob or fb.
            SplashScreen.adConfigs.clear();
            new SplashScreen.ConfigResponseHandler(Robolectric.buildActivity(SplashScreen.class).get()).onSuccess(200, null, new JSONObject(
                    "{\"success\":1,\"data\":[{\"onesignal\":false,\"all_checkad\":false,\"check_localad\":false,"
                    + "\"check_ad\":\"" + mode + "\",\"admob_appid\":\"\",\"admob_interid\":\"\",\"fb_bannerad\":\"\",\"fb_nativead\":\"\"}]}"));
            CropImageActivity crop = crop(true);
            crop.findViewById(R.id.btnDone).performClick();
            assertEquals(EditorActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void crop2DoneShowsCroppedImageInEditor() throws Exception {
        // Gives the editor a green 120x90 starting image before any crop result comes in.
        image(new File(ext, "temp.jpg"), 120, 90, Color.GREEN, Color.GREEN, Bitmap.CompressFormat.JPEG);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        idle(600);
        image(new File(ext, "temp2.jpg"), 200, 100, Color.RED, Color.BLUE, Bitmap.CompressFormat.JPEG);
        Uri pick = Uri.fromFile(image(new File(ext, "pick.png"), 200, 100, Color.RED, Color.BLUE, Bitmap.CompressFormat.PNG));
        ShadowActivity.IntentForResult started = null;
        for (Uri source : new Uri[] {null, pick}) { // a camera photo, then a picked one
            // Request code 1 with no data stands for a camera result, and 2 with pick.png for a
            // gallery pick. Each must start CropImageActivity2 with request code 98 and store the
            // source in selectedImageUri2, which is null for the camera.
            editor.onActivityResult(source == null ? 1 : 2, -1, new Intent().setData(source));
            started = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(98, started.requestCode);
            assertEquals(source, AppConfig.FontConfig.selectedImageUri2);
            CropImageActivity2 crop = Robolectric.buildActivity(CropImageActivity2.class, started.intent).setup().get();
            idle(600);
            crop.findViewById(R.id.btnDone).performClick();
            assertTrue(crop.isFinishing());
            assertEquals(-1, shadowOf(crop).getResultCode());
            Bitmap cropped = AppConfig.FontConfig.croppedBitmap;
            assertNotNull(cropped);
            shadowOf(editor).receiveResult(started.intent, -1, shadowOf(crop).getResultIntent());
            Bitmap shown = photo(editor);
            // Compares aspect ratios as width*100/height within 2, since the editor may scale the
            // image. A 180x90 crop gives 200.
            assertEquals(cropped.getWidth() * 100 / cropped.getHeight(), shown.getWidth() * 100 / shown.getHeight(), 2);
            assertLeftRight(shown);
        }
        CropImageActivity2 back = Robolectric.buildActivity(CropImageActivity2.class, started.intent).setup().get();
        back.onBackPressed();
        Intent next = shadowOf(back).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
        // Back on CropImageActivity2 returns to the editor with CLEAR_TOP set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void bitmapLoaderRules() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File big = image(new File(ext, "big.png"), 400, 200, Color.RED, Color.BLUE, Bitmap.CompressFormat.PNG);
        // A 400x200 image bounded by 100x100 keeps its aspect ratio and becomes 100x50. A bound of
        // 1000 does not upscale, so the width stays 400, and a missing file returns null.
        assertEquals("100x50", size(BitmapLoader.loadScaledBitmap(big, 100, 100)));
        assertEquals(400, BitmapLoader.loadScaledBitmap(big, 1000, 1000).getWidth());
        assertNull(BitmapLoader.loadScaledBitmap(new File(ext, "none.jpg"), 100, 100));
        // A required width of 200 gives width 200, and a missing file must throw IOException.
        assertEquals(200, BitmapLoader.loadBitmapFromUri(app, Uri.fromFile(big), 200).getWidth());
        try {
            BitmapLoader.loadBitmapFromUri(app, Uri.fromFile(new File(ext, "gone.jpg")), 100);
            fail();
        } catch (IOException expected) {
        }
        // The editor must finish when its pending URI points at a missing file.
        AppConfig.FontConfig.pendingImageUri = Uri.fromFile(new File(ext, "gone.jpg"));
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        idle(600);
        assertTrue(editor.isFinishing());
        File jpg = image(new File(ext, "rot.jpg"), 40, 20, Color.RED, Color.BLUE, Bitmap.CompressFormat.JPEG);
        Bitmap plain = BitmapFactory.decodeFile(jpg.getPath());
        // Without an EXIF orientation tag, the same bitmap instance comes back.
        assertSame(plain, BitmapLoader.correctOrientation(jpg, plain));
        ExifInterface exif = new ExifInterface(jpg.getPath());
        // ROTATE_90 turns the 40x20 image into 20x40. The red left half ends up at the top, so
        // (10, 2) is red and (10, 37) is blue.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap turned = BitmapLoader.correctOrientation(jpg, BitmapFactory.decodeFile(jpg.getPath()));
        assertEquals("20x40", size(turned));
        assertTrue(near(turned.getPixel(10, 2), Color.RED));
        assertTrue(near(turned.getPixel(10, 37), Color.BLUE));
    }
}
