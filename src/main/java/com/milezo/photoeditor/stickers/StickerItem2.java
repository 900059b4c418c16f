package com.milezo.photoeditor.stickers;

import com.milezo.photoeditor.EditorActivity;

public class StickerItem2 {
    public static void clearSelection() {
        EditorActivity.stickerItems.clear();
    }
}
