/*
 * Binds the icon and label views of a VillageAdapter cell. The constructor finds both by id in the
 * cell view and assigns them to the holder, and unbind sets them back to null. The target field is
 * cleared on unbind, which is how a repeated unbind is detected.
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

public class VillageAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private VillageAdapter.MyViewHolder target;

  @UiThread
  public VillageAdapter$MyViewHolder_ViewBinding(VillageAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Throws when the id is missing from the cell layout or the view has a different type.
    target.imageBottom = Utils.findRequiredViewAsType(source, R.id.image_bottom, "field 'imageBottom'", ImageView.class);
    target.textviewBottom = Utils.findRequiredViewAsType(source, R.id.textview_bottom, "field 'textviewBottom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VillageAdapter.MyViewHolder target = this.target;
    // Calling unbind twice on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageBottom = null;
    target.textviewBottom = null;
  }
}
