/*
 * Builds one filter thumbnail tile and appends it to the editor's filterListLayout. The tile is a
 * square RelativeLayout holding the preview bitmap and a hidden, empty label, and both carry the
 * filter index as their tag. A click on the image goes to the editor's shared tagClickListener.
 */
package com.milezo.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class FilterThumbnailRunnable implements Runnable {
    final EditorActivity.PreviewTask previewTask;
    /**
     * Stored as the tag on both child views so the shared click listener can tell tiles apart.
     */
    final int index;
    final Bitmap bitmap;

    FilterThumbnailRunnable(EditorActivity.PreviewTask previewTask, int index, Bitmap bitmap) {
        this.previewTask = previewTask;
        this.index = index;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // 50 dp is converted to pixels for the width and the height; at density 3.0 this gives 150
        // px, so the tile is 150 by 150.
        float v = 50;
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, v,
                this.previewTask.editorActivity.getResources().getDisplayMetrics()
        );

        float p_x = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, v,
                this.previewTask.editorActivity.getResources().getDisplayMetrics()
        );
        int w = (int) px;
        int h = (int) p_x;

        RelativeLayout relativeLayout = new RelativeLayout(this.previewTask.editorActivity.getApplicationContext());
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, h);
        // Margins are raw pixels, not dp, so their visible size changes with screen density.
        p.setMargins(10, 4, 10, 4);
        relativeLayout.setLayoutParams(p);
        TextView textView = new TextView(this.previewTask.editorActivity.getApplicationContext());
        textView.setTag(this.index);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setBackgroundColor(Color.parseColor("#80000000"));
        textView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textView.setLayoutParams(bottomParams);

        // The label is empty and GONE, so only the image shows.
        textView.setText("");
        textView.setVisibility(View.GONE);

        ImageView imageView = new ImageView(this.previewTask.editorActivity.getApplicationContext());
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(w, h);
        imageView.setLayoutParams(imageParams);
        // FIT_XY stretches the bitmap to fill the square exactly.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(this.bitmap);
        imageView.setTag(this.index);
        relativeLayout.addView(imageView);
        relativeLayout.addView(textView);
        // Only the image view gets the click listener; the tile and label do not.
        imageView.setOnClickListener(this.previewTask.editorActivity.tagClickListener);
        // Tiles appear in the order these runnables run, so the index and the position match only
        // if they are run in index order.
        this.previewTask.editorActivity.filterListLayout.addView(relativeLayout);
    }
}
