/*
 * Shows a list of door devices, each row carrying the device name and an icon chosen by the door
 * type given to the constructor, and hands the tapped icon's device to a callback. Rows are
 * inflated in onCreateViewHolder, where ButterKnife fills the holder's view fields, then filled
 * per position in onBindViewHolder. The list is held by reference and its size is read again on
 * every count call, so changes to it show only after the adapter is notified.
 */
package com.ixvonex.huayuan.mvp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import java.util.List;

/**
 * @description 底部选择门的滚动条
 */
public class XRecycleBottomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AccessAuthorityResponse.DataBean.DoorListBean.DeviceListBean> list;
    private RecycleViewCallback recycleViewCallback;
    private LayoutInflater inflater;
    private String type; // "1" 围墙门，"2" 单元门

    /**
     * @param type 门类型，"1" 围墙门，"2" 单元门
     */
    public XRecycleBottomAdapter(List<AccessAuthorityResponse.DataBean.DoorListBean.DeviceListBean> list, Context context, RecycleViewCallback recycleViewCallback, String type) {
        this.list = list;
        Log.e("adapter", "-----" + list.size());
        this.recycleViewCallback = recycleViewCallback;
        this.type = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BottomViewHolder mHolder;
        View mView = inflater.inflate(R.layout.xrecycle_bottom, parent, false);
        mHolder = new BottomViewHolder(mView);

        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
        bottomViewHolder.textviewBottom.setText(list.get(position).getDeviceName());
        // The type must not be null, because a switch on a null String throws; any value other
        // than "1" or "2" sets no image, so the row keeps whatever image the view already had from
        // the layout or a previous bind.
        switch (type) {
            case "1":
                bottomViewHolder.imageBottom.setImageResource(R.drawable.wall_door);
                break;
            case "2":
                bottomViewHolder.imageBottom.setImageResource(R.drawable.unit_door);
                break;
        }
        // A new listener is set on each bind, replacing the one from the view's previous row; it
        // looks up the item by the position captured at bind time.
        bottomViewHolder.imageBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, taps do nothing.
                if (recycleViewCallback != null) {
                    recycleViewCallback.outData(list.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size() == 0 ? 0 : list.size();
    }

    class BottomViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_bottom)
        ImageView imageBottom;
        @BindView(R.id.textview_bottom)
        TextView textviewBottom;


        public BottomViewHolder(View itemView) {
            super(itemView);
            // Fills imageBottom and textviewBottom through the generated binding class, which
            // looks both views up by id in this row view.
            ButterKnife.bind(this, itemView);
        }

    }
}
