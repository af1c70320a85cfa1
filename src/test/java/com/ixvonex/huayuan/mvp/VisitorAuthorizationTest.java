package com.ixvonex.huayuan.mvp;

import static com.ixvonex.huayuan.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.TestSupport;
import com.ixvonex.huayuan.mvp.activity.VisitorAuthorizationActivity;
import com.ixvonex.huayuan.mvp.api.ApiManager;
import com.ixvonex.huayuan.mvp.responses.AccessAuthorityResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VisitorAuthorizationTest {

    @BeforeClass
    public static void servers() {
        TestSupport.servers();
    }

    @Test
    public void listShowsAuthorizationsAndPages() {
        VisitorAuthorizationActivity list = Robolectric.buildActivity(VisitorAuthorizationActivity.class,
                openVisitors(1, "13800000001", 101)).setup().get();
        final ListView rows = listView(list, R.id.visitor_details_listview);
        idleUntil(() -> rows.getAdapter().getCount() == 12);
        assertEquals("邓超", text(rows, 1, R.id.text_visitor_name));
        assertEquals("有效", text(rows, 1, R.id.text_visitor_state));
        assertEquals("2099-06-12 20:00", text(rows, 1, R.id.text_visitor_endtime));

        pull(list, R.id.visitor_details_listview, -300);
        idleUntil(() -> rows.getAdapter().getCount() == 14);
        assertEquals("陈明", text(rows, 12, R.id.text_visitor_name));
        pull(list, R.id.visitor_details_listview, -300);
        idleUntil(() -> "已无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        pull(list, R.id.visitor_details_listview, 300);
        idleUntil(() -> rows.getAdapter().getCount() == 12);
    }

    /** Seeds the "user" preferences as LoginActivity writes them. */
    static void login(int userID, String phone) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putInt("userID", userID).putString("userName", "user" + userID).putString("mobilePhone", phone)
                .putInt("cityId", 1).putInt("districtId", 2).putBoolean("islogin", true).commit();
    }

    /** The intent BlueToothFragment starts the visitor list with, from the user's door rights. */
    static Intent openVisitors(int userID, String phone, int deptId) {
        login(userID, phone);
        Map<String, Object> map = new HashMap<>();
        map.put("CITY_ID", "1");
        map.put("DISTRICT_ID", "2");
        map.put("USER_ID", "" + userID);
        map.put("PHONE", phone);
        map.put("deptId", "" + deptId);
        AccessAuthorityResponse.DataBean rights = ApiManager.getBluetoothService().getAccessAuthorityOrNot_New(map)
                .blockingFirst().getData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitorAuthorizationActivity.class);
        intent.putExtra("door_type", rights.getDoorType());
        intent.putExtra("deptId", rights.getDeptId());
        intent.putExtra("ownId", rights.getOwnId());
        String neigh_default = "";
        int deviceid_default = 0;
        int id_default = 0;
        for (AccessAuthorityResponse.DataBean.DoorListBean door : rights.getDoorList()) {
            if (door.getTypeId().equals("1")) {
                intent.putExtra("data", door);
            } else if (door.getDeviceList().size() != 0) {
                neigh_default = door.getDeviceList().get(0).getNeigh_structure();
                deviceid_default = door.getDeviceList().get(0).getDeviceId();
                id_default = door.getDeviceList().get(0).getId();
            }
        }
        intent.putExtra("xiaoqu_men", neigh_default);
        intent.putExtra("xiaoqu_men_device", deviceid_default);
        intent.putExtra("xiaoqu_men_id", id_default);
        return intent;
    }

    static ListView listView(android.app.Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The text a list row shows, as the list's adapter draws it. */
    static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Drags a finger over the pull-to-refresh view: down (dy > 0) or up (dy < 0), after scrolling to that end. */
    static void pull(android.app.Activity activity, int id, int dy) {
        PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(id);
        ListView list = view.getRefreshableView();
        list.scrollListBy(dy > 0 ? -100000 : 100000);
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y + dy / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }
}
