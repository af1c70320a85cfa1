package com.ixvonex.huayuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvonex.standin.AppBackend;
import com.ixvonex.standin.StandInServer;
import com.talvelio.api.lling.LLingOpenDoorHandler;
import com.talvelio.api.lling.wifi.DirectWifiConnector;
import com.talvelio.api.lling.wifi.DoorOpener;
import com.talvelio.api.lling.wifi.SupplicantConnector;
import com.talvelio.api.lling.wifi.WifiAdmin;
import com.talvelio.api.log.LogUploader;
import com.telvozo.access.utils.TelvozoBluetoothOperation;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Shared by the tests: starts the stand-in servers once and runs the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    public static StandInServer servers() {
        return StandInServer.start();
    }

    /** What the stand-in serves at url, as the WebView would load it; fails unless it answers 200. */
    public static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, connection.getResponseCode());
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in 20 s");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper's clock run for the given milliseconds. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Logs the data file's user 13800000001 in through LoginActivity; returns the MainActivity it opens. */
    public static MainActivity loginToMain() {
        servers();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** The door SDKs' singletons keep an earlier test's application and activity; a test starts them anew. */
    public static void resetDoorSdks() {
        for (Class<?> type : new Class<?>[]{LLingOpenDoorHandler.class, DoorOpener.class, DirectWifiConnector.class,
                SupplicantConnector.class, WifiAdmin.class, LogUploader.class, TelvozoBluetoothOperation.class}) {
            ReflectionHelpers.setStaticField(type, type == LLingOpenDoorHandler.class ? "single" : "instance", null);
        }
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Checks that the intent starts the given activity and starts it. */
    public static <T extends Activity> T follow(Class<T> type, Intent intent) {
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void assertToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Puts the stored user back in 天津 华苑小区 after a test switched its community. */
    public static void restoreCommunity() {
        AppBackend.user("13800000001").addProperty("CITY_ID", 1);
        AppBackend.user("13800000001").addProperty("DISTRICT_ID", 11);
    }

    /** On the community switch screen that the caller opened: picks the city (unless null) and district, confirms. */
    public static void switchCommunity(Activity caller, String city, String district) {
        CityHoteActivity change = follow(CityHoteActivity.class, next(caller));
        if (city != null) {
            change.findViewById(R.id.changecity_city1).performClick();
            pick(change, Robolectric.buildActivity(SelectCityDeActivity.class,
                    shadowOf(change).peekNextStartedActivityForResult().intent).setup().get(), R.id.select_city_listview, city);
        }
        change.findViewById(R.id.changecity_hode1).performClick();
        pick(change, Robolectric.buildActivity(AreaDeActivity.class,
                shadowOf(change).peekNextStartedActivityForResult().intent).setup().get(), R.id.select_area_listview, district);
        change.findViewById(R.id.changecity_present1).performClick();
        idleUntil(change::isFinishing);
    }

    /** Waits for the picker's list, taps the row with that name and hands the result back. */
    public static void pick(Activity caller, Activity picker, int listId, String name) {
        ListView list = picker.findViewById(listId);
        idleUntil(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_select_name)).getText().toString())) {
                list.performItemClick(row, i, i);
            }
        }
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
