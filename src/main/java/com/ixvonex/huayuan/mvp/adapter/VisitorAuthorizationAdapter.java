/*
 * Feeds a list view of visitor authorizations from one in-memory list. setData replaces that list
 * and addData appends to it, changeState marks one row cancelled, and each of them calls
 * notifyDataSetChanged. getView turns a row into three texts and reuses recycled rows through a
 * ViewHolder kept in the view's tag.
 */
package com.ixvonex.huayuan.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.mvp.responses.VisitorAuthorizationResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客授权列表：姓名、截止时间、状态
 */
public class VisitorAuthorizationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 before the first setData. getDataBeans returns this same
     * list, so edits made through it are not announced to the view until a later call notifies.
     */
    private List<VisitorAuthorizationResponse.DataBean> dataBeans = new ArrayList<VisitorAuthorizationResponse.DataBean>();

    public VisitorAuthorizationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public List<VisitorAuthorizationResponse.DataBean> getDataBeans() {
        return dataBeans;
    }

    public void setData(List<VisitorAuthorizationResponse.DataBean> data) {
        // Copies the incoming list, so a later addData never changes the caller's list; a null
        // argument throws here.
        dataBeans = new ArrayList<VisitorAuthorizationResponse.DataBean>(data);
        notifyDataSetChanged();
    }

    public void addData(List<VisitorAuthorizationResponse.DataBean> data) {
        dataBeans.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 取消授权后把该行标为已取消
     */
    public void changeState(int index) {
        // Sets isValid to 1, which getView shows as cancelled; index must lie within
        // 0..getCount()-1.
        dataBeans.get(index).setIsValid(1);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflates against the parent without attaching, then caches the three TextViews in
            // the tag so recycled rows skip findViewById.
            convertView = inflater.inflate(R.layout.item_visitor_authorization, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.text_visitor_name);
            holder.endTime = (TextView) convertView.findViewById(R.id.text_visitor_endtime);
            holder.state = (TextView) convertView.findViewById(R.id.text_visitor_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VisitorAuthorizationResponse.DataBean dataBean = dataBeans.get(position);
        holder.name.setText(dataBean.getName());
        // Keeps the first 16 characters of endDate, so a 19-character value loses its last 3;
        // endDate must be non-null and at least 16 characters long.
        holder.endTime.setText(dataBean.getEndDate().substring(0, 16));
        // isValid 为 0 时有效，其余为已取消
        holder.state.setText(dataBean.getIsValid() == 0 ? "有效" : "已取消");
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView endTime;
        TextView state;
    }
}
