/*
 * Looks up each view by id under a root view, stores it in the matching WriteAuthorizationActivity
 * field, and routes clicks through one debounced listener per clickable view. The three clickable
 * views are also held here, because unbind needs them to detach the listeners. unbind nulls both
 * the activity fields and those references, and the activity must not use the fields after that.
 */
package com.ixvonex.huayuan.mvp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvonex.huayuan.R;

/**
 * Binds WriteAuthorizationActivity's form views and wires back, choose-door and confirm to its
 * onViewClicked. unbind() reverses this exactly once.
 */
public class WriteAuthorizationActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; null marks a binding already cleared.
   */
  private WriteAuthorizationActivity target;

  /**
   * This and the next two fields keep the clickable views only so unbind can remove their
   * listeners; back and confirm have no field in the activity.
   */
  private View ivBackView;

  private View imageviewChooseView;

  private View imageviewSureView;

  @UiThread
  public WriteAuthorizationActivity_ViewBinding(WriteAuthorizationActivity target) {
    // Uses the window's decor view as root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WriteAuthorizationActivity_ViewBinding(final WriteAuthorizationActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has another type.
    target.includeTitle = Utils.findRequiredViewAsType(source, R.id.include_title, "field 'includeTitle'", TextView.class);
    target.edName = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'edName'", EditText.class);
    // This view is both the imageviewChoose field and a click source, hence the combined
    // description.
    view = Utils.findRequiredView(source, R.id.imageview_choose, "field 'imageviewChoose' and method 'onViewClicked'");
    target.imageviewChoose = Utils.castView(view, R.id.imageview_choose, "field 'imageviewChoose'", ImageView.class);
    imageviewChooseView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself after the
    // first one, so a fast double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.edCertificates = Utils.findRequiredViewAsType(source, R.id.ed_certificates, "field 'edCertificates'", EditText.class);
    target.spinnerTime = Utils.findRequiredViewAsType(source, R.id.spinner_time, "field 'spinnerTime'", Spinner.class);
    target.groupSelect = Utils.findRequiredViewAsType(source, R.id.group_select, "field 'groupSelect'", RadioGroup.class);
    target.lineOne = Utils.findRequiredViewAsType(source, R.id.line_one, "field 'lineOne'", RelativeLayout.class);
    // Back and confirm are looked up only for their clicks and are not stored in the activity.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_sure, "method 'onViewClicked'");
    imageviewSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteAuthorizationActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding counts as released before the fields are nulled.
    this.target = null;

    target.includeTitle = null;
    target.edName = null;
    target.imageviewChoose = null;
    target.edCertificates = null;
    target.spinnerTime = null;
    target.groupSelect = null;
    target.lineOne = null;

    // Removing the listeners drops their captured reference to the activity.
    imageviewChooseView.setOnClickListener(null);
    imageviewChooseView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    imageviewSureView.setOnClickListener(null);
    imageviewSureView = null;
  }
}
