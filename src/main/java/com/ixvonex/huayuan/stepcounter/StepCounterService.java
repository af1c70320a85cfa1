/*
 * Service that registers a StepDetector on the default accelerometer at the fastest rate in
 * onCreate and unregisters it in onDestroy; onBind returns null, so it offers no binding.
 */
package com.ixvonex.huayuan.stepcounter;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;

/**
 * 记步服务：运行期间把 StepDetector 注册到加速度传感器上，FLAG 表示正在记步
 */
public class StepCounterService extends Service {
    /**
     * Set true on create and false on destroy; being static, it can be checked without a reference
     * to the service.
     */
    public static boolean FLAG = false;
    private SensorManager sensorManager;
    private StepDetector detector;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FLAG = true;
        detector = new StepDetector(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(detector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public void onDestroy() {
        FLAG = false;
        sensorManager.unregisterListener(detector);
        super.onDestroy();
    }
}
