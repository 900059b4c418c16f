/*
 * Callback through which the picker reports the colour the user tapped.
 */
package com.milezo.photoeditor.colorPicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
