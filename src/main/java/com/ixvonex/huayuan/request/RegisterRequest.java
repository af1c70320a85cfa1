package com.ixvonex.huayuan.request;

/**
 * USER 【注册】
 */

public class RegisterRequest {

    public String userName;
    public String passWord;		// 密码(必填)
    public String sms;			// 是否接受推送信息
    public String securityCode;		// 安全码
    public int districtId;		//区ID
    public int cityId;			//市ID

}
