/*
 * Lists a household's visitor records page by page through VisitingRecordsPersenter. Query values
 * come from the intent (deptId, ownId) and from the "user" preferences (city, district, user id,
 * phone), and each request sends offset, the only paging state. Pulling down resets offset to 0
 * and reloads, while pulling up asks for the rows after those already shown. The success callback
 * replaces or appends rows and advances offset.
 */
package com.ixvonex.huayuan.mvp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvonex.huayuan.BaseActivity;
import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.mvp.adapter.NewVisitingRecordAdapter;
import com.ixvonex.huayuan.mvp.contract.VisitingRecordsContract;
import com.ixvonex.huayuan.mvp.persenter.VisitingRecordsPersenter;
import com.ixvonex.huayuan.mvp.responses.VisitingRecordsListResponse;
import com.ixvonex.huayuan.util.Utils;

import java.util.List;

/**
 * 访问记录：本户访客的来访记录，下拉从头刷新，上拉加载下一页
 */
public class VisitingRecordsActivity extends BaseActivity implements VisitingRecordsContract.View {

    private PullToRefreshListView recordsListview;
    private VisitingRecordsPersenter persenter;
    private NewVisitingRecordAdapter adapter;
    /**
     * 已加载的条数，作为下一页的起点；为 0 时用返回的数据替换列表
     */
    private int offset = 0;
    /**
     * Read once in onCreate; missing values default to 0, or to an empty phone.
     */
    private int city_id, districtId, userID, deptId, ownId;
    private String mobilePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visiting_records);
        ((TextView) findViewById(R.id.include_title)).setText("访问记录");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deptId = getIntent().getIntExtra("deptId", 0);
        ownId = getIntent().getIntExtra("ownId", 0);
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        city_id = sharedPreferences.getInt("cityId", 0);
        districtId = sharedPreferences.getInt("districtId", 0);
        userID = sharedPreferences.getInt("userID", 0);
        mobilePhone = sharedPreferences.getString("mobilePhone", "");
        persenter = new VisitingRecordsPersenter(this);
        adapter = new NewVisitingRecordAdapter(this);
        recordsListview = (PullToRefreshListView) findViewById(R.id.visiting_records_listview);
        recordsListview.setAdapter(adapter);
        // BOTH turns on pull-down refresh and pull-up load-more.
        recordsListview.setMode(PullToRefreshBase.Mode.BOTH);
        recordsListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before the call so the reply replaces the list instead of being appended.
                offset = 0;
                persenter.getVisitingRecordsData(city_id, districtId, userID, mobilePhone, offset, deptId, ownId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                persenter.getVisitingRecordsData(city_id, districtId, userID, mobilePhone, offset, deptId, ownId);
            }
        });
        // First load, with offset still 0.
        persenter.getVisitingRecordsData(city_id, districtId, userID, mobilePhone, offset, deptId, ownId);
    }

    @Override
    public void getVisitingRecordsListSuccess(VisitingRecordsListResponse response) {
        // Any other code keeps the list and offset as they were; the spinner is still stopped
        // below.
        if (response.getCode().equals("10000")) {
            List<VisitingRecordsListResponse.DataBean> data = response.getData();
            // Example: a first page of 10 sets the list and offset becomes 10; a pull up returning
            // 10 appends them, offset 20; a further empty page shows the toast and offset stays
            // 20.
            if (offset == 0) {
                adapter.setData(data);
            } else if (data.size() == 0) {
                Utils.showToast(this, "已无更多数据");
            } else {
                adapter.addData(data);
            }
            // After a refresh this equals the new list size, so the next pull up starts right
            // after it.
            offset += data.size();
        }
        // Ends the pull animation whatever the code was.
        recordsListview.onRefreshComplete();
    }

    @Override
    public void getVisitingRecordsFail(String msg) {
        // Failure keeps rows and offset, so a retry asks for the same page.
        recordsListview.onRefreshComplete();
        Utils.showToast(this, "获取访问记录失败");
    }
}
