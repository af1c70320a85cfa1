/*
 * Flat public record of a user's profile. The int ids default to 0 and the text fields stay null
 * until assigned.
 */
package com.ixvonex.huayuan.request;

public class UserInfoRequest {
    /***********************************
     * Description: 用户详情获取的实体类
     ***********************************/
    public int USER_ID;		//用户id
    public String NAME;	//昵称
    public String USERNAME;		//用户名
    public String BIRTHDAY;		//生日
    public String SEX;		//性别
    public String PASSWORD;
    public int DISTRICT_ID;		//区编号
    public int CITY_ID;
    public String PHOTO_URL;

}
