/*
 * Binds the activity's texts field to the required TextView with id texts found under a root view,
 * and clears it again on unbind.
 */
package com.ixvonex.huayuan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FuWuXieYiActivity_ViewBinding implements Unbinder {
  private FuWuXieYiActivity target;

  @UiThread
  public FuWuXieYiActivity_ViewBinding(FuWuXieYiActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FuWuXieYiActivity_ViewBinding(FuWuXieYiActivity target, View source) {
    this.target = target;

    target.texts = Utils.findRequiredViewAsType(source, R.id.texts, "field 'texts'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuWuXieYiActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.texts = null;
  }
}
