/*
 * Empties the editor's static stickerItems list in one call.
 */
package com.milezo.photoeditor.stickers;

import com.milezo.photoeditor.EditorActivity;

public class StickerSelection {
    public static void clearSelection() {
        EditorActivity.stickerItems.clear();
    }
}
