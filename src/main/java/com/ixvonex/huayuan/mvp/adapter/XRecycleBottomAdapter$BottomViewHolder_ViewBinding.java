/*
 * Binds the bottom row's image and label views from an inflated row view into the holder's fields,
 * and clears them on unbind. The holder reference is kept only until unbind, so a second unbind
 * call throws.
 */
package com.ixvonex.huayuan.mvp.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvonex.huayuan.R;

public class XRecycleBottomAdapter$BottomViewHolder_ViewBinding implements Unbinder {
  private XRecycleBottomAdapter.BottomViewHolder target;

  @UiThread
  public XRecycleBottomAdapter$BottomViewHolder_ViewBinding(XRecycleBottomAdapter.BottomViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, so a layout
    // without either view fails when the row is bound, not on first use.
    target.imageBottom = Utils.findRequiredViewAsType(source, R.id.image_bottom, "field 'imageBottom'", ImageView.class);
    target.textviewBottom = Utils.findRequiredViewAsType(source, R.id.textview_bottom, "field 'textviewBottom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XRecycleBottomAdapter.BottomViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageBottom = null;
    target.textviewBottom = null;
  }
}
