package com.ixvonex.huayuan.mvp.api.bluetooth;

import com.ixvonex.huayuan.mvp.beans.RemoteLogResponse;
import com.ixvonex.huayuan.mvp.responses.AccessAuthorityResponse;
import com.ixvonex.huayuan.mvp.responses.CancleVisitorAuthorizationResponse;
import com.ixvonex.huayuan.mvp.responses.LingLingRemoteListResponse;
import com.ixvonex.huayuan.mvp.responses.SaveLingLingIdResponse;
import com.ixvonex.huayuan.mvp.responses.VillageResponse;
import com.ixvonex.huayuan.mvp.responses.VisitingRecordsListResponse;
import com.ixvonex.huayuan.mvp.responses.VisitorAuthorizationResponse;
import com.ixvonex.huayuan.mvp.responses.VisitorDetailResponse;
import com.ixvonex.huayuan.mvp.responses.WriteAuthorizationResponse;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * @description 蓝牙、访客授权 接口
 */
public interface BluetoothService {

    /**
     * 获取蓝牙权限
     *
     * @return flowable
     */
    @FormUrlEncoded
    @POST(BluetoothApi.BLUEACCESS)
    Flowable<AccessAuthorityResponse> getAccessAuthorityOrNot(
            @FieldMap Map<String, Object> params);

    /**
     * 获取蓝牙权限新接口包含单位门
     */
    @FormUrlEncoded
    @POST(BluetoothApi.BLUEACCESSNEW)
    Flowable<AccessAuthorityResponse> getAccessAuthorityOrNot_New(
            @FieldMap Map<String, Object> params);

    /**
     * 获取 LingLing 远程门禁列表
     */
    @FormUrlEncoded
    @POST(BluetoothApi.LINGLINGLIST)
    Flowable<LingLingRemoteListResponse> getLingLingRemoteList(
            @FieldMap Map<String, Object> params);

    /**
     * 获取小区列表
     */
    @FormUrlEncoded
    @POST(BluetoothApi.GETVILLAGE)
    Flowable<VillageResponse> getVillageList(
            @FieldMap Map<String, Object> params);

    /**
     * 保存 LingLing 门id
     */
    @FormUrlEncoded
    @POST(BluetoothApi.SAVELINGLINGID)
    Flowable<SaveLingLingIdResponse> saveLingLingID(
            @FieldMap Map<String, Object> params);

    /**
     * 远程开门日志记录
     */
    @FormUrlEncoded
    @POST(BluetoothApi.OPENLOG)
    Flowable<RemoteLogResponse> getRemoteLog(@Field("logMsg") String logMsg);

    /**
     * 获取我的访客记录列表
     */
    @FormUrlEncoded
    @POST(BluetoothApi.VISITORLIST)
    Flowable<VisitorAuthorizationResponse> getVisitingAuthorizationList(
            @FieldMap Map<String, Object> params);

    /**
     * 取消我的访客授权
     */
    @FormUrlEncoded
    @POST(BluetoothApi.REVOKEVISTOR)
    Flowable<CancleVisitorAuthorizationResponse> cancleVisitorAuthorization(
            @FieldMap Map<String, Object> params);

    /**
     * 添加我的访客授权信息
     */
    @FormUrlEncoded
    @POST(BluetoothApi.GRANTVISTOR)
    Flowable<WriteAuthorizationResponse> addVisitorAuthorization(
            @FieldMap Map<String, Object> params);

    /**
     * 获取我的访客详细信息
     */
    @FormUrlEncoded
    @POST(BluetoothApi.VISITORINFO)
    Flowable<VisitorDetailResponse> getVisitorDetail(@FieldMap Map<String, Object> params);

    /**
     * 获取我的访客记录
     */
    @FormUrlEncoded
    @POST(BluetoothApi.VISITLOGLIST)
    Flowable<VisitingRecordsListResponse> getVisitingRecordsData(@FieldMap Map<String, Object> params);

}
