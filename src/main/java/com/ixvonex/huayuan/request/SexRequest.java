package com.ixvonex.huayuan.request;

/**
 * USER 【基本资料修改性别】
 */

public class SexRequest {
	public String mobilePhone;			// 手机设备号（必填）
	public String type;					// 设置类型（必填）
	public String sex;					// 性别
	public boolean isSuccess;
}
