/*
 * Email-change input: phone, type, new address and a success flag.
 */
package com.ixvonex.huayuan.request;

/**
 * USER 【基本资料修改邮箱】 
 */

public class EmailRequest {

	public String mobilePhone;			// 手机设备号（必填）
	public String type;					// 设置类型（必填）
	public String email;
	public boolean isSuccess;
}
