/*
 * Binds the visitor list activity's views by id and routes clicks on the add button and the back
 * arrow to its handler methods, and unbind reverses all of it. The one-argument constructor looks
 * views up under the window's decor view. Each required lookup fails with an exception naming the
 * field or method if the layout lacks the view.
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

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvonex.huayuan.R;

public class VisitorAuthorizationActivity_ViewBinding implements Unbinder {
  private VisitorAuthorizationActivity target;

  /**
   * Kept so unbind can remove the listeners set on these two views.
   */
  private View identityInformationButtonView;

  private View ivBackView;

  @UiThread
  public VisitorAuthorizationActivity_ViewBinding(VisitorAuthorizationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VisitorAuthorizationActivity_ViewBinding(final VisitorAuthorizationActivity target,
      View source) {
    this.target = target;

    View view;
    target.includeTitle = Utils.findRequiredViewAsType(source, R.id.include_title, "field 'includeTitle'", TextView.class);
    target.lineOne = Utils.findRequiredViewAsType(source, R.id.line_one, "field 'lineOne'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.identity_information_button, "field 'identityInformationButton' and method 'onViewClicked'");
    target.identityInformationButton = Utils.castView(view, R.id.identity_information_button, "field 'identityInformationButton'", ImageView.class);
    identityInformationButtonView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.visitorDetailsListview = Utils.findRequiredViewAsType(source, R.id.visitor_details_listview, "field 'visitorDetailsListview'", PullToRefreshListView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onIvBack'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIvBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitorAuthorizationActivity target = this.target;
    // target doubles as the bound flag; it is cleared here, so a second unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the view fields and detaches both listeners so the views and the activity are no
    // longer referenced from here after onDestroy.
    target.includeTitle = null;
    target.lineOne = null;
    target.identityInformationButton = null;
    target.visitorDetailsListview = null;

    identityInformationButtonView.setOnClickListener(null);
    identityInformationButtonView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
