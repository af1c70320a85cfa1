/*
 * Binds the icon and name views of a RemoteBottomAdapter.BottomViewHolder from its item view and
 * sets them back to null on unbind, so the fields hold views only between those two calls.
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

public class RemoteBottomAdapter$BottomViewHolder_ViewBinding implements Unbinder {
  private RemoteBottomAdapter.BottomViewHolder target;

  @UiThread
  public RemoteBottomAdapter$BottomViewHolder_ViewBinding(RemoteBottomAdapter.BottomViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws at once if the item view lacks the id or holds another view type, rather
    // than leaving the field null.
    target.imageBottom = Utils.findRequiredViewAsType(source, R.id.image_bottom, "field 'imageBottom'", ImageView.class);
    target.textviewBottom = Utils.findRequiredViewAsType(source, R.id.textview_bottom, "field 'textviewBottom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteBottomAdapter.BottomViewHolder target = this.target;
    // A second unbind throws because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageBottom = null;
    target.textviewBottom = null;
  }
}
