/*
 * Shows the doors of a remote-unlock response as at most two titled sections, each holding a
 * three-column grid driven by a RemoteBottomAdapter that receives the shared RecycleViewCallback.
 * The constructor splits the response's door list once into community gates and unit doors.
 * getItemCount turns those two lists into 0, 1 or 2 sections, and onBindViewHolder uses that count
 * to choose each section's title, door list and tag. The split runs only at construction, so the
 * sections reflect the door list as it was then.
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
import com.ixvonex.huayuan.mvp.responses.RemoteUnlockListResponse;

import java.util.ArrayList;
import java.util.List;

public class RemoteRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<RemoteUnlockListResponse.DoorListBean> communityList;//小区大门
    private RemoteUnlockListResponse response;
    /**
     * Holds only the bottom adapter created by the most recent bind; each bind replaces it.
     */
    private RemoteBottomAdapter remoteBottomAdapter;
    private List<RemoteUnlockListResponse.DoorListBean> unitList;//单元门
    private RecycleViewCallback recycleViewCallback;

    /**
     * The response, its door list and every door name must be non-null, because the loop calls
     * size, get and indexOf on them.
     */
    public RemoteRecycleAdapter(RemoteUnlockListResponse response, Context context, RecycleViewCallback recycleViewCallback) {
        this.response = response;
        this.context = context;
        this.recycleViewCallback = recycleViewCallback;
        communityList = new ArrayList<>();
        unitList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        for (int i = 0; i < response.getDoor_list().size(); i++) {
            RemoteUnlockListResponse.DoorListBean doorListBean = response.getDoor_list().get(i);
            // A door whose name contains 小区 anywhere goes to communityList; every other door,
            // including one with an empty name, goes to unitList.
            if (doorListBean.getDoor_name().indexOf("小区") != -1) {
                communityList.add(doorListBean);
            } else
                unitList.add(doorListBean);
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
        // A fresh three-column vertical grid is set on each bind, so a recycled holder is always
        // given a new layout manager before its new adapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3, LinearLayout.VERTICAL, false);
        mHolder.xRecycleBottom.setLayoutManager(gridLayoutManager);
        // The section count picks the mapping: with two sections, position 0 is the community
        // gates and 1 the unit doors; with one, the single non-empty list is shown.
        int size = getItemCount();
        if (size == 2) {
            switch (position) {
                case 0:
                    mHolder.xRecycleTextview.setText("小区大门");
                    // The last argument tags the list for the bottom adapter, "1" for community
                    // gates and "2" for unit doors.
                    remoteBottomAdapter = new RemoteBottomAdapter(communityList, context, recycleViewCallback,"1");
                    mHolder.xRecycleBottom.setAdapter(remoteBottomAdapter);
                    break;
                case 1:
                    mHolder.xRecycleTextview.setText("单元门");
                    remoteBottomAdapter = new RemoteBottomAdapter(unitList, context, recycleViewCallback,"2");
                    mHolder.xRecycleBottom.setAdapter(remoteBottomAdapter);
                    break;
            }
        } else if (size == 1) {
            // A count of 1 means exactly one list is non-empty, so exactly one of these two blocks
            // runs and remoteBottomAdapter is set before setAdapter uses it.
            if (communityList.size() != 0) {
                mHolder.xRecycleTextview.setText("小区大门");
                remoteBottomAdapter = new RemoteBottomAdapter(communityList, context, recycleViewCallback,"1");
            }

            if (unitList.size() != 0) {
                mHolder.xRecycleTextview.setText("单元门");
                remoteBottomAdapter = new RemoteBottomAdapter(unitList, context, recycleViewCallback,"2");
            }
            mHolder.xRecycleBottom.setAdapter(remoteBottomAdapter);

        }
    }


    @Override
    public int getItemCount() {
        // Example: 3 community gates and 0 unit doors give 1 section; both lists empty give 0, so
        // nothing is bound.
        return communityList.size() != 0 && unitList.size() != 0 ? 2 : communityList.size() == 0 && unitList.size() == 0 ? 0 : 1;
    }

    /**
     * One section row: a title text and a nested RecyclerView for that section's doors, both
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
