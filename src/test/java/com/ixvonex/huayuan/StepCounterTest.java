/*
 * Tests the step counter by feeding a shadow accelerometer synthetic readings through walk. It
 * watches StepDetector.CURRENT_SETP, private fields of PedometerService and StepcounterService
 * read by reflection, and the uploads StepBackend records in STEPS. setUp clears the static step
 * count, SettingsActivity's cached preferences and the recorded uploads, because all three outlive
 * a test, then registers the accelerometer. The tests cover interval uploads with carried-over
 * steps, stopping and sticky restarts, the home grid's second module starting PedometerService
 * with the backend's interval, and StepcounterService's distance and calories from saved settings.
 */
package com.ixvonex.huayuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvonex.huayuan.service.PedometerService;
import com.ixvonex.huayuan.service.StepcounterService;
import com.ixvonex.huayuan.stepcounter.SettingsActivity;
import com.ixvonex.huayuan.stepcounter.StepCounterService;
import com.ixvonex.huayuan.stepcounter.StepDetector;
import com.ixvonex.standin.AppBackend;
import com.ixvonex.standin.StepBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** The step counter: counting and uploading, the 积善之家 module's start, the step settings and StepcounterService. */
@RunWith(RobolectricTestRunner.class)
public class StepCounterTest {
    /**
     * The single sensor that setUp registers and that every event from walk names, so listeners
     * that registered for the accelerometer receive them.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private ShadowSensorManager sensors;
    /**
     * Event timestamp in nanoseconds; JUnit creates a fresh instance for each test, so every test
     * starts at 0.
     */
    private long clock;

    @Before
    public void setUp() {
        // Started here because the pedometer test never logs in through TestSupport.
        TestSupport.servers();
        // A static count, so without this reset an earlier test's steps would add to this test's
        // assertions.
        StepDetector.CURRENT_SETP = 0;
        SettingsActivity.sharedPreferences = null;
        StepBackend.STEPS.clear();
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
    }

