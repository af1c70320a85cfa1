/*
 * Login input with user name, phone, and two separate password fields, pwd and password.
 */
package com.ixvonex.huayuan.request;

/***********************************
 * Description: 登陆请求的实体类
 ***********************************/

public class LoginRequest {
    public String userName;
    public String mobilePhone;
    public String pwd;
    public String password;
}
