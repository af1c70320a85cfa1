/*
 * Verification-code reply: security code, send time as a long, error code and error text.
 */
package com.ixvonex.huayuan.response;

/**
 * USER 【手机验证码】对象类
 */

public class PhoneverificationResponse {
	public String securityCode;     // 安全码
	public long senddate;
	public int errcode;	   // 错误码
	public String errmsg;

}
