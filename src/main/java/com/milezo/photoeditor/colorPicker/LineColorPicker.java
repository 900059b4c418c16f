/*
 * Draws the given colours as equal-width cells across the view and frames the selected cell in
 * white. When a touch lifts, its x position is mapped to a cell, which becomes selected, is
 * redrawn and is reported to the listener. setSelectedColor changes the selection without
 * notifying anyone.
 */
package com.milezo.photoeditor.colorPicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// A horizontal row of equal colour cells; tapping a cell selects its colour.
public class LineColorPicker extends View {
    private int[] colors = new int[0];
    private int selected;
    private OnColorChangedListener listener;
    private final Paint cellPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineColorPicker(Context context) {
        this(context, null);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setColors(int[] colors) {
        // A copy, so later changes to the caller's array do not alter the cells; null becomes an
        // empty row.
        this.colors = colors == null ? new int[0] : colors.clone();
        // Keeps selected a valid index for getColor and onDraw when the new list is shorter.
        if (selected >= this.colors.length) {
            selected = 0;
        }
        invalidate();
    }

    public void setSelectedColor(int color) {
        // A colour not in the list leaves the selection as it is; with duplicates the first match
        // wins.
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selected = i;
                invalidate();
                return;
            }
        }
    }

    public int getColor() {
        // Returns 0, fully transparent, when there are no colours.
        return colors.length == 0 ? 0 : colors[selected];
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = colors.length;
        if (n == 0) {
            return;
        }
        float cell = getWidth() / (float) n;
        float h = getHeight();
        for (int i = 0; i < n; i++) {
            cellPaint.setColor(colors[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, h, cellPaint);
        }
        // Insetting by the stroke width keeps the whole frame inside the selected cell.
        float inset = framePaint.getStrokeWidth();
        canvas.drawRect(selected * cell + inset, inset, (selected + 1) * cell - inset, h - inset, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = colors.length;
        if (event.getAction() == MotionEvent.ACTION_UP && n > 0 && getWidth() > 0) {
            // Width 600 with 12 colours and a lift at x=130 gives 130*12/600 = 2.6, so cell 2; the
            // clamp covers lifts outside the view.
            int index = (int) (event.getX() * n / getWidth());
            selected = Math.max(0, Math.min(n - 1, index));
            invalidate();
            if (listener != null) {
                listener.onColorChanged(colors[selected]);
            }
        }
        // Always true, so the view keeps receiving the gesture up to ACTION_UP.
        return true;
    }
}
