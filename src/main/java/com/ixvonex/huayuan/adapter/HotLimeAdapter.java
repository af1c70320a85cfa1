/*
 * Shows hotline rows, each entry a String array with a name at index 0 and a number at index 1,
 * reusing row views the list hands back.
 */
package com.ixvonex.huayuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvonex.huayuan.R;

import java.util.ArrayList;

/**
 * 类描述      ： 热线列表，每行 {名称, 号码}
 */
public class HotLimeAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Each array needs at least two elements; a shorter one throws ArrayIndexOutOfBoundsException
     * when its row is drawn.
     */
    private final ArrayList<String[]> list;

    public HotLimeAdapter(Context context, ArrayList<String[]> list) {
        this.context = context;
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; a reused row has both texts overwritten
        // below.
        if (convertView == null) {
            // With a null root, the layout_ attributes on the XML root are ignored.
            convertView = View.inflate(context, R.layout.item_hotlime, null);
        }
        String[] line = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_hot_name)).setText(line[0]);
        ((TextView) convertView.findViewById(R.id.tv_hot_phone)).setText(line[1]);
        return convertView;
    }
}
