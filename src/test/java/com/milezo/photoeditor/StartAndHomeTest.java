/*
 * Robolectric tests for the start-up route and the home screen. The splash tests feed hand-built
 * config answers straight to SplashScreen.ConfigResponseHandler and check what lands in
 * SplashScreen.adConfigs and which screen starts. They also check whether the start is immediate
 * or waits for the looper, and whether a push builder is created. The home tests cover sharing the
 * app, the double-back exit window, camera and gallery results opening the crop screen, and how
 * back behaves under each loaded ad config. Static config state is cleared before each test and
 * the image loader singleton is destroyed after.
 */
package com.milezo.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SplashScreen.adConfigs.clear();
        AppConfig.FontConfig.pendingImageUri = null;
    }

    @After
    public void tearDown() {
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    private void offline() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String cls(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * A full down-and-up pair is dispatched, then the looper is drained so any back handling and
     * toast posted from it complete.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Builds the answer shape the handler parses: a success flag and a one-element data array. The
     * flags all, local and mode map to all_checkad, check_localad and check_ad, every id is empty
     * and push is off.
     */
    private static JSONObject answer(boolean all, boolean local, String mode) throws Exception {
        return new JSONObject("{\"success\":1,\"data\":[{\"onesignal\":false,\"all_checkad\":" + all
                + ",\"check_localad\":" + local + ",\"check_ad\":\"" + mode + "\",\"admob_appid\":\"\","
                + "\"admob_interid\":\"\",\"fb_bannerad\":\"\",\"fb_nativead\":\"\"}]}");
    }

    // Feeds the config answer to the splash's handler; returns the screen started before and after the looper ran.
    private static String[] route(boolean all, boolean local) throws Exception {
        // Cleared so the answer being routed is the only config present.
        SplashScreen.adConfigs.clear();
        // Built without setup, so no network request from onCreate interferes and only the handler
        // runs.
        SplashScreen s = Robolectric.buildActivity(SplashScreen.class).get();
        new SplashScreen.ConfigResponseHandler(s).onSuccess(200, null, answer(all, local, "admob"));
        // before is whatever onSuccess started synchronously; after is that, or whatever started
        // once the looper ran.
        String before = cls(shadowOf(s).getNextStartedActivity());
        idle();
        String after = before != null ? before : cls(shadowOf(s).getNextStartedActivity());
        assertTrue(s.isFinishing());
        return new String[] {before, after};
    }

    private MainActivity home() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return m;
    }

    @Test
    public void offlineStartOpensHome() {
        offline();
        // Only the camera permission is granted. The splash still requests write storage and
        // camera together, in that order, and offline it goes straight to home.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SplashScreen s = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idle();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(s).getLastRequestedPermission().requestedPermissions);
        assertEquals(MainActivity.class.getName(), cls(shadowOf(s).getNextStartedActivity()));
        assertTrue(s.isFinishing());
    }

    @Test
    public void configAnswerRoutesStart() throws Exception {
        // Clears OneSignal's static builder by reflection so the test can see whether a config
        // answer creates one.
        Field push = OneSignal.class.getDeclaredField("builder");
        push.setAccessible(true);
        push.set(null, null);
        String main = MainActivity.class.getName(), tap = TapToStartActivity.class.getName();
        // check_localad picks the screen, TapToStart when true and home when false. all_checkad
        // true delays the start until the looper runs.
        assertArrayEquals(new String[] {tap, tap}, route(false, true));
        assertArrayEquals(new String[] {main, main}, route(false, false));
        assertArrayEquals(new String[] {null, tap}, route(true, true));
        assertArrayEquals(new String[] {null, main}, route(true, false));
        // The list holds the last answer routed, (true, false), so its mode is admob and local ads
        // are off.
        assertEquals("admob", SplashScreen.adConfigs.get(0).adCheckMode);
        assertFalse(SplashScreen.adConfigs.get(0).localAdEnabled);
        // An answer with onesignal false leaves the builder null. One with onesignal true creates
        // a builder that unsubscribes when notifications are disabled.
        assertNull(push.get(null));
        SplashScreen.adConfigs.clear();
        new SplashScreen.ConfigResponseHandler(Robolectric.buildActivity(SplashScreen.class).get()).onSuccess(200, null,
                new JSONObject(answer(false, false, "admob").toString().replace("\"onesignal\":false", "\"onesignal\":true")));
        assertTrue(((OneSignal.Builder) push.get(null)).unsubscribeWhenNotificationsAreDisabled);
    }

    @Test
    public void failedAnswerKeepsDefaultConfig() {
        SplashScreen s = Robolectric.buildActivity(SplashScreen.class).get();
        // On failure a single default config remains, with all three flags on and an empty mode,
        // and no screen is started.
        new SplashScreen.ConfigResponseHandler(s).onFailure(500, null, "error", new Exception("down"));
        idle();
        assertEquals(1, SplashScreen.adConfigs.size());
        RemoteAdConfig c = SplashScreen.adConfigs.get(0);
        assertTrue(c.allAdEnabled && c.localAdEnabled && c.oneSignalEnabled);
        assertEquals("", c.adCheckMode);
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void tapToStartOpensHome() {
        TapToStartActivity t = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        t.findViewById(R.id.btnStart).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), cls(shadowOf(t).getNextStartedActivity()));
        assertTrue(t.isFinishing());
    }

    @Test
    public void shareAppOpensChooser() {
        offline();
        MainActivity m = home();
        m.findViewById(R.id.llShare).performClick();
        Intent c = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, c.getAction());
        Intent send = c.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
                .contains("https://play.google.com/store/apps/details?id=com.milezo.photoeditor"));
    }

    @Test
    public void backTwiceLeavesHome() {
        offline();
        MainActivity m = home();
        // The first back only shows a toast. After 5.1 s the window has lapsed, so the next back
        // toasts again instead of exiting, and a third back straight after finishes home.
        back(m);
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        back(m);
        assertFalse(m.isFinishing());
        back(m);
        assertTrue(m.isFinishing());
    }

    @Test
    public void cameraAndGalleryResultsOpenCrop() {
        offline();
        MainActivity m = home();
        // The camera request uses code 1 and carries an output uri. A cancelled result starts
        // nothing, while OK opens crop marked isFromMain and leaves pendingImageUri unset.
        m.findViewById(R.id.btnCamera).performClick();
        IntentForResult cam = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        assertEquals(1, cam.requestCode);
        assertNotNull(cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Cleared so the check after the cancelled result sees only what that result started.
        shadowOf(m).clearNextStartedActivities();
        shadowOf(m).receiveResult(cam.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(m).getNextStartedActivity());
        shadowOf(m).receiveResult(cam.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(m).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), cls(crop));
        assertTrue(crop.getBooleanExtra("isFromMain", false));
        assertNull(AppConfig.FontConfig.pendingImageUri);

        m.findViewById(R.id.btnGallery).performClick();
        IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(2, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(m).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop = shadowOf(m).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), cls(crop));
        assertTrue(crop.getBooleanExtra("isFromMain", false));
        assertEquals(picked, AppConfig.FontConfig.pendingImageUri);
    }

    @Test
    public void onlineHomeReadsLoadedConfig() throws Exception {
        // In admob mode both ad flags are on, and back from home starts TapToStart and finishes.
        // In fb mode both flags are off, and back falls back to the double-back toast.
        for (String mode : new String[] {"admob", "fb"}) {
            boolean admob = mode.equals("admob");
            SplashScreen.adConfigs.clear();
            new SplashScreen.ConfigResponseHandler(Robolectric.buildActivity(SplashScreen.class).get())
                    .onSuccess(200, null, answer(admob, admob, mode));
            idle();
            MainActivity m = home();
            m.findViewById(R.id.btnGallery).performClick();
            IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            assertEquals(2, pick.requestCode);
            m.findViewById(R.id.imgMyCreationBtn).performClick();
            assertEquals(MyCreationActivity.class.getName(), cls(shadowOf(m).getNextStartedActivity()));
            back(m);
            if (admob) {
                assertEquals(TapToStartActivity.class.getName(), cls(shadowOf(m).getNextStartedActivity()));
                assertTrue(m.isFinishing());
            } else {
                assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
                assertFalse(m.isFinishing());
            }
        }
        // started offline (no config), or ads on with no interstitial made
        AdConfig.localAdEnabled = true;
        // The static local-ad flag is forced on. With no config loaded, or with fb mode with all
        // ads on, back must not finish home. The finally block restores the flag so other tests
        // see it off.
        try {
            for (boolean loaded : new boolean[] {false, true}) {
                SplashScreen.adConfigs.clear();
                if (loaded) new SplashScreen.ConfigResponseHandler(Robolectric.buildActivity(SplashScreen.class).get())
                        .onSuccess(200, null, answer(true, false, "fb"));
                idle();
                MainActivity m = home();
                m.findViewById(R.id.btnGallery).performClick();
                assertEquals(2, shadowOf(m).getNextStartedActivityForResult().requestCode);
                m.findViewById(R.id.imgMyCreationBtn).performClick();
                assertEquals(MyCreationActivity.class.getName(), cls(shadowOf(m).getNextStartedActivity()));
                back(m);
                assertFalse(m.isFinishing());
            }
        } finally {
            AdConfig.localAdEnabled = false;
        }
    }
}
