/*
 * Lists districts for selection. Each row shows DISTRICTNAME, plus a mark when DISTRICTID equals
 * the id given at construction. SelectRow builds and reuses the row views, and the adapter keeps
 * the caller's list object, not a copy.
 */
package com.ixvonex.huayuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvonex.huayuan.response.AreaInfoResponse;

import java.util.ArrayList;

/**
 * 类描述      ： 小区列表，标出已选小区
 */
public class AreaDeAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AreaInfoResponse.Area> list;
    /**
     * Fixed at construction; an id matching no row marks none, and equal ids on several rows mark
     * each of them.
     */
    private final int selectedId;

    public AreaDeAdapter(Context context, ArrayList<AreaInfoResponse.Area> list, int selectedId) {
        this.context = context;
        this.list = list;
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaInfoResponse.Area area = list.get(position);
        return SelectRow.bind(context, convertView, parent, area.DISTRICTNAME, area.DISTRICTID == selectedId);
    }
}
