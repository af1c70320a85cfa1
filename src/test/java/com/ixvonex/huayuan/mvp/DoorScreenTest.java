/*
 * Drives the door screen under Robolectric against the WisdomBackend, TelvoZoCloud, BluetoothLock
 * and WifiDoor classes, starting it per user through DoorScreen.open and polling its asynchronous
 * work with idleUntil. Each test picks a user ID whose villages and door types lead the screen
 * down a different path: choosing villages and doors, drawing the owner QR online or offline,
 * opening by tap, shake or remote call, or starting the visitor screens. The logs field counts
 * open logs already on the server, so assertLog reads each new log in the order the screen writes
 * them.
 */
package com.ixvonex.huayuan.mvp;

import static com.ixvonex.huayuan.TestSupport.idleUntil;
import static com.ixvonex.huayuan.mvp.DoorScreen.open;
import static com.ixvonex.huayuan.mvp.DoorScreen.pick;
import static com.ixvonex.huayuan.mvp.DoorScreen.qr;
import static com.ixvonex.huayuan.mvp.DoorScreen.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.TestSupport;
import com.ixvonex.huayuan.mvp.activity.VisitingRecordsActivity;
import com.ixvonex.huayuan.mvp.api.telvozo.TelvoZoService;
import com.ixvonex.huayuan.mvp.activity.VisitorAuthorizationActivity;
import com.ixvonex.huayuan.mvp.fragment.BlueToothFragment;
import com.ixvonex.standin.BluetoothLock;
import com.ixvonex.standin.TelvoZoCloud;
import com.ixvonex.standin.WifiDoor;
import com.ixvonex.standin.WisdomBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** The door screen (IntelligentCommunityActivity with BlueToothFragment) against the stand-in backend, clouds and doors. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiDoor.Radio.class)
public class DoorScreenTest {
    /**
     * Compared by exact equality with the latest toast, so the app's string and this constant must
     * match character for character.
     */
    private static final String NO_RIGHTS = "尚未获取门禁权限，请与物业管理员联系";
    /** Open logs the server held before the log a test waits for. */
    private int logs;

    /**
     * Runs before every test because the shake flag, door SDKs and log count are static or
     * server-wide and would otherwise carry over from the previous test.
     */
    @Before
    public void setUp() {
        TestSupport.servers();
        TestSupport.resetDoorSdks();
        // isShake is a static field of BlueToothFragment, so it outlives the activity of an
        // earlier test; it is reset so every test starts with it false.
        ReflectionHelpers.setStaticField(BlueToothFragment.class, "isShake", false);
        // The default adapter is reported as enabled, so the lock paths below find Bluetooth
        // switched on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Snapshot of the server's open-log count; assertLog starts reading at this index, and the
        // refused-lock case compares against it to show that no log was added.
        logs = WisdomBackend.openLogs().size();
    }

