/*
 * MVP contract for visiting records: the presenter requests records for a user, identified by
 * city, district, user ID, phone, department and owner, starting at a given offset, and the view
 * receives the list response or a failure message.
 */
package com.ixvonex.huayuan.mvp.contract;

import com.ixvonex.huayuan.mvp.responses.VisitingRecordsListResponse;

public interface VisitingRecordsContract {

    interface View{
        void getVisitingRecordsListSuccess(VisitingRecordsListResponse response);
        void getVisitingRecordsFail(String msg);
    }

    interface Persenter{
       void getVisitingRecordsData(int CITY_ID, int DISTRICT_ID, int USER_ID, String PHONE,
                                    int offset,int deptId,int ownId);
    }
}
