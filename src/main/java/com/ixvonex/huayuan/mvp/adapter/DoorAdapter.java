/*
 * Shows the devices of one door-list entry as tiles, each with the device name under a fixed
 * unit-door icon. onCreateViewHolder inflates the shared bottom-item layout, and onBindViewHolder
 * fills it from the entry's device list by position. A tap on the icon hands that device to the
 * callback. The device list is read again on every call, so the adapter always shows the entry's
 * current list.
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
import com.ixvonex.huayuan.mvp.responses.AccessAuthorityResponse;

public class DoorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private AccessAuthorityResponse.DataBean.DoorListBean doorListBean;
    private LayoutInflater inflater;
    private RecycleViewCallback recycleViewCallback;
    private String type;

    /**
     * Expects a non-null entry, since its type id is read here; the device list itself is only
     * read later, during counting and binding.
     */
    public DoorAdapter(AccessAuthorityResponse.DataBean.DoorListBean doorListBeanList, Context context, RecycleViewCallback recycleViewCallback) {
        this.doorListBean = doorListBeanList;
        this.recycleViewCallback = recycleViewCallback;
        inflater = LayoutInflater.from(context);
        type = doorListBeanList.getTypeId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BottomViewHolder mHolder = new BottomViewHolder(inflater.inflate(R.layout.xrecycle_bottom, parent, false));//得到itemView
        return mHolder;                 //holder的作用是缓存item的view控件(findViewById)
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
        bottomViewHolder.textviewBottom.setText(doorListBean.getDeviceList().get(position).getDeviceName());
        bottomViewHolder.imageBottom.setImageResource(R.drawable.unit_door);
        // The listener captures the position given at bind time, so a tap passes whatever device
        // sits at that index of the list when the tap happens.
        bottomViewHolder.imageBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null callback makes the tap a no-op instead of failing.
                if(recycleViewCallback != null){
                    recycleViewCallback.outData(doorListBean.getDeviceList().get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Both branches give the device list size, so an empty list yields 0 tiles and nothing is
        // bound.
        return doorListBean.getDeviceList().size() == 0 ? 0 : doorListBean.getDeviceList().size();
    }

    class BottomViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.textview_bottom)  //在本条目里找资源
        TextView textviewBottom;
        @BindView(R.id.image_bottom)
        ImageView imageBottom;

        public BottomViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

}
