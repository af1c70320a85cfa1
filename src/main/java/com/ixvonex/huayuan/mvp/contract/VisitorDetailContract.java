package com.ixvonex.huayuan.mvp.contract;

import com.ixvonex.huayuan.mvp.responses.CancleVisitorAuthorizationResponse;
import com.ixvonex.huayuan.mvp.responses.VisitorDetailResponse;

public interface VisitorDetailContract {

    interface View{
        void getVisitorDetailSuccess(VisitorDetailResponse response);
        void cancleAuthorizationSuccess(CancleVisitorAuthorizationResponse response);
        void getVisitorDetailFail(String msg);
        void cancleAuthorizationFail(String msg);
    }

    interface Persenter{
        void getVisitorDetail(int neighborId, int ruid, int deptId, int typeId,
                                   String cNum, int page, int perpage);
        void cancleVisitorAuthorization(int uaid, int neighborId, int ruid, int deptId,
                                                  String cNum, int page, int perpage);
    }
}
