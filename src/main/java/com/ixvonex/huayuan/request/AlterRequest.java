/*
 * Password-change input with the phone, the old password and the new one entered twice.
 */
package com.ixvonex.huayuan.request;

/**
 * 用户【修改密码】输入类
 */

public class AlterRequest {
	public String mobilePhone;				// 手机设备号（必填）
	public String newpassword;				// 新密码（必填）
	public String newpassword1;            // 确认新密码（必填）
	public String password;                // 旧密码（必填）
}
