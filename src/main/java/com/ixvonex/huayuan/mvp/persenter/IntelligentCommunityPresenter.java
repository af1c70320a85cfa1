/*
 * Reads the user's city, district, user id and phone from the private "user" preferences file,
 * asks the Bluetooth service for the village list, and reports the result or an error text to the
 * view passed to the constructor.
 */
package com.ixvonex.huayuan.mvp.persenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvonex.huayuan.mvp.api.AdoreSubscriber;
import com.ixvonex.huayuan.mvp.api.ApiManager;
import com.ixvonex.huayuan.mvp.api.ThreadScheduler;
import com.ixvonex.huayuan.mvp.contract.IntelligentCommunityContract;
import com.ixvonex.huayuan.mvp.responses.VillageResponse;

import java.util.HashMap;
import java.util.Map;

public class IntelligentCommunityPresenter implements IntelligentCommunityContract.Presenter {

    /**
     * Set once in the constructor and used only inside the response callbacks, so a null view
     * fails only when a callback runs, not at construction.
     */
    private IntelligentCommunityContract.View mView;

    public IntelligentCommunityPresenter(IntelligentCommunityContract.View view) {
        this.mView = view;
    }

    @Override
    public void getVillage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        Map<String, Object> params = new HashMap<>();
        // Integer preferences are sent as text. A stored cityId of 12 becomes "12", and a missing
        // key becomes "0" rather than being left out.
        params.put("CITY_ID", preferences.getInt("cityId", 0) + "");
        params.put("DISTRICT_ID", preferences.getInt("districtId", 0) + "");
        params.put("USER_ID", preferences.getInt("userID", 0) + "");
        params.put("PHONE", preferences.getString("mobilePhone", ""));
        ApiManager.getBluetoothService().getVillageList(params)
                .compose(new ThreadScheduler<VillageResponse>())
                .subscribe(new AdoreSubscriber<VillageResponse>() {
                    // These overrides do not call super, so the AdoreSubscriber base versions of
                    // onNext and onError never run for this request.
                    @Override
                    public void onNext(VillageResponse villageResponse) {
                        if (villageResponse != null) {
                            mView.getVillageSuccess(villageResponse);
                        } else {
                            mView.getVillageFail("小区列表为空");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.getVillageFail(e.getMessage() == null ? "" : e.getMessage().toString());
                    }
                });
    }
}
