/*
 * Robolectric tests that open TelvoZo locks through TelvozoBluetoothOperation, using BluetoothLock
 * devices placed by name, device number and card number. Each open clears the shared outcomes
 * list, calls openDoor with a JSON door list, advances the test clock by a second, idles until a
 * callback arrives, then reads the last entry. When more than one listed lock is in range,
 * onSelect stores the offered gates in choices, and the three-argument openDoor opens the one
 * picked. setUp enables the default Bluetooth adapter and takes an instance for a new Activity.
 * tearDown destroys whichever instance is current.
 */
package com.telvozo.access;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.ixvonex.huayuan.TestSupport;
import com.ixvonex.standin.BluetoothLock;
import com.telvozo.access.entity.TelvozoGateInfo;
import com.telvozo.access.interfaces.TelvozoBluetoothOperationListener;
import com.telvozo.access.utils.TelvozoBluetoothOperation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Opening TelvoZo locks over Bluetooth as the door screen does: getInstance(activity, listener).openDoor(json, 5). */
@RunWith(RobolectricTestRunner.class)
public class TelvozoBluetoothOperationTest {
    /**
     * Card 20001 with two listed locks, T0001 and T0002. Each test places locks that match one,
     * both or neither of them.
     */
    private static final String DOORS = "{\"useType\":1,\"cardNo\":20001,\"deviceList\":["
            + "{\"deviceName\":\"TZ-East\",\"deviceNo\":\"T0001\"},{\"deviceName\":\"TZ-West\",\"deviceNo\":\"T0002\"}]}";

    private final List<String> outcomes = new ArrayList<String>();
    private ArrayList<TelvozoGateInfo> choices;
    private Activity activity;
    private TelvozoBluetoothOperation operation;

    private final TelvozoBluetoothOperationListener listener = new TelvozoBluetoothOperationListener() {
        @Override
        public void onSuccess(String gateId) {
            outcomes.add("opened " + gateId);
        }

        @Override
        public void onFailure(String gateId, String errorCode) {
            outcomes.add("failed " + gateId + " " + errorCode);
        }

        // The listener hands over a raw ArrayList, so storing it in a list of TelvozoGateInfo
        // needs this suppression.
        @SuppressWarnings("unchecked")
        @Override
        public void onSelect(ArrayList gateInfos) {
            choices = gateInfos;
            outcomes.add("select " + gateInfos.size());
        }
    };

    @Before
    public void setUp() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TestSupport.resetDoorSdks();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        operation = TelvozoBluetoothOperation.getInstance(activity, listener);
    }

    @After
    public void tearDown() {
        operation.destroy();
    }

    /** Opens with the door list and lets the scan, the connection and the reply run. */
    private String open(String doors) {
        outcomes.clear();
        operation.openDoor(doors, 5);
        return outcome();
    }

    private String outcome() {
        TestSupport.advance(1000);
        TestSupport.idleUntil(() -> !outcomes.isEmpty());
        // When several callbacks arrive, only the last one is returned.
        return outcomes.get(outcomes.size() - 1);
    }

    @Test
    public void listedLockInRangeOpens() {
        BluetoothLock lock = BluetoothLock.place("TZ-East", "T0001", 20001L);
        assertEquals("opened T0001", open(DOORS));
        // openedFor collects the card numbers a lock opened for. Here 20001 comes from cardNo in
        // DOORS.
        assertEquals(Arrays.asList(20001L), lock.openedFor);
    }

    @Test
    public void lockWithoutTheCardRefuses() {
        BluetoothLock lock = BluetoothLock.place("TZ-East", "T0001", 30003L);
        assertEquals("failed T0001 10006", open(DOORS));
        assertEquals(0, lock.openedFor.size());
    }

    @Test
    public void noListedLockBluetoothOffOrBadDoorsFail() {
        // Every failure in this test reports a null gate. With nothing placed the code is 10003,
        // and with only an unlisted lock it is 10006. An empty deviceList or unparsable JSON gives
        // 10005, and Bluetooth switched off gives 10001. The lock placed in between stays for all
        // the later calls.
        assertEquals("failed null 10003", open(DOORS));
        BluetoothLock.place("TZ-North", "T0009", 20001L);
        assertEquals("failed null 10006", open(DOORS));
        assertEquals("failed null 10005", open("{\"useType\":1,\"cardNo\":20001,\"deviceList\":[]}"));
        assertEquals("failed null 10005", open("{"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals("failed null 10001", open(DOORS));
    }

    @Test
    public void twoListedLocksAreOfferedAndTheChosenOneOpensAlsoRightAfterGetInstance() {
        BluetoothLock.place("TZ-East", "T0001", 20001L);
        BluetoothLock west = BluetoothLock.place("TZ-West", "T0002", 20001L);
        assertEquals("select 2", open(DOORS));
        // Gates are offered in the order of deviceList.
        assertEquals("T0001 T0002", choices.get(0).getId() + " " + choices.get(1).getId());
        outcomes.clear();
        operation.openDoor(DOORS, 5, choices.get(1));
        assertEquals("opened T0002", outcome());
        assertEquals(Arrays.asList(20001L), west.openedFor);

        // A gate chosen under the old instance still opens at once through a fresh one. The lock
        // then records a second opening for the same card.
        operation.destroy();
        operation = TelvozoBluetoothOperation.getInstance(activity, listener);
        outcomes.clear();
        operation.openDoor(DOORS, 5, choices.get(1));
        assertEquals("opened T0002", outcome());
        assertEquals(Arrays.asList(20001L, 20001L), west.openedFor);
    }
}
