/*
 * Tracks a walking session in the background: on each start it reads the sampling interval, loads
 * step length and weight, starts StepCounterService and records the start time. One background
 * thread wakes every 300 ms and, while StepCounterService.FLAG is set, updates the elapsed
 * milliseconds and posts to handler. handler then recomputes distance, calories, velocity and the
 * step total on the main thread from StepDetector.CURRENT_SETP. The thread and the main thread
 * share the volatile timing fields. START_STICKY asks the system to recreate the service after it
 * is killed.
 */
package com.ixvonex.huayuan.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.request.PedometerRequest;
import com.ixvonex.huayuan.stepcounter.SettingsActivity;
import com.ixvonex.huayuan.stepcounter.StepCounterService;
import com.ixvonex.huayuan.stepcounter.StepDetector;
import com.lidroid.xutils.HttpUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class StepcounterService extends Service {

    /**
     * Produces a 14-digit timestamp with no separators, used here only for startDate.
     */
    public static final SimpleDateFormat 		FORMAT_ALL_DATE_TIME 	= new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Interval in seconds between runs of the scheduled task; the "steptime" intent extra
     * overrides the default of 60.
     */
    private int steptime = 60;
    private HttpUtils httpUtils = new HttpUtils();
    private PedometerRequest pedometerRequest = new PedometerRequest();
    private SharedPreferences sharedPreference;
    private String startDate;
    private String stopDate;
    /**
     * Elapsed milliseconds of the session; the polling thread writes it and handler reads it on
     * the main thread, hence volatile.
     */
    private volatile long timer = 0;
    /**开始那一刻的时间*/
    private volatile long startTimer = 0;
    /**保存几次的运动时间*/
    private volatile long tempTime = 0;
    /**运动距离，以米为单位*/
    private Double distance = 0.0;
    /**运动的卡路里*/
    private Double calories = 0.0;
    /**速度*/
    private Double velocity = 0.0;
    /**步长*/
    private int step_length = 0;
    /**体重*/
    private int weight = 0;
    /**运动的步数*/
    private int total_step = 0;
    private String mobilePhone;
    /**
     * Created during field initialisation, so it is bound to the service's main looper. Calories
     * are weight × metres × 0.001, so 50 kg over 105 m gives 5.25. Velocity is metres × 1000 / ms,
     * which is metres per second, so 105 m in 60000 ms gives 1.75.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countDistance();
            // The zero checks keep velocity from dividing by zero before any time has passed.
            if (timer != 0 && distance != 0) {
                calories = weight * distance * 0.001;
                velocity = (distance * 1000)/timer;
            }else {
                calories = 0.0;
                velocity = 0.0;
            }
            countStep();
        }
    };

    Handler taskHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private Thread thread;
    private Timer tasktimer;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A non-numeric extra makes Integer.valueOf throw NumberFormatException.
        if (intent != null && intent.getStringExtra("steptime") != null) {
            steptime = Integer.valueOf(intent.getStringExtra("steptime"));
        }
        // init reads step length and weight from this shared static, so it is filled here when the
        // settings screen has not set it yet.
        if (SettingsActivity.sharedPreferences == null) {
            SettingsActivity.sharedPreferences = getSharedPreferences("setp_shared_preferences",MODE_PRIVATE);
        }
        sharedPreference = getSharedPreferences("user", MODE_PRIVATE);
        mobilePhone = sharedPreference.getString("mobilePhone","");
        init();
        Intent service = new Intent(this, StepCounterService.class);
        startService(service);
        startTimer = System.currentTimeMillis();

        Date curDate = new Date(startTimer);
        startDate = FORMAT_ALL_DATE_TIME.format(curDate);
        Log.d("startTimer===",""+startDate);
        // Cancels the previous schedule so that repeated start commands do not stack timers.
        if (tasktimer != null) {
            tasktimer.cancel();
        }
        tasktimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                taskHandler.sendMessage(message);
            }
        };
        // The first run comes after 1 s, then every steptime × 1000 ms, so the default gives every
        // 60000 ms.
        tasktimer.schedule(task,1000,steptime*1000);
        // Elapsed time carries over: the thread computes tempTime + now − startTimer, so 30000 ms
        // saved plus 5000 ms since the restart gives 35000.
        tempTime = timer;

        // Only one polling thread exists across repeated start commands.
        if (thread == null){
            thread = new Thread(){
                @Override
                public void run() {
                    super.run();
                    int temp = 0;
                    while (true){
                        try {
                            sleep(300);
                        } catch (InterruptedException e) {
                            // onDestroy interrupts the thread, which ends the loop here.
                            return;
                        }
                        if (StepCounterService.FLAG){
                            Message msg = new Message();
                            if (temp != StepDetector.CURRENT_SETP){
                                temp = StepDetector.CURRENT_SETP;
                            }
                            if (startTimer != System.currentTimeMillis()){
                                timer = tempTime + System.currentTimeMillis() - startTimer;
                            }
                            handler.sendMessage(msg);
                        }
                    }
                }
            };
            thread.start();
        }

        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // tasktimer is always created before the thread, so a non-null thread means the timer
        // exists too.
        if (thread != null) {
            thread.interrupt();
            tasktimer.cancel();
        }
        super.onDestroy();
    }

    private void init() {
        // A step length in centimetres turns into metres through the 0.01 factor in countDistance;
        // the defaults are 70 and 50.
        step_length = SettingsActivity.sharedPreferences.getInt("step_length_value", 70);
        weight = SettingsActivity.sharedPreferences.getInt("weight_value", 50);
        countDistance();
        countStep();
        timer += tempTime;
        if (timer != 0 && distance != 0) {
            calories = weight * distance * 0.001;
            velocity = (distance * 1000)/timer;
        }else {
            calories = 0.0;
            velocity = 0.0;
        }
    }

        private void resetCounting() {
            Intent service = new Intent(this, StepCounterService.class);
            stopService(service);
            StepDetector.CURRENT_SETP = 0;
            timer = 0;
            tempTime = 0;
            handler.removeCallbacks(thread);
        }

    /**
     * Keeps at most two decimals and drops trailing zeros, so 3.14159 becomes "3.14" and 2.0
     * becomes "2". A result equal to the R.string.zero text is replaced by R.string.double_zero.
     */
    private String formatDouble(Double doubles) {
        DecimalFormat decimalFormat = new DecimalFormat("####.##");
        String distanceStr = decimalFormat.format(doubles);
        if (distanceStr.equals(getString(R.string.zero))) {
            distanceStr = getString(R.string.double_zero);
        }
        return distanceStr;
    }

    /**
     * Each pair of steps counts as three step lengths, using integer halving. For 10 steps at 70:
     * 5 × 3 × 70 × 0.01 = 10.5 m. For 11 steps: (5 × 3 + 1) × 70 × 0.01 = 11.2 m.
     */
    private void countDistance() {
        if (StepDetector.CURRENT_SETP % 2 == 0) {
            distance = (StepDetector.CURRENT_SETP/2 * 3 * step_length * 0.01);
        } else {
            distance = ((StepDetector.CURRENT_SETP/2 * 3 + 1) * step_length * 0.01);
        }
    }


    /**
     * The last assignment leaves total_step equal to StepDetector.CURRENT_SETP for either parity.
     */
    private void countStep() {
        if (StepDetector.CURRENT_SETP % 2 == 0) {
            total_step = StepDetector.CURRENT_SETP;
        }else {
            total_step = StepDetector.CURRENT_SETP + 1;
        }
        total_step = StepDetector.CURRENT_SETP;
    }

}
