/*
 * Runs as a sticky foreground service that counts steps from the accelerometer through
 * StepDetector and uploads the new steps and distance at a set interval. The first start command
 * builds the detector, takes a wake lock and loads step length and weight. It then starts two
 * threads. One ticks every second and posts to handler, which recomputes distance, calories, speed
 * and total_step. The other posts to taskHandler every steptime seconds, and taskHandler sends the
 * gain since the last upload the server accepted. onDestroy interrupts both threads and releases
 * the sensor listener and the wake lock.
 */
package com.ixvonex.huayuan.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.google.gson.Gson;
import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.request.PedometerRequest;
import com.ixvonex.huayuan.response.PedometerResponse;
import com.ixvonex.huayuan.stepcounter.SettingsActivity;
import com.ixvonex.huayuan.stepcounter.StepDetector;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

public class PedometerService extends Service {
    private HttpUtils httpUtils = new HttpUtils();
    private PedometerRequest pedometerRequest = new PedometerRequest();
    private PowerManager mPowerManager;
    private SensorManager mSensorManager;
    private StepDetector detector;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Elapsed milliseconds, written each second by the ticking thread and read by handler to
     * compute velocity.
     */
    private volatile long timer = 0;// 运动时间
    private volatile long startTimer = 0;// 开始时间
    private volatile long tempTime = 0;// 累计运行时间
    private Double distance = 0.0;// 路程
    private Double calories = 0.0;// 卡路里
    private Double velocity = 0.0;// 速度
    private int step_length = 0;// 步长
    private int weight = 0;// 体重
    private int total_step = 0; // 总步数
    /**
     * Baseline of the last accepted upload. Each upload sends total_step minus this value, and the
     * baseline only moves when an upload succeeds. old_total_distance works the same way for the
     * rounded distance.
     */
    private int old_total_step = 0; // 上次记录步数
    private Double old_total_distance = 0.0; // 上次记录路程

    /**
     * Start of the current unsent batch. It advances to stopDate only when an upload is accepted.
     */
    private String startDate;
    private String stopDate;
    private SharedPreferences sharedPreference;
    private String mobilePhone;
    /**
     * Upload interval in seconds: 60 unless the start intent supplies steptime.
     */
    private int steptime = 60;
    private Thread thread, mythread;

    Timer task;
    // 每秒更新路程、卡路里、速度和步数
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            countDistance();

