/*
 * Builds the requests behind writing a visitor authorization. These are a QR image request to the
 * service from getTelvoZoService using a parameter map, three JSON-body requests to
 * getLingLingService (for an id, for SDK keys for a device list, and for a visitor QR code), and
 * the add-authorization call to the Bluetooth service. The presenter keeps no state besides the
 * view. getVorQRImage therefore takes the id and key list as arguments rather than reading them
 * from earlier responses. Each method starts exactly one request.
 */
package com.ixvonex.huayuan.mvp.persenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixvonex.huayuan.mvp.api.AdoreSubscriber;
import com.ixvonex.huayuan.mvp.api.ApiManager;
import com.ixvonex.huayuan.mvp.api.ThreadScheduler;
import com.ixvonex.huayuan.mvp.beans.GetLingLingIDBean;
import com.ixvonex.huayuan.mvp.beans.GetLingLingSDKBean;
import com.ixvonex.huayuan.mvp.beans.GetLingLingVisitorQRBean;
import com.ixvonex.huayuan.mvp.contract.WriteAuthorizationContract;
import com.ixvonex.huayuan.mvp.responses.GetLingIDResponse;
import com.ixvonex.huayuan.mvp.responses.GetLingSDKKeyResponse;
import com.ixvonex.huayuan.mvp.responses.GetLingVorQRResponse;
import com.ixvonex.huayuan.mvp.responses.TelvoZoGetQRResponse;
import com.ixvonex.huayuan.mvp.responses.WriteAuthorizationResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests door QR codes and keys from two services, and submits a visitor authorization. Every
 * request error, and on the LingLing and add paths an empty response too, goes to the same
 * writeAuthorizationFail callback, so only the message text tells the steps apart.
 */
public class WriteAuthorizationPersenter implements WriteAuthorizationContract.Persenter {

    /**
     * Assigned once in the constructor. Every success and fail callback from all five requests
     * goes to this one view.
     */
    WriteAuthorizationContract.View mView;

    public WriteAuthorizationPersenter(WriteAuthorizationContract.View view) {
        this.mView = view;
    }

