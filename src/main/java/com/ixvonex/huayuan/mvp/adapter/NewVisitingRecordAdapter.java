/*
 * Lists visiting records as a table with one header row followed by one row per record. Row 0
 * carries fixed column titles and shows the vertical divider lines. Row n shows record n-1 with
 * its trimmed name, the authorised span in whole hours and the visit time cut to 16 characters.
 * setData replaces the records and addData appends to them, and each then tells the list to
 * redraw.
 */
package com.ixvonex.huayuan.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.mvp.responses.VisitingRecordsListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewVisitingRecordAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Starts empty and is never reassigned, so setData and addData always have a list to fill.
     */
    List<VisitingRecordsListResponse.DataBean> data = new ArrayList<VisitingRecordsListResponse.DataBean>();
    public NewVisitingRecordAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Counts the header row too, so three records give four rows.
        return data ==null? 0:data.size()+1;
    }

    @Override
    public Object getItem(int position) {
        // The header row has no record.
        return position == 0 ? null : data.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, with the header row counted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the holder stored in its tag instead of looking up its views
        // again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_visiting_records,null);
            holder = new ViewHolder();
            holder.visitingName = (TextView) convertView.findViewById(R.id.visiting_name);
            holder.accessTime = (TextView) convertView.findViewById(R.id.access_time);
            holder.visitingTime = (TextView) convertView.findViewById(R.id.visiting_time);
            holder.include_vline1 = convertView.findViewById(R.id.include_vline1);
            holder.include_vline2 = convertView.findViewById(R.id.include_vline2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(position == 0){//标题行
            holder.visitingName.setText("姓名");
            holder.accessTime.setText("授权时间");
            holder.visitingTime.setText("来访时间");
            //设置竖线可见
            holder.include_vline1.setVisibility(View.VISIBLE);
            holder.include_vline2.setVisibility(View.VISIBLE);
        } else {
            // Row n reads record n-1 because row 0 is the header; the name must be non-null to
            // trim.
            holder.visitingName.setText(data.get(position-1).getName().trim());
            holder.accessTime.setText(turnVisitingTime(data.get(position-1).getStartDate(),data.get(position-1).getEndDate()));
            // Keeps the first 16 characters, which for a "yyyy-MM-dd HH:mm:ss" value is the date
            // plus hours and minutes; the string must be at least that long.
            holder.visitingTime.setText(data.get(position-1).getOpenTime().substring(0,16));
        }

        return convertView;
    }

    /**
     * Copies the given records into the adapter's own list, so the caller's list is left as it is.
     */
    public void setData(List<VisitingRecordsListResponse.DataBean> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }
    /**
     * Appends the given records after those already held, without clearing, and then redraws.
     */
    public void addData(List<VisitingRecordsListResponse.DataBean> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView visitingName;
        TextView accessTime;
        TextView visitingTime;
        View include_vline1;
        View include_vline2;
    }
    /**
     * Returns the span between the two times in whole hours followed by 小时, or an empty string
     * when the span is under an hour or either time fails to parse; for example, times 150 minutes
     * apart give 9,000,000 ms, so h is 2 and the result is "2小时".
     */
    private String turnVisitingTime(String start_time , String end_time){
        String str = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        try {
            Date d1=df.parse(start_time);
            Date d2=df.parse(end_time);
            long diff = d2.getTime() - d1.getTime();//这样得到的差值是毫秒级别
            // Integer division truncates toward zero, so any span shorter than an hour, in either
            // direction, gives 0 and no text.
            long h = diff / 3600000;
            if (h != 0){
                str = h + "小时";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

}
