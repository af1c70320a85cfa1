package com.ixvonex.huayuan.mvp.contract;

import com.ixvonex.huayuan.mvp.responses.VisitingRecordsListResponse;

public interface VisitingRecordsContract {

    interface View{
        void getVisitingRecordsListSuccess(VisitingRecordsListResponse response);
        void getVisitingRecordsFail(String msg);
    }

    interface Persenter{
       void getVisitingRecordsData(int page, int pageSize, int ruid, String cNum,
                                    int navId,int year,int status);
    }
}
