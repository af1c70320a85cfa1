/*
 * Fills a list with news items: an image, a title, a summary and an update date. Each row is
 * recycled through a ViewHolder kept in the view's tag. A tap on a row opens NewsContentActivity
 * with the item's title, its ID, a fixed stype of "0", and a preview URL built from that ID. Image
 * URLs are the prefix given to setImageUrl joined with each item's IMAGE_URL.
 */
package com.ixvonex.huayuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvonex.huayuan.NewsContentActivity;
import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.bean.HomePageBean;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InfoContentAdapter extends BaseAdapter {

    private List<HomePageBean.NewsBean> list;
    private Context context;
    private BitmapUtils bitmapUtils;
    /**
     * Call setImageUrl before the list is drawn; until then the prefix is null, and Java string
     * concatenation puts "null" in front of every image path.
     */
    private String app_img_prefix;
    /**
     * Overwritten on each getView call; the click listener reads its item from the list again
     * rather than using this field.
     */
    private HomePageBean.NewsBean newsBean;

    public InfoContentAdapter(Context context, List<HomePageBean.NewsBean> list) {
        this.context = context;
        this.list = list;
        this.bitmapUtils = new BitmapUtils(context);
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

    public void setImageUrl(String app_img_prefix) {
        this.app_img_prefix = app_img_prefix;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag saves repeating the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.newsfragment, null);
            viewHolder = new ViewHolder();
            viewHolder.img_newstitle = (ImageView) convertView.findViewById(R.id.img_news);
            viewHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.txt_newsneirong = (TextView) convertView.findViewById(R.id.txt_newsneirong);
            viewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_newtime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        newsBean = list.get(position);
        bitmapUtils.display(viewHolder.img_newstitle, app_img_prefix + newsBean.IMAGE_URL);
        viewHolder.txt_title.setText(newsBean.NAME);
        viewHolder.txt_newsneirong.setText(newsBean.REMARK);
        // UPDATE_TIME is treated as epoch milliseconds by getTime.
        viewHolder.txt_time.setText(getTime(newsBean.UPDATE_TIME, "yyyy/MM/dd"));
        // A fresh listener is attached on every bind, so a recycled row opens the item at its
        // current position, not the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomePageBean.NewsBean newsBean = list.get(position);
                Intent intent = new Intent(context, NewsContentActivity.class);
                intent.putExtra("title", newsBean.NAME);
                intent.putExtra("url", "http://h5.portal.example/webhome/yulan.do?ID=" + newsBean.ID);
                intent.putExtra("sid", newsBean.ID);
                intent.putExtra("stype", "0");
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Formats an epoch-millisecond value in the device's default time zone. If the pattern is
     * invalid, the exception is swallowed and the "暂无" default is returned. For example, time 0
     * gives 1970/01/01 in zones at or east of UTC and 1969/12/31 west of it.
     */
    public String getTime(long time, String str) {
        String str_time = "暂无";
        try {
            Date d = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat(str);
            str_time = sdf.format(d);
        } catch (Exception ex) {
        }
        return str_time;
    }

    class ViewHolder {
        ImageView img_newstitle;
        TextView txt_title;
        TextView txt_newsneirong;
        TextView txt_time;
    }

}
