/*
 * Shows the current user's visitor authorizations as a paged pull-to-refresh list and opens
 * screens to add one or view one. Identity values come from the "user" SharedPreferences and the
 * launching intent. Every list request passes the same ids together with the shared offset.
 * Pull-down, restart and result code 40 reset offset to zero and replace the list, while pull-up
 * keeps offset and appends. A result from the detail screen carries a row index and updates that
 * one row through the adapter.
 */
package com.ixvonex.huayuan.mvp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvonex.huayuan.BaseActivity;
import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.mvp.adapter.VisitorAuthorizationAdapter;
import com.ixvonex.huayuan.mvp.contract.VisitorAuthorizationContract;
import com.ixvonex.huayuan.mvp.persenter.VisitorAuthorizationPersenter;
import com.ixvonex.huayuan.mvp.responses.AccessAuthorityResponse;
import com.ixvonex.huayuan.mvp.responses.VisitorAuthorizationResponse;

import java.util.List;

public class VisitorAuthorizationActivity extends BaseActivity implements VisitorAuthorizationContract.View{

    @BindView(R.id.include_title)
    TextView includeTitle;
    @BindView(R.id.line_one)
    RelativeLayout lineOne;
    @BindView(R.id.identity_information_button)
    ImageView identityInformationButton;
    Unbinder unbinder;
    @BindView(R.id.visitor_details_listview)
    PullToRefreshListView visitorDetailsListview;

