/*
 * Reply to a password change, holding a text message and a success flag.
 */
package com.ixvonex.huayuan.response;

/***********************************
 * Description: 修改密码的响应类
 ***********************************/

public class EditPwdResponse {
    public String message;                //消息类
    public boolean isSuccess;            //修改密码是否成功
}
