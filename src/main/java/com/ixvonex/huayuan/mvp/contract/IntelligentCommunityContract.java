/*
 * MVP contract for loading village data: the presenter's getVillage takes a Context, and the
 * result reaches the view as a VillageResponse or as a failure message.
 */
package com.ixvonex.huayuan.mvp.contract;

import android.content.Context;

import com.ixvonex.huayuan.mvp.responses.VillageResponse;

public interface IntelligentCommunityContract {

    interface View{
        void getVillageSuccess(VillageResponse response);
        void getVillageFail(String msg);
    }


    interface Presenter{
        void getVillage(Context mContext);
    }

}
