/*
 * Butter Knife binder that, when constructed, finds the required view rcv_data inside source and
 * stores it as a RecyclerView in the fragment's recyclerView field; unbind leaves that field set.
 */
package com.sellatia.camera.photoeditor.ui.sticker.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import colory.halloween.selfie.live.camera.R;

public class StickerChildFragment_ViewBinding implements Unbinder {

  public StickerChildFragment_ViewBinding(StickerChildFragment target, View source) {
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
