/*
 * Binds the title text and the nested RecyclerView of a LingLingRecycleAdapter.TitleViewHolder
 * from its section view and clears both on unbind, so the fields hold views only between those two
 * calls.
 */
package com.ixvonex.huayuan.mvp.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvonex.huayuan.R;

public class LingLingRecycleAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private LingLingRecycleAdapter.TitleViewHolder target;

  @UiThread
  public LingLingRecycleAdapter$TitleViewHolder_ViewBinding(LingLingRecycleAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    target.xRecycleTextview = Utils.findRequiredViewAsType(source, R.id.x_recycle_textview, "field 'xRecycleTextview'", TextView.class);
    // The nested view must be a RecyclerView, because the section adapter sets a grid layout
    // manager and a tile adapter on it.
    target.xRecycleBottom = Utils.findRequiredViewAsType(source, R.id.x_recycle_bottom, "field 'xRecycleBottom'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LingLingRecycleAdapter.TitleViewHolder target = this.target;
    // A second unbind throws because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xRecycleTextview = null;
    target.xRecycleBottom = null;
  }
}
