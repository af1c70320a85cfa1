package com.ixvonex.huayuan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixvonex.standin.StandInServer;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Shared by the tests: starts the stand-in servers once and runs the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    public static StandInServer servers() {
        return StandInServer.start();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in 10 s");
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
}
