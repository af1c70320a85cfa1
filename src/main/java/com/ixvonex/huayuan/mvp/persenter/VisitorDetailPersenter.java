/*
 * Fetches the details of one visitor authorization, or cancels one, through the Bluetooth service.
 * Both requests send the same seven keys, with id selecting the record. Each method answers
 * through its own success and fail pair on the view. The view is the only state the two share, so
 * they can be called in either order.
 */
package com.ixvonex.huayuan.mvp.persenter;

import com.ixvonex.huayuan.mvp.api.AdoreSubscriber;
import com.ixvonex.huayuan.mvp.api.ApiManager;
import com.ixvonex.huayuan.mvp.api.ThreadScheduler;
import com.ixvonex.huayuan.mvp.contract.VisitorDetailContract;
import com.ixvonex.huayuan.mvp.responses.CancleVisitorAuthorizationResponse;
import com.ixvonex.huayuan.mvp.responses.VisitorDetailResponse;

import java.util.HashMap;
import java.util.Map;

public class VisitorDetailPersenter implements VisitorDetailContract.Persenter {
    /**
     * Set once by the constructor. Each request's callbacks report to it.
     */
    private VisitorDetailContract.View mView;

    public VisitorDetailPersenter(VisitorDetailContract.View view) {
        this.mView = view;
    }

    @Override
    public void getVisitorDetail(int id, int CITY_ID, int DISTRICT_ID,
                                 int USER_ID, String PHONE, int deptId, int ownId) {


        // id picks the record. The remaining keys identify the caller the same way the list
        // requests do, but without a paging offset.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("CITY_ID", CITY_ID);
        params.put("DISTRICT_ID", DISTRICT_ID);
        params.put("USER_ID", USER_ID);
        params.put("PHONE", PHONE);
        params.put("deptId", deptId);
        params.put("ownId", ownId);

        ApiManager.getBluetoothService().getVisitorDetail(params)
                .compose(new ThreadScheduler<VisitorDetailResponse>())
                .subscribe(new AdoreSubscriber<VisitorDetailResponse>() {
                    @Override
                    public void onNext(VisitorDetailResponse visitordetailresponse) {
                        super.onNext(visitordetailresponse);
                        // super.onNext has already run. Only a non-null response counts as
                        // success, and null goes to getVisitorDetailFail.
                        if (visitordetailresponse != null) {
                            mView.getVisitorDetailSuccess(visitordetailresponse);
                        } else {
                            mView.getVisitorDetailFail("获取授权详情返回值为空");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The throwable's message is dropped and a fixed text is sent instead, so
                        // every kind of failure here looks the same to the view.
                        mView.getVisitorDetailFail("获取授权详情失败");
                    }
                });
    }

    @Override
    public void cancleVisitorAuthorization(int id, int CITY_ID, int DISTRICT_ID,
                                           int USER_ID, String PHONE, int deptId, int ownId) {

        // The map has the same keys and values as getVisitorDetail. Only the service method called
        // differs.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("CITY_ID", CITY_ID);
        params.put("DISTRICT_ID", DISTRICT_ID);
        params.put("USER_ID", USER_ID);
        params.put("PHONE", PHONE);
        params.put("deptId", deptId);
        params.put("ownId", ownId);
        ApiManager.getBluetoothService().cancleVisitorAuthorization(params)
                .compose(new ThreadScheduler<CancleVisitorAuthorizationResponse>())
                .subscribe(new AdoreSubscriber<CancleVisitorAuthorizationResponse>() {
                    @Override
                    public void onNext(CancleVisitorAuthorizationResponse cancleVisitorAuthorizationResponse) {
                        super.onNext(cancleVisitorAuthorizationResponse);
                        // As with the detail request, null is reported as a cancel failure rather
                        // than a success.
                        if (cancleVisitorAuthorizationResponse != null) {
                            mView.cancleAuthorizationSuccess(cancleVisitorAuthorizationResponse);
                        } else {
                            mView.cancleAuthorizationFail("取消授权返回值为空");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The exception text is not forwarded. The view always receives this one
                        // fixed message on error.
                        mView.cancleAuthorizationFail("取消授权返回ERROR");
                    }
                });
    }
}
