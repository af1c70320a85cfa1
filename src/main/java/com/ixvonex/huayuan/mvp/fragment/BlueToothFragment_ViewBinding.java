/*
 * Finds the fragment's views in the source layout, stores them in the fragment's fields, and sends
 * every click on eight of them to one onViewClicked method, which has to tell them apart by the
 * view it receives. The constructor does all the binding in one pass. unbind undoes it by clearing
 * the fragment's fields and detaching listeners, and it can run only once because it nulls target
 * first. The binding keeps its own references to the clickable views so it can still remove their
 * listeners after the fragment's fields are cleared.
 */
package com.ixvonex.huayuan.mvp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.mvp.views.ImageTextButton;

/**
 * Binds BlueToothFragment's views and wires every @OnClick id to its onViewClicked. unbind()
 * reverses this exactly once.
 */
public class BlueToothFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which treats null here as a sign of a second call.
   */
  private BlueToothFragment target;

  /**
   * Each of these fields keeps a clickable view so unbind can detach its listener; iv_back is held
   * only here, because the fragment has no field for it.
   */
  private View viceFunctionView;

  private View bluetoothQrCodeView;

  private View bluetoothLockView;

  private View bluetoothText5View;

  private View imageTextButton1View;

  private View imageTextButton2View;

  private View imageTextButton3View;

  private View ivBackView;

  /**
   * Must run on the main thread. findRequiredView throws when an id is missing from source, so
   * every bound id must exist in the layout.
   */
  @UiThread
  public BlueToothFragment_ViewBinding(final BlueToothFragment target, View source) {
    this.target = target;

    View view;
    // Finds and casts in one call; the quoted text only names the field in error messages.
    target.textFloorNo = Utils.findRequiredViewAsType(source, R.id.text_floor_no, "field 'textFloorNo'", TextView.class);
    // The view is fetched once as a plain View, then cast for the fragment's field and kept
    // untyped for unbinding, so both hold the same object.
    view = Utils.findRequiredView(source, R.id.vice_function, "field 'viceFunction' and method 'onViewClicked'");
    target.viceFunction = Utils.castView(view, R.id.vice_function, "field 'viceFunction'", TextView.class);
    viceFunctionView = view;
    // Every listener forwards the clicked view to onViewClicked, so the fragment must switch on
    // its id; DebouncingOnClickListener filters rapid repeat taps before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bluetooth_qr_code, "field 'bluetoothQrCode' and method 'onViewClicked'");
    target.bluetoothQrCode = Utils.castView(view, R.id.bluetooth_qr_code, "field 'bluetoothQrCode'", ImageView.class);
    bluetoothQrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bluetooth_lock, "field 'bluetoothLock' and method 'onViewClicked'");
    target.bluetoothLock = Utils.castView(view, R.id.bluetooth_lock, "field 'bluetoothLock'", ImageView.class);
    bluetoothLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bluetooth_text5, "field 'bluetoothText5' and method 'onViewClicked'");
    target.bluetoothText5 = Utils.castView(view, R.id.bluetooth_text5, "field 'bluetoothText5'", TextView.class);
    bluetoothText5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_text_button1, "field 'imageTextButton1' and method 'onViewClicked'");
    target.imageTextButton1 = Utils.castView(view, R.id.image_text_button1, "field 'imageTextButton1'", ImageTextButton.class);
    imageTextButton1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_text_button2, "field 'imageTextButton2' and method 'onViewClicked'");
    target.imageTextButton2 = Utils.castView(view, R.id.image_text_button2, "field 'imageTextButton2'", ImageTextButton.class);
    imageTextButton2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_text_button3, "field 'imageTextButton3' and method 'onViewClicked'");
    target.imageTextButton3 = Utils.castView(view, R.id.image_text_button3, "field 'imageTextButton3'", ImageTextButton.class);
    imageTextButton3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // includeTitle and blueView are bound as fields only, with no listener, so unbind just nulls
    // them.
    target.includeTitle = Utils.findRequiredViewAsType(source, R.id.include_title, "field 'includeTitle'", TextView.class);
    target.blueView = Utils.findRequiredViewAsType(source, R.id.blue_view, "field 'blueView'", LinearLayout.class);
    // Bound for its click alone: no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Subclasses that override unbind must call through to it, as CallSuper requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    BlueToothFragment target = this.target;
    // A second call finds target already null and throws, so each binding must be unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field the constructor set, so the fragment holds no views after unbinding.
    target.textFloorNo = null;
    target.viceFunction = null;
    target.bluetoothQrCode = null;
    target.bluetoothLock = null;
    target.bluetoothText5 = null;
    target.imageTextButton1 = null;
    target.imageTextButton2 = null;
    target.imageTextButton3 = null;
    target.includeTitle = null;
    target.blueView = null;

    // Each listener captured target, so removing it drops the view's hold on the fragment; the
    // held view is then nulled as well.
    viceFunctionView.setOnClickListener(null);
    viceFunctionView = null;
    bluetoothQrCodeView.setOnClickListener(null);
    bluetoothQrCodeView = null;
    bluetoothLockView.setOnClickListener(null);
    bluetoothLockView = null;
    bluetoothText5View.setOnClickListener(null);
    bluetoothText5View = null;
    imageTextButton1View.setOnClickListener(null);
    imageTextButton1View = null;
    imageTextButton2View.setOnClickListener(null);
    imageTextButton2View = null;
    imageTextButton3View.setOnClickListener(null);
    imageTextButton3View = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
