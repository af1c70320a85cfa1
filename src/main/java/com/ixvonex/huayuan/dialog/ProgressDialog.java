/*
 * Loading dialog built only through createDialog, which sets its layout and cancel rules;
 * setMessage then fills the message text and returns the dialog for chaining.
 */
package com.ixvonex.huayuan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ixvonex.huayuan.R;

/**
 * 类描述      ： 加载中对话框
 */
public class ProgressDialog extends Dialog {

    private ProgressDialog(Context context) {
        super(context);
    }

    public static ProgressDialog createDialog(Context context, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.setCancelable(cancelable);
        // Taps outside never dismiss it; the back key does so only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * findViewById finds the text view only because createDialog has already set the content view.
     */
    public ProgressDialog setMessage(String message) {
        ((TextView) findViewById(R.id.tv_loading_msg)).setText(message);
        return this;
    }
}
