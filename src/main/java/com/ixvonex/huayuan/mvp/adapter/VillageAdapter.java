/*
 * Lists department entries as cells that each show the same village icon with the entry's name. A
 * tap on the icon passes that entry to RecycleViewCallback.outData. The adapter reads the caller's
 * list directly rather than a copy.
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
import com.ixvonex.huayuan.mvp.responses.VillageResponse;

import java.util.List;

public class VillageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller and must be non-null, since getItemCount and onBindViewHolder call it
     * directly.
     */
    private List<VillageResponse.DataBean.DeptListBean> deptListBeans;
    private LayoutInflater inflater;
    private RecycleViewCallback recycleViewCallback;


    public VillageAdapter(List<VillageResponse.DataBean.DeptListBean> deptListBeans, Context context, RecycleViewCallback recycleViewCallback) {
        this.deptListBeans = deptListBeans;
        this.recycleViewCallback = recycleViewCallback;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder mHolder = new MyViewHolder(inflater.inflate(R.layout.xrecycle_bottom, parent, false));
        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.textviewBottom.setText(deptListBeans.get(position).getDeptName());
        // The icon is the same drawable for every entry; only the text differs per row.
        myViewHolder.imageBottom.setImageResource(R.drawable.village);
        // A new listener is set on each bind, replacing the one from the holder's previous
        // position; it reads the entry at the position passed to this bind.
        myViewHolder.imageBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback the tap does nothing.
                if (recycleViewCallback != null) {
                    recycleViewCallback.outData(deptListBeans.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Both branches yield the list size, for example 0 for an empty list and 5 for five
        // entries.
        return deptListBeans.size() == 0 ? 0 : deptListBeans.size();
    }

    /**
     * Cell holder whose icon and label fields are filled by ButterKnife when it is built.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_bottom)
        ImageView imageBottom;
        @BindView(R.id.textview_bottom)
        TextView textviewBottom;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
