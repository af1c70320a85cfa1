/*
 * MVP contract for the Bluetooth door-opening screen: the Persenter starts requests, and the View
 * receives each result through a typed success callback or a message-string failure callback. Two
 * separate door services appear side by side: methods keyed by neighbourhood number, access token
 * and headString, and methods keyed by a lingLingId and SDK keys. createQRCode is the only
 * Persenter member that returns a value; every other one is void, so its result can only reach the
 * screen through View.
 */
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

    /**
     * Screen-side callbacks; each success method receives the parsed response object of one
     * request.
     */
    interface View{
        void thirdRegisterSuccess(ThirdRegisterResponse response);
        void RemoteOpenSuccess(RemoteOpenResponse response);
        void getSDKBlueToothAccessSuccess(BlueToothOpenResponse response);
        void getIDSuccess(GetLingIDResponse response);
        void getLingQRSuccess(GetLingQRResponse response);
        void getLingLingListSuccess(LingLingRemoteListResponse response);
        void toRuthorize_lilin(ToRuthorizeResponse response);
        /**
         * The isRemoteOpen flag has the same name as the flag passed to getSDKKey, so one key
         * callback can serve two purposes and the screen can branch on whether the keys are meant
         * for a remote open.
         */
        void getSDKKeySuccess(GetLingSDKKeyResponse response,boolean isRemoteOpen);
        void updateQRImage(TelvoZoGetQRResponse response);
        void judgeSuccess(AccessAuthorityResponse response);
        /**
         * typeId travels with the log response, so the screen can tell which kind of log entry the
         * result belongs to.
         */
        void RemoteLogSuccess(RemoteLogResponse response,String typeId);
        void getRemoteUnlockListSuccess(List<RemoteUnlockListResponse> response);
        /**
         * Three failure callbacks exist, so a QR or connection failure can be handled apart from
         * all other errors, which share getFail.
         */
        void getFail(String msg);
        void getQRFail(String msg);
        void getConnection_lilinFail(String msg);
        void saveLingIDSuccess(SaveLingLingIdResponse response);
        void LingLingRemoteOpenSuccess(LingRemoteOpenResponse response);
    }

    /**
     * Request-side contract; its methods start requests rather than returning results.
     */
    interface Persenter{
        void getRemoteUnlockList(String token_lic, String neigh_no, List<String> NeighStructureList, String headString);
        void toRuthorize_lilin(String userName, String grant_type);
        /**
         * The parameters match the fields of OpenLogBean and its MsgBean, with deviceId as the
         * only int.
         */
        void setopenLog(String deptId,String ownId,String typeId,String openType,String dId,int deviceId,String logName);
        void getLingLingID();
        void getLingLingRemoteList(Context context, String deptId, String ownId);
        /**
         * Takes a list of device IDs and the same isRemoteOpen flag that getSDKKeySuccess carries.
         */
        void getSDKKey(List<Integer> deviceIdList,boolean isRemoteOpen);
        void getQRImage(String access_token,String neigh_no,String neigh_structure,String account_id, String use_type,String start_time,String end_time,String headString);
        /**
         * Overload of the token-based getQRImage: this one takes a lingLingId, a list of SDK keys,
         * an int end time and an effective count rather than neighbourhood strings and string
         * times.
         */
        void getQRImage(String lingLingId,List<String> sdkKeys,int endTime,int effecNumber,String strKey);
        void judgeUserAccess(Context context, String deptId);
        void remoteOpenDoor(String sdkKey);
        void saveLingLingID(String lingLingId, Context context, int typeId, int ownId);
        /**
         * Synchronous, and declares ZXing's WriterException, so every caller must handle or
         * rethrow a failure to encode the content.
         */
        Bitmap createQRCode(String content, int size) throws WriterException;
        void getSDKBlueToothAccess(String access_token,String neigh_no,String neigh_structure,String account_id,String use_type, String headString);
        /**
         * Overload of the single-key remoteOpenDoor: this one identifies the door by
         * neighbourhood, structure, device and read-head numbers plus an access token and
         * headString.
         */
        void remoteOpenDoor(String neigh_no,String neigh_structure, String device_no, String read_head_no, String access_token, String headString);
        void openConnection_lilin(String access_token, String neigh_no, String cards_request, String headString);
        void extendToken(String userName,String grant_type, String refresh_token);
    }

}
