package com.ixvonex.huayuan.mvp.contract;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.ixvonex.huayuan.mvp.beans.RemoteLogResponse;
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

import java.util.List;

public interface BlueToothFragmentContract {

    interface View{
        void thirdRegisterSuccess(ThirdRegisterResponse response);
        void RemoteOpenSuccess(RemoteOpenResponse response);
        void getSDKBlueToothAccessSuccess(BlueToothOpenResponse response);
        void getIDSuccess(GetLingIDResponse response);
        void getLingQRSuccess(GetLingQRResponse response);
        void getLingLingListSuccess(LingLingRemoteListResponse response);
        void toRuthorize_lilin(ToRuthorizeResponse response);
        void getSDKKeySuccess(GetLingSDKKeyResponse response,boolean isOwner);
        void updateQRImage(TelvoZoGetQRResponse response);
        void judgeSuccess(AccessAuthorityResponse response);
        void RemoteLogSuccess(RemoteLogResponse response,String dId);
        void getRemoteUnlockListSuccess(List<RemoteUnlockListResponse> response);
        void getFail(String msg);
        void getQRFail(String msg);
        void getConnection_lilinFail(String msg);
        void saveLingIDSuccess(SaveLingLingIdResponse response);
        void LingLingRemoteOpenSuccess(LingRemoteOpenResponse response);
    }

    interface Persenter{
        void getRemoteUnlockList(String ownerId, String deviceId, List<String> neightId, String authorizeType);
        void toRuthorize_lilin(String accountId, String authorizeStatus);
        void setopenLog(String token,String ownerId,String neighborId,String serialId,String ruid,int openType,String userName);
        void getLingLingID();
        void getLingLingRemoteList(Context context, String ruid, String neighborId);
        void getSDKKey(List<Integer> deviceIdList,boolean isOwner);
        void getQRImage(String ownerId,String Lon,String Lat,String BlueToothMac, String neighborId_str ,String serialId_str,String openType,String RSSI);
        void getQRImage(String ownerId,List<String> deviceList,int validTime,int openType,String keyCode);
        void judgeUserAccess(Context context, String neighborId);
        void remoteOpenDoor(String mac);
        void saveLingLingID(String ruid, Context context, int neighborId, int deptId);
        Bitmap createQRCode(String url, int size) throws WriterException;
        void getSDKBlueToothAccess(String token,String ownerId,String device,String RSSI,String neighborId, String deptId);
        void remoteOpenDoor(String RSSI,String token, String openType, String deptId, String neightId, String deviceId);
        void openConnection_lilin(String deviceId, String neighborId, String token, String deptId);
        void extendToken(String token,String ruid, String deviceId);
    }

}
