/*
 * Holds a list of text sticker snapshots, each with its text, colour, typeface, layout parameters
 * and rotation.
 */
package com.milezo.photoeditor.textsticker;

import android.graphics.Typeface;
import android.widget.FrameLayout;

import java.util.ArrayList;

// Saved text stickers, restored by the editor.
public class TextItemList {

    public ArrayList<TextItem> items = new ArrayList<>();

    public static class TextItem {
        public int color;
        public Typeface typeface;
        public String text;
        public FrameLayout.LayoutParams layoutParams;
        public float rotation;
    }
}
