package com.ixvonex.huayuan.mvp;

import static com.ixvonex.huayuan.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.TestSupport;
import com.ixvonex.huayuan.mvp.activity.QrSharedActivity;
import com.ixvonex.huayuan.mvp.activity.VisitingRecordsActivity;
import com.ixvonex.huayuan.mvp.activity.VisitorAuthorizationActivity;
import com.ixvonex.huayuan.mvp.activity.VisitorDetailActivity;
import com.ixvonex.huayuan.mvp.activity.WriteAuthorizationActivity;
import com.ixvonex.huayuan.mvp.api.ApiManager;
import com.ixvonex.huayuan.mvp.responses.AccessAuthorityResponse;
import com.ixvonex.huayuan.mvp.responses.ToRuthorizeResponse;
import com.ixvonex.standin.WisdomBackend;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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

    @Test
    public void createRefusesEmptyNameThenGetsLingLingQrForChosenDoor() {
        WriteAuthorizationActivity form = openForm(openVisitors(2, "13800000002", 102));
        form.findViewById(R.id.imageview_sure).performClick();
        assertEquals("必选项不得为空", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.ed_name)).setText("林晓");
        ((EditText) form.findViewById(R.id.ed_certificates)).setText("110101199202020022");
        form.findViewById(R.id.radio_friend).performClick();
        TestSupport.advance(100);
        form.findViewById(R.id.imageview_sure).performClick();
        // The unit door has two devices, so the door list pops up first.
        final View doors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idleUntil(() -> ((RecyclerView) doors.findViewById(R.id.recycler_view_doorlist)).getChildCount() == 2);
        View door = ((RecyclerView) doors.findViewById(R.id.recycler_view_doorlist)).getChildAt(1);
        assertEquals("3栋2单元", ((TextView) door.findViewById(R.id.textview_bottom)).getText().toString());
        door.findViewById(R.id.image_bottom).performClick();
        TestSupport.advance(100);
        form.findViewById(R.id.imageview_sure).performClick();

        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent qr = shadowOf(form).getNextStartedActivity();
        JsonObject stored = last(WisdomBackend.visitorsOf("13800000002"));
        assertEquals("林晓", stored.get("name").getAsString());
        assertEquals(2, stored.get("typeId").getAsInt());
        assertEquals("5022", stored.get("deviceId").getAsString());
        assertEquals(QrSharedActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(stored.get("keyQrcode").getAsString(), qr.getStringExtra("KEYQRCODE"));
        assertEquals("3栋2单元", qr.getStringExtra("door_name"));
    }

    @Test
    public void createForTelvoZoDoorGetsQrFromCloudAndShowsIt() {
        Intent open = openVisitors(4, "13800000004", 202);
        // The door screen keeps its TelvoZo session in the "lilin" preferences (toRuthorize_lilin).
        Map<String, Object> map = new HashMap<>();
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("client_secret", "YOUR_CLIENT_SECRET");
        map.put("userName", "user4");
        map.put("grant_type", "client_credentials");
        map.put("osType", "1");
        ToRuthorizeResponse token = ApiManager.getTelvoZoService().toRuthorize_lilin(map).blockingFirst();
        RuntimeEnvironment.getApplication().getSharedPreferences("lilin", Context.MODE_PRIVATE).edit()
                .putString("access_token", token.getAccess_token()).putString("neigh_no", "3302")
                .putString("headString", "JSESSIONID=" + token.getSessionId()).commit();
        WriteAuthorizationActivity form = openForm(open);
        ((EditText) form.findViewById(R.id.ed_name)).setText("马可");
        form.findViewById(R.id.imageview_sure).performClick();

        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent shared = shadowOf(form).getNextStartedActivity();
        JsonObject stored = last(WisdomBackend.visitorsOf("13800000004"));
        assertEquals("马可", stored.get("name").getAsString());
        assertEquals("0", stored.get("objId1").getAsString());
        assertTrue(stored.get("keyQrcode").getAsString().startsWith("1@3800000004@"));
        assertEquals(stored.get("keyQrcode").getAsString(), shared.getStringExtra("KEYQRCODE"));
        QrSharedActivity qr = Robolectric.buildActivity(QrSharedActivity.class, shared).setup().get();
        assertEquals("凭此二维码开启小区大门", ((TextView) qr.findViewById(R.id.text_door_name)).getText().toString());
        assertTrue(((ImageView) qr.findViewById(R.id.user_qr)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void detailShowsTheAuthorizationAndSharesItsQr() {
        VisitorAuthorizationActivity list = Robolectric.buildActivity(VisitorAuthorizationActivity.class,
                openVisitors(1, "13800000001", 101)).setup().get();
        VisitorDetailActivity detail = openDetail(list, 1);
        idleUntil(() -> text(detail, R.id.text_detail_name).length() > 0);
        assertEquals("邓超", text(detail, R.id.text_detail_name));
        assertEquals("12小时", text(detail, R.id.text_detail_timesum));
        assertEquals("2099-06-12 20:00", text(detail, R.id.text_detail_endtime));
        assertEquals("有效", text(detail, R.id.text_state));
        assertEquals("110101199001010012", text(detail, R.id.text_certificate));
        assertEquals("其他", text(detail, R.id.text_relationship));
        ImageView qr = (ImageView) detail.findViewById(R.id.user_qr);
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);

        qr.performLongClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.share_weixin).performClick();
        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        ShareAction shared = ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
        assertSame(((BitmapDrawable) qr.getDrawable()).getBitmap(), shared.image.bitmap);
    }

    @Test
    public void cancelRevokesAndListShowsItCancelled() {
        VisitorAuthorizationActivity list = Robolectric.buildActivity(VisitorAuthorizationActivity.class,
                openVisitors(3, "13800000003", 201)).setup().get();
        VisitorDetailActivity detail = openDetail(list, 1);
        idleUntil(() -> "有效".equals(text(detail, R.id.text_state)));
        detail.findViewById(R.id.image_off_authorization).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.image_ok).performClick();

        idleUntil(detail::isFinishing);
        assertEquals("该访客已取消授权", ShadowToast.getTextOfLatestToast());
        assertEquals(1, WisdomBackend.visitorsOf("13800000003").get(0).get("isValid").getAsInt());
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(),
                shadowOf(detail).getResultIntent());
        assertEquals("已取消", text(listView(list, R.id.visitor_details_listview), 1, R.id.text_visitor_state));
    }

    @Test
    public void visitingRecordsListTheVisitsOfTheUsersVisitors() {
        login(1, "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisitingRecordsActivity.class);
        intent.putExtra("deptId", 101);
        intent.putExtra("ownId", 1101);
        VisitingRecordsActivity records = Robolectric.buildActivity(VisitingRecordsActivity.class, intent).setup().get();
        final ListView rows = listView(records, R.id.visiting_records_listview);
        idleUntil(() -> rows.getAdapter().getCount() == 6);
        assertEquals("姓名", text(rows, 1, R.id.visiting_name));
        assertEquals("赵丽", text(rows, 2, R.id.visiting_name));
        assertEquals("12小时", text(rows, 2, R.id.access_time));
        assertEquals("2024-05-02 18:40", text(rows, 2, R.id.visiting_time));
        assertEquals("陈明", text(rows, 4, R.id.visiting_name));
    }

    /** Taps the add button of the list and starts the form it opens. */
    static WriteAuthorizationActivity openForm(Intent openVisitors) {
        VisitorAuthorizationActivity list = Robolectric.buildActivity(VisitorAuthorizationActivity.class, openVisitors)
                .setup().get();
        list.findViewById(R.id.identity_information_button).performClick();
        WriteAuthorizationActivity form = Robolectric.buildActivity(WriteAuthorizationActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        TestSupport.advance(100);
        return form;
    }

    /** Waits for the list, taps the row at this position and starts the detail it opens. */
    static VisitorDetailActivity openDetail(VisitorAuthorizationActivity list, int position) {
        final ListView rows = listView(list, R.id.visitor_details_listview);
        idleUntil(() -> rows.getAdapter().getCount() > position + 1);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return Robolectric.buildActivity(VisitorDetailActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static JsonObject last(List<JsonObject> list) {
        return list.get(list.size() - 1);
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
