/*
 * MVP contract for the visitor authorization list, which reports to the view as a
 * VisitorAuthorizationResponse or a failure message. Unlike VisitingRecordsContract, the city,
 * district and user IDs here are Strings.
 */
package com.ixvonex.huayuan.mvp.contract;

import com.ixvonex.huayuan.mvp.responses.VisitorAuthorizationResponse;

public interface VisitorAuthorizationContract {

    interface View{
        void getVisitorListSuccess(VisitorAuthorizationResponse response);
        void getVisitorListFail(String msg);
    }

    interface Persenter{
        void getVisitorList(String CITY_ID,String DISTRICT_ID,String USER_ID,String PHONE,int offset, int deptId, int ownId);
    }
}
