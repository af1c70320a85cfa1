/*
 * Process-wide application object. onCreate stores it in a static field, starts the push SDK and
 * sets up the image loader with default settings. It also keeps a list of activities so that
 * finishActivity can close them in one step.
 */
package com.ixvonex.huayuan.application;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 类描述      ： 应用入口，记录打开的页面，初始化推送和图片加载
 */
public class HuayuanApplication extends Application {
    /**
     * Null until onCreate runs; getApplicationInstance returns this same value.
     */
    public static HuayuanApplication application;
    /**
     * Holds each activity passed to addActivity until finishActivity clears it.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        JPushInterface.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static HuayuanApplication getApplicationInstance() {
        return application;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /* 关闭所有记录的页面 */
    public void finishActivity() {
        for (Activity activity : activities) {
            // Skips activities already finishing so finish is not called on them again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, since removing inside the for-each would throw
        // ConcurrentModificationException.
        activities.clear();
    }
}
