package com.ixvonex.huayuan.mvp.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvonex.huayuan.R;

/**
 * Binds the two views of an XRecycleAdapter title row. The constructor finds the header text and
 * the nested grid list by id in the row view and assigns them to the holder, and unbind sets them
 * back to null. Clearing the target field on unbind is what makes a second unbind detectable.
 */
public class XRecycleAdapter$TitleViewHolder_ViewBinding implements Unbinder {
  private XRecycleAdapter.TitleViewHolder target;

  @UiThread
  public XRecycleAdapter$TitleViewHolder_ViewBinding(XRecycleAdapter.TitleViewHolder target,
      View source) {
    this.target = target;

    // Throws when the id is missing from the row layout or the view has another type.
    target.xRecycleTextview = Utils.findRequiredViewAsType(source, R.id.x_recycle_textview, "field 'xRecycleTextview'", TextView.class);
    target.xRecycleBottom = Utils.findRequiredViewAsType(source, R.id.x_recycle_bottom, "field 'xRecycleBottom'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XRecycleAdapter.TitleViewHolder target = this.target;
    // Unbinding the same binding twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xRecycleTextview = null;
    target.xRecycleBottom = null;
  }
}
