/*
 * Nickname-change input with phone, type, new nickname and a success flag.
 */
package com.ixvonex.huayuan.request;

/**
 * USER 【基本资料修改昵称】 
 */

public class NikeNameRequest {
	public String mobilePhone;					// 手机设备号（必填）
	public String type;							// 设置类型（必填）
	public String nickName;
	public boolean isSuccess;

}
