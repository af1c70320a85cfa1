/*
 * Loads the user's community through IntelligentCommunityPresenter. On a good reply it places
 * BlueToothFragment in the screen, with the community data and a title as arguments; any other
 * reply ends in a toast.
 */
package com.ixvonex.huayuan.mvp.activity;

import android.os.Bundle;

import com.ixvonex.huayuan.BaseActivity;
import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.mvp.contract.IntelligentCommunityContract;
import com.ixvonex.huayuan.mvp.fragment.BlueToothFragment;
import com.ixvonex.huayuan.mvp.persenter.IntelligentCommunityPresenter;
import com.ixvonex.huayuan.mvp.responses.VillageResponse;
import com.ixvonex.huayuan.util.Utils;

/**
 * 智慧社区：取得用户所在的小区后，由 BlueToothFragment 开门（二维码、蓝牙、摇一摇、远程）
 */
public class IntelligentCommunityActivity extends BaseActivity implements IntelligentCommunityContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligent_community);
        new IntelligentCommunityPresenter(this).getVillage(this);
    }

    @Override
    public void getVillageSuccess(VillageResponse response) {
        // Success needs code "10000" and non-null data; anything else goes to the failure path
        // with a message to contact the property manager.
        if ("10000".equals(response.getCode()) && response.getData() != null) {
            BlueToothFragment fragment = new BlueToothFragment();
            Bundle args = new Bundle();
            args.putSerializable("data", response.getData());
            args.putString("title", "智慧社区");
            fragment.setArguments(args);
            // commitAllowingStateLoss lets this network callback place the fragment even if the
            // activity state was already saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.intelligent_community_content, fragment).commitAllowingStateLoss();
        } else {
            getVillageFail("尚未获取门禁权限，请与物业管理员联系");
        }
    }

    @Override
    public void getVillageFail(String msg) {
        Utils.showToast(this, msg);
    }
}
