/*
 * Splits the devices of a remote-unlock response into two groups and shows each non-empty group as
 * one titled section holding its own three-column grid of tiles. The constructor does the split
 * once. getItemCount turns the two group sizes into 0, 1 or 2 sections. onBindViewHolder maps a
 * section position to a group, a title and a LingLingBottomAdapter with the matching icon type.
 * Taps inside a grid go straight from the nested adapter to the callback passed in here.
 */
package com.ixvonex.huayuan.mvp.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.mvp.interfaces.RecycleViewCallback;
import com.ixvonex.huayuan.mvp.responses.LingLingRemoteListResponse;

import java.util.ArrayList;
import java.util.List;

public class LingLingRecycleAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private Context context;
    private List<LingLingRemoteListResponse.DataBean.DoorListBean.DeviceListBean> communityList;
    private List<LingLingRemoteListResponse.DataBean.DoorListBean.DeviceListBean> unitList;
    private LayoutInflater inflater;
    private LingLingRemoteListResponse response;
    /**
     * Holds only the nested adapter from the latest bind; each bind replaces it.
     */
    private LingLingBottomAdapter lingLingBottomAdapter;
    private RecycleViewCallback recycleViewCallback;

    public LingLingRecycleAdapter(LingLingRemoteListResponse response, Context context, RecycleViewCallback recycleViewCallback) {

        this.response = response;
        this.context = context;
        this.recycleViewCallback = recycleViewCallback;
        communityList = new ArrayList<>();
        unitList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        // Needs non-null data, door list, device lists and type ids, since each is dereferenced
        // without a check.
        List<LingLingRemoteListResponse.DataBean.DoorListBean> doorListBeans = response.getData().getDoorList();
        for(int i = 0; i < doorListBeans.size(); i++){
            List<LingLingRemoteListResponse.DataBean.DoorListBean.DeviceListBean> deviceList = doorListBeans.get(i).getDeviceList();
            for(int j = 0; j < deviceList.size(); j++){
                // Devices whose type id is "1" go to unitList and every other id to communityList;
                // for example, ids "1", "2" and "3" give one unit device and two community
                // devices.
                if (deviceList.get(j).getTypeId().equals("1")){
                    unitList.add(deviceList.get(j));
                }else{
                    communityList.add(deviceList.get(j));
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TitleViewHolder holder = new TitleViewHolder(inflater.inflate(R.layout.xrecycle_title,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TitleViewHolder mHolder = (TitleViewHolder) holder;
        // A fresh three-column vertical layout manager is set on every bind, so a recycled holder
        // does not carry over the previous one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,3,GridLayoutManager.VERTICAL,false);
        mHolder.xRecycleBottom.setLayoutManager(gridLayoutManager);
        final int size = getItemCount();
        // With both groups present, position 0 is the community section with icon type "1" and
        // position 1 is the unit section with icon type "2".
        if (size == 2){
            switch (position){

                case 0 :  //第一行
                    mHolder.xRecycleTextview.setText("小区大门");
                    lingLingBottomAdapter = new LingLingBottomAdapter(communityList,context,recycleViewCallback,"1");
                    mHolder.xRecycleBottom.setAdapter(lingLingBottomAdapter);
                    break;
                case 1 : //第二行
                    mHolder.xRecycleTextview.setText("单元门");
                    lingLingBottomAdapter = new LingLingBottomAdapter(unitList,context,recycleViewCallback,"2");
                    mHolder.xRecycleBottom.setAdapter(lingLingBottomAdapter);
                    break;
            }
        }else if (size == 1){
            if (communityList.size() != 0){
                mHolder.xRecycleTextview.setText("小区大门");
                lingLingBottomAdapter = new LingLingBottomAdapter(communityList,context,recycleViewCallback,"1");
            }
            if (unitList.size() != 0){
                mHolder.xRecycleTextview.setText("单元门");
                lingLingBottomAdapter = new LingLingBottomAdapter(unitList,context,recycleViewCallback,"2");
            }

            mHolder.xRecycleBottom.setAdapter(lingLingBottomAdapter);
        }


    }

    @Override
    public int getItemCount() {                 //相当于container的个数
        // Gives 2 when both groups have devices, 0 when neither has any, and 1 otherwise; for
        // example, 3 community devices and 0 unit devices give 1 section.
        return communityList.size()!=0&&unitList.size() != 0 ? 2 : (communityList.size() == 0&&unitList.size() == 0) ? 0 : 1;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder{


        @BindView(R.id.x_recycle_textview)
        TextView xRecycleTextview;
        @BindView(R.id.x_recycle_bottom)
        RecyclerView xRecycleBottom;

        public TitleViewHolder( View itemView) {

            super(itemView);
            ButterKnife.bind(this,itemView);
        }

    }


}
