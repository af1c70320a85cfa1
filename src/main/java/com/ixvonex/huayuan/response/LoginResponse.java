/*
 * Login reply holding city and district ids and names, sex as an int, email, nickname, birthday,
 * photo path, an image prefix, a text message and a success flag.
 */
package com.ixvonex.huayuan.response;

/***********************************
 * Description: 【登陆】输出字段实体类
 ***********************************/

public class LoginResponse {

    public String distrisexctName;
    public int cityId;
    public String cityName;
    public int districtId;
    public String districtName;
    public int sex;
    public boolean isSuccess;    //数据获取成功或失败
    public String message;
    public String email;

    public String nickname;
    public String birthday;
    public String photoUrl;
    public String app_img_prefix; //上传图片的前缀
}
