/*
 * Robolectric tests for the saved-images list screen and for the share screen opened from it.
 * setUp seeds the app's PhotoEditor folder on external storage with three small JPEGs and one
 * non-image file, and registers a fake media provider that records each delete. The tests check
 * newest-first listing both online and offline, that a cell opens the share screen, sharing, back
 * navigation, and deletion through both the inline panel and the alert dialog. Each deletion must
 * remove only the chosen file, clear its gallery row by path and return to the list.
 */
package com.milezo.photoeditor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    /**
     * The folder the app saves into, under the mounted external storage.
     */
    private File dir;
    /**
     * Each delete the fake provider receives, stored as selection text followed by the first
     * argument.
     */
    private final List<String> gallery = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(Environment.getExternalStorageDirectory(), "PhotoEditor");
        dir.mkdirs();
        // The files are written out of order (200, 100, 300), so the expected listing 300, 200,
        // 100 matches neither write order nor its reverse.
        for (String t : new String[]{"200", "100", "300"})
            ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "IPLSnap_17000" + t + ".jpg"));
        // A non-JPEG file in the same folder must be left out, since every listing expects exactly
        // three entries.
        Files.write(new File(dir, "notes.txt").toPath(), new byte[]{1});
        SplashScreen.adConfigs.clear();
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            // Reports one row deleted and records the query, so assertDeleted can check both the
            // column and the path.
            public int delete(Uri u, String s, String[] a) { gallery.add(s + a[0]); return 1; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    @After
    public void tearDown() {
        // The image loader is a process-wide singleton. It is destroyed so the next test's
        // activity can initialise it again, and the static ad flag set in the first test is put
        // back.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        AdConfig.allAdEnabled = false;
    }

    private String path(String t) {
        return new File(dir, "IPLSnap_17000" + t + ".jpg").getPath();
    }

    /**
     * The adapter appears only after work that needs both real time and turns of the main looper.
     * The loop idles and sleeps 20 ms up to 250 times, about five seconds, before failing.
     */
    private static GridView grid(Activity a) throws InterruptedException {
        GridView g = a.findViewById(R.id.lvImageList);
        for (int i = 0; i < 250 && g.getAdapter() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(g.getAdapter());
        return g;
    }

    private static List<Object> items(GridView g) {
        List<Object> l = new ArrayList<>();
        ListAdapter a = g.getAdapter();
        for (int i = 0; i < a.getCount(); i++) l.add(a.getItem(i));
        return l;
    }

    private Activity share() {
        // Opens the share screen directly on the newest image, skipping the list.
        return Robolectric.buildActivity(ShareImageFromAdapterActivity.class, new Intent().putExtra("ImagePath", path("300"))).setup().get();
    }

    private void assertDeleted() throws Exception {
        File f = new File(path("300"));
        assertFalse(f.exists());
        assertTrue(new File(path("200")).exists());
        // Exactly one gallery delete is expected, keyed on the _data column with the canonical
        // path.
        assertEquals(List.of("_data=?" + f.getCanonicalPath()), gallery);
        assertEquals("Delete Successfully..", ShadowToast.getTextOfLatestToast());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listsSavedImagesNewestFirstOnlineAndOffline() throws Exception {
        RemoteAdConfig c = new RemoteAdConfig();
        c.allAdEnabled = true;
        c.adCheckMode = "admob";
        SplashScreen.adConfigs.add(c);
        AdConfig.allAdEnabled = true;
        List<Object> want = List.of(path("300"), path("200"), path("100"));
        assertEquals(want, items(grid(Robolectric.buildActivity(MyCreationActivity.class).setup().get())));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity a = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(want, items(grid(a)));
        click(a, R.id.imageViewBack);
        assertTrue(a.isFinishing());
    }

    @Test
    public void cellOpensImageThatSharesAndGoesBack() throws Exception {
        Activity list = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        GridView g = grid(list);
        // The cell view built for position 0 handles its own click and must open the share screen
        // for the newest file.
        g.getAdapter().getView(0, null, g).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(ShareImageFromAdapterActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(path("300"), open.getStringExtra("ImagePath"));
        Activity a = Robolectric.buildActivity(ShareImageFromAdapterActivity.class, open).setup().get();
        for (int id : new int[]{R.id.share, R.id.btnShare}) {
            click(a, id);
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpg", send.getType());
            assertEquals(Uri.fromFile(new File(path("300"))), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        click(a, R.id.btnBack);
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), back.getComponent().getClassName());
        // Back starts the list screen with CLEAR_TOP, so an existing list instance is reused
        // rather than stacked.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void deletePanelNoKeepsYesDeletes() throws Exception {
        Activity a = share();
        View panel = a.findViewById(R.id.rl_delete);
        // The delete panel starts hidden. Its No button only hides it, and Yes runs the same
        // deletion as the dialog test.
        assertEquals(View.GONE, panel.getVisibility());
        click(a, R.id.delete);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(a, R.id.del_no);
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(new File(path("300")).exists());
        click(a, R.id.delete);
        click(a, R.id.del_yes);
        assertDeleted();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void deleteDialogNoKeepsYesDeletes() throws Exception {
        Activity a = share();
        click(a, R.id.img_delete);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // In the dialog, NO leaves the file and the screen in place with a toast. POSITIVE
        // deletes, returns to the list and finishes.
        assertEquals("Confirm Delete...", shadowOf(d).getTitle().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("You clicked on NO", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(path("300")).exists());
        assertFalse(a.isFinishing());
        click(a, R.id.img_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertDeleted();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