            // Guards the division: with no elapsed time or no distance, both values drop to zero.
            // Example: weight 50 and distance 100 give calories 50*100*0.001 = 5.0, and over a
            // timer of 50000 ms that distance gives velocity 100*1000/50000 = 2.0.
            if (timer != 0 && distance != 0) {
                calories = weight * distance * 0.001;
                velocity = (distance * 1000) / timer;
            } else {
                calories = 0.0;
                velocity = 0.0;
            }
            countStep();

        }
    };

    // 定时上传新增的步数和路程
    Handler taskHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Date curDate = new Date(System.currentTimeMillis());
            stopDate = FORMAT_ALL_DATE_TIME.format(curDate);

            RequestParams requestParams = new RequestParams();

            // Rounded to a whole number, so 4.9 is sent as 5.0; this same rounded value becomes
            // the new baseline on success.
            double tmp_distance = Math.round(distance);

            // Falls back to 0 when no userID was stored.
            requestParams.addBodyParameter("USER_ID", sharedPreference.getInt("userID",0) + "");
            requestParams.addBodyParameter("DISTANCE", (tmp_distance - old_total_distance) + "");
            requestParams.addBodyParameter("STEPNUMBER", (total_step - old_total_step) + "");
            requestParams.addBodyParameter("TYPE", "0");
            requestParams.addBodyParameter("START_TIME", startDate);
            requestParams.addBodyParameter("END_TIME", stopDate);
            // Sends only when at least three new steps have built up. A total of 120 against a
            // baseline of 100 sends 20; against 118, the gain of 2 waits for a later tick.
            if (total_step > 0 && (total_step - old_total_step > 2)) {

                // 上传成功后才更新上次记录，失败时这批步数和路程留到下次一起上传
                final int sent_step = total_step;
                // Captured now because total_step and distance keep changing while the request is
                // in flight, and the new baseline must match exactly what was sent.
                final double sent_distance = tmp_distance;

                httpUtils.send(
                        HttpRequest.HttpMethod.POST, "http://steps.example/webstepcounter/saveSteps.do",
                        requestParams, new RequestCallBack<String>() {

                            // A failed request leaves the baseline and startDate unchanged, so the
                            // next tick resends the accumulated gain.
                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                Gson gson = new Gson();
                                PedometerResponse pedometerResponse = gson.fromJson(responseInfo.result, PedometerResponse.class);
                                // A reply that parses to null or has any other code also keeps the
                                // old baseline.
                                if (pedometerResponse != null && "success".equals(pedometerResponse.code)) {
                                    old_total_step = sent_step;
                                    old_total_distance = sent_distance;
                                    startDate = stopDate;
                                }
                            }

                        });

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Formats to at most two decimals with no grouping, so 3.14159 gives "3.14" and 2.0 gives "2".
     * A result equal to the zero string resource is replaced with the double_zero resource.
     */
    private String formatDouble(Double doubles) {
        DecimalFormat format = new DecimalFormat("####.##");
        String distanceStr = format.format(doubles);

        if (distanceStr.equals(this.getString(R.string.zero))) {
            distanceStr = this.getString(R.string.double_zero);
        }
        return distanceStr;
    }

    private void countDistance() {
        // Uses integer halving: an even count n gives (n/2)*3 step lengths, and an odd count gives
        // one more. Example with step_length 70: n=4 gives 2*3*70*0.01 = 4.2, and n=5 gives
        // (2*3+1)*70*0.01 = 4.9.
        if (StepDetector.CURRENT_SETP % 2 == 0) {

            distance = (StepDetector.CURRENT_SETP / 2) * 3 * step_length * 0.01;

        } else {

            distance = ((StepDetector.CURRENT_SETP / 2) * 3 + 1) * step_length * 0.01;

        }
    }

    /**
     * Leaves total_step equal to StepDetector.CURRENT_SETP, the count that taskHandler compares
     * with old_total_step.
     */
    private void countStep() {

        if (StepDetector.CURRENT_SETP % 2 == 0) {

            total_step = StepDetector.CURRENT_SETP;

        } else {
            total_step = StepDetector.CURRENT_SETP + 1;

        }
        total_step = StepDetector.CURRENT_SETP;
    }

    /**
     * Static and shared by both handlers and startRecording. The pattern gives 14 digits, from the
     * year down to the second.
     */
    public static final SimpleDateFormat FORMAT_ALL_DATE_TIME = new SimpleDateFormat("yyyyMMddHHmmss");// 实例化时间格式

    public int TIME_COUNT = 60;


    public void start() {
        TIME_COUNT = steptime;
        mythread = new Thread(new MyThread());
        mythread.start();
    }

    public class MyThread implements Runnable {
        @Override
        public void run() {
            // Posts first and then sleeps, so an upload check runs at once and then every steptime
            // seconds. steptime is read on each pass, so a new interval takes effect after the
            // current sleep.
            while (true) {
                try {
                    while (true) {
                        Message message = new Message();
                        taskHandler.sendMessage(message);
                        Thread.sleep(steptime * 1000);
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sharedPreference = getSharedPreferences("user", Context.MODE_PRIVATE);
        mobilePhone = sharedPreference.getString("mobilePhone", "");
        if (intent != null && intent.getStringExtra("steptime") != null) {// 粘性重启时 intent 为空，沿用原间隔
            // Integer.valueOf throws NumberFormatException on a non-numeric extra, which fails
            // this start command.
            steptime = Integer.valueOf(intent.getStringExtra("steptime"));
        }
        // Only startRecording sets detector, so repeated start commands can change steptime but
        // never register a second listener or start another thread.
        if (detector == null) {
            startRecording();//记步
        }
        return START_STICKY;
    }

    public class LongRunningReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts the service with no extras, so steptime keeps its current value, or 60 in a
            // new instance.
            Intent i = new Intent(context, PedometerService.class);
            context.startService(i);
        }
    }

    //创建服务
    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before onStartCommand. Promoting the service to the foreground under id 1001 keeps
        // counting going while the app is in the background.
        Notification notification = new Notification();
        startForeground(1001, notification);

    }

    @Override
    public void onDestroy() {
        // thread is non-null only after startRecording, which also sets mythread, mSensorManager
        // and mWakeLock; this one check therefore covers all four.
        if (thread != null) {
            thread.interrupt();
            mythread.interrupt();
            mSensorManager.unregisterListener(detector);
            mWakeLock.release();
        }
        super.onDestroy();
    }

    private void init() {

        // Step length and weight default to 70 and 50 when they are not saved.
        step_length = SettingsActivity.sharedPreferences.getInt("step_length_value", 70);
        weight = SettingsActivity.sharedPreferences.getInt("weight_value", 50);

        countDistance();// 路程公式
        countStep();// 步数问题

        // Adds earlier run time. On a first start both values are 0, so calories and velocity
        // start at zero.
        timer = timer + tempTime;
        if (timer != 0 && distance != 0) {

            calories = weight * distance * 0.001;
            velocity = distance * 1000 / timer;
        } else {

            calories = 0.0;
            velocity = 0.0;
        }
    }

    private void startRecording() {
        detector = new StepDetector(this);
        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        mSensorManager.registerListener(detector,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
        // 电源管理
        mPowerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK // 保持屏幕微亮
                | PowerManager.ACQUIRE_CAUSES_WAKEUP // 获取时点亮屏幕
                , "S"); // WakeLock的名称
        mWakeLock.acquire(); // 获得唤醒锁

        // 首次使用时创建设置存储
        if (SettingsActivity.sharedPreferences == null) {
            SettingsActivity.sharedPreferences = this.getSharedPreferences("setp_shared_preferences",
                    Context.MODE_PRIVATE);
        }

        // Reads from SettingsActivity.sharedPreferences, so it must run after the block above has
        // created them.
        init();// 初始化信息

        // 开始时间
        startTimer = System.currentTimeMillis();

        Date curDate = new Date(startTimer);
        startDate = FORMAT_ALL_DATE_TIME.format(curDate);

        // 累计运行时间

        tempTime = timer;

        // 开启计时线程
        if (thread == null) {
            // Ticks once a second: it refreshes timer, then posts to handler, which does the
            // recomputation. An interrupt from onDestroy ends the loop.
            thread = new Thread() {
                public void run() {
                    super.run();
                    int temp = 0;// 临时

                    while (true) {

                        try {

                            Thread.sleep(1000);

                            Message msg = new Message();

                            if (temp != StepDetector.CURRENT_SETP) {
                                temp = StepDetector.CURRENT_SETP;
                            }

                            if (startTimer != System.currentTimeMillis()) {
                                // Example: tempTime 0 and 30000 ms since startTimer give timer
                                // 30000.
                                timer = tempTime + (System.currentTimeMillis() - startTimer);
                            }

                            handler.sendMessage(msg);

                        } catch (InterruptedException e) {

                            return;
                        }

                    }

                }
            };

            thread.start();
        }

        // The upload loop starts last, after startDate and the counts exist, because its first
        // post fires immediately.
        start();
    }

}
