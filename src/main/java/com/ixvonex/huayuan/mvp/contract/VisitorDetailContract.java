/*
 * MVP contract for one visitor authorization: the presenter can load its detail or cancel it, each
 * call taking the record id and the same user-identifying parameters. Each action has its own
 * success and failure callback, so a failed cancel can be told apart from a failed load.
 */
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
        void getVisitorDetail(int id, int CITY_ID, int DISTRICT_ID, int USER_ID,
                                   String PHONE, int deptId, int ownId);
        /**
         * Takes the same parameter list as getVisitorDetail; only the operation differs.
         */
        void cancleVisitorAuthorization(int id, int CITY_ID, int DISTRICT_ID, int USER_ID,
                                                  String PHONE, int deptId, int ownId);
    }
}
