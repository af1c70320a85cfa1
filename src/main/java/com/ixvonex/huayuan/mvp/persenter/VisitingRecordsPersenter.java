/*
 * Sends the caller's ids, phone, paging offset, deptId and ownId to the Bluetooth service's
 * visiting-records request, and forwards either the response or an error text to the view. The map
 * is built fresh on each call, and the view passed to the constructor is the only state kept.
 */
package com.ixvonex.huayuan.mvp.persenter;

import com.ixvonex.huayuan.mvp.api.AdoreSubscriber;
import com.ixvonex.huayuan.mvp.api.ApiManager;
import com.ixvonex.huayuan.mvp.api.ThreadScheduler;
import com.ixvonex.huayuan.mvp.contract.VisitingRecordsContract;
import com.ixvonex.huayuan.mvp.responses.VisitingRecordsListResponse;

import java.util.HashMap;
import java.util.Map;

public class VisitingRecordsPersenter implements VisitingRecordsContract.Persenter {

    VisitingRecordsContract.View mView;

    public VisitingRecordsPersenter(VisitingRecordsContract.View view) {
        this.mView = view;
    }

    @Override
    public void getVisitingRecordsData(int CITY_ID, int DISTRICT_ID,
                                       int USER_ID, String PHONE, int offset, int deptId, int ownId) {

        Map<String, Object> params = new HashMap<>();
        // The ints go into the map as boxed Integers and are not turned into strings. The village
        // request converts its ids to text first, so the two requests send their ids differently.
        params.put("CITY_ID", CITY_ID);
        params.put("DISTRICT_ID", DISTRICT_ID);
        params.put("USER_ID", USER_ID);
        params.put("PHONE", PHONE);
        params.put("offset", offset);
        params.put("deptId", deptId);
        params.put("ownId", ownId);
        ApiManager.getBluetoothService().getVisitingRecordsData(params)
                .compose(new ThreadScheduler<VisitingRecordsListResponse>())
                .subscribe(new AdoreSubscriber<VisitingRecordsListResponse>() {
                    @Override
                    public void onNext(VisitingRecordsListResponse visitingrecordslistresponse) {
                        // super.onNext runs before the view is told anything. A null value becomes
                        // a fail callback with a fixed text instead of a success.
                        super.onNext(visitingrecordslistresponse);
                        if (visitingrecordslistresponse != null) {
                            mView.getVisitingRecordsListSuccess(visitingrecordslistresponse);
                        } else {
                            mView.getVisitingRecordsFail("获取访问详情列表返回值为空");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A throwable with no message gives the view an empty string, never null.
                        mView.getVisitingRecordsFail(e.getMessage() == null ? "" : e.getMessage().toString());
                    }
                });
    }
}
