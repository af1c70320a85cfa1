/*
 * Declares six form-encoded POST calls to the door-access platform, each returning a Flowable
 * whose map entries become the form fields. The first obtains an access token and takes no Cookie
 * header. The other five take a caller-supplied Cookie header and cover third-party registration,
 * QR code lookup, the remote door list, remote opening and Bluetooth key lookup.
 */
package com.ixvonex.huayuan.mvp.api.telvozo;

import com.ixvonex.huayuan.mvp.responses.BlueToothOpenResponse;
import com.ixvonex.huayuan.mvp.responses.TelvoZoGetQRResponse;
import com.ixvonex.huayuan.mvp.responses.RemoteOpenResponse;
import com.ixvonex.huayuan.mvp.responses.RemoteUnlockListResponse;
import com.ixvonex.huayuan.mvp.responses.ThirdRegisterResponse;
import com.ixvonex.huayuan.mvp.responses.ToRuthorizeResponse;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * @description TelvoZo 第三方对接
 */
public interface TelvoZoService {

    /**
     * The only call sent without a Cookie header; the map is its whole form body.
     */
    @FormUrlEncoded
    @POST(TelvoZoApi.TORUTHORIZE_LILIN)
    Flowable<ToRuthorizeResponse> toRuthorize_lilin(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(TelvoZoApi.THIRDREGISTER_LILIN)
    Flowable<ThirdRegisterResponse> thirdRegister_lilin(@Header("Cookie") String cookies, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(TelvoZoApi.GETQRCODE_LILIN)
    Flowable<TelvoZoGetQRResponse> getQrCode_lilin(@Header("Cookie") String cookies, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(TelvoZoApi.REMOTEUNLOCKLIST_LILIN)
    Flowable<RemoteUnlockListResponse> getRemoteUnlockList(@Header("Cookie") String cookies, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(TelvoZoApi.REMOTEOPEN_LILIN)
    Flowable<RemoteOpenResponse> openRemote(@Header("Cookie") String cookies, @FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST(TelvoZoApi.BLUETOOTHOPEN_LILIN)
    Flowable<BlueToothOpenResponse> bluetoothOpen_lilin(@Header("Cookie") String cookies, @FieldMap Map<String, Object> map);

}