    /** Accelerometer readings 100 ms apart: per step a peak above gravity, with a bounce inside the step. */
    private void walk(int steps) {
        // Each step is five readings 100,000,000 ns (100 ms) apart, so one step spans 500 ms of
        // sensor time. The first peak and the later bounce both rise above gravity, yet walk(5)
        // must yield exactly 5 steps, so the detector has to count the bounce as part of the same
        // step.
        for (int i = 0; i < steps; i++) {
            for (float z : new float[]{9.8f, 13f, 8.5f, 12.5f, 8.5f}) {
                clock += 100000000L;
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setTimestamp(clock).setValues(new float[]{0f, 0f, z}).build());
            }
        }
    }

    private static Map<String, String> upload(int index) {
        return StepBackend.STEPS.get(index);
    }

    /** Runs the looper until the service's upload clock has ticked once more. */
    private static void nextTick(PedometerService service) {
        // Reads the private stopDate string the service changes on each upload tick and waits
        // until it differs. The field must already be non-null here, or equals would throw.
        String tick = ReflectionHelpers.getField(service, "stopDate");
        TestSupport.idleUntil(() -> !tick.equals(ReflectionHelpers.getField(service, "stopDate")));
    }

    @Test
    public void pedometerUploadsNewStepsEveryIntervalKeepsRefusedOnesAndStopsAndRestarts() throws Exception {
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Stored before the service is created, so the first upload carries USER_ID 1.
        user.edit().putInt("userID", 1).commit();
        ServiceController<PedometerService> controller = Robolectric.buildService(PedometerService.class,
                new Intent().putExtra("steptime", "1")).create().startCommand(0, 1);
        PedometerService service = controller.get();
        walk(5);
        TestSupport.idleUntil(() -> StepBackend.STEPS.size() == 1);
        Map<String, String> first = upload(0);
        assertEquals("1", first.get("USER_ID"));
        assertEquals("5", first.get("STEPNUMBER"));
        assertEquals("5.0", first.get("DISTANCE"));              // 7 × 70 cm, rounded to metres
        // Compares the times as strings, which orders them correctly only because their format
        // sorts lexically.
        assertTrue(first.get("START_TIME").compareTo(first.get("END_TIME")) < 0);

        walk(2);                                                 // an interval with 2 new steps: not uploaded
        // Waits until the service has counted the two steps; nextTick then lets that interval pass
        // without an upload.
        TestSupport.idleUntil(() -> (Integer) ReflectionHelpers.getField(service, "total_step") == 7);
        nextTick(service);
        walk(1);
        TestSupport.idleUntil(() -> StepBackend.STEPS.size() == 2);
        // 2 held-back steps plus 1 new one give 3, and the new START_TIME continues from the
        // previous END_TIME.
        assertEquals("3", upload(1).get("STEPNUMBER"));
        assertEquals(first.get("END_TIME"), upload(1).get("START_TIME"));

        user.edit().putInt("userID", 999).commit();              // a user the backend does not know: refused
        walk(3);
        // 5 + 2 + 1 + 3 = 11 counted steps in total.
        TestSupport.idleUntil(() -> (Integer) ReflectionHelpers.getField(service, "total_step") == 11);
        nextTick(service);
        user.edit().putInt("userID", 1).commit();                // the next upload carries the refused steps
        TestSupport.idleUntil(() -> StepBackend.STEPS.size() == 3);
        assertEquals("3", upload(2).get("STEPNUMBER"));
        // The refused interval did not advance the start time, so this upload's start still chains
        // from upload(1).
        assertEquals(upload(1).get("END_TIME"), upload(2).get("START_TIME"));

        // The threads are read before destroy so they can be joined afterwards.
        Thread counting = ReflectionHelpers.getField(service, "thread");
        Thread uploading = ReflectionHelpers.getField(service, "mythread");
        controller.destroy();                                    // stopping releases the sensor, the wake lock and both threads
        walk(2);
        // The count stays at 11 after two more steps, so the service stopped listening to the
        // sensor.
        assertEquals(11, StepDetector.CURRENT_SETP);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        counting.join(2000);
        uploading.join(2000);
        assertFalse(counting.isAlive() || uploading.isAlive());

        // Calling onStartCommand directly with a null intent reproduces a restart without extras,
        // which startCommand on the controller cannot do.
        StepDetector.CURRENT_SETP = 0;                           // a sticky restart: a new process, no intent
        ServiceController<PedometerService> restarted = Robolectric.buildService(PedometerService.class).create();
        try {
            restarted.get().onStartCommand(null, 0, 1);
            walk(3);
            assertEquals(3, StepDetector.CURRENT_SETP);
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        } finally {
            restarted.destroy();
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void stepModuleFetchesIntervalStartsCountingAndOpensStepPage() {
        MainActivity main = TestSupport.loginToMain();
        GridView grid = main.findViewById(R.id.gv_home);
        TestSupport.idleUntil(() -> grid.getChildCount() > 1);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ServerWebViewStepActivity page = TestSupport.follow(ServerWebViewStepActivity.class, TestSupport.next(main));
        assertEquals("积善之家", ((TextView) page.findViewById(R.id.iv_content_name)).getText().toString());
        // The page loads the module's PATH_URL followed by the logged-in user's phone number.
        assertEquals(AppBackend.find("modules", "ID", 2).get("PATH_URL").getAsString() + "13800000001",
                shadowOf((WebView) page.findViewById(R.id.content_wv)).getLastLoadedUrl());
        // The service starts only after the interval has been fetched, so the test waits for it.
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedService() != null);
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(PedometerService.class.getName(), started.getComponent().getClassName());
        assertEquals(AppBackend.DATA.get("stepInterval").getAsString(), started.getStringExtra("steptime"));
        // Robolectric does not run started services, so the test builds PedometerService from the
        // captured intent.
        ServiceController<PedometerService> controller = Robolectric.buildService(PedometerService.class, started)
                .create().startCommand(0, 1);
        walk(7);
        assertEquals(7, StepDetector.CURRENT_SETP);

        page.finish();                                           // a second tap starts the counting service again
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        TestSupport.next(main);
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedService() != null);
        // Reuses the running service with startId 2; the count continues from 7 to 11, so a second
        // start does not reset it.
        controller.withIntent(shadowOf(main).getNextStartedService()).startCommand(0, 2);
        walk(4);
        assertEquals(11, StepDetector.CURRENT_SETP);
        controller.destroy();
    }

    @Test
    public void stepcounterServiceComputesDistanceAndCaloriesFromSettingsStopsAndRestarts() throws Exception {
        // A step length of 80 and a weight of 60 are saved before the service reads them.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.et_step_length)).setText("80");
        ((EditText) settings.findViewById(R.id.et_weight)).setText("60");
        settings.findViewById(R.id.bt_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        ServiceController<StepcounterService> controller = Robolectric.buildService(StepcounterService.class,
                new Intent().putExtra("steptime", "60")).create().startCommand(0, 1);
        StepcounterService service = controller.get();
        // Stays null until StepCounterService is built, so the finally block destroys only what
        // exists.
        ServiceController<StepCounterService> counter = null;
        try {
            Intent started = shadowOf(service).getNextStartedService();
            assertEquals(StepCounterService.class.getName(), started.getComponent().getClassName());
            counter = Robolectric.buildService(StepCounterService.class, started).create();
            walk(5);
            // Calories become positive only after the counted steps have been turned into distance
            // on the looper.
            TestSupport.idleUntil(() -> (Double) ReflectionHelpers.getField(service, "calories") > 0);
            assertEquals(5.6, (Double) ReflectionHelpers.getField(service, "distance"), 1e-9);   // 7 × 80 cm
            assertEquals(0.336, (Double) ReflectionHelpers.getField(service, "calories"), 1e-9); // 60 kg × 5.6 m × 0.001

            Thread counting = ReflectionHelpers.getField(service, "thread");
            controller.destroy();
            counting.join(2000);
            assertFalse(counting.isAlive());
            // The reassigned controller is the one the finally block destroys; the first one was
            // already destroyed above.
            controller = Robolectric.buildService(StepcounterService.class).create();   // a sticky restart: no intent
            controller.get().onStartCommand(null, 0, 1);
            assertEquals(StepCounterService.class.getName(),
                    shadowOf(controller.get()).getNextStartedService().getComponent().getClassName());
        } finally {
            if (counter != null) {
                counter.destroy();
            }
            controller.destroy();
        }
    }
}
