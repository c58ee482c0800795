/*
 * Concrete sticker fragment that uses all of BaseStickerFragment's behavior unchanged.
 */
package com.sellatia.camera.photoeditor.ui.sticker.sticker;

import app.res.drawable.common.fragment.BaseStickerFragment;

public class StickerChildFragment extends BaseStickerFragment {
}