    private VisitorAuthorizationPersenter persenter;
    private VisitorAuthorizationAdapter adapter;
    private VisitorAuthorizationResponse response;
    /**
     * Count of rows loaded so far, sent as the paging offset; getVisitorListSuccess advances it by
     * each page's size, so a 10-row page then a 5-row page leave it at 15.
     */
    private int offset = 0;
    private int city_id, districtId,deptId,ownId, userID;
    private String mobilePhone;
    private SharedPreferences sharedPreferences;
    /**
     * Door entry from the intent's "data" extra, handed to the add screen under the same key.
     */
    private AccessAuthorityResponse.DataBean.DoorListBean unitDoorBean;
    /**
     * Stays -1 when the intent has no "door_type"; it is only passed on to the add and detail
     * screens.
     */
    private int door_type = -1;
    /**
     * Default gate values from the intent, 0 when absent, forwarded to the add screen together
     * with neigh_default.
     */
    int deviceid_default = 0,id_default=0;
    private String neigh_default;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_authorization);
        unbinder = ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onRestart() {
        // Returning to this screen reloads from the first page; with offset 0 the response
        // replaces the adapter's data instead of appending.
        offset = 0;
        persenter.getVisitorList(city_id + "", districtId + "", userID + "", mobilePhone, offset,deptId,ownId);
        super.onRestart();
    }

    private void initView() {
        lineOne.setBackgroundColor(Color.WHITE);
        // Values from the launching intent; the ints fall back to their defaults when missing, and
        // deptId and ownId go into every list request.
        door_type = getIntent().getIntExtra("door_type", -1);
        deptId = getIntent().getIntExtra("deptId",0);
        ownId = getIntent().getIntExtra("ownId",0);
        neigh_default=getIntent().getStringExtra("xiaoqu_men");
        deviceid_default=getIntent().getIntExtra("xiaoqu_men_device",0);
        id_default=getIntent().getIntExtra("xiaoqu_men_id",0);
        unitDoorBean = (AccessAuthorityResponse.DataBean.DoorListBean) getIntent().getSerializableExtra("data");
        includeTitle.setText("访客授权");
        persenter = new VisitorAuthorizationPersenter(this);
        sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // Identity cached in the "user" preferences, with 0 or an empty phone for missing keys;
        // these must be read before the first getVisitorList call below, which sends them.
        city_id = sharedPreferences.getInt("cityId", 0);
        districtId = sharedPreferences.getInt("districtId", 0);
        userID = sharedPreferences.getInt("userID", 0);
        mobilePhone = sharedPreferences.getString("mobilePhone", "");
        persenter.getVisitorList(city_id + "", districtId + "", userID + "", mobilePhone, offset,deptId,ownId);
        adapter = new VisitorAuthorizationAdapter(this);
        visitorDetailsListview.setAdapter(adapter);
        // BOTH enables pull-down, which reloads the first page, and pull-up, which loads the next
        // page.
        visitorDetailsListview.setMode(PullToRefreshBase.Mode.BOTH);
        // The list shows the emptyview layout whenever the adapter holds no rows.
        View empty =findViewById(R.id.emptyview);
        visitorDetailsListview.setEmptyView(empty);
        visitorDetailsListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                offset = 0;
                persenter.getVisitorList(city_id + "", districtId + "", userID + "", mobilePhone, offset,deptId,ownId);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No reset here: the current offset asks for the rows after those already shown.
                persenter.getVisitorList(city_id + "", districtId + "", userID + "", mobilePhone, offset,deptId,ownId);
            }
        });
        visitorDetailsListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position-1 is used as the index into the adapter's data, and the same index goes
                // out as "position" so the detail screen's result can point back at this row.
                if(adapter.getDataBeans()!=null){
                    VisitorAuthorizationResponse.DataBean dataBean = adapter.getDataBeans().get(position-1);
                    Intent intent = new Intent(VisitorAuthorizationActivity.this, VisitorDetailActivity.class);
                    intent.putExtra("id", dataBean.getId());
                    intent.putExtra("city_id",city_id);
                    intent.putExtra("districtId",districtId);
                    intent.putExtra("userID",userID);
                    intent.putExtra("mobilePhone",mobilePhone);
                    intent.putExtra("position",position-1);
                    intent.putExtra("deptId",deptId);
                    intent.putExtra("ownId",ownId);
                    intent.putExtra("door_type",door_type);
                    // Started for a result so onActivityResult can react to a cancellation (code
                    // 20) or a reload request (code 40).
                    startActivityForResult(intent, REQUESTCODE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
    /**
     * Request code for the detail screen; onActivityResult branches on resultCode only and does
     * not check it.
     */
    private final int REQUESTCODE = 200;
    @OnClick(R.id.identity_information_button)
    public void onViewClicked() {
        // The add screen is started without a result; new entries appear when this activity
        // restarts and reloads.
        Intent intent = new Intent(VisitorAuthorizationActivity.this, WriteAuthorizationActivity.class);
        intent.putExtra("city_id", city_id);
        intent.putExtra("districtId", districtId);
        intent.putExtra("userID", userID);
        intent.putExtra("mobilePhone", mobilePhone);
        intent.putExtra("door_type", door_type);
        intent.putExtra("data", unitDoorBean);
        intent.putExtra("deptId",deptId);
        intent.putExtra("ownId",ownId);
        Log.e("默认?",neigh_default);
        intent.putExtra("neigh_default",neigh_default);
        intent.putExtra("deviceid_default",deviceid_default);
        intent.putExtra("id_default",id_default);
        startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    public void onIvBack() {
        finish();
    }

    @Override
    public void getVisitorListSuccess(VisitorAuthorizationResponse response) {
        this.response=response;
        // Only code "10000" counts as success; any other code just ends the refresh indicator and
        // leaves the list and offset as they are.
        if (response.getCode().equals("10000")) {
            List<VisitorAuthorizationResponse.DataBean> data = response.getData();
            // offset 0 means a fresh load, so the page replaces the data; a later page is
            // appended, and an empty one only shows a toast.
            if (offset == 0) {
                adapter.setData(data);
            } else {
                if (data.size()==0){
                    Toast.makeText(VisitorAuthorizationActivity.this, "已无更多数据", Toast.LENGTH_SHORT).show();
                }else{
                    adapter.addData(data);
                }
            }
            // Advances by the rows received, so an empty page leaves offset unchanged and the next
            // pull-up asks for the same position again.
            offset += data.size();

            visitorDetailsListview.onRefreshComplete();
        } else {
            visitorDetailsListview.onRefreshComplete();
        }
    }

    @Override
    public void getVisitorListFail(String msg) {
        // The refresh indicator is ended on failure as well as on success.
        visitorDetailsListview.onRefreshComplete();
        Toast.makeText(VisitorAuthorizationActivity.this, "获取访客列表失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 20 carries the row index in "position" and updates only that row through
        // changeState; 40 reloads from the first page; any other code, such as a plain back press,
        // changes nothing.
        if(20==resultCode){
            int changenum = data.getExtras().getInt("position");
            adapter.changeState(changenum);
        }else if (40 == resultCode){
            offset = 0;
            persenter.getVisitorList(city_id + "", districtId + "", userID + "", mobilePhone, offset,deptId,ownId);
        }
    }
}
