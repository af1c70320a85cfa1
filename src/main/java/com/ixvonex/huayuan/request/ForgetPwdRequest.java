package com.ixvonex.huayuan.request;

/**
 * USER 【忘记密码】输入类 
 */

public class ForgetPwdRequest {

	public String mobilePhone;	   // 手机设备号（必填）
	public String timeDate;			// 时间戳（必填）
	public String securityCode;           // 安全码
	public String validationCode;		 //验证码
    public String  newpassword1;

}
