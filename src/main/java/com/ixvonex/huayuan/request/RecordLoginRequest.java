package com.ixvonex.huayuan.request;

/**
 * USER 【追加：登录信息】
 */

public class RecordLoginRequest {
	 public String mobilePhone;  // 手机设备号
	 public String phoneType;  // 手机型号

}
