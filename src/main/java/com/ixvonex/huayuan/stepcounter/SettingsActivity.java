/*
 * Fills two fields from saved preferences on create. When save is tapped, it parses both fields
 * and shows a toast if either is not a positive integer; otherwise it writes both values together
 * and closes.
 */
package com.ixvonex.huayuan.stepcounter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvonex.huayuan.BaseActivity;
import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.util.Utils;

/**
 * 记步设置：步长（厘米，默认 70）和体重（公斤，默认 50），存在 setp_shared_preferences 里，记步服务从这里读
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so other code can reach it without a reference to this screen; it stays null until
     * the first onCreate runs.
     */
    public static SharedPreferences sharedPreferences;
    private EditText et_step_length, et_weight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_settings);
        sharedPreferences = getSharedPreferences("setp_shared_preferences", Context.MODE_PRIVATE);
        et_step_length = (EditText) findViewById(R.id.et_step_length);
        et_weight = (EditText) findViewById(R.id.et_weight);
        Button bt_save = (Button) findViewById(R.id.bt_save);
        et_step_length.setText(sharedPreferences.getInt("step_length_value", 70) + "");
        et_weight.setText(sharedPreferences.getInt("weight_value", 50) + "");
        bt_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int stepLength, weight;
        try {
            stepLength = Integer.parseInt(et_step_length.getText().toString().trim());
            weight = Integer.parseInt(et_weight.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Empty or non-numeric input, or a number beyond int range, becomes 0, so the single
            // check below rejects it.
            stepLength = 0;
            weight = 0;
        }
        if (stepLength <= 0 || weight <= 0) {
            Utils.showToast(this, "请输入正确的步长和体重");
            return;
        }
        // Both keys go through one editor, and commit writes synchronously, so a reader never sees
        // one value updated without the other.
        sharedPreferences.edit().putInt("step_length_value", stepLength).putInt("weight_value", weight).commit();
        Utils.showToast(this, "保存成功");
        finish();
    }
}
