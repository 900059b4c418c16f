/*
 * Drives EditorActivity with a 200x150 test photo: a red left half, and a yellow right half with a
 * blue circle. The tests check the 13 filter thumbnails and applying a filter, then the sticker
 * flow from the crown button through StickerGridActivity back into the sticker frame, with
 * opacity, colour and delete. A last test checks StickerView's touch handling in a bare layout.
 * The ImageLoader singleton is destroyed after each test when it has been initialised, since it
 * lives for the whole process.
 */
package com.milezo.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.milezo.photoeditor.colorPicker.LineColorPicker;
import com.milezo.photoeditor.stickers.StickerGridActivity;
import com.milezo.photoeditor.stickerview.StickerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorStickerTest {
    @After
    public void tearDown() {
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Grants the storage permissions, writes the photo as a JPEG to tempFile with no pending URI,
     * then opens the editor. Thumbnails arrive late, so it loops up to 250 times, idling 100 ms
     * and sleeping 20 ms each time so work on other threads can progress, until all 13 are
     * present.
     */
    private static EditorActivity editor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity.tempFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.YELLOW);
        Paint p = new Paint();
        p.setColor(Color.RED);
        c.drawRect(0, 0, 100, 150, p);
        p.setColor(Color.BLUE);
        c.drawCircle(150, 75, 40, p);
        try (FileOutputStream out = new FileOutputStream(MainActivity.tempFile)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        AppConfig.FontConfig.pendingImageUri = null;
        EditorActivity a = Robolectric.buildActivity(EditorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ViewGroup list = a.findViewById(R.id.filter_layout);
        for (int i = 0; i < 250 && list.getChildCount() < 13; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(13, list.getChildCount());
        return a;
    }

    private static Bitmap bmp(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /**
     * Draws the view into a bitmap of its own size, so its rendering can be compared before and
     * after a change.
     */
    private static Bitmap shot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Sends down, then a move only when the end point differs, then up. It returns whether the
     * view handled the down event, which tells callers whether the view claimed the gesture.
     */
    private static boolean touch(View v, float x, float y, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        MotionEvent d = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        boolean hit = v.dispatchTouchEvent(d);
        if (x2 != x || y2 != y) v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
        return hit;
    }

    @Test
    public void filterThumbnailsPanelAndApply() throws Exception {
        EditorActivity a = editor();
        ViewGroup list = a.findViewById(R.id.filter_layout);
        Bitmap[] th = new Bitmap[13];
        // Thumbnails are found by tags 0 to 12. Tag 0 must match the "none" drawable, and no two
        // of the 13 may be equal.
        for (int i = 0; i < 13; i++) th[i] = bmp((ImageView) list.findViewWithTag(i));
        assertTrue(th[0].sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.none)));
        for (int i = 0; i < 13; i++)
            for (int j = i + 1; j < 13; j++) assertFalse(i + "=" + j, th[i].sameAs(th[j]));

        View panel = a.findViewById(R.id.filter_lay);
        // The filter button toggles the panel between visible and gone.
        a.findViewById(R.id.btnfilter).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        a.findViewById(R.id.btnfilter).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        ImageView photo = a.findViewById(R.id.ivPhotoImage);
        Bitmap orig = bmp(photo);
        // A quarter of the way across the middle row lies in the red half, so red is high and
        // green is low.
        int px = orig.getPixel(orig.getWidth() / 4, orig.getHeight() / 2);
        assertTrue(Color.red(px) > 200 && Color.green(px) < 60);
        list.findViewWithTag(1).performClick();
        int g = bmp(photo).getPixel(orig.getWidth() / 4, orig.getHeight() / 2);
        // Filter 1 must turn that pixel grey, with all three channels equal, and filter 0 must
        // restore the original exactly.
        assertTrue(Color.red(g) == Color.green(g) && Color.green(g) == Color.blue(g));
        list.findViewWithTag(0).performClick();
        assertTrue(bmp(photo).sameAs(orig));
    }

    @Test
    public void stickerPickOpacityColourDelete() throws Exception {
        EditorActivity a = editor();
        a.findViewById(R.id.btnCrown).performClick();
        idle();
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(StickerGridActivity.class.getName(), req.getComponent().getClassName());
        // The crown button requests a sticker pick from the 01_caps folder.
        assertEquals("01_caps", req.getStringExtra("folderName"));

        StickerGridActivity back = Robolectric.buildActivity(StickerGridActivity.class, req).setup().get();
        back.findViewById(R.id.btnBack).performClick();
        assertTrue(back.isFinishing());

        StickerGridActivity g = Robolectric.buildActivity(StickerGridActivity.class, req).setup().get();
        idle();
        GridView grid = g.findViewById(R.id.gridView1);
        String[] dirs = g.getAssets().list("stickers");
        int[] ids = {R.id.btn_caps, R.id.btn_d_beard, R.id.btn_earings, R.id.btn_ears, R.id.btn_eyelashes,
                R.id.btn_eyes, R.id.btn_eyewears, R.id.btn_hair, R.id.btn_hairband, R.id.btn_head, R.id.btn_horror,
                R.id.btn_lips, R.id.btn_mask, R.id.btn_mouth, R.id.btn_punjabi_turbuns, R.id.btn_noses,
                R.id.btn_tattoos, R.id.btn_tie};
        assertEquals(18, dirs.length);
        // Category button k must list every file in the k-th folder of the stickers assets.
        // Picking item 0 must set pickedBitmap to that folder's first file. After the picks the
        // grid activity must have RESULT_OK and be finishing.
        for (int k = 0; k < 18; k++) {
            g.findViewById(ids[k]).performClick();
            idle();
            String[] files = g.getAssets().list("stickers/" + dirs[k]);
            assertEquals(dirs[k], files.length, grid.getAdapter().getCount());
            grid.performItemClick(null, 0, 0);
            Bitmap want = BitmapFactory.decodeStream(g.getAssets().open("stickers/" + dirs[k] + "/" + files[0]));
            assertTrue(dirs[k], StickerGridActivity.pickedBitmap.sameAs(want));
        }
        assertEquals("18_tie", dirs[17]);
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
        assertTrue(g.isFinishing());

        // Delivering the pick result must add exactly one StickerView to the frame.
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, shadowOf(g).getResultIntent());
        idle();
        ViewGroup frame = a.findViewById(R.id.sticker_frame);
        assertEquals(1, frame.getChildCount());
        StickerView s = (StickerView) frame.getChildAt(0);

        a.findViewById(R.id.btnOpacity).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.Include_opacitySliderview).getVisibility());
        ((SeekBar) a.findViewById(R.id.slider_view_seek_bar)).setProgress(90);
        assertEquals(90, s.getStickerAlpha());

        a.findViewById(R.id.btnColor).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.color_lay).getVisibility());
        idle();
        Bitmap before = shot(s);
        LineColorPicker picker = a.findViewById(R.id.picker3);
        assertTrue(picker.getWidth() > 0);
        // Taps at 5.5/17 of the picker's width, the middle of the sixth of seventeen slots. The
        // picked colour must match and the sticker must redraw differently.
        touch(picker, picker.getWidth() * 5.5f / 17, 10, picker.getWidth() * 5.5f / 17, 10);
        assertEquals(Color.parseColor("#7641b6"), picker.getColor());
        assertFalse(before.sameAs(shot(s)));

        Bitmap st = StickerGridActivity.pickedBitmap;
        // The sticker is drawn at the largest scale that fits half the view on both axes, centred.
        // For a 400x400 view and a 100x50 sticker, sc = min(2, 4) = 2 and the drawn box is
        // (100,150)-(300,250). Tapping its top-left corner must delete the view.
        float sc = Math.min(s.getWidth() / 2f / st.getWidth(), s.getHeight() / 2f / st.getHeight());
        float left = (s.getWidth() - st.getWidth() * sc) / 2, top = (s.getHeight() - st.getHeight() * sc) / 2;
        assertTrue(touch(frame, left, top, left, top));
        idle();
        assertEquals(0, frame.getChildCount());

        // a lower sticker comes to the front; one added after a delete keeps its own opacity
        for (int k = 0; k < 3; k++) shadowOf(a).receiveResult(req, Activity.RESULT_OK, shadowOf(g).getResultIntent());
        idle();
        StickerView first = (StickerView) frame.getChildAt(0), last = (StickerView) frame.getChildAt(2);
        float cx = s.getWidth() / 2f, cy = s.getHeight() / 2f;
        // The test expects the centre tap to raise the bottom sticker and the corner tap to delete
        // it, so the next added sticker lands at index 2.
        assertTrue(touch(first, cx, cy, cx, cy));
        assertTrue(touch(first, left, top, left, top));
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, shadowOf(g).getResultIntent());
        idle();
        StickerView added = (StickerView) frame.getChildAt(2);
        assertTrue(touch(added, cx, cy, cx, cy));
        ((SeekBar) a.findViewById(R.id.slider_view_seek_bar)).setProgress(60);
        assertEquals(60, added.getStickerAlpha());
        // Only the selected sticker takes the new alpha. The untouched one stays at full opacity,
        // 255.
        assertEquals(255, last.getStickerAlpha());
    }

    @Test
    public void stickerTouchRules() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        // The frame is measured and laid out at exactly 400x400 by hand, so the 100x50 bitmap gets
        // the box given below.
        StickerView s = new StickerView(app, 0);
        s.setOperationListener(new StickerView.OperationListener() {
            public void onDelete() { calls.add("delete"); }
            public void onEdit(StickerView v) { calls.add("edit"); v.setInEdit(true); }
            public void onBringToFront(StickerView v) { calls.add("front"); }
            public void onRecolor() { calls.add("recolor"); }
            public void onSelected(StickerView v) { calls.add("selected"); }
        });
        FrameLayout f = new FrameLayout(app);
        f.addView(s, new FrameLayout.LayoutParams(400, 400));
        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        f.measure(spec, spec);
        f.layout(0, 0, 400, 400);
        s.setBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        // sticker at (100,150)-(300,250)
        assertFalse(touch(f, 20, 20, 20, 20));
        assertTrue(calls.isEmpty());
        // Dragging from the centre down by 120 pixels fires edit, selected and front in that
        // order, and moves the sticker down by 120.
        assertTrue(touch(f, 200, 200, 200, 320));
        assertEquals(List.of("edit", "selected", "front"), calls);
        // y = 180 is now above the moved sticker, so the tap is not claimed.
        assertFalse(touch(f, 200, 180, 200, 180));
        assertTrue(touch(f, 200, 340, 200, 340));
        // now at (100,270)-(300,370); scale corner at (300,370)
        assertFalse(touch(f, 330, 385, 330, 385));
        // Dragging the scale corner out to (340, 390) enlarges the sticker, so a point that was
        // outside it before is now inside. None of these touches may trigger delete.
        assertTrue(touch(f, 300, 370, 340, 390));
        assertTrue(touch(f, 330, 385, 330, 385));
        assertFalse(calls.contains("delete"));
    }
}
