/*
 * Counts down 60 s in 1 s ticks, keeping the button disabled and labelled with the seconds left,
 * then enables it again; the owner must call start().
 */
package com.ixvonex.huayuan.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 类描述      ： 获取验证码按钮的 60 秒倒计时，倒计时中按钮不可点
 */
public class MyCountTimer extends CountDownTimer {
    private final Button button;

    public MyCountTimer(Button button) {
        super(60 * 1000, 1000);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division floors, so 59500 ms shows 59.
        button.setText((millisUntilFinished / 1000) + "秒后重发");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新获取");
    }
}
