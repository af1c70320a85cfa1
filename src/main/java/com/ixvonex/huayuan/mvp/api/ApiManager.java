/*
 * Builds and caches one Retrofit service proxy for each of three backends, each with its own base
 * address. Each getter creates its service on the first call and returns that same instance on
 * later calls. Every Retrofit build gets a fresh OkHttpClient whose interceptor writes one-line
 * request and response summaries to the log. Services may return RxJava 2 types, and response
 * bodies are parsed from JSON with Gson.
 */
package com.ixvonex.huayuan.mvp.api;

import android.support.annotation.NonNull;
import android.util.Log;

import com.ixvonex.huayuan.mvp.api.bluetooth.BluetoothService;
import com.ixvonex.huayuan.mvp.api.telvozo.TelvoZoService;
import com.ixvonex.huayuan.mvp.api.lingling.LingLingService;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {
    private static BluetoothService sBluetoothService;
    private static TelvoZoService sTelvoZoService;
    private static LingLingService sLingService;
    private static final String SERVER_URL = "http://wisdom.example";
    private static final String TELVOZO_URL = "http://rd.iot.telvozo.com:8080/";
    // LingLing 云的地址，可由系统属性 huayuan.lingling.host 改写
    private static final String LINGLING_URL = "http://" + System.getProperty("huayuan.lingling.host", "120.24.172.108") + ":8889/cgi-bin/";

    /**
     * 获取蓝牙解锁及访客授权相关接口API
     */
    public static BluetoothService getBluetoothService() {
        // The field stays null until the first call, and later calls reuse the proxy built then,
        // so the base address is fixed from that point on.
        if (sBluetoothService == null) {
            Retrofit retrofit = buildRetrofit(SERVER_URL);
            sBluetoothService = retrofit.create(BluetoothService.class);
        }
        return sBluetoothService;
    }

    /**
     * 获取 TelvoZo 接口API
     */
    public static TelvoZoService getTelvoZoService() {
        if (sTelvoZoService == null) {
            Retrofit retrofit = buildRetrofit(TELVOZO_URL);
            sTelvoZoService = retrofit.create(TelvoZoService.class);
        }
        return sTelvoZoService;
    }

    /**
     * 获取 LingLing 接口API
     */
    public static LingLingService getLingLingService() {
        if (sLingService == null) {
            Retrofit retrofit = buildRetrofit(LINGLING_URL);
            sLingService = retrofit.create(LingLingService.class);
        }
        return sLingService;
    }

    /**
     * 构建 Retrofit 查看 log 信息
     *
     * @param url 访问地址
     * @return Retrofit
     */
    @NonNull
    public static Retrofit buildRetrofit(String url) {
        // The call adapter lets service methods return a Flowable, and the converter turns each
        // JSON body into the declared response class.
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create());
        return builder.build();
    }

    /**
     * 获取 OkHttpClient
     *
     * @return OkHttpClient
     */
    public static OkHttpClient getOkHttpClient() {
        // 只记录请求行和响应状态，不记录含 Cookie 与 token 的头和正文
        return new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Every logged line goes out under one tag at error level.
                Log.e("hyds", message);
            }
        }).setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build();
    }
}
