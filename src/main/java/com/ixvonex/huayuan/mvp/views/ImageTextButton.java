/*
 * A vertical LinearLayout, centred horizontally, that builds its own two children: an ImageView on
 * top and a TextView below, whose text comes from the XML text attribute.
 */
package com.ixvonex.huayuan.mvp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 门禁页底部按钮：上图下文，文字取布局中的 android:text，图片由 setImageResource 设置
 */
public class ImageTextButton extends LinearLayout {
    private ImageView imageView;

    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        imageView = new ImageView(context);
        addView(imageView);
        TextView textView = new TextView(context);
        // Reads android:text from the inflating attributes; index 0 matches the one-entry array.
        // If the attribute is absent, getText returns null and the label shows nothing. recycle
        // releases the TypedArray after the read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        textView.setText(a.getText(0));
        a.recycle();
        addView(textView);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }
}
