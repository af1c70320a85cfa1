package com.ixvonex.huayuan.mvp.contract;

import com.ixvonex.huayuan.mvp.responses.VisitorAuthorizationResponse;

public interface VisitorAuthorizationContract {

    interface View{
        void getVisitorListSuccess(VisitorAuthorizationResponse response);
        void getVisitorListFail(String msg);
    }

    interface Persenter{
        void getVisitorList(String token,String ruid,String neighborId_str,String serialID,int page, int perpage, int year);
    }
}
