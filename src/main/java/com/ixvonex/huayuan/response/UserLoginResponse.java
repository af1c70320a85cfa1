/*
 * Login reply: a status code and a User holding the account profile. Here MASK is a String, while
 * RegisterResponse and UserUpdateResponse hold it as an int, so these User shapes cannot be
 * swapped for one another.
 */
package com.ixvonex.huayuan.response;

import java.io.Serializable;

/**
 * USER 【登录】输出字 段：用户ID、用户昵称、用户生日、用户性 别（ID）、用户性别 （字符）、大区ID（）、大 区名称、小区ID、小区 名称、签名、头像路径、
 * 用户状态、用户名（手机号） 
 */

public class UserLoginResponse {

	public String code;
	public User data;

	public class User implements Serializable {

		public int USER_ID;
		public String NAME;
		public String USERNAME;
		public String BIRTHDAY;
		public int SEX;
		public String PHONE;
		public int DISTRICT_ID;
		public String CITYNAME;
		public int CITY_ID;
		public String DISTRICTNAME;
		public String QQ;
		public String MASK;
		public String PASSWORD;
		public String PHOTO_URL;
	}
}
