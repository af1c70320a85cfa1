/*
 * Binds YinSiZhengCeActivity's texts field to the view with id texts. The lookup fails if that
 * view is missing or is not a TextView. unbind clears both that field and the stored activity, so
 * a second unbind throws.
 */
package com.ixvonex.huayuan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class YinSiZhengCeActivity_ViewBinding implements Unbinder {
  private YinSiZhengCeActivity target;

  @UiThread
  public YinSiZhengCeActivity_ViewBinding(YinSiZhengCeActivity target) {
    // Without an explicit root, the lookup searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public YinSiZhengCeActivity_ViewBinding(YinSiZhengCeActivity target, View source) {
    this.target = target;

    target.texts = Utils.findRequiredViewAsType(source, R.id.texts, "field 'texts'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    YinSiZhengCeActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of clearing the field twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.texts = null;
  }
}
