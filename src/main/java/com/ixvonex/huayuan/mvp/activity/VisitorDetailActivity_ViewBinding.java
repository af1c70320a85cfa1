/*
 * Binds the views of a VisitorDetailActivity layout to the activity's fields, and sends clicks on
 * the authorization image and the back button to the activity's onViewClicked. The constructor
 * finds each view by id under a source view. It keeps the two clickable views in this object so
 * unbind can remove their listeners later. unbind clears the fields and listeners, and it may run
 * only once per binding.
 */
package com.ixvonex.huayuan.mvp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvonex.huayuan.R;

public class VisitorDetailActivity_ViewBinding implements Unbinder {
  private VisitorDetailActivity target;

  private View imageOffAuthorizationView;

  private View ivBackView;

  @UiThread
  public VisitorDetailActivity_ViewBinding(VisitorDetailActivity target) {
    // Uses the window's decor view as the search root, so every bound id must exist somewhere in
    // the activity's content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitorDetailActivity_ViewBinding(final VisitorDetailActivity target, View source) {
    this.target = target;

    View view;
    target.includeTitle = Utils.findRequiredViewAsType(source, R.id.include_title, "field 'includeTitle'", TextView.class);
    target.textDetailName = Utils.findRequiredViewAsType(source, R.id.text_detail_name, "field 'textDetailName'", TextView.class);
    target.textDetailTimesum = Utils.findRequiredViewAsType(source, R.id.text_detail_timesum, "field 'textDetailTimesum'", TextView.class);
    target.textDetailEndtime = Utils.findRequiredViewAsType(source, R.id.text_detail_endtime, "field 'textDetailEndtime'", TextView.class);
    target.textState = Utils.findRequiredViewAsType(source, R.id.text_state, "field 'textState'", TextView.class);
    target.textCertificate = Utils.findRequiredViewAsType(source, R.id.text_certificate, "field 'textCertificate'", TextView.class);
    target.textRelationship = Utils.findRequiredViewAsType(source, R.id.text_relationship, "field 'textRelationship'", TextView.class);
    // This view supplies both a field and a click handler, so it is looked up once, cast for the
    // field, and kept in imageOffAuthorizationView for unbind.
    view = Utils.findRequiredView(source, R.id.image_off_authorization, "field 'imageOffAuthorization' and method 'onViewClicked'");
    target.imageOffAuthorization = Utils.castView(view, R.id.image_off_authorization, "field 'imageOffAuthorization'", ImageView.class);
    imageOffAuthorizationView = view;
    // DebouncingOnClickListener filters rapid repeat taps before doClick forwards the click to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lineOne = Utils.findRequiredViewAsType(source, R.id.line_one, "field 'lineOne'", RelativeLayout.class);
    target.userQr = Utils.findRequiredViewAsType(source, R.id.user_qr, "field 'userQr'", ImageView.class);
    // The back button has only a click handler and no field on the activity, so ivBackView is its
    // only reference here.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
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
    VisitorDetailActivity target = this.target;
    // target is cleared right after this check, so a second unbind call fails here instead of
    // running on null references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.includeTitle = null;
    target.textDetailName = null;
    target.textDetailTimesum = null;
    target.textDetailEndtime = null;
    target.textState = null;
    target.textCertificate = null;
    target.textRelationship = null;
    target.imageOffAuthorization = null;
    target.lineOne = null;
    target.userQr = null;

    // Removing the listeners drops the anonymous listeners, which capture target, from views that
    // may outlive the activity.
    imageOffAuthorizationView.setOnClickListener(null);
    imageOffAuthorizationView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
