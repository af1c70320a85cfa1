/*
 * Queues log messages for upload and keeps the most recent few. sendMessage() reloads messages
 * cached under the PrefStore key msg as a '#'-separated string. It then trims both deques to
 * three, appends the newly encoded message and submits every pending entry as a LogPostTask to
 * LogThreadPool. flushCache() writes a deque back to the same key in the same format.
 */
package com.talvelio.api.log;

import android.content.Context;
import android.text.TextUtils;

import com.talvelio.api.lling.utils.LogUtils;
import com.talvelio.api.storage.PrefStore;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONObject;

/**
 * 运行日志上报
 * 由后台线程上传日志，
 * 并保存最近最新的几条日志
 */
public class LogUploader {
    private static LogUploader instance = null;
    private Context context = null;
    private LogClient logClient = null;
    private LogCallback callback = null;
    BlockingDeque<String> recentMessages;
    PrefStore msgStore;

    //获取系统时间的地址
    URL timeUrl = null;

    static boolean isDebug = false;
    //待上传的日志队列
    private BlockingDeque<String> pendingMessages;

    public LogUploader(Context context) {
        this.context = context;
        // Each deque holds at most 10 entries; offer on a full deque returns false and drops the
        // new message instead of blocking.
        recentMessages = new LinkedBlockingDeque<String>(10);
        pendingMessages = new LinkedBlockingDeque<String>(10);
        try {
            timeUrl = new URL("http://time.example:8889/cgi-bin/public/getSystemTime");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public static LogUploader getInstance(Context context) {
        if (null == instance && null != context) {
            synchronized (LogUploader.class) {
                if (null == instance && null != context) {
                    instance = new LogUploader(context);
                }
            }
        }

        return instance;
    }

    private void postLog(final String userLog) {
        // The lock only serializes task submission; the upload itself runs later on a pool thread.
        synchronized (LogUploader.class) {

            LogUtils.debug("LOG","userLog:"+userLog);
            LogUtils.debug("LOG","当前状态1:"+isDebug);
            LogUtils.debug("LOG","进入方法:"+isDebug);
            LogPostTask task = new LogPostTask(this, userLog);
            LogThreadPool.getInstance().execute(task);
        }
    }

    public void flushCache(
            BlockingDeque<String> messages, PrefStore msgStore) {
        String value = "";
        // The key is cleared first, so an empty or all-empty deque leaves it empty instead of
        // keeping older text.
        msgStore.put("msg", "");
        while (messages.size() > 0) {
            String err = messages.poll();
            if (TextUtils.isEmpty(err)) {
                continue;
            }
            // Entries are joined with '#', the separator sendMessage splits on, so a '#' inside a
            // message would come back as separate entries.
            value += err + "#";
            LogUtils.info("缓存日志" + (messages.size() + 1) + ":" + err);
        }
        if (!TextUtils.isEmpty(value)) {
            msgStore.put("msg", value);
        }
    }

    public void sendMessage(JSONObject data) {
        LogUtils.debug("日志sendMessage" + data.toString());
        msgStore = new PrefStore(context, "msg");
        String value = msgStore.get("msg", "");
        String[] temps = value.split("#");
        if (temps.length > 0) {
            for (String temp : temps) {

                if (TextUtils.isEmpty(temp)) {
                    continue;
                }
                recentMessages.offer(temp);
                pendingMessages.offer(temp);
            }
            LogUtils.info("读取缓存:" + recentMessages);
        }
        // 只保留最近的3条
        while (recentMessages.size() > 3) {
            recentMessages.poll();
        }
        while (pendingMessages.size() > 3) {
            pendingMessages.poll();
        }
        String params = "MESSAGE=" + MessageEncoder.getInstance(context).encode(data.toString());
        recentMessages.offer(params);
        pendingMessages.offer(params);
        int size = pendingMessages.size();
        // size is read once, so the loop posts only the entries present now; an empty or null head
        // is skipped without being removed.
        for (int j = 0; j < size; j++) {
            if (TextUtils.isEmpty(pendingMessages.peek())) {
                continue;
            }
            String mesage = pendingMessages.poll();
            postLog(mesage);
            LogUtils.info("上报日志:"+ mesage);
        }

    }


}
