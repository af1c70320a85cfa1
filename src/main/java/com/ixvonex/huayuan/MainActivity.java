/*
 * Hosts the four bottom tabs of the main screen and swaps their fragments inside one container.
 * Tab i pairs radio button TAB_IDS[i] with slot fragments[i]. A slot is filled on first use, and
 * its fragment is then kept, only hidden or shown, for the life of the activity. Checking a button
 * calls onCheckedChanged, which calls showFragment, which checks the button again, so both must
 * agree on the index. startStepcounter asks the server for an upload interval and starts
 * PedometerService with it, while permission and activity results are passed on to the fragments
 * and the share SDK.
 */
package com.ixvonex.huayuan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.ixvonex.huayuan.fragment.ActivityFragment;
import com.ixvonex.huayuan.fragment.HomeFragment;
import com.ixvonex.huayuan.fragment.MyFragment;
import com.ixvonex.huayuan.fragment.NewsFragment;
import com.ixvonex.huayuan.response.StepTimerResponse;
import com.ixvonex.huayuan.service.PedometerService;
import com.ixvonex.huayuan.util.Api;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.UMShareAPI;

/**
 * 主页面：首页、活动、我的、资讯四个标签页，用 show/hide 切换
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Order fixes the index: position i here must match case i in createFragment.
     */
    private static final int[] TAB_IDS = {R.id.rb_home, R.id.rb_activity, R.id.rb_my, R.id.rb_news};
    /**
     * Filled lazily by showFragment; a null slot means that tab has never been shown.
     */
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private RadioGroup rg_tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        rg_tab.setOnCheckedChangeListener(this);
        showFragment(0);
    }

    /* 新建第 index 个标签页 */
    private Fragment createFragment(int index) {
        // Any index other than 0, 1 or 2 falls to the news tab, but showFragment only reaches here
        // with an index that already fits fragments.
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new ActivityFragment();
            case 2:
                return new MyFragment();
            default:
                return new NewsFragment();
        }
    }

    /**
     * 显示第 index 个标签页：0 首页，1 活动，2 我的，3 资讯
     */
    public void showFragment(int index) {
        // An index outside 0..3 throws here, before any transaction starts.
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only fragments already added can be hidden; never-created slots are null and skipped.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment != fragments[index] && fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // A fragment is added once and later only shown, so its view and state survive tab
        // switches.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.main_content, fragments[index]);
        }
        // Runs the transaction at once instead of queueing it, so isAdded and isHidden are current
        // when setChecked below fires onCheckedChanged; that handler then sees this tab visible
        // and does not call showFragment again.
        transaction.commitNowAllowingStateLoss();
        ((RadioButton) findViewById(TAB_IDS[index])).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // Skips the tab already on screen, such as the re-check coming from showFragment; a
            // never-shown or hidden tab is shown.
            if (TAB_IDS[i] == checkedId && (fragments[i] == null || fragments[i].isHidden())) {
                showFragment(i);
            }
        }
    }

    /**
     * 积善之家：向服务器取上传步数的间隔（秒），用它开启记步服务 PedometerService
     */
    public void startStepcounter() {
        SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        RequestParams requestParams = new RequestParams();
        // Sends userID as text; with no saved user it sends "0".
        requestParams.addBodyParameter("USER_ID", sharedPreferences.getInt("userID", 0) + "");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.USER_STEP_TIME, requestParams,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        StepTimerResponse bean = new Gson().fromJson(responseInfo.result, StepTimerResponse.class);
                        // Gson gives null for an empty body, so that, and any code other than
                        // "success", leaves the service unstarted; onFailure also does nothing.
                        if (bean != null && "success".equals(bean.code)) {
                            Intent intent = new Intent(MainActivity.this, PedometerService.class);
                            intent.putExtra("steptime", bean.TYPE);
                            startService(intent);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every created fragment gets the result, hidden ones included, so each can match its own
        // request code.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share SDK so its share callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
