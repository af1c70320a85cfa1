/*
 * Reply to deleting a message: a text message and a success flag that defaults to false.
 */
package com.ixvonex.huayuan.response;

/***********************************
 * Description: 删除消息的响应类
 ***********************************/

public class DeleteMessageResponse {
    public String message;                //消息类
    public boolean isSuccess;            //各种数据的成功或者失败的响应，
}
