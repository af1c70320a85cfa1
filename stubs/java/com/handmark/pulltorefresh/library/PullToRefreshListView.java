/*
 * Stand-in for Android-PullToRefresh's PullToRefreshListView (not served by Maven Central): a
 * ListView that refreshes by pulling (see PullToRefreshBase). Like the library it adds a loading
 * header row to the list, so item positions count that row.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView header;
    private TextView footer;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        header = loading(context);
        footer = loading(context);
        list.addHeaderView(frame(context, header), null, false);
        list.addFooterView(frame(context, footer), null, false);
        return list;
    }

    /** The row keeps no height while its loading text is hidden. */
    private static FrameLayout frame(Context context, View child) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(child);
        return frame;
    }

    /**
     * The loading row is a plain text view. The library's loading layout also shows a progress
     * indicator and pull hints.
     */
    private static TextView loading(Context context) {
        TextView view = new TextView(context);
        view.setText("正在载入…");
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void onRefreshing(Mode from, boolean on) {
        header.setVisibility(on && from == Mode.PULL_FROM_START ? View.VISIBLE : View.GONE);
        footer.setVisibility(on && from == Mode.PULL_FROM_END ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        return list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
