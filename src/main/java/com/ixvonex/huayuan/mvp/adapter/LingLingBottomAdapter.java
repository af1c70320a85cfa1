/*
 * Shows a flat list of devices as tiles with the device name and an icon chosen by the type string
 * given to the constructor. Tapping a tile's icon passes the device at that position to the
 * callback, if one is set. The adapter keeps a reference to the caller's list rather than its own
 * copy, so later changes to that list show up on the next bind.
 */
package com.ixvonex.huayuan.mvp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.mvp.interfaces.RecycleViewCallback;
import com.ixvonex.huayuan.mvp.responses.LingLingRemoteListResponse;

import java.util.List;

public class LingLingBottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<LingLingRemoteListResponse.DataBean.DoorListBean.DeviceListBean> list;
    private LayoutInflater inflater;
    private RecycleViewCallback recycleViewCallback;
    private String type;

    /**
     * type picks the icon for every tile: "1" gives the wall-door image and "2" the unit-door
     * image.
     */
    public LingLingBottomAdapter(List<LingLingRemoteListResponse.DataBean.DoorListBean.DeviceListBean> list, Context context, RecycleViewCallback recycleViewCallback, String type) {
        this.list = list;
        this.recycleViewCallback = recycleViewCallback;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BottomViewHolder mHolder = new BottomViewHolder(inflater.inflate(R.layout.xrecycle_bottom, parent, false));//得到itemView
        return mHolder;                 //holder的作用是缓存item的view控件(findViewById)
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final  int position) {
        BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
        bottomViewHolder.textviewBottom.setText(list.get(position).getDeviceName());
        // Any other type leaves the icon as the layout or a recycled holder already shows it; a
        // null type throws here, because a switch on a null String does.
        switch (type){
            case "1" :  //社区大门
                bottomViewHolder.imageBottom.setImageResource(R.drawable.wall_door);
                break;

            case "2" :  //单元大门
                bottomViewHolder.imageBottom.setImageResource(R.drawable.unit_door);
                break;

        }
        // The click listener is replaced on every bind, so a recycled holder never keeps the
        // previous device's listener.
        bottomViewHolder.imageBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(recycleViewCallback != null){
                    // Uses the position captured at bind time, read against the list as it is at
                    // tap time.
                    recycleViewCallback.outData(list.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Both branches give the list size, so an empty list yields 0 tiles.
        return list.size() == 0 ? 0 : list.size();
    }

    class BottomViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textview_bottom)
        TextView textviewBottom;
        @BindView(R.id.image_bottom)
        ImageView imageBottom;

        public BottomViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

}
