/*
 * Retrofit interface for the door-access service: each method sends a POST to its path from
 * LingLingApi with OPENTOKEN appended, and returns a Flowable of that call's typed response. Every
 * method sends its whole request string as the MESSAGE query parameter, not as an HTTP body,
 * despite the parameter's name. Because the paths have no leading slash, Retrofit resolves them
 * relative to the base URL the client is built with.
 */
package com.ixvonex.huayuan.mvp.api.lingling;

import com.ixvonex.huayuan.mvp.responses.GetLingIDResponse;
import com.ixvonex.huayuan.mvp.responses.GetLingQRResponse;
import com.ixvonex.huayuan.mvp.responses.GetLingSDKKeyResponse;
import com.ixvonex.huayuan.mvp.responses.GetLingVorQRResponse;
import com.ixvonex.huayuan.mvp.responses.LingRemoteOpenResponse;

import io.reactivex.Flowable;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LingLingService {

    //获取零零ID
    @POST(LingLingApi.GetID+LingLingApi.OPENTOKEN)
    Flowable<GetLingIDResponse> getLingID(@Query("MESSAGE") String RequestBody);
    //获取零零二维码
    @POST(LingLingApi.GetQR+LingLingApi.OPENTOKEN)
    Flowable<GetLingQRResponse> getLingQR(@Query("MESSAGE") String RequestBody);
    //获取访客零零二维码
    @POST(LingLingApi.GetVorQR+LingLingApi.OPENTOKEN)
    Flowable<GetLingVorQRResponse> getLingVorQR(@Query("MESSAGE") String RequestBody);
    //获取零零SDKkey
    @POST(LingLingApi.MAKEKEY+LingLingApi.OPENTOKEN)
    Flowable<GetLingSDKKeyResponse> getLingKey(@Query("MESSAGE") String RequestBody);
    //远程开门
    @POST(LingLingApi.RemoteOpen+LingLingApi.OPENTOKEN)
    Flowable<LingRemoteOpenResponse> remoteOpen(@Query("MESSAGE") String RequestBody);

}
