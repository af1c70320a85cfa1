/*
 * Robolectric tests that open a WifiDoor test door through LLingOpenDoorHandler and check what the
 * state listener reports. Each test places doors with WifiDoor, whose Radio class is installed as
 * a shadow. It then opens with one SDK key, runs the looper until the shared results list fills,
 * and compares the list's text. setUp resets the door SDKs and records the log server's size, so
 * log checks see only entries added after setUp.
 */
package com.talvelio.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvonex.huayuan.TestSupport;
import com.ixvonex.standin.LogServer;
import com.ixvonex.standin.WifiDoor;
import com.talvelio.api.lling.LLingOpenDoorConfig;
import com.talvelio.api.lling.LLingOpenDoorHandler;
import com.talvelio.api.lling.LLingOpenDoorStateListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The Wi-Fi door opened through LLingOpenDoorHandler as the door screen calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiDoor.Radio.class)
public class LLingOpenDoorTest {
    /**
     * Only outcomes are recorded here: success with its device key, failure with its error code,
     * and running. The connecting and found-device callbacks add nothing, so the first entry is
     * always an outcome.
     */
    private final List<String> results = new ArrayList<String>();
    /** Logs the log server held before the test. */
    private int logs;

    private final LLingOpenDoorStateListener listener = new LLingOpenDoorStateListener() {
        @Override
        public void onOpenSuccess(String deviceKey, String sn, int openType) {
            results.add("success " + deviceKey);
        }

        @Override
        public void onOpenFaild(int errCode, int openType, String deviceKey, String sn, String description) {
            results.add("faild " + errCode);
        }

        @Override
        public void onConnectting(String deviceKey, String sn, int openType) {
        }

        @Override
        public void onFoundDevice(String deviceKey, String sn, int openType) {
        }

        @Override
        public void onRunning() {
            results.add("running");
        }
    };

    @Before
    public void setUp() {
        TestSupport.servers();
        TestSupport.resetDoorSdks();
        logs = LogServer.logs().size();
    }

    private void open(String sdkKey) {
        LLingOpenDoorHandler.getSingle(RuntimeEnvironment.getApplication())
                .doOpenDoor(new LLingOpenDoorConfig(1, new String[]{sdkKey}), listener);
    }

    @Test
    public void doorInRangeWithTheRightKeyOpensAndTheOpenIsLogged() {
        WifiDoor.place(7);
        open(WifiDoor.sdkKey(7));
        TestSupport.idleUntil(() -> !results.isEmpty());
        assertEquals("[success 7]", results.toString());
        // The success report alone is not enough. The open must also reach the log server as an
        // entry whose text holds deviceKey 7 and result 1. The search starts past the baseline
        // taken in setUp.
        TestSupport.idleUntil(() -> LogServer.logs().stream().skip(logs)
                .anyMatch(log -> log.contains("\"deviceKey\":\"7\"") && log.contains("\"result\":1")));
    }

    @Test
    public void doorRejectingTheKeyFailsWithCode2() {
        WifiDoor.place(7);
        // A hand-written key replaces WifiDoor.sdkKey(7), and the door placed as 7 is expected to
        // reject it with error code 2.
        open("7,LLING00007,0badc0de0badc0de,123456");
        TestSupport.idleUntil(() -> !results.isEmpty());
        assertEquals("[faild 2]", results.toString());
    }

    @Test
    public void noDoorNetworkInRangeFailsWithNotFound() {
        WifiDoor.place();
        open(WifiDoor.sdkKey(7));
        TestSupport.idleUntil(() -> !results.isEmpty());
        assertEquals("[faild 5]", results.toString());
    }

    @Test
    public void secondOpenWhileOneRunsGetsOnRunning() {
        WifiDoor.place(7);
        open(WifiDoor.sdkKey(7));
        // This second open is issued before the looper runs, so the first is still in progress.
        // onRunning arrives at once, as the assertion made before any idling shows. The first open
        // then completes as the second entry.
        open(WifiDoor.sdkKey(7));
        assertEquals("[running]", results.toString());
        TestSupport.idleUntil(() -> results.size() == 2);
        assertTrue(results.get(1).startsWith("success"));
    }
}
