package com.ixvonex.huayuan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvonex.huayuan.fragment.MyFragment;
import com.umeng.socialize.UMShareAPI;

/**
 * 主页面：首页、活动、我的、资讯四个标签页，用 show/hide 切换
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final int[] TAB_IDS = {R.id.rb_home, R.id.rb_activity, R.id.rb_my, R.id.rb_news};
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

    /* 新建第 index 个标签页，未接入的标签页返回 null */
    private Fragment createFragment(int index) {
        switch (index) {
            case 2:
                return new MyFragment();
            default:
                return null;
        }
    }

    /**
     * 显示第 index 个标签页：0 首页，1 活动，2 我的，3 资讯
     */
    public void showFragment(int index) {
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment != fragments[index] && fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        if (fragments[index] != null) {
            if (fragments[index].isAdded()) {
                transaction.show(fragments[index]);
            } else {
                transaction.add(R.id.main_content, fragments[index]);
            }
        }
        transaction.commitAllowingStateLoss();
        ((RadioButton) findViewById(TAB_IDS[index])).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId && (fragments[i] == null || fragments[i].isHidden() || !fragments[i].isAdded())) {
                showFragment(i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
