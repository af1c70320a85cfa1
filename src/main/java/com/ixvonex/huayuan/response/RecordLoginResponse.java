package com.ixvonex.huayuan.response;

/**
 * USER 【追加：登录信息】
 */

public class RecordLoginResponse {
	 public boolean isSuccess;  // true:成功,false: 失败
	 public String message;

}