    /**
     * headString goes to the service as its own argument, not into the map. access_token does go
     * into the map.
     */
    @Override
    public void getLiLinQRImage(String access_token, String neigh_no, String neigh_structure, String account_id, String use_type, String start_time, String end_time, String headString) {
        // Each argument is put into the map as given, null included. start_time and end_time stay
        // strings, and their format is not checked here.
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put("neigh_no", neigh_no);
        params.put("neigh_structure", neigh_structure);
        params.put("account_id", account_id);
        params.put("use_type", use_type);
        params.put("start_time", start_time);
        params.put("end_time", end_time);

        ApiManager.getTelvoZoService().getQrCode_lilin(headString, params)
                .compose(new ThreadScheduler<TelvoZoGetQRResponse>())
                .subscribe(new AdoreSubscriber<TelvoZoGetQRResponse>() {
                    @Override
                    public void onNext(TelvoZoGetQRResponse telvoZoGetQRResponse) {
                        super.onNext(telvoZoGetQRResponse);
                        if (telvoZoGetQRResponse != null) {
                            mView.getLiLinQRImageSuccess(telvoZoGetQRResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The throwable's message is discarded and only this fixed text reaches
                        // the view.
                        mView.writeAuthorizationFail("获取TelvoZo二维码返回ERROR");
                    }
                });
    }

    @Override
    public void getSDKKey(List<Integer> list) {
        // serializeNulls makes Gson write object fields left null as JSON null instead of omitting
        // them. An unset field of the bean therefore still appears in the body.
        Gson mGson = new GsonBuilder()
                .serializeNulls() //支持null的转换
                .create();
        GetLingLingSDKBean sdkBean = new GetLingLingSDKBean();
        GetLingLingSDKBean.RequestParamBean requestParamBean = new GetLingLingSDKBean.RequestParamBean();
        // The device id list goes into the bean as given. An empty or null list is not checked
        // here.
        requestParamBean.setDeviceIds(list);
        GetLingLingSDKBean.HeaderBean headerBean = new GetLingLingSDKBean.HeaderBean();
        // The signature and token travel inside the JSON body as part of the header bean, not as
        // separate request headers. Each LingLing request builds its own header with the same two
        // values.
        headerBean.setSignature("YOUR_LINGLING_SIGNATURE");
        headerBean.setToken("YOUR_LINGLING_TOKEN");
        sdkBean.setHeader(headerBean);
        sdkBean.setRequestParam(requestParamBean);


        // The whole bean, header and requestParam together, is turned into one JSON string and
        // passed as the service method's only argument.
        ApiManager.getLingLingService().getLingKey(mGson.toJson(sdkBean))
                .compose(new ThreadScheduler<GetLingSDKKeyResponse>())
                .subscribe(new AdoreSubscriber<GetLingSDKKeyResponse>() {
                    @Override
                    public void onNext(GetLingSDKKeyResponse getLingSDKKeyResponse) {
                        super.onNext(getLingSDKKeyResponse);
                        if (getLingSDKKeyResponse != null) {
                            mView.getSDKKeySuccess(getLingSDKKeyResponse);
                        } else {
                            // These failure texts are the same as those in getLingLingID, so the
                            // view cannot tell from the text which of the two requests failed.
                            mView.writeAuthorizationFail("获取令令ID返回值为空");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.writeAuthorizationFail("获取令令ID返回ERROR");
                    }
                });

    }

    @Override
    public void getLingLingID() {

        Gson mGson = new GsonBuilder()
                .serializeNulls() //支持null的转换
                .create();
        GetLingLingIDBean getLingLingIDBean = new GetLingLingIDBean();
        // No setter is called on requestParamBean. The body therefore holds only the bean's
        // default field values plus the header.
        GetLingLingIDBean.RequestParamBean requestParamBean = new GetLingLingIDBean.RequestParamBean();
        GetLingLingIDBean.HeaderBean headerBean = new GetLingLingIDBean.HeaderBean();
        headerBean.setSignature("YOUR_LINGLING_SIGNATURE");
        headerBean.setToken("YOUR_LINGLING_TOKEN");
        getLingLingIDBean.setHeader(headerBean);
        getLingLingIDBean.setRequestParam(requestParamBean);


        // Same pattern as getSDKKey: a fresh Gson, a fresh header, and a single JSON string
        // argument.
        ApiManager.getLingLingService().getLingID(mGson.toJson(getLingLingIDBean))
                .compose(new ThreadScheduler<GetLingIDResponse>())
                .subscribe(new AdoreSubscriber<GetLingIDResponse>() {
                    @Override
                    public void onNext(GetLingIDResponse getLingIDResponse) {
                        super.onNext(getLingIDResponse);
                        if (getLingIDResponse != null) {
                            mView.getIDSuccess(getLingIDResponse);
                        } else {
                            mView.writeAuthorizationFail("获取令令ID返回值为空");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.writeAuthorizationFail("获取令令ID返回ERROR");
                    }
                });


    }

    @Override
    public void getVorQRImage(String lingLingId, List<String> keyList, long starttime, int endtime, String strsdk, int effecnumber) {

        Gson mGson = new GsonBuilder()
                .serializeNulls() //支持null的转换
                .create();
        // Unlike the other two JSON requests, this body is filled from the caller's arguments: the
        // key list, the id, a start and end time, a string key and an effect count.
        GetLingLingVisitorQRBean qrBean = new GetLingLingVisitorQRBean();
        GetLingLingVisitorQRBean.RequestParamBean requestParamBean = new GetLingLingVisitorQRBean.RequestParamBean();
        requestParamBean.setSdkKeys(keyList);
        requestParamBean.setLingLingId(lingLingId);
        // starttime is a long and endtime an int, and both are stored unchanged. Nothing here
        // checks that the end comes after the start, so the caller must ensure it.
        requestParamBean.setStartTime(starttime);
        requestParamBean.setEndTime(endtime);
        requestParamBean.setStrKey(strsdk);
        requestParamBean.setEffecNumber(effecnumber);
        GetLingLingVisitorQRBean.HeaderBean headerBean = new GetLingLingVisitorQRBean.HeaderBean();
        headerBean.setSignature("YOUR_LINGLING_SIGNATURE");
        headerBean.setToken("YOUR_LINGLING_TOKEN");
        qrBean.setHeader(headerBean);
        qrBean.setRequestParam(requestParamBean);


        // The id and keys reach this request only through the arguments. This call does not depend
        // on any earlier call to the presenter.
        ApiManager.getLingLingService().getLingVorQR(mGson.toJson(qrBean))
                .compose(new ThreadScheduler<GetLingVorQRResponse>())
                .subscribe(new AdoreSubscriber<GetLingVorQRResponse>() {
                    @Override
                    public void onNext(GetLingVorQRResponse qrResponse) {
                        super.onNext(qrResponse);
                        if (qrResponse != null) {
                            mView.getVorQRImageSuccess(qrResponse);
                        } else {
                            // A null response becomes a fail callback with its own text, distinct
                            // from the id and key requests' texts.
                            mView.writeAuthorizationFail("获取令令二维code返回值为空");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.writeAuthorizationFail("获取令令二维code返回ERROR");
                    }
                });

    }


    @Override
    public void writeAuthorization(int CITY_ID, int DISTRICT_ID,
                                   int USER_ID, String PHONE, String NAME,
                                   String CARD, String TYPEID, String KEYQRCODE,
                                   int TYPEQRCODE, Long STARTDATE, Long ENDDATE,
                                   int deptId, int ownId, String OBJID1, int OBJID2, String device_id, String id) {

        // The map is filled only after the null checks below, so the replaced CARD and TYPEID
        // values are the ones sent.
        Map<String, Object> params = new HashMap<>();


        // Only CARD and TYPEID are swapped from null to an empty string. PHONE, NAME, KEYQRCODE,
        // OBJID1, device_id, id and the Long dates go into the map as null if they are null.
        if (CARD == null) {
            CARD = "";
        }
        if (TYPEID == null) {
            TYPEID = "";
        }
        // the door key code is masked in the log
        Log.e("查看", CITY_ID + "&&&&&&" + DISTRICT_ID + "&&&&&&" + USER_ID + "&&&&&&" +
                PHONE + "&&&&&&" + NAME + "&&&&&&" + CARD + "&&&&&&" +
                TYPEID + "&&&&&&" + "***" + "&&&&&&" + TYPEQRCODE + "&&&&&&" +
                STARTDATE + "&&&&&&" + ENDDATE + "&&&&&&" + deptId + "&&&&&&" +
                ownId + "&&&&&&" + OBJID1 + "&&&&&&" + OBJID2);


        // Map keys match the parameter names except device_id and id, which are sent as deviceId
        // and dId.
        params.put("CITY_ID", CITY_ID);
        params.put("DISTRICT_ID", DISTRICT_ID);
        params.put("USER_ID", USER_ID);
        params.put("PHONE", PHONE);
        params.put("NAME", NAME);
        params.put("CARD", CARD);
        params.put("TYPEID", TYPEID);
        params.put("KEYQRCODE", KEYQRCODE);
        params.put("TYPEQRCODE", TYPEQRCODE);
        // The dates stay boxed Longs and are put in unconverted, so a null STARTDATE or ENDDATE is
        // sent as a null entry rather than zero.
        params.put("STARTDATE", STARTDATE);
        params.put("ENDDATE", ENDDATE);
        params.put("deptId", deptId);
        params.put("ownId", ownId);
        params.put("OBJID1", OBJID1);
        params.put("OBJID2", OBJID2);
        params.put("deviceId", device_id);
        params.put("dId", id);


        // Unlike the other four requests, this one goes to the Bluetooth service and carries the
        // QR key data produced elsewhere in KEYQRCODE.
        ApiManager.getBluetoothService().addVisitorAuthorization(params)
                .compose(new ThreadScheduler<WriteAuthorizationResponse>())
                .subscribe(new AdoreSubscriber<WriteAuthorizationResponse>() {
                    @Override
                    public void onNext(WriteAuthorizationResponse writeauthorizationresponse) {
                        super.onNext(writeauthorizationresponse);
                        // Only a non-null response is reported as success. Null uses the shared
                        // writeAuthorizationFail callback with the add-specific text.
                        if (writeauthorizationresponse != null) {
                            mView.writeAuthorizationSuccess(writeauthorizationresponse);
                        } else {
                            mView.writeAuthorizationFail("添加授权返回值为空");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The throwable's message is dropped here too. Only this fixed text
                        // distinguishes an add failure from failures of the QR, id and key
                        // requests.
                        mView.writeAuthorizationFail("添加授权返回ERROR");
                    }
                });
    }
}
