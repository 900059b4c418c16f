/*
 * ImageView subclass that adds no behaviour; its two constructors allow creation from code and
 * from XML layouts.
 */
package com.milezo.photoeditor.customImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomZoomableImageView extends ImageView {

    public CustomZoomableImageView(Context context) {
        super(context);
    }

    public CustomZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
