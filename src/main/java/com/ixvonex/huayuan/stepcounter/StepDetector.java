/*
 * Turns accelerometer samples into a step count kept in a static field, so every instance adds to
 * the same total; this class only increments it, in onSensorChanged.
 */
package com.ixvonex.huayuan.stepcounter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 从加速度传感器的读数中找出步子：合加速度越过上限算一步，回落到下限以下才能算下一步，
 * 两步之间至少间隔 MIN_STEP_INTERVAL 纳秒（滤掉一步里的抖动）
 */
public class StepDetector implements SensorEventListener {
    // 当前步数
    public static int CURRENT_SETP = 0;

    private static final float STEP_LIMIT = 11.5f;    // 越过这个值（m/s²）算迈出一步
    private static final float RESET_LIMIT = 9.0f;    // 回落到这个值以下，准备下一步
    /**
     * 250 ms, in the nanosecond units of SensorEvent.timestamp.
     */
    private static final long MIN_STEP_INTERVAL = 250000000L;

    private boolean stepping = false;
    /**
     * Starts one interval in the past, so a first peak at timestamp 0 or later passes the interval
     * check.
     */
    private long lastStepTime = -MIN_STEP_INTERVAL;

    public StepDetector(Context context) {
        super();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // This is the length of the acceleration vector, gravity included, so at rest it sits near
        // 9.8, between the two limits.
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        if (!stepping && magnitude > STEP_LIMIT) {
            stepping = true;
            // stepping is already set above, so a peak rejected here still has to fall below
            // RESET_LIMIT before another can count; two peaks 200 ms apart give one step.
            if (event.timestamp - lastStepTime >= MIN_STEP_INTERVAL) {
                lastStepTime = event.timestamp;
                CURRENT_SETP++;
            }
        } else if (stepping && magnitude < RESET_LIMIT) {
            stepping = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
