/*
 * Full-size overlay holding one movable text: a centred inner container wraps the TextView plus
 * three icons pinned to its corners. The text's position is the container's margins, changed by
 * drags and handed to the TextEditCallback, which the hosting Context must implement. Taps, clicks
 * and size checks all go to that callback, which decides selection, editing, deletion and how far
 * the text may grow. The constructor registers the new view as the active one.
 */
package com.milezo.photoeditor.textsticker;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

// A text on the photo: drag the text to move it, delete/edit/resize icons sit at its corners.
public class TextStickerView extends FrameLayout {

    private static final float MIN_TEXT_SP = 8f;

    public TextView textView;
    public ImageView deleteIcon;
    public ImageView editIcon;
    public ImageView scaleIcon;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable layoutRunnable = new LayoutRunnable();

    private final TextEditCallback callback;
    private final FrameLayout container;
    private Typeface typeface;
    private float lastX;
    private float lastY;

    public TextStickerView(Context context, String text) {
        super(context);
        // The cast throws ClassCastException unless the hosting Context implements
        // TextEditCallback.
        callback = (TextEditCallback) context;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int iconPx = Math.round(28 * getResources().getDisplayMetrics().density);

        // The container is what moves; the text keeps half an icon of room around it for the icons.
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView = new TextView(context);
        textView.setText(text);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With 28dp icons each margin is 14dp, so every corner icon is centred on a corner of the
        // text.
        textParams.setMargins(iconPx / 2, iconPx / 2, iconPx / 2, iconPx / 2);
        container.addView(textView, textParams);
        textView.setOnTouchListener(new TextTouchListener());

        deleteIcon = addIcon(context, iconPx, Gravity.TOP | Gravity.LEFT);
        deleteIcon.setImageResource(android.R.drawable.ic_delete);
        deleteIcon.setOnClickListener(new DeleteClickListener());
        editIcon = addIcon(context, iconPx, Gravity.TOP | Gravity.RIGHT);
        // This icon's image is set later, by configure.
        editIcon.setOnClickListener(new EditClickListener());
        scaleIcon = addIcon(context, iconPx, Gravity.BOTTOM | Gravity.RIGHT);
        scaleIcon.setImageResource(android.R.drawable.ic_menu_crop);
        scaleIcon.setOnTouchListener(new ScaleTouchListener());

        // Called last, so the callback receives a fully built view.
        callback.setActiveTextView(this);
    }

    private ImageView addIcon(Context context, int sizePx, int gravity) {
        ImageView icon = new ImageView(context);
        container.addView(icon, new LayoutParams(sizePx, sizePx, gravity));
        return icon;
    }

    public void configure(int editIconRes, int borderRes, int textSizePx) {
        editIcon.setImageResource(editIconRes);
        textView.setBackgroundResource(borderRes);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }

    public void hideControls() {
        textView.setBackground(null);
        deleteIcon.setVisibility(View.GONE);
        editIcon.setVisibility(View.GONE);
        scaleIcon.setVisibility(View.GONE);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getTextString() {
        return textView.getText().toString();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
        textView.setTypeface(typeface);
    }

    public void setTextGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setUnderline(boolean underline) {
        int flags = textView.getPaintFlags();
        textView.setPaintFlags(underline ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setBoldItalic(boolean bold, boolean italic) {
        // Applied on top of the typeface kept by setTextTypeface; both flags false gives style 0,
        // normal.
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        textView.setTypeface(typeface, style);
    }

    // In sp, the unit of the editor's size limit.
    public float getTextSize() {
        // getTextSize is in pixels: 48px at scaledDensity 3 gives 16sp.
        return textView.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
    }

    public void setContainerLayoutParams(LayoutParams params) {
        container.setLayoutParams(params);
    }

    final class LayoutRunnable implements Runnable {
        public void run() {
            container.requestLayout();
        }
    }

    // Tap selects the text, dragging moves it by the finger's movement.
    final class TextTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = event.getRawX();
                lastY = event.getRawY();
                callback.onTapListener(textView);
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Margins are whole pixels, so the move is rounded; adding the rounded step to
                // lastX keeps the remainder for the next move, so the text does not drift from the
                // finger.
                int dx = Math.round(event.getRawX() - lastX);
                int dy = Math.round(event.getRawY() - lastY);
                lastX += dx;
                lastY += dy;
                // The container's own params are changed in place and then handed to the callback.
                LayoutParams params = (LayoutParams) container.getLayoutParams();
                params.leftMargin += dx;
                params.topMargin += dy;
                callback.updateActiveTextParams(params);
            }
            return true;
        }
    }

    // Dragging the corner away from the text grows it (while the editor allows), back shrinks it.
    final class ScaleTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = event.getRawX();
                lastY = event.getRawY();
                callback.onTapListener(textView);
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Average of the x and y movement, so dragging down-right grows the text: +10 and
                // +6 give 8px.
                float delta = (event.getRawX() - lastX + event.getRawY() - lastY) / 2f;
                lastX = event.getRawX();
                lastY = event.getRawY();
                if (delta < 0) {
                    // Shrinking stops at 8sp in pixels, 24px at scaledDensity 3.
                    float minPx = MIN_TEXT_SP * getResources().getDisplayMetrics().scaledDensity;
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(minPx, textView.getTextSize() + delta));
                }
                // Grow in steps of at most 1px so it stops as soon as the editor's limit is reached.
                while (delta > 0 && callback.canEnlargeText()) {
                    float step = Math.min(1f, delta);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() + step);
                    delta -= step;
                }
            }
            return true;
        }
    }

    final class DeleteClickListener implements View.OnClickListener {
        public void onClick(View view) {
            callback.deleteActiveText();
        }
    }

    final class EditClickListener implements View.OnClickListener {
        public void onClick(View view) {
            callback.editActiveText();
        }
    }
}
