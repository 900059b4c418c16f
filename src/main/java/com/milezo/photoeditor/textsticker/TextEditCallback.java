package com.milezo.photoeditor.textsticker;

import android.view.View;
import android.widget.FrameLayout;

// Implemented by the editor that hosts the text stickers.
public interface TextEditCallback {

    void setActiveTextView(TextStickerView textView);

    void onTapListener(View view);

    void editActiveText();

    void deleteActiveText();

    void updateActiveTextParams(FrameLayout.LayoutParams layoutParams);

    /**
     * Asked before each 1px growth step. False stops the resize.
     */
    boolean canEnlargeText();
}
