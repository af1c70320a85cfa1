/*
 * Runs one door-open attempt at a time. doOpenDoor parses the configured keys into SDK devices and
 * hands them to the DoorOpener strategy with timeout 20000. The strategy reports back through the
 * private callback from any thread. Every callback is re-posted to the main thread, where the
 * running flag decides whether it still reaches the caller's listener. The first final result
 * clears running, is delivered, and is sent to LogUploader; later results and progress events are
 * dropped.
 */
package com.talvelio.api.lling;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lingyun.sdk.model.Device;
import com.talvelio.api.lling.utils.LogUtils;
import com.talvelio.api.lling.wifi.DoorOpener;
import com.talvelio.api.log.LogUploader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 开门入口。一次只开一个门: 开门过程中再次调用只回调 onRunning。
 * 结果都在主线程回调, 每次开门只回调第一个结果, 并上报到运行日志。
 */
public class LLingOpenDoorHandler {

    private static LLingOpenDoorHandler single = null;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LLingOpenDoorStateListener listener = null;
    /**
     * 只在主线程读写
     */
    private boolean running = false;

    private LLingOpenDoorHandler(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation that keeps the application context; with a null context and no
     * instance yet it returns null.
     */
    public static LLingOpenDoorHandler getSingle(Context context) {
        if (null == single && null != context) {
            synchronized (LLingOpenDoorHandler.class) {
                if (null == single && null != context) {
                    single = new LLingOpenDoorHandler(context.getApplicationContext());
                }
            }
        }
        return single;
    }

    public void doOpenDoor(LLingOpenDoorConfig config, LLingOpenDoorStateListener listener) {
        // running is checked and set on the caller's thread, so calls must come from the main
        // thread, like every other access to running.
        if (running) {
            // The new listener gets onRunning and is not stored, so the earlier caller keeps its
            // listener.
            listener.onRunning();
            return;
        }
        running = true;
        this.listener = listener;
        List<Device> devices = new ArrayList<Device>();
        // Invalid keys are skipped, and an empty list is still handed to the strategy.
        for (String sdkKey : config.sdkKeys) {
            Device device = toDevice(sdkKey);
            if (null != device) {
                devices.add(device);
            }
        }
        LogUtils.debug("doOpenDoor openType=" + config.openType + " devices=" + devices.size());
        OpenDoorStrategy strategy = DoorOpener.getInstance(context);
        strategy.openDoor(devices, 20000, callback);
    }

    /**
     * sdkKey: "设备ID,设备名(设备WIFI名),开门密钥(十六进制),校验码"。格式不对的跳过。
     */
    private static Device toDevice(String sdkKey) {
        // Example: "D01,Door01,0a1b,ab12" gives id D01, name Door01, key 0a1b and verify code
        // ab12. Fewer than 4 parts, or a name under 5 characters, is logged and rejected.
        String[] parts = null == sdkKey ? new String[0] : sdkKey.split(",");
        if (parts.length < 4 || parts[1].length() < 5) {
            LogUtils.info("无效的sdkKey:" + sdkKey);
            return null;
        }
        Device device = new Device();
        device.setDeviceId(parts[0]);
        device.setName(parts[1]);
        device.setKey(parts[2]);
        // The same hex key also serves as the device Wi-Fi password.
        device.setWifiPassword(parts[2]);
        device.setVerifyCode(parts[3]);
        return device;
    }

    private final OpenDoorCallback callback = new OpenDoorCallback() {
        @Override
        public void onOpenSuccess(String deviceKey, String sn, int openType) {
            // Code 1 marks success so that finish can tell it apart from the failure codes.
            finish(1, openType, deviceKey, sn, "开门成功");
        }

        @Override
        public void onOpenFaild(int errCode, int openType, String deviceKey, String sn, String description) {
            finish(errCode, openType, deviceKey, sn, description);
        }

        @Override
        public void onConnectting(final String deviceKey, final String sn, final int openType) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Progress posted after the final result is dropped, because finish has
                    // cleared running by then.
                    if (running) {
                        listener.onConnectting(deviceKey, sn, openType);
                    }
                }
            });
        }

        @Override
        public void onFoundDevice(final String deviceKey, final String sn, final int openType) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (running) {
                        listener.onFoundDevice(deviceKey, sn, openType);
                    }
                }
            });
        }
    };

    /**
     * code 1 为开门成功, 其余为 onOpenFaild 的 errCode。之后到来的结果(如超时)丢弃。
     */
    private void finish(final int code, final int openType, final String deviceKey, final String sn,
                        final String description) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the first result of an attempt passes this gate; for example, a timeout
                // that arrives after a success sees running false and returns.
                if (!running) {
                    return;
                }
                running = false;
                if (1 == code) {
                    listener.onOpenSuccess(deviceKey, sn, openType);
                } else {
                    listener.onOpenFaild(code, openType, deviceKey, sn, description);
                }
                try {
                    // The log entry records the numeric code (1 for success), the device id,
                    // verify code, open type and local time in ms.
                    JSONObject log = new JSONObject();
                    log.put("deviceKey", deviceKey);
                    log.put("sn", sn);
                    log.put("openType", openType);
                    log.put("result", code);
                    log.put("description", description);
                    log.put("time", System.currentTimeMillis());
                    LogUploader.getInstance(context).sendMessage(log);
                } catch (JSONException e) {
                    LogUtils.info("" + e.getMessage());
                }
            }
        });
    }
}
