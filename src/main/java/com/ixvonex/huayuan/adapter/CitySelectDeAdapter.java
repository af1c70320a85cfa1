/*
 * Lists cities for selection. Each row shows CITYNAME, plus a mark when CITYID equals the id
 * passed at construction. SelectRow builds and reuses the row view, and the list kept is the
 * caller's own object, not a copy.
 */
package com.ixvonex.huayuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvonex.huayuan.response.CityInfoResponse;

import java.util.ArrayList;

/**
 * 类描述      ： 城市列表，标出已选城市
 */
public class CitySelectDeAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<CityInfoResponse.City> list;
    /**
     * Fixed once built; no match means no mark, and duplicate ids mark every matching row.
     */
    private final int selectedId;

    public CitySelectDeAdapter(Context context, ArrayList<CityInfoResponse.City> list, int selectedId) {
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
        // Row position serves as the id, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityInfoResponse.City city = list.get(position);
        return SelectRow.bind(context, convertView, parent, city.CITYNAME, city.CITYID == selectedId);
    }
}