    @Test
    public void villagesAndDoorsAreChosenAndMissingRightsAreToldSo() {
        Activity one = open(1, "13800000001");
        // The door name fills in on its own for user 1, with no chooser popup.
        idleUntil(() -> text(one, R.id.text_floor_no).length() > 0);
        assertEquals("华苑一期南门", text(one, R.id.text_floor_no));
        // The village switch stays hidden for this user.
        assertEquals(View.GONE, one.findViewById(R.id.vice_function).getVisibility());

        Activity two = open(5, "13800000005");
        // User 5 gets the village list first; passing it as previous makes the next pick wait for
        // the door list rather than match the village popup, which is still the latest.
        PopupWindow villages = pick("华苑二期", null);
        PopupWindow doors = pick("3栋1单元", villages);
        assertFalse(doors.isShowing());
        assertEquals("3栋1单元", text(two, R.id.text_floor_no));

        // vice_function reopens the village list; choosing the third village, where this user
        // holds no rights, must end in the NO_RIGHTS toast.
        tap(two, R.id.vice_function);
        pick("华苑五期", doors);
        idleUntil(() -> NO_RIGHTS.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ownerQrShowsForBothDoorTypesAndOfflineShowsFailureUntilRefreshed() {
        Activity lingLing = open(1, "13800000001");
        // A BitmapDrawable on the QR is the sign that the door's keys arrived, for the first door
        // type and then for the TelvoZo user.
        idleUntil(() -> qr(lingLing).getDrawable() instanceof BitmapDrawable);
        Activity telvoZo = open(3, "13800000003");
        idleUntil(() -> qr(telvoZo).getDrawable() instanceof BitmapDrawable);
        assertEquals("小区大门", text(telvoZo, R.id.text_floor_no));

        Activity several = open(2, "13800000002");
        ConnectivityManager net = (ConnectivityManager) several.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online NetworkInfo is kept so it can be restored after the offline part.
        NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network, the screen draws the QR while offline.
        shadowOf(net).setActiveNetworkInfo(null);
        PopupWindow doors = pick("3栋2单元", null);
        ImageView qr = qr(several);
        // Offline, the QR shows the qrcode_fail drawable and stays clickable, which is how it
        // offers a refresh.
        assertEquals(R.drawable.qrcode_fail, shadowOf(qr.getDrawable()).getCreatedFromResId());
        assertTrue(qr.isClickable());

        shadowOf(net).setActiveNetworkInfo(online);
        // A click on the failed QR, now online, shows the refresh toast and reopens the door list;
        // picking with doors as previous waits for that new popup.
        qr.performClick();
        assertEquals("正在刷新", ShadowToast.getTextOfLatestToast());
        pick("3栋2单元", doors);
        // After the refresh the bitmap is back and the QR is no longer clickable, so the QR cannot
        // start a second refresh.
        idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable && !qr.isClickable());
    }

    @Test
    public void tappingTheLockOpensWifiAndBluetoothDoorsAndLogsIt() {
        // Device 5011 is the deviceId the log below must name for user 1.
        WifiDoor.place(5011);
        Activity lingLing = openWithQr(1, "13800000001");
        tap(lingLing, R.id.bluetooth_lock);
        assertOpened(lingLing);
        // A tap logs as blueOpen with openType "1"; the shake test expects "2" for the same door.
        assertLog("blueOpen", "1", "1", "11", 5011);

        BluetoothLock lock = BluetoothLock.place("TZ-3301-00-00", "33010000", 3800000003L);
        Activity telvoZo = openWithQr(3, "13800000003");
        tap(telvoZo, R.id.bluetooth_lock);
        // The TelvoZo lock is reached over a BLE scan, so the clock must run before the result
        // shows; the Wi-Fi door above needed no scan.
        scan();
        assertOpened(telvoZo);
        assertEquals(1, lock.openedFor.size());
        // This lock's log names deviceId 0 and dId "31", unlike the Wi-Fi door's 5011 and "11".
        assertLog("blueOpen", "2", "1", "31", 0);

        // The lock is placed with a different number than the one that opens for user 3, and the
        // test expects it to refuse user 4.
        BluetoothLock.place("TZ-3302-00-00", "33020000", 1L);
        Activity refused = openWithQr(4, "13800000004");
        tap(refused, R.id.bluetooth_lock);
        scan();
        idleUntil(() -> "开锁失败,请尝试其他开锁方式".equals(dialogText()));
        // logs was advanced by the two assertLog calls, so an equal size means the refused open
        // wrote no log.
        assertEquals(logs, WisdomBackend.openLogs().size());
    }

    @Test
    public void lockTappedBeforeItsKeysOrAfterAResultClosedByBackOpensAgain() {
        WifiDoor.place(5011);
        Activity activity = open(1, "13800000001");
        idleUntil(() -> text(activity, R.id.text_floor_no).length() > 0);
        // The first tap comes before the keys are in; once the QR shows, a second tap must still
        // open, so an early tap cannot leave the lock stuck.
        tap(activity, R.id.bluetooth_lock);
        idleUntil(() -> qr(activity).getDrawable() instanceof BitmapDrawable);
        tap(activity, R.id.bluetooth_lock);
        assertOpened(activity);
        // Closing the success dialog with back must let the third tap open again.
        ShadowDialog.getLatestDialog().onBackPressed();
        tap(activity, R.id.bluetooth_lock);
        assertOpened(activity);
    }

    @Test
    public void lockRefusedByTheCloudOrUnreachableCanBeTappedAgain() {
        BluetoothLock lock = BluetoothLock.place("TZ-3301-00-00", "33010000", 3800000003L);
        Activity activity = openWithQr(3, "13800000003");
        // The cloud service points at a closed port; the finally block restores it even if the
        // wait fails, so later steps and tests reach the cloud again.
        DoorScreen.down("sTelvoZoService", TelvoZoService.class);
        try {
            tap(activity, R.id.bluetooth_lock);
            // A clickable QR is the failure sign the test waits for.
            idleUntil(() -> qr(activity).isClickable());
        } finally {
            DoorScreen.up("sTelvoZoService");
        }
        // The cloud's registered cards are copied and then cleared, so the next tap is refused as
        // having no rights for this village.
        Map<String, Set<String>> registered = ReflectionHelpers.getStaticField(TelvoZoCloud.class, "registered");
        Map<String, Set<String>> cards = new HashMap<String, Set<String>>(registered);
        registered.clear();
        tap(activity, R.id.bluetooth_lock);
        TestSupport.assertToast("无该小区权限，请联系管理员");
        // With the cards back, the third tap scans and opens exactly once.
        registered.putAll(cards);
        tap(activity, R.id.bluetooth_lock);
        scan();
        assertOpened(activity);
        assertEquals(1, lock.openedFor.size());
    }

    @Test
    public void shakingOverTheThresholdOpensTheDoor() {
        WifiDoor.place(5011);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer must exist before the screen opens, so the fragment can find a sensor
        // to listen to.
        shadowOf(sensors).addSensor(accelerometer);
        Activity activity = openWithQr(1, "13800000001");

        // A reading of gravity alone, magnitude 9.8, stays below the shake threshold; after 100 ms
        // no dialog has appeared.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        TestSupport.advance(100);
        assertNull(ShadowDialog.getLatestDialog());
        // Magnitude is sqrt(18² + 4² + 9.8²) ≈ 20.9, more than twice the resting 9.8, and this
        // reading must open the door.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{18, 4, 9.8f}).build());
        assertOpened(activity);
        assertLog("blueOpen", "1", "2", "11", 5011);
    }

    @Test
    public void remoteOpenListsTheVillagesDoorsAndOpensTheChosenOne() {
        Activity lingLing = openWithQr(1, "13800000001");
        // The remote button lists the village's doors, and picking one opens it through the
        // server.
        tap(lingLing, R.id.image_text_button1);
        pick("华苑一期南门", null);
        // The first door type reports success in a toast; the TelvoZo door below reports it in the
        // result dialog.
        idleUntil(() -> "开锁成功".equals(ShadowToast.getTextOfLatestToast()));
        // Remote opens log with an empty openType.
        assertLog("remoteOpen", "1", "", "11", 5011);

        Activity telvoZo = openWithQr(3, "13800000003");
        tap(telvoZo, R.id.image_text_button1);
        pick("小区大门", null);
        idleUntil(() -> "开锁成功".equals(dialogText()));
        assertLog("remoteOpen", "2", "", "33010000", 0);
    }

    @Test
    public void visitorButtonsOpenTheVisitorListAndRecordsOfTheVillage() {
        Activity activity = open(1, "13800000001");
        idleUntil(() -> text(activity, R.id.text_floor_no).length() > 0);
        tap(activity, R.id.image_text_button2);
        // getNextStartedActivity only records the intent; the test checks its extras without
        // starting the visitor screen.
        Intent visitors = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisitorAuthorizationActivity.class.getName(), visitors.getComponent().getClassName());
        // getIntExtra defaults to 0, so a missing extra fails these checks rather than matching by
        // chance.
        assertEquals(101, visitors.getIntExtra("deptId", 0));
        assertEquals(1101, visitors.getIntExtra("ownId", 0));
        assertEquals(1, visitors.getIntExtra("door_type", 0));
        tap(activity, R.id.image_text_button3);
        Intent records = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisitingRecordsActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(101, records.getIntExtra("deptId", 0));
        assertEquals(1101, records.getIntExtra("ownId", 0));
    }

