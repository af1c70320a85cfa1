/*
 * Settings screen: three rows open the password, nickname and gender pages, back closes it, and
 * logout clears the login flag and moves to the login page.
 */
package com.ixvonex.huayuan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

/**
 * 类描述      ： 设置：修改密码、昵称、性别，退出登录
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        findViewById(R.id.iv_set_back).setOnClickListener(this);
        findViewById(R.id.rl_set_password).setOnClickListener(this);
        findViewById(R.id.rl_set_name).setOnClickListener(this);
        findViewById(R.id.rl_set_sex).setOnClickListener(this);
        findViewById(R.id.bt_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_set_back:
                finish();
                break;
            case R.id.rl_set_password:
                startActivity(new Intent(this, AlterActivity.class));
                break;
            case R.id.rl_set_name:
                startActivity(new Intent(this, ChangeNameActivity.class));
                break;
            case R.id.rl_set_sex:
                startActivity(new Intent(this, ChangeSexActivity.class));
                break;
            case R.id.bt_logout:
                // commit writes synchronously, so the login page started next already reads
                // islogin as false.
                sharedPreferences.edit().putBoolean("islogin", false).commit();
                // The login page starts before finishActivity runs, so a screen is still open once
                // the recorded pages close.
                startActivity(new Intent(this, LoginActivity.class));
                application.finishActivity();
                break;
        }
    }
}
