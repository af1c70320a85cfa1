/*
 * Takes the visitor flow from the door screen through to the list of authorizations, its paging,
 * the form for both door types, the detail with sharing, cancelling, and the visiting records.
 * Each test opens the door screen, waits for its QR, taps a button and builds the started activity
 * itself with Robolectric, because started intents are only recorded, not launched. Failure paths
 * point a cached service at a closed port with down and restore it in a finally block with up, so
 * the retry that follows reaches the server. Activity results are passed back by hand with
 * receiveResult.
 */
package com.ixvonex.huayuan.mvp;

import static com.ixvonex.huayuan.TestSupport.assertToast;
import static com.ixvonex.huayuan.TestSupport.follow;
import static com.ixvonex.huayuan.TestSupport.idleUntil;
import static com.ixvonex.huayuan.TestSupport.next;
import static com.ixvonex.huayuan.mvp.DoorScreen.down;
import static com.ixvonex.huayuan.mvp.DoorScreen.open;
import static com.ixvonex.huayuan.mvp.DoorScreen.pick;
import static com.ixvonex.huayuan.mvp.DoorScreen.qr;
import static com.ixvonex.huayuan.mvp.DoorScreen.tap;
import static com.ixvonex.huayuan.mvp.DoorScreen.up;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.ixvonex.huayuan.mvp.api.bluetooth.BluetoothService;
import com.ixvonex.huayuan.mvp.api.telvozo.TelvoZoService;
import com.ixvonex.huayuan.mvp.responses.VisitingRecordsListResponse;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VisitorAuthorizationTest {

    /**
     * Servers start once for the whole class here, not before each test as in DoorScreenTest.
     */
    @BeforeClass
    public static void servers() {
        TestSupport.servers();
    }

    @Test
    public void listShowsAuthorizationsAndPages() {
        VisitorAuthorizationActivity list = visitors(open(1, "13800000001"));
        final ListView rows = listView(list, R.id.visitor_details_listview);
        // Twelve rows is the first page; the row at position 1 is the one checked.
        idleUntil(() -> rows.getAdapter().getCount() == 12);
        assertEquals("邓超", text(rows, 1, R.id.text_visitor_name));
        assertEquals("有效", text(rows, 1, R.id.text_visitor_state));
        assertEquals("2099-06-12 20:00", text(rows, 1, R.id.text_visitor_endtime));

        // A page that fails (the backend unreachable) is told, and the next pull loads it.
        down("sBluetoothService", BluetoothService.class);
        try {
            // A negative dy drags up at the list's bottom, which asks for the next page; with the
            // service down this must only raise the failure toast.
            pull(list, R.id.visitor_details_listview, -300);
            assertToast("获取访客列表失败");
        } finally {
            up("sBluetoothService");
        }
        pull(list, R.id.visitor_details_listview, -300);
        // The retry after the failure loads the page: 14 rows, and the new entries begin at
        // position 12.
        idleUntil(() -> rows.getAdapter().getCount() == 14);
        assertEquals("陈明", text(rows, 12, R.id.text_visitor_name));
        pull(list, R.id.visitor_details_listview, -300);
        // Once the pages run out, a further pull raises the no-more-data toast.
        idleUntil(() -> "已无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        // A positive dy drags down at the top, which reloads from the first page back to 12 rows.
        pull(list, R.id.visitor_details_listview, 300);
        idleUntil(() -> rows.getAdapter().getCount() == 12);
    }

    @Test
    public void createRefusesEmptyNameThenGetsLingLingQrForChosenDoor() {
        // The village has unit doors and a gate, so the door screen first asks for a door.
        Activity screen = open(2, "13800000002");
        pick("3栋1单元", null);
        WriteAuthorizationActivity form = openForm(visitors(screen));
        // With the form empty, submitting must be refused with the required-field toast.
        form.findViewById(R.id.imageview_sure).performClick();
        assertEquals("必选项不得为空", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.ed_name)).setText("林晓");
        ((EditText) form.findViewById(R.id.ed_certificates)).setText("110101199202020022");
        form.findViewById(R.id.radio_friend).performClick();
        // The clock runs 100 ms between clicks, so debouncing does not swallow the next submit.
        TestSupport.advance(100);
        form.findViewById(R.id.imageview_sure).performClick();
        // The unit door has two devices, so the door list pops up first.
        final View doors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idleUntil(() -> ((RecyclerView) doors.findViewById(R.id.recycler_view_doorlist)).getChildCount() == 2);
        View door = ((RecyclerView) doors.findViewById(R.id.recycler_view_doorlist)).getChildAt(1);
        assertEquals("3栋2单元", ((TextView) door.findViewById(R.id.textview_bottom)).getText().toString());
        door.findViewById(R.id.image_bottom).performClick();
        TestSupport.advance(100);
        // After the door is chosen, the form is submitted once more, and that submit is what
        // stores the authorization.
        form.findViewById(R.id.imageview_sure).performClick();

        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent qr = shadowOf(form).getNextStartedActivity();
        // The newest stored entry for this phone is the one just created; its deviceId "5022"
        // follows from the second door picked above.
        JsonObject stored = last(WisdomBackend.visitorsOf("13800000002"));
        assertEquals("林晓", stored.get("name").getAsString());
        assertEquals(2, stored.get("typeId").getAsInt());
        assertEquals("5022", stored.get("deviceId").getAsString());
        assertEquals(QrSharedActivity.class.getName(), qr.getComponent().getClassName());
        // The QR screen receives exactly the key the backend stored, under the KEYQRCODE extra.
        assertEquals(stored.get("keyQrcode").getAsString(), qr.getStringExtra("KEYQRCODE"));
        assertEquals("3栋2单元", qr.getStringExtra("door_name"));
    }

    @Test
    public void createForTelvoZoDoorGetsQrFromCloudAndShowsIt() {
        // The form reads the TelvoZo session that the door screen keeps in the "lilin" preferences.
        WriteAuthorizationActivity form = openForm(visitors(open(4, "13800000004")));
        ((EditText) form.findViewById(R.id.ed_name)).setText("马可");
        down("sTelvoZoService", TelvoZoService.class);
        try {
            form.findViewById(R.id.imageview_sure).performClick();
            // With the cloud unreachable, the add fails with a toast and starts nothing; the
            // second submit succeeds once the service is restored.
            assertToast("添加授权失败请重试");
        } finally {
            up("sTelvoZoService");
        }
        form.findViewById(R.id.imageview_sure).performClick();

        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent shared = shadowOf(form).getNextStartedActivity();
        JsonObject stored = last(WisdomBackend.visitorsOf("13800000004"));
        assertEquals("马可", stored.get("name").getAsString());
        assertEquals("0", stored.get("objId1").getAsString());
        // Only the prefix is fixed, so the rest of the key may vary from run to run.
        assertTrue(stored.get("keyQrcode").getAsString().startsWith("1@3800000004@"));
        assertEquals(stored.get("keyQrcode").getAsString(), shared.getStringExtra("KEYQRCODE"));
        // The shared intent is also started as QrSharedActivity, to check that the screen draws
        // the gate text and a bitmap QR from it.
        QrSharedActivity qr = Robolectric.buildActivity(QrSharedActivity.class, shared).setup().get();
        assertEquals("凭此二维码开启小区大门", ((TextView) qr.findViewById(R.id.text_door_name)).getText().toString());
        assertTrue(((ImageView) qr.findViewById(R.id.user_qr)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void detailShowsTheAuthorizationAndSharesItsQr() {
        VisitorAuthorizationActivity list = visitors(open(1, "13800000001"));
        down("sBluetoothService", BluetoothService.class);
        try {
            openDetail(list, 1);
            // openDetail still starts the detail screen; with the service down, loading it raises
            // only the failure toast.
            assertToast("获取访客详情失败");
        } finally {
            up("sBluetoothService");
        }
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

        // A long press on the QR opens the share popup, and choosing WeChat ends in the success
        // toast.
        qr.performLongClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.share_weixin).performClick();
        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        ShareAction shared = ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
        assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
        // assertSame checks that the very bitmap the detail screen drew is the one shared, not a
        // copy.
        assertSame(((BitmapDrawable) qr.getDrawable()).getBitmap(), shared.image.bitmap);
    }

    @Test
    public void cancelRevokesAndListShowsItCancelled() {
        // The TelvoZo door (door type 2) offers no cancel, even for a valid authorization.
        VisitorDetailActivity telvoZo = openDetail(visitors(open(3, "13800000003")), 1);
        idleUntil(() -> "有效".equals(text(telvoZo, R.id.text_state)));
        // assertNotEquals accepts either GONE or INVISIBLE for the hidden cancel button.
        assertNotEquals(View.VISIBLE, telvoZo.findViewById(R.id.image_off_authorization).getVisibility());

        VisitorAuthorizationActivity list = visitors(open(1, "13800000001"));
        VisitorDetailActivity detail = openDetail(list, 2);
        idleUntil(() -> "有效".equals(text(detail, R.id.text_state)));
        assertEquals("曹阳", text(detail, R.id.text_detail_name));
        detail.findViewById(R.id.image_off_authorization).performClick();
        // The cancel button asks for confirmation first; image_ok in the latest dialog confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.image_ok).performClick();

        // The detail finishes after the cancel; the test then reads the toast and the backend
        // record.
        idleUntil(detail::isFinishing);
        assertEquals("该访客已取消授权", ShadowToast.getTextOfLatestToast());
        // The cancelled authorization's record on the server now holds isValid 1.
        assertEquals(1, WisdomBackend.visitorsOf("13800000001").get(10).get("isValid").getAsInt());
        // Robolectric does not deliver results between activities, so the detail's result code and
        // intent are handed to the list by hand before row 2 is checked.
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(),
                shadowOf(detail).getResultIntent());
        assertEquals("已取消", text(listView(list, R.id.visitor_details_listview), 2, R.id.text_visitor_state));
    }

    @Test
    public void visitingRecordsListTheVisitsOfTheUsersVisitors() {
        VisitingRecordsActivity records = tapThrough(open(1, "13800000001"), R.id.image_text_button3,
                VisitingRecordsActivity.class);
        final ListView rows = listView(records, R.id.visiting_records_listview);
        // Six rows are drawn, and rows 2 and 4 are the records checked below.
        idleUntil(() -> rows.getAdapter().getCount() == 6);
        assertEquals("姓名", text(rows, 1, R.id.visiting_name));
        assertEquals("赵丽", text(rows, 2, R.id.visiting_name));
        assertEquals("12小时", text(rows, 2, R.id.access_time));
        assertEquals("2024-05-02 18:40", text(rows, 2, R.id.visiting_time));
        assertEquals("陈明", text(rows, 4, R.id.visiting_name));
        // Row 4 is also checked through its adapter item, so the drawn name and the data behind it
        // agree.
        assertEquals("陈明", ((VisitingRecordsListResponse.DataBean) rows.getItemAtPosition(4)).getName());
    }

    /** Once the door screen shows its door's QR (door rights and, for TelvoZo, the token are in), taps the button and starts what it opens. */
    static <T extends Activity> T tapThrough(Activity screen, int button, Class<T> type) {
        idleUntil(() -> qr(screen).getDrawable() instanceof BitmapDrawable);
        tap(screen, button);
        return follow(type, next(screen));
    }

    static VisitorAuthorizationActivity visitors(Activity screen) {
        return tapThrough(screen, R.id.image_text_button2, VisitorAuthorizationActivity.class);
    }

    /** Taps the add button of the list and starts the form it opens. */
    static WriteAuthorizationActivity openForm(VisitorAuthorizationActivity list) {
        list.findViewById(R.id.identity_information_button).performClick();
        // The list's recorded intent is started by hand, as Robolectric does not launch it.
        WriteAuthorizationActivity form = Robolectric.buildActivity(WriteAuthorizationActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Running 100 ms after setup lets the form finish its own startup before the test touches
        // it.
        TestSupport.advance(100);
        return form;
    }

    /** Waits for the list, taps the row at this position and starts the detail it opens. */
    static VisitorDetailActivity openDetail(VisitorAuthorizationActivity list, int position) {
        final ListView rows = listView(list, R.id.visitor_details_listview);
        // Needs strictly more than position + 1 rows; for position 1 that means at least three,
        // which lets the row the test taps finish loading.
        idleUntil(() -> rows.getAdapter().getCount() > position + 1);
        // The row view comes straight from the adapter, and the position doubles as the item id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        return Robolectric.buildActivity(VisitorDetailActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
    }

    static String text(Activity activity, int id) {
        // Unlike DoorScreenTest's helper, this one throws when the view is missing, so it suits
        // only screens already laid out.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static JsonObject last(List<JsonObject> list) {
        return list.get(list.size() - 1);
    }

    static ListView listView(Activity activity, int id) {
        // The pull-to-refresh widget wraps a plain ListView, which holds the adapter and rows.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The text a list row shows, as the list's adapter draws it. */
    static String text(ListView list, int position, int id) {
        // A null convertView makes the adapter build a fresh row each call, so the text matches
        // the current data.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Drags a finger over the pull-to-refresh view: down (dy > 0) or up (dy < 0), after scrolling to that end. */
    static void pull(Activity activity, int id, int dy) {
        PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(id);
        ListView list = view.getRefreshableView();
        // Scrolls fully toward the end the pull starts from: 100000 px up for a pull down, the
        // same down for a pull up.
        list.scrollListBy(dy > 0 ? -100000 : 100000);
        long t = SystemClock.uptimeMillis();
        // The gesture starts at mid height; for dy = -300 on an 800 px view, y goes 400, 250, 100
        // over the two moves, 50 ms apart, ending with the lift.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y + dy / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }
}
