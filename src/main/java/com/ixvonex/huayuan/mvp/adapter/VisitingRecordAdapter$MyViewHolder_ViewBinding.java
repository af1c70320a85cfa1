/*
 * Binds the three text columns and the two divider views of a VisitingRecordAdapter row. The
 * constructor finds each view by id in the row view and stores it on the holder, and unbind sets
 * all five back to null. The target field is cleared first, so a repeated unbind is rejected.
 */
package com.ixvonex.huayuan.mvp.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvonex.huayuan.R;

public class VisitingRecordAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private VisitingRecordAdapter.MyViewHolder target;

  @UiThread
  public VisitingRecordAdapter$MyViewHolder_ViewBinding(VisitingRecordAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is absent from the row layout or, for the typed lookups, the
    // view has a different type.
    target.visitingName = Utils.findRequiredViewAsType(source, R.id.visiting_name, "field 'visitingName'", TextView.class);
    target.accessTime = Utils.findRequiredViewAsType(source, R.id.access_time, "field 'accessTime'", TextView.class);
    target.visitingTime = Utils.findRequiredViewAsType(source, R.id.visiting_time, "field 'visitingTime'", TextView.class);
    // The dividers are looked up as plain View, with no type check, because the adapter only
    // changes their visibility.
    target.include_vline1 = Utils.findRequiredView(source, R.id.include_vline1, "field 'include_vline1'");
    target.include_vline2 = Utils.findRequiredView(source, R.id.include_vline2, "field 'include_vline2'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitingRecordAdapter.MyViewHolder target = this.target;
    // A second unbind on the same binding throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.visitingName = null;
    target.accessTime = null;
    target.visitingTime = null;
    target.include_vline1 = null;
    target.include_vline2 = null;
  }
}
