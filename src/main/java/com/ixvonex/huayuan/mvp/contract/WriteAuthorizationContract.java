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
        void getVorQRImage(String token,List<String> deviceList,long stap,int total, String remark,int type);
        void getLiLinQRImage(String ruid, String knum, String projectId, String accountId, String startTime, String endTime, String type, String cNum);
        void writeAuthorization(int total, int page, int perpage,String neighborId,String ruid, String deptId,
                                String typeId, String searchAbility, int state, Long stap, Long stap_L, int start_year, int start_month, String cNum, int start_day, String accountId_str, String serialId_str);
    }
}
