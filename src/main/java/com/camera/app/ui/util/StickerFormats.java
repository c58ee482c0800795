package com.camera.app.ui.util;

/**
 * The file name endings of the images a sticker folder may hold.
 */
public final class StickerFormats {
    public static final String[] extensions = {".png", ".jpg", ".jpeg", ".webp"};

    private StickerFormats() {
    }
}
