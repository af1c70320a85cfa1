/*
 * Presents the Bluetooth door-access screen: every method except createQRCode builds its request
 * or requests, sends them through ApiManager to one of three services (the Bluetooth backend, the
 * LingLing service or the TelvoZo service), and hands the parsed response to the stored view.
 * LingLing requests are whole JSON strings that Gson builds from bean objects carrying a signature
 * and token header. TelvoZo requests are parameter maps plus a header string, and the access token
 * and header always come in as arguments, since the presenter keeps neither. Backend requests mix
 * user ids read from the "user" SharedPreferences with the caller's arguments. createQRCode alone
 * runs synchronously and returns a rendered QR bitmap.
 */
package com.ixvonex.huayuan.mvp.persenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.ixvonex.huayuan.mvp.api.AdoreSubscriber;
import com.ixvonex.huayuan.mvp.api.ApiManager;
import com.ixvonex.huayuan.mvp.api.ThreadScheduler;
import com.ixvonex.huayuan.mvp.beans.GetLingLingIDBean;
import com.ixvonex.huayuan.mvp.beans.GetLingLingQRBean;
import com.ixvonex.huayuan.mvp.beans.GetLingLingSDKBean;
import com.ixvonex.huayuan.mvp.beans.LingLingRemoteOpenBean;
import com.ixvonex.huayuan.mvp.beans.OpenLogBean;
import com.ixvonex.huayuan.mvp.beans.RemoteLogResponse;
import com.ixvonex.huayuan.mvp.contract.BlueToothFragmentContract;
import com.ixvonex.huayuan.mvp.responses.AccessAuthorityResponse;
import com.ixvonex.huayuan.mvp.responses.BlueToothOpenResponse;
import com.ixvonex.huayuan.mvp.responses.GetLingIDResponse;
import com.ixvonex.huayuan.mvp.responses.GetLingQRResponse;
import com.ixvonex.huayuan.mvp.responses.GetLingSDKKeyResponse;
import com.ixvonex.huayuan.mvp.responses.TelvoZoGetQRResponse;
import com.ixvonex.huayuan.mvp.responses.LingLingRemoteListResponse;
import com.ixvonex.huayuan.mvp.responses.LingRemoteOpenResponse;
import com.ixvonex.huayuan.mvp.responses.RemoteOpenResponse;
import com.ixvonex.huayuan.mvp.responses.RemoteUnlockListResponse;
import com.ixvonex.huayuan.mvp.responses.SaveLingLingIdResponse;
import com.ixvonex.huayuan.mvp.responses.ThirdRegisterResponse;
import com.ixvonex.huayuan.mvp.responses.ToRuthorizeResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import retrofit2.adapter.rxjava2.HttpException;

/**
 * Holds no state of its own besides the view, so one instance can issue any mix of these requests
 * at once; results come back to the view in whatever order the responses arrive, not in call
 * order.
 */
public class BlueToothFragmentPersenter implements BlueToothFragmentContract.Persenter {
    /**
     * Target of every result and failure callback, set once in the constructor; each subscriber
     * below captures this field and reports to it when its response or error arrives.
     */
    private BlueToothFragmentContract.View mView;

    public BlueToothFragmentPersenter(BlueToothFragmentContract.View view) {
        mView = view;
    }

