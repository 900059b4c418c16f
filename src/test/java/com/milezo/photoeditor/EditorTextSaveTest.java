/*
 * Robolectric tests that drive the photo editor through adding, styling, editing and deleting text
 * stickers, then through saving the composed photo and sharing or deleting it from the share
 * screen. They also cover the transparent-edge trim and the touch, drag and scale rules of a
 * sticker. Each test builds its editor through editor(), which writes a solid red JPEG to
 * MainActivity.tempFile before the activity starts. Text is added by open() followed by enter(),
 * which plays the TextAdd screen and hands its result back to the editor. texts() flattens the
 * editor's sticker frame into the sticker views that the assertions inspect.
 */
package com.milezo.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.milezo.photoeditor.textsticker.TextStickerView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.*;

/**
 * Native graphics mode gives real Bitmap compression, decoding and pixel reads, which the
 * saved-image colour and size checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTextSaveTest {

    /**
     * Static state outlives a single test, so the ad config list and the pending picked-image uri
     * are cleared before each one; the activities under test read both.
     */
    @Before
    public void reset() {
        SplashScreen.adConfigs.clear();
        AppConfig.FontConfig.pendingImageUri = null;
    }

    /**
     * Grants storage permissions and mounts external storage. When online is false it also clears
     * the active network so connectivity checks see none. It then writes a 200x150 red JPEG at
     * quality 95 to the temp file the editor is pointed at, and only then builds EditorActivity.
     */
    private static EditorActivity editor(boolean online) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!online) shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity.tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(MainActivity.tempFile)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        EditorActivity ed = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // Advances the main looper 600 ms so delayed startup work runs, then drains whatever is
        // left. The single container child in the sticker frame is what texts() later walks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ed.stickerTextFrame.getChildCount());
        return ed;
    }

    /**
     * Clicks the trigger and checks that the editor asked for TextAdd under the given request
     * code: 122 for new text, and 212 from a sticker's edit icon in the tests below. TextAdd is
     * built from that same intent, so any extras the editor attached reach it.
     */
    private static TextAdd open(Activity ed, View trigger, int code) {
        trigger.performClick();
        ShadowActivity.IntentForResult r = shadowOf(ed).getNextStartedActivityForResult();
        assertEquals(code, r.requestCode);
        assertEquals(TextAdd.class.getName(), r.intent.getComponent().getClassName());
        return Robolectric.buildActivity(TextAdd.class, r.intent).setup().get();
    }

    /**
     * The text goes straight into TextAdd's static preview field rather than through typing. After
     * done, the editor receives TextAdd's own starting intent so the shadow can match it to the
     * pending request and its code. The result data is null, so whatever the editor applies must
     * come from state it can already reach, such as the AppConfig.FontConfig fields checked in the
     * first test.
     */
    private static void enter(Activity ed, TextAdd t, String text, int styleId) {
        TextAdd.previewText.setText(text);
        View picker = t.findViewById(R.id.text_color_picker);
        // x = width * 2.5 / 12 is the centre of the third of twelve equal bands across the picker;
        // for a 120 px picker that is x = 25, inside 20–30. The first test expects this tap to
        // select red.
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() * 2.5f / 12, 5);
        t.findViewById(styleId).performClick();
        t.findViewById(R.id.btn_text_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        assertTrue(t.isFinishing());
        shadowOf(ed).receiveResult(t.getIntent(), shadowOf(t).getResultCode(), null);
    }

    /**
     * Builds a single-pointer event at (x, y) and dispatches it straight to the view, skipping
     * parent hit-testing, then recycles the pooled event. Because there is no offset, the drag and
     * scale rules below can be reasoned about in these raw numbers.
     */
    private static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Every child of the sticker frame is cast to ViewGroup and every grandchild to
     * TextStickerView, so the list is in frame order, then child order. The tests rely on index 0
     * being the first text added.
     */
    private static List<TextStickerView> texts(EditorActivity ed) {
        List<TextStickerView> list = new ArrayList<>();
        for (int i = 0; i < ed.stickerTextFrame.getChildCount(); i++) {
            ViewGroup c = (ViewGroup) ed.stickerTextFrame.getChildAt(i);
            for (int j = 0; j < c.getChildCount(); j++) list.add((TextStickerView) c.getChildAt(j));
        }
        return list;
    }

    @Test
    public void textAddStyleEditDelete() throws Exception {
        EditorActivity ed = editor(false);
        View btnText = ed.findViewById(R.id.btnText);
        TextAdd t = open(ed, btnText, 122);
        // Back on TextAdd returns RESULT_CANCELED and finishes, and nothing is handed to the
        // editor.
        t.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(t).getResultCode());
        assertTrue(t.isFinishing());

        // An empty entry still ends with RESULT_OK, which enter() asserts, but no sticker is
        // created.
        enter(ed, open(ed, btnText, 122), "", R.id.btn_style_normal);
        assertTrue(texts(ed).isEmpty());

        t = open(ed, btnText, 122);
        enter(ed, t, "Hello", R.id.btn_style_bold);
        // Picking the bold button leaves styleIndex at 2, and the entry is mirrored into the
        // AppConfig.FontConfig fields.
        assertEquals(2, TextAdd.styleIndex);
        assertEquals("Hello", AppConfig.FontConfig.enteredText);
        assertEquals(Color.RED, AppConfig.FontConfig.textColor);
        assertNotNull(AppConfig.FontConfig.textTypeface);
        List<TextStickerView> list = texts(ed);
        assertEquals(1, list.size());
        TextView tv = list.get(0).textView;
        assertEquals("Hello", tv.getText().toString());
        assertEquals(Color.RED, tv.getCurrentTextColor());
        assertTrue(tv.getTypeface().isBold());
        // Bold alone sets no underline flag; the next sticker checks the opposite case.
        assertEquals(0, tv.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);

        enter(ed, open(ed, btnText, 122), "Under", R.id.btn_style_underline);
        // The second sticker added is expected second in frame order.
        TextStickerView under = texts(ed).get(1);
        assertEquals("Under", under.getTextString());
        assertFalse(under.textView.getTypeface().isBold());
        assertNotEquals(0, under.textView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);

        // The edit icon opens TextAdd under request 212 with the preview preloaded from the
        // sticker. Finishing updates that same sticker object instead of adding a new one.
        t = open(ed, under.editIcon, 212);
        assertEquals("Under", TextAdd.previewText.getText().toString());
        enter(ed, t, "Changed", R.id.btn_style_normal);
        assertEquals("Changed", under.getTextString());

        TextStickerView hello = texts(ed).get(0);
        // Touching one sticker and then another moves the selection. The first loses its
        // background and all three of its icons go GONE, so only the last touched sticker shows
        // controls.
        touch(hello.textView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(under.textView, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.VISIBLE, under.deleteIcon.getVisibility());
        assertNull(hello.textView.getBackground());
        for (View icon : new View[]{hello.deleteIcon, hello.editIcon, hello.scaleIcon})
            assertEquals(View.GONE, icon.getVisibility());

        // Reselecting hello before clicking its delete icon removes just that sticker and leaves
        // the edited one in place.
        touch(hello.textView, MotionEvent.ACTION_DOWN, 10, 10);
        hello.deleteIcon.performClick();
        assertEquals(1, texts(ed).size());
        assertEquals("Changed", texts(ed).get(0).getTextString());
    }

    @Test
    public void saveThenShareDeleteAndBack() throws Exception {
        EditorActivity ed = editor(false);
        View frame = ed.findViewById(R.id.flEditor);
        // The frame size is read before saving. The expected output size is that of an opaque
        // frame-sized bitmap passed through the same trim.
        int w = frame.getWidth(), h = frame.getHeight();
        ed.findViewById(R.id.btnOk).performClick();
        Intent si = shadowOf(ed).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), si.getComponent().getClassName());
        File f = new File(si.getStringExtra("ImagePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PhotoEditor"), f.getParentFile());
        // The file name must be the prefix followed by digits only, with a .jpg extension; the
        // failure message shows the actual name.
        assertTrue(f.getName(), f.getName().matches("IPLSnap_\\d+\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(f.getPath());
        Bitmap trimmed = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        trimmed.eraseColor(Color.RED);
        trimmed = trim(trimmed);
        // JPEG is lossy, so the centre pixel is checked against loose thresholds for a strong red
        // rather than an exact colour.
        int px = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Color.red(px) > 200 && Color.green(px) < 50);
        assertEquals(trimmed.getWidth(), saved.getWidth());
        assertEquals(trimmed.getHeight(), saved.getHeight());

        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, si).setup().get();
        // Both share buttons must open a chooser that wraps an ACTION_SEND carrying the saved
        // file's uri as a jpg image.
        for (int id : new int[]{R.id.share, R.id.btnShare}) {
            share.findViewById(id).performClick();
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpg", send.getType());
            assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        List<String> gone = new ArrayList<>();
        // A fake media provider answers for the "media" authority. It records the first selection
        // argument of each delete and reports 0 rows, so the test can confirm the gallery entry
        // was removed by path.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { gone.add(a[0]); return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        View panel = share.findViewById(R.id.rl_delete);
        // Delete only opens a confirm panel. No hides it and keeps the file. Yes deletes the file,
        // asks the media provider to drop its canonical path, shows the toast and finishes.
        share.findViewById(R.id.delete).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        share.findViewById(R.id.del_no).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(f.exists());
        share.findViewById(R.id.delete).performClick();
        share.findViewById(R.id.del_yes).performClick();
        assertFalse(f.exists());
        assertTrue(gone.contains(f.getCanonicalPath()));
        assertTrue(share.isFinishing());
        assertEquals("Delete Successfully..", ShadowToast.getTextOfLatestToast());

        // A second save reaches a fresh share screen. Back from there starts EditorActivity as a
        // new screen and finishes the share screen.
        ed.findViewById(R.id.btnOk).performClick();
        ShareImageActivity again = Robolectric.buildActivity(ShareImageActivity.class, shadowOf(ed).getNextStartedActivity()).setup().get();
        again.onBackPressed();
        Intent back = shadowOf(again).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void saveOnlineWithConfigStillSaves() throws Exception {
        // With the network available and a config turning all ads on in admob mode, saving must
        // still start the share screen and write a non-empty file.
        RemoteAdConfig c = new RemoteAdConfig();
        c.allAdEnabled = true;
        c.adCheckMode = "admob";
        SplashScreen.adConfigs.add(c);
        EditorActivity ed = editor(true);
        ed.findViewById(R.id.btnOk).performClick();
        Intent si = shadowOf(ed).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), si.getComponent().getClassName());
        assertTrue(new File(si.getStringExtra("ImagePath")).length() > 0);
    }

    /**
     * Reaches the private trimTransparentEdges by reflection. The null receiver works only because
     * the method is static.
     */
    private static Bitmap trim(Bitmap b) throws Exception {
        Method m = EditorActivity.class.getDeclaredMethod("trimTransparentEdges", Bitmap.class);
        m.setAccessible(true);
        return (Bitmap) m.invoke(null, b);
    }

    @Test
    public void trimAndTextTouchRules() throws Exception {
        // A blue block covering x 5–14 and y 4–15 on a transparent 20x20 must trim to exactly
        // 10x12. The result keeps the last opaque column and row and nothing beyond them.
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int x = 5; x < 15; x++) for (int y = 4; y < 16; y++) b.setPixel(x, y, Color.BLUE);
        Bitmap t = trim(b);
        assertEquals(15 - 5, t.getWidth());
        assertEquals(16 - 4, t.getHeight());

        EditorActivity ed = editor(false);
        enter(ed, open(ed, ed.findViewById(R.id.btnText), 122), "Hi", R.id.btn_style_normal);
        TextStickerView sv = texts(ed).get(0);
        // Touching the photo clears the active text and hides the sticker's icons.
        touch(ed.findViewById(R.id.ivPhotoImage), MotionEvent.ACTION_DOWN, 1, 1);
        assertNull(ed.activeTextView);
        assertEquals(View.GONE, sv.deleteIcon.getVisibility());
        // Touching the text makes it the active sticker, shows all three icons and gives it a
        // background.
        touch(sv.textView, MotionEvent.ACTION_DOWN, 100, 100);
        assertSame(sv, ed.activeTextView);
        assertEquals(View.VISIBLE, sv.deleteIcon.getVisibility());
        assertEquals(View.VISIBLE, sv.editIcon.getVisibility());
        assertEquals(View.VISIBLE, sv.scaleIcon.getVisibility());
        assertNotNull(sv.textView.getBackground());
        View box = (View) sv.textView.getParent();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) box.getLayoutParams();
        int left = lp.leftMargin, top = lp.topMargin;
        // A move from the down point (100, 100) to (130, 80) must shift the sticker's container
        // margins by +30 and -20. The drag is the pointer delta applied to the layout margins.
        touch(sv.textView, MotionEvent.ACTION_MOVE, 130, 80);
        lp = (FrameLayout.LayoutParams) box.getLayoutParams();
        assertEquals(left + 30, lp.leftMargin);
        assertEquals(top - 20, lp.topMargin);

        // The sticker starts at 24. Down at (50, 50) and a move to (40, 40) gives 14, and a move
        // on to (44, 42) gives 17; both fit a change equal to the mean of the x and y movement,
        // since (-10 + -10) / 2 = -10 and (4 + 2) / 2 = 3. A large outward drag ends at 24, the
        // starting size.
        assertEquals(24f, sv.getTextSize(), 0.01f);
        touch(sv.scaleIcon, MotionEvent.ACTION_DOWN, 50, 50);
        touch(sv.scaleIcon, MotionEvent.ACTION_MOVE, 40, 40);
        assertEquals(14f, sv.getTextSize(), 0.01f);
        touch(sv.scaleIcon, MotionEvent.ACTION_MOVE, 44, 42);
        assertEquals(17f, sv.getTextSize(), 0.01f);
        touch(sv.scaleIcon, MotionEvent.ACTION_MOVE, 200, 200);
        assertEquals(24f, sv.getTextSize(), 0.01f);
    }
}
