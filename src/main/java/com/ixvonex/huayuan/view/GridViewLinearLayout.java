/*
 * A three-column grid that measures to the full height of all its rows, so it can sit inside a
 * scrolling parent.
 */
package com.ixvonex.huayuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 首页模块网格：放在 ListView 的头部里，三列，自身不滚动，显示全部行
 */
public class GridViewLinearLayout extends GridView {

    public GridViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(3);
    }

    /**
     * Integer.MAX_VALUE >> 2 fits in the size bits of a MeasureSpec, whose top two bits hold the
     * mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不设上限，所有行都排出来
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
