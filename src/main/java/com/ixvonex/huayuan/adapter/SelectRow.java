/*
 * Builds one row for the city and district pickers: the name plus a check mark that is shown or
 * hidden but keeps its space.
 */
package com.ixvonex.huayuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvonex.huayuan.R;

/**
 * 类描述      ： 城市、小区选择列表的一行：名称和选中标记
 */
final class SelectRow {
    private SelectRow() {
    }

    static View bind(Context context, View convertView, ViewGroup parent, String name, boolean selected) {
        // Passing parent with attachToRoot false gives the row its XML layout params without
        // adding it to the list.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_select, parent, false);
        ((TextView) view.findViewById(R.id.tv_select_name)).setText(name);
        // INVISIBLE rather than GONE keeps the row layout the same whether it is marked or not.
        view.findViewById(R.id.iv_select_mark).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
