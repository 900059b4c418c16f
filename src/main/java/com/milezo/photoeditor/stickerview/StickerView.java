/*
 * Draws one sticker bitmap through matrix, which maps bitmap pixels to view coordinates and is
 * changed in place by dragging or by the corner handle. place() sets the initial fit once both the
 * view and the bitmap have a size, so it is retried on bitmap set, size change, draw and touch
 * down. In edit mode onDraw adds an outline, a delete icon at the top-left corner and a
 * scale/rotate icon at the bottom-right. Touches are tested against those mapped corners first,
 * then against the bitmap itself through the inverse matrix, and OperationListener hears deletes
 * and selections.
 */
package com.milezo.photoeditor.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

// Draws one sticker bitmap through a matrix; drag to move, corner icon to scale/rotate.
public class StickerView extends View {

    public interface OperationListener {
        void onDelete();

        void onEdit(StickerView s);

        void onBringToFront(StickerView s);

        void onRecolor();

        void onSelected(StickerView s);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE = 2;

    /**
     * Set only by setBitmap; setImage leaves it unchanged.
     */
    public Bitmap sourceBitmap;
    public int stickerId;
    public OperationListener operationListener;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Once true, place() no longer touches matrix, so later moves are not undone; setBitmap resets
     * it for a fresh fit.
     */
    private boolean placed;
    private boolean inEdit;
    private int alpha = 255;
    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap deleteIcon;
    private final Bitmap scaleIcon;
    private final float iconSize;
    /**
     * Half the side of the square touch area around each icon, larger than the drawn icon's 16dp
     * half-size so it is easier to hit.
     */
    private final float hitHalf;
    /**
     * Smallest edge length, in pixels, that shrinking through the handle may reach.
     */
    private final float minSize;

    public StickerView(Context context, int stickerId) {
        super(context);
        this.stickerId = stickerId;
        float density = getResources().getDisplayMetrics().density;
        iconSize = 32 * density;
        hitHalf = 24 * density;
        minSize = 24 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.WHITE);
        iconPaint.setColor(Color.DKGRAY);
        deleteIcon = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_delete);
        scaleIcon = BitmapFactory.decodeResource(getResources(), android.R.drawable.ic_menu_rotate);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        sourceBitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    // Swaps the bitmap but keeps its place.
    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        place();
        invalidate();
    }

    public int getStickerId() {
        return stickerId;
    }

    public void setStickerAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        invalidate();
    }

    public int getStickerAlpha() {
        return alpha;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    // Centres the bitmap, fitted within half the view, once the view has a size.
    private void place() {
        if (placed || bitmap == null || getWidth() <= 0 || getHeight() <= 0
                || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // A 400x400 bitmap in a 1000x800 view gives min(500/400, 400/400) = 1.0, placed at (300,
        // 200); small bitmaps are enlarged to fill half the view.
        float scale = Math.min(getWidth() / 2f / bw, getHeight() / 2f / bh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bw * scale) / 2f, (getHeight() - bh * scale) / 2f);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    // Bitmap corners mapped to view space: TL, TR, BR, BL.
    private float[] corners() {
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float[] pts = {0, 0, bw, 0, bw, bh, 0, bh};
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        place();
        if (bitmap == null || !placed) {
            return;
        }
        bitmapPaint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (!inEdit) {
            return;
        }
        float[] p = corners();
        for (int i = 0; i < 8; i += 2) {
            // The modulo wraps the last corner back to the first, so four edges of the possibly
            // rotated outline are drawn.
            canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], borderPaint);
        }
        drawIcon(canvas, deleteIcon, p[0], p[1]);
        drawIcon(canvas, scaleIcon, p[4], p[5]);
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        float half = iconSize / 2f;
        if (icon != null) {
            canvas.drawBitmap(icon, null, new RectF(x - half, y - half, x + half, y + half), null);
        } else {
            // Fallback when an icon bitmap could not be decoded: a grey circle of the same size.
            canvas.drawCircle(x, y, half, iconPaint);
        }
    }

    private boolean onIcon(float x, float y, float cx, float cy) {
        return Math.abs(x - cx) <= hitHalf && Math.abs(y - cy) <= hitHalf;
    }

    private boolean insideSticker(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with no inverse, such as one scaled to zero, counts every touch as outside.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= bitmap.getWidth() && p[1] >= 0 && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                place();
                if (bitmap == null || !placed) {
                    return false;
                }
                float[] p = corners();
                // Delete is checked before the scale handle, and both before the body, so an icon
                // lying over the sticker wins.
                if (inEdit && onIcon(x, y, p[0], p[1])) {
                    if (operationListener != null) {
                        operationListener.onDelete();
                    }
                    return true;
                }
                if (inEdit && onIcon(x, y, p[4], p[5])) {
                    mode = MODE_SCALE;
                } else if (insideSticker(x, y)) {
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                        operationListener.onSelected(this);
                        // The listener hears edit, then selected, then bring-to-front.
                        operationListener.onBringToFront(this);
                    }
                    mode = MODE_DRAG;
                } else {
                    // Returning false on DOWN lets the touch reach views underneath, and this view
                    // gets no more events for that gesture.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // The offset is added in view space, so dragging follows the finger at any
                    // rotation or scale.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_SCALE && bitmap != null) {
                    scaleAndRotate(x, y);
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean active = mode != MODE_NONE;
                mode = MODE_NONE;
                // Tells the caller whether this view was handling the gesture.
                return active;
            default:
                return mode != MODE_NONE;
        }
    }

    // Scales and rotates about the mapped centre so the corner follows the finger.
    private void scaleAndRotate(float x, float y) {
        // The bitmap centre mapped into view space, the pivot for both scaling and rotation.
        float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        float oldDx = lastX - c[0];
        float oldDy = lastY - c[1];
        float newDx = x - c[0];
        float newDy = y - c[1];
        float oldDist = (float) Math.hypot(oldDx, oldDy);
        float newDist = (float) Math.hypot(newDx, newDy);
        // Within a pixel of the centre the ratio and angle are unstable, so the move is skipped.
        if (oldDist < 1f || newDist < 1f) {
            return;
        }
        float scale = newDist / oldDist;
        float[] p = corners();
        // The shorter of the top and left edges, measured on screen after any rotation.
        float side = (float) Math.min(Math.hypot(p[2] - p[0], p[3] - p[1]), Math.hypot(p[6] - p[0], p[7] - p[1]));
        if (scale < 1f && side * scale < minSize) {
            // With density 2, minSize is 48px: side 60 at scale 0.5 would be 30, so scale becomes
            // 0.8 and the side lands on exactly 48; side 40 gives min(1, 1.2) = 1, so shrinking
            // stops.
            scale = side > 0 ? Math.min(1f, minSize / side) : 1f;
        }
        // Crossing the negative x axis can yield 350 instead of -10 degrees, which is the same
        // rotation.
        float degrees = (float) Math.toDegrees(Math.atan2(newDy, newDx) - Math.atan2(oldDy, oldDx));
        matrix.postScale(scale, scale, c[0], c[1]);
        matrix.postRotate(degrees, c[0], c[1]);
    }
}
