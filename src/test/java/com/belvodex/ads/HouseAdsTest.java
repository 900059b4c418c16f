/*
 * Tests the house-ad flow against a local HTTP server that records each request body per path and
 * replies with queued JSON. On the first call, showAd posts the app's package to the interstitial
 * URL, reports the ad through the listener and counts each show in shared preferences. Once the
 * shows reach the ad's refresh rate, it asks the random-ad URL for a new ad and passes over
 * installed packages. The static ad list and refresh rate on InterstitialAdManager are reset
 * before each test. The last test drives AdClickHandler's touch, close and back-key listeners.
 */
package com.belvodex.ads;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    private HttpServer server;
    /**
     * Request bodies keyed by URL path, in arrival order. The server thread adds to this while the
     * test thread reads it, so both the map and the lists are concurrent types.
     */
    private final Map<String, List<String>> posts = new ConcurrentHashMap<>();
    /**
     * Replies queued per path. A path with no queue gets "{}".
     */
    private final Map<String, Deque<String>> answers = new ConcurrentHashMap<>();
    /**
     * Listener callbacks recorded as "loaded <package>" or "error <message>".
     */
    private final List<String> events = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        InterstitialAdManager.ads = new ArrayList<>();
        // These fields are static, so values left by one test would leak into the next. The first
        // test expects a refresh on the third call, after two counted shows, which matches the
        // refresh_rate of 2 in the served ad.
        InterstitialAdManager.refreshRate = 5;
        // Port 0 lets the OS choose a free port, and url() reads it back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            posts.computeIfAbsent(p, k -> new CopyOnWriteArrayList<>()).add(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            Deque<String> q = answers.getOrDefault(p, new ArrayDeque<>(List.of("{}")));
            // Replies are used up one per request until only one is left, which then repeats. For
            // example, the /random queue [mine, two] answers mine first and then two for every
            // later request.
            byte[] b = (q.size() > 1 ? q.poll() : q.peek()).getBytes(UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String p) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + p;
    }

    private static String ad(String pkg) {
        return "{\"status\":1,\"interads\":[{\"app_package\":\"" + pkg + "\",\"app_name\":\"n\",\"app_desc\":\"d\","
                + "\"app_img\":\"i\",\"app_img_native\":\"m\",\"refresh_rate\":2}]}";
    }

    /**
     * Polls up to 300 times, about six seconds. Each round idles the main looper so posted
     * callbacks run, then sleeps so the server thread can progress. The final assert fails the
     * test if the condition never held.
     */
    private static void until(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(c.getAsBoolean());
    }

    /**
     * Points both ad endpoints at the local server and records listener callbacks into events.
     */
    private InterstitialAdManager manager() {
        InterstitialAdManager m = new InterstitialAdManager(app);
        m.interstitialUrl = url("/inter");
        m.randomAdUrl = url("/random");
        m.listener = new InterstitialAdManager.AdListener() {
            public void onAdLoaded(ArrayList<AdInfo> ads) { events.add("loaded " + ads.get(0).packageName); }
            public void onError(String s) { events.add("error " + s); }
        };
        return m;
    }

    @Test
    public void showAdCountsShowsThenRefreshesSkippingInstalled() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("heli_inter_prefs", 0);
        answers.put("/inter", new ArrayDeque<>(List.of(ad("com.ads.one"))));
        answers.put("/random", new ArrayDeque<>(List.of(ad("com.ads.mine"), ad("com.ads.two"))));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.ads.mine";
        // Marks com.ads.mine as installed, so the refresh must pass over it.
        shadowOf(app.getPackageManager()).installPackage(installed);
        InterstitialAdManager m = manager();
        m.showAd(app, "com.my.app");
        until(() -> events.size() == 1);
        assertEquals("loaded com.ads.one", events.get(0));
        assertEquals(List.of("packagename=com.my.app"), posts.get("/inter"));
        // Shows are counted under "heli_key_" plus the package, and the count is 1 after the first
        // load.
        assertEquals(1, prefs.getInt("heli_key_com.ads.one", -1));
        // The second call is answered from the stored ad with no network wait. The count rises to
        // 2 and nothing is posted to /random.
        m.showAd(app, "com.my.app");
        assertEquals(List.of("loaded com.ads.one", "loaded com.ads.one"), events);
        assertEquals(2, prefs.getInt("heli_key_com.ads.one", -1));
        assertNull(posts.get("/random"));
        // The count has reached the refresh rate, so the current package is posted to /random. The
        // first reply, com.ads.mine, is installed, so a second post is sent with that package and
        // com.ads.two is loaded, with its count starting at 0. The interstitial URL is still hit
        // only once.
        m.showAd(app, "com.my.app");
        until(() -> events.size() == 3);
        assertEquals("loaded com.ads.two", events.get(2));
        assertEquals(List.of("packagename=com.ads.one", "packagename=com.ads.mine"), posts.get("/random"));
        assertEquals(1, InterstitialAdManager.ads.size());
        assertEquals(0, prefs.getInt("heli_key_com.ads.two", -1));
        assertEquals(1, posts.get("/inter").size());
    }

    @Test
    public void errorAnswerReachesOnError() throws Exception {
        // A reply with status 0 must pass its message to onError and leave the ad list empty.
        answers.put("/inter", new ArrayDeque<>(List.of("{\"status\":0,\"message\":\"no ads\"}")));
        manager().showAd(app, "com.my.app");
        until(() -> !events.isEmpty());
        assertEquals(List.of("error no ads"), events);
        assertTrue(InterstitialAdManager.ads.isEmpty());
    }

    @Test
    public void clickReportsAndOpensStoreAndCloseDismisses() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AdInfo info = new AdInfo();
        info.packageName = "com.ads.one";
        InterstitialAdManager.ads.add(info);
        AdClickHandler h = new AdClickHandler(a);
        h.clickUrl = url("/click");
        View v = new View(a);
        AdClickHandler.AdTouchListener touch = new AdClickHandler.AdTouchListener(h);
        // A move event is consumed but starts nothing. Only ACTION_DOWN acts.
        assertTrue(touch.onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0)));
        assertNull(shadowOf(a).getNextStartedActivity());
        // A down event must open the market URI for the first stored ad and post its package to
        // the click URL.
        touch.onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.ads.one", store.getDataString());
        until(() -> posts.containsKey("/click"));
        assertEquals(List.of("packagename=com.ads.one"), posts.get("/click"));
        String web = "http://play.google.com/store/apps/details?id=com.ads.one";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        // With activity checking on, only the web Play Store URL has a resolver, so the market
        // intent cannot start. The test expects the handler to open the http page instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        touch.onTouch(v, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(web, shadowOf(a).getNextStartedActivity().getDataString());

        Dialog d = new Dialog(a);
        d.show();
        new AdClickHandler.CloseClickListener(h, d).onClick(v);
        assertFalse(d.isShowing());
        d.show();
        AdClickHandler.BackKeyListener keys = new AdClickHandler.BackKeyListener(h, d);
        // A key other than back leaves the dialog showing, and back dismisses it.
        keys.onKey(d, KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(d.isShowing());
        keys.onKey(d, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(d.isShowing());
    }
}