    @Override
    public void setopenLog(String deptId, String ownId, final String typeId, String openType,
                           String dId, int deviceId, String logName) {
        // serializeNulls makes Gson write null fields as JSON null instead of dropping them, so a
        // null deptId, ownId or dId still appears as a key in the posted log message. typeId is
        // final only so the subscriber can hand it back to RemoteLogSuccess with the response,
        // letting the view tell which open type this log entry belongs to.
        Gson mGson = new GsonBuilder().serializeNulls().create();
        OpenLogBean bean = new OpenLogBean();
        bean.setLogName(logName);

        // logName sits on the outer bean while the door and owner details go into the nested
        // message bean, so the JSON sent has the message fields one level down.
        OpenLogBean.MsgBean msgBean = new OpenLogBean.MsgBean();
        msgBean.setDeptId(deptId);
        msgBean.setOwnId(ownId);
        msgBean.setTypeId(typeId);
        msgBean.setOpenType(openType);
        msgBean.setdId(dId);
        msgBean.setDeviceId(deviceId);

        bean.setMsg(msgBean);

        // Logs the same JSON that is posted below; toJson runs twice on an unchanged bean, so both
        // strings match.
        Log.e("打印json串", mGson.toJson(bean));

        ApiManager.getBluetoothService().getRemoteLog(mGson.toJson(bean))
                .compose(new ThreadScheduler<>())
                .subscribe(new AdoreSubscriber<RemoteLogResponse>() {
                    @Override
                    public void onNext(RemoteLogResponse remoteLogResponse) {
                        if (remoteLogResponse != null) {
                            mView.RemoteLogSuccess(remoteLogResponse, typeId);
                        } else {
                            mView.getFail("记录开门失败");
                        }
                    }

                    // Only the superclass handling runs here, so a failed log request produces no
                    // getFail call and the view is not told about it.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public void judgeUserAccess(Context mcontext, String deptId) {
        // Reads the stored user ids with defaults of 0 for the numbers and "" for the phone, then
        // turns the numbers into strings by concatenation; for example a stored cityId of 12 is
        // sent as "12", and a missing one as "0". The same four keys are built the same way in
        // saveLingLingID and getLingLingRemoteList.
        SharedPreferences sp = mcontext.getSharedPreferences("user", Context.MODE_PRIVATE);
        Map<String, Object> map = new HashMap();
        map.put("CITY_ID", "" + sp.getInt("cityId", 0));
        map.put("DISTRICT_ID", "" + sp.getInt("districtId", 0));
        map.put("USER_ID", "" + sp.getInt("userID", 0));
        map.put("PHONE", sp.getString("mobilePhone", ""));
        map.put("deptId", deptId);

        ApiManager.getBluetoothService().getAccessAuthorityOrNot_New(map)
                .compose(new ThreadScheduler<>())
                .subscribe(new AdoreSubscriber<AccessAuthorityResponse>() {
                    @Override
                    public void onNext(AccessAuthorityResponse accessAuthorityResponse) {
                        if (accessAuthorityResponse != null) {
                            mView.judgeSuccess(accessAuthorityResponse);
                        } else {
                            mView.getFail("判断用户是否有门禁权限接口返回为空");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A throwable without a message becomes an empty string, so getFail here
                        // always receives a non-null text.
                        mView.getFail(e.getMessage() == null ? "" : e.getMessage().toString());
                    }
                });
    }

    /**
     * Requests a TelvoZo token with fixed client credentials. osType is always "1".
     */
    @Override
    public void toRuthorize_lilin(String userName, String grant_type) {
        // The map carries fixed client credentials with the caller's userName and grant_type;
        // extendToken sends the same map plus refresh_token to the same endpoint.
        Map<String, Object> map = new HashMap();
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("client_secret", "YOUR_CLIENT_SECRET");
        map.put("userName", userName);
        map.put("grant_type", grant_type);
        map.put("osType", "1");

        ApiManager.getTelvoZoService().toRuthorize_lilin(map)
                .compose(new ThreadScheduler<>())
                .subscribe(new AdoreSubscriber<ToRuthorizeResponse>() {
                    @Override
                    public void onNext(ToRuthorizeResponse toRuthorizeResponse) {
                        super.onNext(toRuthorizeResponse);
                        if (toRuthorizeResponse != null) {
                            mView.toRuthorize_lilin(toRuthorizeResponse);
                        } else {
                            mView.getFail("获取授权返回内容为空");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both the superclass handling and a getFail call run, so the view always
                        // hears about a failed token request.
                        super.onError(e);
                        mView.getFail("获取授权返回ERROR");
                    }
                });
    }

    @Override
    public void getSDKKey(List<Integer> integerList, final boolean isRemoteOpen) {
        // The device ids go into the request body as given; with serializeNulls an empty list
        // becomes an empty JSON array and a null list becomes null. isRemoteOpen is not sent; it
        // is final so the subscriber can pass it back to getSDKKeySuccess, letting the view pick
        // its next step for the same kind of key response.
        Gson mGson = new GsonBuilder().serializeNulls().create();
        GetLingLingSDKBean bean = new GetLingLingSDKBean();

        GetLingLingSDKBean.RequestParamBean requestParamBean = new GetLingLingSDKBean.RequestParamBean();
        requestParamBean.setDeviceIds(integerList);

        GetLingLingSDKBean.HeaderBean headerBean = new GetLingLingSDKBean.HeaderBean();
        headerBean.setSignature("YOUR_LINGLING_SIGNATURE");
        headerBean.setToken("YOUR_LINGLING_TOKEN");

        bean.setHeader(headerBean);
        bean.setRequestParam(requestParamBean);

        ApiManager.getLingLingService().getLingKey(mGson.toJson(bean))
                .compose(new ThreadScheduler<>())
                .subscribe(new AdoreSubscriber<GetLingSDKKeyResponse>() {
                    @Override
                    public void onNext(GetLingSDKKeyResponse getLingSDKKeyResponse) {
                        super.onNext(getLingSDKKeyResponse);
                        if (getLingSDKKeyResponse != null) {
                            mView.getSDKKeySuccess(getLingSDKKeyResponse, isRemoteOpen);
                        } else {
                            // This empty-response text and the error text below are the same as in
                            // getLingLingID, so the view cannot tell from the message which of the
                            // two requests failed.
                            mView.getFail("获取令令ID返回值为空");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.getFail("获取令令ID返回ERROR");
                    }
                });
    }

    /**
     * Registers with the TelvoZo service. headString is passed through as the request header
     * unchanged.
     */
    @Override
    public void openConnection_lilin(String access_token, String neigh_no, String cards_request,
                                     String headString) {
        // The map holds the token, neighbourhood number and card request; headString goes
        // separately as the first argument of the service call.
        Map<String, Object> map = new HashMap();
        map.put("access_token", access_token);
        map.put("neigh_no", neigh_no);
        map.put("cards_request", cards_request);

        ApiManager.getTelvoZoService().thirdRegister_lilin(headString, map)
                .compose(new ThreadScheduler<>())
                .subscribe(new AdoreSubscriber<ThirdRegisterResponse>() {
                    @Override
                    public void onNext(ThirdRegisterResponse thirdRegisterResponse) {
                        super.onNext(thirdRegisterResponse);
                        if (thirdRegisterResponse != null) {
                            mView.thirdRegisterSuccess(thirdRegisterResponse);
                        } else {
                            mView.getFail("三方注册返回内容为空");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the superclass handling runs, so a failed registration produces no
                        // getFail call.
                        super.onError(e);
                    }
                });
    }

    @Override
    public void getLingLingID() {
        // Neither request parameters nor device ids are needed here, yet an empty RequestParamBean
        // is still attached, so the JSON always carries that part alongside the header.
        Gson mGson = new GsonBuilder().serializeNulls().create();
        GetLingLingIDBean bean = new GetLingLingIDBean();

        GetLingLingIDBean.RequestParamBean requestParamBean = new GetLingLingIDBean.RequestParamBean();

        GetLingLingIDBean.HeaderBean headerBean = new GetLingLingIDBean.HeaderBean();
        headerBean.setSignature("YOUR_LINGLING_SIGNATURE");
        headerBean.setToken("YOUR_LINGLING_TOKEN");

        bean.setHeader(headerBean);
        bean.setRequestParam(requestParamBean);

        ApiManager.getLingLingService().getLingID(mGson.toJson(bean))
                .compose(new ThreadScheduler<>())
                .subscribe(new AdoreSubscriber<GetLingIDResponse>() {
                    @Override
                    public void onNext(GetLingIDResponse getLingIDResponse) {
                        super.onNext(getLingIDResponse);
                        if (getLingIDResponse != null) {
                            mView.getIDSuccess(getLingIDResponse);
                        } else {
                            mView.getFail("获取令令ID返回值为空");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.getFail("获取令令ID返回ERROR");
                    }
                });
    }

    @Override
    public void saveLingLingID(String lingID, Context mcontext, int typeId, int ownId) {
        // Unlike the preference ids, which are sent as strings, typeId and ownId go into the map
        // as boxed ints, so the service receives them in their numeric form.
        SharedPreferences sp = mcontext.getSharedPreferences("user", Context.MODE_PRIVATE);
        Map<String, Object> map = new HashMap();
        map.put("CITY_ID", "" + sp.getInt("cityId", 0));
        map.put("DISTRICT_ID", "" + sp.getInt("districtId", 0));
        map.put("USER_ID", "" + sp.getInt("userID", 0));
        map.put("PHONE", sp.getString("mobilePhone", ""));
        map.put("lingLingId", lingID);
        map.put("typeId", typeId);
        map.put("ownId", ownId);
        ApiManager.getBluetoothService().saveLingLingID(map)
                .compose(new ThreadScheduler<>())
                .subscribe(new AdoreSubscriber<SaveLingLingIdResponse>() {
                    @Override
                    public void onNext(SaveLingLingIdResponse saveLingLingIdResponse) {
                        if (saveLingLingIdResponse != null) {
                            mView.saveLingIDSuccess(saveLingLingIdResponse);
                        } else {
                            mView.getFail("获取令令返回为空");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed save reports the throwable's message, or an empty string when
                        // it has none.
                        mView.getFail(e.getMessage() == null ? "" : e.getMessage().toString());
                    }
                });
    }

    /**
     * Requests a TelvoZo QR code for one structure and account. start_time and end_time are passed
     * as given.
     */
    @Override
    public void getQRImage(String access_token, String neigh_no, String neigh_structure,
                           String account_id, String use_type, String start_time,
                           String end_time, String headString) {
        // All seven values go into the map unchanged; headString is passed separately to the
        // service call.
        Map<String, Object> map = new HashMap();
        map.put("access_token", access_token);
        map.put("neigh_no", neigh_no);
        map.put("neigh_structure", neigh_structure);
        map.put("account_id", account_id);
        map.put("use_type", use_type);
        map.put("start_time", start_time);
        map.put("end_time", end_time);

        ApiManager.getTelvoZoService().getQrCode_lilin(headString, map)
                .compose(new ThreadScheduler<>())
                .subscribe(new AdoreSubscriber<TelvoZoGetQRResponse>() {
                    @Override
                    public void onNext(TelvoZoGetQRResponse getQRResponse) {
                        // A null response makes no view call at all here, unlike most methods in
                        // this class, which report an empty answer through getFail.
                        super.onNext(getQRResponse);
                        if (getQRResponse != null) {
                            mView.updateQRImage(getQRResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only HTTP errors reach the view, through getQRFail with the raw error
                        // body text. If reading that body throws, the stack trace is printed and
                        // the view gets nothing. Any other error type runs only the superclass
                        // handling.
                        if (e instanceof HttpException) {
                            HttpException httpException = (HttpException) e;
                            try {
                                String str = httpException.response().errorBody().string();
                                mView.getQRFail(str);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void getQRImage(String lingLingId, List<String> sdkKeys, int endTime,
                           int effecNumber, String strKey) {
        // This overload asks the LingLing service for a QR code: the LingLing id, SDK keys,
        // endTime, effecNumber and strKey are copied into the request parameters unchanged, and
        // the fixed signature and token header is added.
        Gson mGson = new GsonBuilder().serializeNulls().create();
        GetLingLingQRBean bean = new GetLingLingQRBean();

        GetLingLingQRBean.RequestParamBean requestParamBean = new GetLingLingQRBean.RequestParamBean();
        requestParamBean.setLingLingId(lingLingId);
        requestParamBean.setSdkKeys(sdkKeys);
        requestParamBean.setEndTime(endTime);
        requestParamBean.setEffecNumber(effecNumber);
        requestParamBean.setStrKey(strKey);

        GetLingLingQRBean.HeaderBean headerBean = new GetLingLingQRBean.HeaderBean();
        headerBean.setSignature("YOUR_LINGLING_SIGNATURE");
        headerBean.setToken("YOUR_LINGLING_TOKEN");

        bean.setHeader(headerBean);
        bean.setRequestParam(requestParamBean);

        ApiManager.getLingLingService().getLingQR(mGson.toJson(bean))
                .compose(new ThreadScheduler<>())
                .subscribe(new AdoreSubscriber<GetLingQRResponse>() {
                    @Override
                    public void onNext(GetLingQRResponse getLingQRResponse) {
                        super.onNext(getLingQRResponse);
                        if (getLingQRResponse != null) {
                            mView.getLingQRSuccess(getLingQRResponse);
                        } else {
                            // An empty response and a request error give different texts here, so
                            // the view can tell the two cases apart.
                            mView.getFail("获取令令二维code返回值为空");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.getFail("获取令令二维code返回ERROR");
                    }
                });
    }

    /**
     * Requests TelvoZo Bluetooth open data for one structure. headString becomes the request
     * header.
     */
    @Override
    public void getSDKBlueToothAccess(String access_token, String neigh_no,
                                      String neigh_structure, String account_id,
                                      String use_type, String headString) {
        // The map matches getQRImage's TelvoZo request without start_time and end_time.
        Map<String, Object> map = new HashMap();
        map.put("access_token", access_token);
        map.put("neigh_no", neigh_no);
        map.put("neigh_structure", neigh_structure);
        map.put("account_id", account_id);
        map.put("use_type", use_type);

        ApiManager.getTelvoZoService().bluetoothOpen_lilin(headString, map)
                .compose(new ThreadScheduler<>())
                .subscribe(new AdoreSubscriber<BlueToothOpenResponse>() {
                    @Override
                    public void onNext(BlueToothOpenResponse blueToothOpenResponse) {
                        super.onNext(blueToothOpenResponse);
                        if (blueToothOpenResponse != null) {
                            mView.getSDKBlueToothAccessSuccess(blueToothOpenResponse);
                        } else {
                            mView.getFail("获取立林蓝牙权限信息返回值为空");
                        }
                    }

                    // HTTP errors here also go through getQRFail with the raw error body, other
                    // errors (no answer at all) with their message, so the view ends the open.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (e instanceof HttpException) {
                            HttpException httpException = (HttpException) e;
                            try {
                                String str = httpException.response().errorBody().string();
                                mView.getQRFail(str);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        } else {
                            // String.valueOf turns a null message into the text "null", so
                            // getQRFail is never called with null here.
                            mView.getQRFail(String.valueOf(e.getMessage()));
                        }
                    }
                });
    }

    @Override
    public void getRemoteUnlockList(String token_lic, String neigh_no, List<String> NeighStructureList,
                                    String headString) {
        // Sends one request per structure and gathers the non-null responses in this shared list.
        // The view is called once, when the list size reaches the number of structures; for
        // example with three structures the callback fires right after the third response is
        // added. The list holds responses in arrival order, not in structure order. An empty
        // structure list sends no request and never calls the view.
        final List<RemoteUnlockListResponse> responseList = new ArrayList<>();
        //获取小区远程开锁列表
        for (int i = 0; i < NeighStructureList.size(); i++) {
            // A fresh map per pass is needed because each request is built and sent inside this
            // loop; the token and neighbourhood number repeat, and only neigh_structure changes.
            Map<String, Object> map = new HashMap();
            map.put("access_token", token_lic);
            map.put("neigh_no", neigh_no);
            map.put("neigh_structure", NeighStructureList.get(i));
            ApiManager.getTelvoZoService().getRemoteUnlockList(headString, map)
                    .compose(new ThreadScheduler<>())
                    .subscribe(new AdoreSubscriber<RemoteUnlockListResponse>() {
                        @Override
                        public void onNext(RemoteUnlockListResponse remoteUnlockListResponse) {
                            super.onNext(remoteUnlockListResponse);
                            if (remoteUnlockListResponse != null) {
                                responseList.add(remoteUnlockListResponse);
                                Log.e("测试", "" + remoteUnlockListResponse.getDoor_list().size());
                                // The size check runs after every add, so it holds exactly once,
                                // on the last expected response; the view receives the same list
                                // instance that was filled here.
                                if (responseList.size() == NeighStructureList.size()) {
                                    mView.getRemoteUnlockListSuccess(responseList);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request is never added to the list, so in that case the
                            // count never reaches the total and getRemoteUnlockListSuccess is not
                            // called.
                            super.onError(e);
                        }
                    });
        }
    }

    @Override
    public void getLingLingRemoteList(Context mcontext, String deptId, String ownId) {
        // Adds deptId and ownId to the same preference-based user fields used by judgeUserAccess.
        SharedPreferences sp = mcontext.getSharedPreferences("user", Context.MODE_PRIVATE);
        Map<String, Object> map = new HashMap();
        map.put("CITY_ID", "" + sp.getInt("cityId", 0));
        map.put("DISTRICT_ID", "" + sp.getInt("districtId", 0));
        map.put("USER_ID", "" + sp.getInt("userID", 0));
        map.put("PHONE", sp.getString("mobilePhone", ""));
        map.put("deptId", deptId);
        map.put("ownId", ownId);
        ApiManager.getBluetoothService().getLingLingRemoteList(map)
                .compose(new ThreadScheduler<>())
                .subscribe(new AdoreSubscriber<LingLingRemoteListResponse>() {
                    @Override
                    public void onNext(LingLingRemoteListResponse lingLingRemoteListResponse) {
                        if (lingLingRemoteListResponse != null) {
                            mView.getLingLingListSuccess(lingLingRemoteListResponse);
                        } else {
                            mView.getFail("获取令令远程list返回为空");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As in judgeUserAccess, a null error message is sent to the view as an
                        // empty string.
                        mView.getFail(e.getMessage() == null ? "" : e.getMessage().toString());
                    }
                });
    }

    /**
     * headString is sent both as the request header and as a body field.
     */
    @Override
    public void remoteOpenDoor(String neigh_no, String neigh_structure, String device_no, String read_head_no,
                               String access_token, String headString) {
        // Besides the door and reader numbers and the token, headString is put in the map and also
        // passed as the separate header argument, so the same value reaches the service twice.
        Map<String, Object> map = new HashMap();
        map.put("neigh_no", neigh_no);
        map.put("neigh_structure", neigh_structure);
        map.put("device_no", device_no);
        map.put("read_head_no", read_head_no);
        map.put("access_token", access_token);
        map.put("headString", headString);

        ApiManager.getTelvoZoService().openRemote(headString, map)
                .compose(new ThreadScheduler<>())
                .subscribe(new AdoreSubscriber<RemoteOpenResponse>() {
                    @Override
                    public void onNext(RemoteOpenResponse remoteOpenResponse) {
                        super.onNext(remoteOpenResponse);
                        if (remoteOpenResponse != null) {
                            mView.RemoteOpenSuccess(remoteOpenResponse);
                        } else {
                            mView.getFail("远程开锁返回值为空");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // One fixed text covers every error, so the view cannot tell a network
                        // error from a server rejection.
                        mView.getFail("远程开锁ERROR");
                    }
                });
    }

    @Override
    public void remoteOpenDoor(String sdkKey) {
        // This overload opens a door through the LingLing service with a single SDK key, wrapped
        // with the fixed signature and token header in the same way as the other LingLing
        // requests.
        Gson mGson = new GsonBuilder().serializeNulls().create();
        LingLingRemoteOpenBean bean = new LingLingRemoteOpenBean();

        LingLingRemoteOpenBean.RequestParamBean requestParamBean = new LingLingRemoteOpenBean.RequestParamBean();
        requestParamBean.setSdkKey(sdkKey);

        LingLingRemoteOpenBean.HeaderBean headerBean = new LingLingRemoteOpenBean.HeaderBean();
        headerBean.setSignature("YOUR_LINGLING_SIGNATURE");
        headerBean.setToken("YOUR_LINGLING_TOKEN");

        bean.setHeader(headerBean);
        bean.setRequestParam(requestParamBean);

        ApiManager.getLingLingService().remoteOpen(mGson.toJson(bean))
                .compose(new ThreadScheduler<>())
                .subscribe(new AdoreSubscriber<LingRemoteOpenResponse>() {
                    @Override
                    public void onNext(LingRemoteOpenResponse lingRemoteOpenResponse) {
                        super.onNext(lingRemoteOpenResponse);
                        if (lingRemoteOpenResponse != null) {
                            mView.LingLingRemoteOpenSuccess(lingRemoteOpenResponse);
                        } else {
                            // An empty response and an error both produce the same text, which is
                            // also the text used by the TelvoZo remoteOpenDoor, so the view cannot
                            // tell from getFail which path failed.
                            mView.getFail("远程开锁ERROR");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.getFail("远程开锁ERROR");
                    }
                });
    }

    /**
     * Same endpoint and same view callback as toRuthorize_lilin, with refresh_token added.
     */
    @Override
    public void extendToken(String userName, String grant_type, String refresh_token) {
        // Uses the same fixed client fields and osType as toRuthorize_lilin; the only added key is
        // refresh_token.
        Map<String, Object> map = new HashMap();
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("client_secret", "YOUR_CLIENT_SECRET");
        map.put("userName", userName);
        map.put("grant_type", grant_type);
        map.put("osType", "1");
        map.put("refresh_token", refresh_token);

        ApiManager.getTelvoZoService().toRuthorize_lilin(map)
                .compose(new ThreadScheduler<>())
                .subscribe(new AdoreSubscriber<ToRuthorizeResponse>() {
                    @Override
                    public void onNext(ToRuthorizeResponse toRuthorizeResponse) {
                        super.onNext(toRuthorizeResponse);
                        if (toRuthorizeResponse != null) {
                            // The renewed token arrives at the same view callback as a first
                            // authorization, so the view handles both the same way.
                            mView.toRuthorize_lilin(toRuthorizeResponse);
                        } else {
                            mView.getFail("获取授权返回内容为空");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.getFail("获取授权返回ERROR");
                    }
                });
    }


    /**
     * 生成QR二维码
     *
     * @throws WriterException
     */
    @Override
    public Bitmap createQRCode(String content, int size) throws WriterException {
        // The hints encode the content with the ISO-8859-1 character set and draw no quiet zone,
        // so the code reaches the bitmap edges. The width and height used below are read back from
        // the matrix rather than taken from size. The pixel array starts as zeros, which in
        // ARGB_8888 are fully transparent, and only dark modules are set to opaque black. So the
        // light modules stay transparent rather than white; for example with width 200 the module
        // at x 3, y 2 lands at index 2 * 200 + 3 = 403.
        final BitMatrix bitMatrix;
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
        hints.put(EncodeHintType.MARGIN, 0);
        bitMatrix = new MultiFormatWriter().encode(content,
                BarcodeFormat.QR_CODE, size, size, hints);
        final int width = bitMatrix.getWidth();
        final int height = bitMatrix.getHeight();
        final int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y))
                    pixels[y * width + x] = 0xff000000;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because the array is packed row by row with no padding,
        // matching the y * width + x indexing used to fill it.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
