/*
 * Wraps a list of message entries with a success flag and a text. Both this class and MessageEntry
 * implement Serializable, so a whole reply can be written with Java serialization.
 */
package com.ixvonex.huayuan.response;

import java.io.Serializable;
import java.util.ArrayList;

/***********************************
 * Description: 消息的响应类
 ***********************************/

public class MessageResponse implements Serializable{
    public ArrayList<MessageEntry> data;        //消息列表
    public boolean isSuccess;            //获取消息是否成功
    public String message;

    /**
     * A non-static inner class: each entry holds its enclosing MessageResponse, which is
     * serialized along with it.
     */
    public class MessageEntry implements Serializable{
        public int Id;             				 //消息id
        public int commonmessageId;               //消息类型id
        public String createTime;              //消息产生时间
        public String content;                 //消息内容
        public String title;                 //消息标题
        public String messageNo;                 //消息编号

    }
}
