package com.ixvonex.huayuan.request;

/**
 * 用户【基本资料修改生日】输入类
 */

public class BirthdayRequest {
	public String mobilePhone;			// 手机设备号（必填）
	public String type;					// 设置类型（必填）
	public String birthday;             // 生日
}
