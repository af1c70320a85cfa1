package com.ixvonex.huayuan.response;

/**
 * USER 【忘记密码】
 */

public class ForgetPwdResponse {
	public String code;		// 返回代码

}