    /** Starts the door screen and waits until the owner QR of its only door shows (its keys are in). */
    private static Activity openWithQr(int userID, String phone) {
        Activity activity = open(userID, phone);
        idleUntil(() -> qr(activity).getDrawable() instanceof BitmapDrawable);
        return activity;
    }

    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // An empty string while the fragment is not yet inflated lets idleUntil keep polling
        // instead of throwing.
        return view == null ? "" : view.getText().toString();
    }

    /** Once the lock SDK scans, lets the clock run for the locks' advertisements, the connection and the reply. */
    private static void scan() {
        // Waits until the lock SDK registers a LE scan callback, then runs 1000 ms of clock for
        // the advertisements, connection and reply.
        idleUntil(() -> !shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        TestSupport.advance(1000);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null for no dialog or a hidden one, so callers can compare with equals while polling.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.state_str)).getText().toString();
    }

    private static void assertOpened(Activity activity) {
        // Success needs the dialog text, the lock's entrance__open image and the toast together.
        idleUntil(() -> "开锁成功".equals(dialogText()));
        ImageView lock = (ImageView) activity.findViewById(R.id.bluetooth_lock);
        assertEquals(R.drawable.entrance__open, shadowOf(lock.getDrawable()).getCreatedFromResId());
        assertEquals("开锁成功", ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the next open log the screen writes and checks what it names. */
    private void assertLog(String name, String typeId, String openType, String dId, int deviceId) {
        idleUntil(() -> WisdomBackend.openLogs().size() > logs);
        // logs is post-incremented, so the next call reads the following log.
        JsonObject log = WisdomBackend.openLogs().get(logs++);
        JsonObject msg = log.getAsJsonObject("msg");
        assertEquals(name, log.get("logName").getAsString());
        // The four fields are joined into one string, so a mismatch shows all of them at once.
        assertEquals(typeId + " " + openType + " " + dId + " " + deviceId, msg.get("typeId").getAsString() + " "
                + msg.get("openType").getAsString() + " " + msg.get("dId").getAsString() + " " + msg.get("deviceId").getAsInt());
    }
}
