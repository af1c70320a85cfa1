/*
 * Requests the visitor authorization list from the Bluetooth service using the caller's ids,
 * phone, offset, deptId and ownId. It passes either the response or an error text to the view
 * given at construction.
 */
package com.ixvonex.huayuan.mvp.persenter;

import com.ixvonex.huayuan.mvp.api.AdoreSubscriber;
import com.ixvonex.huayuan.mvp.api.ApiManager;
import com.ixvonex.huayuan.mvp.api.ThreadScheduler;
import com.ixvonex.huayuan.mvp.contract.VisitorAuthorizationContract;
import com.ixvonex.huayuan.mvp.responses.VisitorAuthorizationResponse;

import java.util.HashMap;
import java.util.Map;

public class VisitorAuthorizationPersenter implements VisitorAuthorizationContract.Persenter {
    /**
     * This view is the only state. Every callback for every call made on this presenter reports to
     * it.
     */
    private VisitorAuthorizationContract.View mView;

    public VisitorAuthorizationPersenter(VisitorAuthorizationContract.View view) {
        this.mView = view;
    }

    @Override
    public void getVisitorList(String CITY_ID, String DISTRICT_ID,
                               String USER_ID, String PHONE, int offset, int deptId, int ownId) {
        Map<String, Object> params = new HashMap<>();
        // Here the city, district and user ids arrive as Strings and are sent as given, while
        // offset, deptId and ownId go in as boxed Integers. A null id string is put into the map
        // as null.
        params.put("CITY_ID", CITY_ID);
        params.put("DISTRICT_ID", DISTRICT_ID);
        params.put("USER_ID", USER_ID);
        params.put("PHONE", PHONE);
        params.put("offset", offset);
        params.put("deptId", deptId);
        params.put("ownId", ownId);
        ApiManager.getBluetoothService().getVisitingAuthorizationList(params)
                .compose(new ThreadScheduler<VisitorAuthorizationResponse>())
                .subscribe(new AdoreSubscriber<VisitorAuthorizationResponse>() {
                    @Override
                    public void onNext(VisitorAuthorizationResponse visitorauthorizationResponse) {
                        // The base handler runs first. A null response is reported through
                        // getVisitorListFail rather than dropped.
                        super.onNext(visitorauthorizationResponse);
                        if (visitorauthorizationResponse != null) {
                            mView.getVisitorListSuccess(visitorauthorizationResponse);
                        } else {
                            mView.getVisitorListFail("授权列表接口返回值为空");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A throwable with no message gives the view an empty string instead of
                        // null.
                        mView.getVisitorListFail(e.getMessage() == null ? "" : e.getMessage().toString());
                    }
                });
    }
}
