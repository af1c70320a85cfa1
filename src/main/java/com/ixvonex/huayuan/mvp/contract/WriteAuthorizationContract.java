/*
 * MVP contract for writing a visitor authorization across two door services. For one service, the
 * presenter fetches an ID and SDK keys and then builds a visitor QR code from them. For the other,
 * it fetches a QR image with an access token and headString. writeAuthorization then records the
 * authorization, and writeAuthorizationFail is the only failure callback, so every request reports
 * errors through it.
 */
package com.ixvonex.huayuan.mvp.contract;

import com.ixvonex.huayuan.mvp.responses.GetLingIDResponse;
import com.ixvonex.huayuan.mvp.responses.GetLingSDKKeyResponse;
import com.ixvonex.huayuan.mvp.responses.GetLingVorQRResponse;
import com.ixvonex.huayuan.mvp.responses.TelvoZoGetQRResponse;
import com.ixvonex.huayuan.mvp.responses.WriteAuthorizationResponse;

import java.util.List;

public interface WriteAuthorizationContract {

    interface View{
        void getIDSuccess(GetLingIDResponse response);
        void getSDKKeySuccess(GetLingSDKKeyResponse response);
        void getVorQRImageSuccess(GetLingVorQRResponse response);
        void getLiLinQRImageSuccess(TelvoZoGetQRResponse response);
        void writeAuthorizationSuccess(WriteAuthorizationResponse response);
        void writeAuthorizationFail(String msg);
    }

    interface Persenter{
        void getLingLingID();
        void getSDKKey(List<Integer> deviceList);
        /**
         * Takes a lingLingId and a key list as inputs, so a caller needs those values before
         * requesting the visitor code. The start time is a long while the end time is an int.
         */
        void getVorQRImage(String lingLingId,List<String> keyList,long starttime,int endtime, String strsdk,int effecnumber);
        void getLiLinQRImage(String access_token, String neigh_no, String neigh_structure, String account_id, String use_type, String start_time, String end_time, String headString);
        /**
         * STARTDATE and ENDDATE are boxed Long values, so null can be passed for them, unlike the
         * primitive int IDs.
         */
        void writeAuthorization(int CITY_ID, int DISTRICT_ID, int USER_ID,String PHONE,String NAME, String CARD,
                                String TYPEID, String KEYQRCODE, int TYPEQRCODE, Long STARTDATE, Long ENDDATE, int deptId, int ownId, String OBJID1, int OBJID2, String device_id, String id);
    }
}
