/*
 * A Code with its own static instance, so its captcha text never overwrites the one held by
 * Code.getInstance().
 */
package com.ixvonex.huayuan.view;

/**
 * 类描述      ： 找回密码页的图形验证码，与注册页的验证码互不影响
 */
public class ForgetCode extends Code {
    private static ForgetCode instance;

    public static ForgetCode getInstance() {
        if (instance == null) {
            instance = new ForgetCode();
        }
        return instance;
    }
}
