package com.ixvonex.huayuan.request;

/**
 * USER 【手机验证码】 
 */

public class PhoneverificationRequest {
	public String mobilePhone;		// 手机设备号（必填）

}
