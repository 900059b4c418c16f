/*
 * A sticker's path plus a flag, available, that starts true.
 */
package com.milezo.photoeditor.stickers;

public class StickerItem {
    public String path;
    public boolean available = true;

    public StickerItem(String path) {
        this.path = path;
    }
}
