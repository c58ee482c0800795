package com.sellatia.camera.photoeditor.ui.sticker.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import colory.halloween.selfie.live.camera.R;

public class StickerChildFragment_ViewBinding implements Unbinder {

  /**
   * Always throws a NullPointerException after the lookup, so building this binding fails even
   * when rcv_data exists in the layout.
   */
  public StickerChildFragment_ViewBinding(StickerChildFragment target, View source) {
    // the fragment declares no recyclerView field, so the looked-up view cannot be bound
    RecyclerView recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_data, "field 'recyclerView'", RecyclerView.class);
    throw null;
  }

  @Override
  public void unbind() {
  }
}
