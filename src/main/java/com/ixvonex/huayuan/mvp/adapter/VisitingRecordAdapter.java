/*
 * Shows visiting records as a table whose first row is a fixed header (name, authorization time,
 * visit time) and whose other rows each show one record. Row n shows record n-1, so the row count
 * is the record count plus one. setData replaces the adapter's private copy of the records,
 * addData appends to it, and both refresh the whole list. The authorization column shows the whole
 * hours between a record's start and end dates.
 */
package com.ixvonex.huayuan.mvp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.mvp.responses.VisitingRecordsListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VisitingRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData gets a non-null list; while it is null the table shows no rows, not even
     * the header.
     */
    private List<VisitingRecordsListResponse.DataBean> data;
    private Context mContext;

    public VisitingRecordAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_visiting_records, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // The header row uses fixed labels and is the only row whose dividers this method makes
        // visible.
        if (position == 0) {
            myViewHolder.visitingName.setText("姓名");
            myViewHolder.accessTime.setText("授权时间");
            myViewHolder.visitingTime.setText("来访时间");
            myViewHolder.include_vline1.setVisibility(View.VISIBLE);
            myViewHolder.include_vline2.setVisibility(View.VISIBLE);
        } else {
            // Rows are shifted by one for the header, so position 1 shows data.get(0).
            myViewHolder.visitingName.setText(data.get(position - 1).getName().trim());
            myViewHolder.accessTime.setText(turnVisitingTime(data.get(position - 1).getStartDate(), data.get(position - 1).getEndDate()));
            // The open time is cut to its first 16 characters, which for a yyyy-MM-dd HH:mm:ss
            // value keeps it down to the minutes; a shorter string makes substring throw.
            myViewHolder.visitingTime.setText(data.get(position - 1).getOpenTime().substring(0, 16));
        }

    }

    @Override
    public int getItemCount() {
        // Example: three records give four rows; no data set yet gives zero.
        return data == null ? 0 : data.size() + 1;
    }

    /**
     * A null list keeps the current data but still refreshes. Otherwise the adapter keeps its own
     * copy of the list, so the caller's list is left as it is.
     */
    public void setData(List<VisitingRecordsListResponse.DataBean> data) {
        if (data != null) {
            if (this.data != null) {
                this.data.clear();
            }
            this.data = new ArrayList<VisitingRecordsListResponse.DataBean>(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the adapter's copy of the list, so setData must have run first.
     */
    public void addData(List<VisitingRecordsListResponse.DataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Parses both values as yyyy-MM-dd HH:mm:ss and returns the whole hours from start to end
     * followed by 小时. Division truncates toward zero, so a span of 2 hours 59 minutes gives 2 and
     * any span under one hour gives an empty string. An end 2 hours before the start gives -2. If
     * either value fails to parse, the stack trace is printed and the empty string is returned.
     */
    private String turnVisitingTime(String start_time, String end_time) {
        String str = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date d1 = null;
        Date d2 = null;
        try {
            d1 = format.parse(start_time);
            d2 = format.parse(end_time);
            long diff = d2.getTime() - d1.getTime();
            // 1000 * 60 * 60 is 3,600,000 milliseconds per hour, which fits in an int.
            long hours = diff / (1000 * 60 * 60);
            if (hours == 0) {
                return "";
            } else {
                str = hours + "小时";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.visiting_name)
        TextView visitingName;
        @BindView(R.id.access_time)
        TextView accessTime;
        @BindView(R.id.visiting_time)
        TextView visitingTime;
        @BindView(R.id.include_vline1)
        View include_vline1;
        @BindView(R.id.include_vline2)
        View include_vline2;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
