/*
 * Shows the devices a user may access as at most two titled sections of three-column grids, each
 * backed by an XRecycleBottomAdapter that receives the shared RecycleViewCallback. The constructor
 * walks the door list once, skips null doors, and flattens each door's devices into unitList when
 * its type id is "1" and into communityList otherwise. getItemCount turns the two list sizes into
 * 0, 1 or 2 sections. onBindViewHolder uses that count to pick each section's title, device list
 * and tag.
 */
package com.ixvonex.huayuan.mvp.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.mvp.interfaces.RecycleViewCallback;
import com.ixvonex.huayuan.mvp.responses.AccessAuthorityResponse;

import java.util.ArrayList;
import java.util.List;

public class XRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AccessAuthorityResponse.DataBean.DoorListBean.DeviceListBean> communityList;//小区大门
    private List<AccessAuthorityResponse.DataBean.DoorListBean.DeviceListBean> unitList;//单元门
    private LayoutInflater inflater;
    private AccessAuthorityResponse.DataBean data;
    private Context context;
    /**
     * Holds only the bottom adapter created by the most recent bind; each bind replaces it.
     */
    private XRecycleBottomAdapter xRecycleBottomAdapter;
    private RecycleViewCallback recycleViewCallback;

    /**
     * data and its door list must be non-null, as must the type id and device list of every
     * non-null door, because the loop calls methods on all of them.
     */
    public XRecycleAdapter(AccessAuthorityResponse.DataBean data, Context context, RecycleViewCallback recycleViewCallback) {
        this.data = data;
        this.context = context;
        this.recycleViewCallback = recycleViewCallback;
        inflater = LayoutInflater.from(context);
        communityList = new ArrayList<>();
        unitList = new ArrayList<>();
        for (int i = 0; i < data.getDoorList().size(); i++) {
            if (data.getDoorList().get(i) != null) {
                AccessAuthorityResponse.DataBean.DoorListBean doorListBean = data.getDoorList().get(i);

                // Example: a door of type "1" with 2 devices adds both to unitList, a door of type
                // "2" with 3 devices adds all 3 to communityList, and a door with no devices adds
                // nothing to either list.
                if (doorListBean.getTypeId().equals("1") && doorListBean.getDeviceList().size() != 0) {
                    for (int j = 0; j < doorListBean.getDeviceList().size(); j++) {
                        unitList.add(doorListBean.getDeviceList().get(j));
                    }

                } else if (doorListBean.getDeviceList().size() != 0) {
                    for (int j = 0; j < doorListBean.getDeviceList().size(); j++) {
                        communityList.add(doorListBean.getDeviceList().get(j));
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TitleViewHolder holder = new TitleViewHolder(inflater.inflate(R.layout.xrecycle_title, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TitleViewHolder mHolder = (TitleViewHolder) holder;
        // A new three-column vertical grid is set on each bind, so a recycled holder always gets a
        // fresh layout manager before its new adapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, LinearLayout.VERTICAL, false);
        mHolder.xRecycleBottom.setLayoutManager(gridLayoutManager);
        // With two sections, position 0 shows the community devices and position 1 the unit
        // devices; with one section, the single non-empty list is shown.
        int size = getItemCount();
        if (size == 2) {
            switch (position) {
                case 0:
                    mHolder.xRecycleTextview.setText("小区大门");
                    // The last argument tags the list for the bottom adapter, "1" for
                    // communityList and "2" for unitList.
                    xRecycleBottomAdapter = new XRecycleBottomAdapter(communityList, context, recycleViewCallback, "1");
                    mHolder.xRecycleBottom.setAdapter(xRecycleBottomAdapter);
                    break;
                case 1:
                    mHolder.xRecycleTextview.setText("单元门");
                    xRecycleBottomAdapter = new XRecycleBottomAdapter(unitList, context, recycleViewCallback, "2");
                    mHolder.xRecycleBottom.setAdapter(xRecycleBottomAdapter);
                    break;
            }
        } else if (size == 1) {
            // A count of 1 means exactly one list is non-empty, so exactly one block below runs
            // and xRecycleBottomAdapter is set before setAdapter uses it.
            if (communityList.size() != 0) {
                mHolder.xRecycleTextview.setText("小区大门");
                xRecycleBottomAdapter = new XRecycleBottomAdapter(communityList, context, recycleViewCallback, "1");
            }
            if (unitList.size() != 0) {
                mHolder.xRecycleTextview.setText("单元门");
                xRecycleBottomAdapter = new XRecycleBottomAdapter(unitList, context, recycleViewCallback, "2");
            }
            mHolder.xRecycleBottom.setAdapter(xRecycleBottomAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 4 unit devices and no community devices give 1 section; both lists empty give
        // 0, so nothing is bound.
        return communityList.size() != 0 && unitList.size() != 0 ? 2 : communityList.size() == 0 && unitList.size() == 0 ? 0 : 1;
    }

    /**
     * One section row: a title text and a nested RecyclerView for that section's devices, both
     * filled by ButterKnife when the holder is built.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.x_recycle_textview)
        TextView xRecycleTextview;
        @BindView(R.id.x_recycle_bottom)
        RecyclerView xRecycleBottom;

        public TitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
