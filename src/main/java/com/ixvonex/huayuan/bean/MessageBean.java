/*
 * Holds two public strings, a code and a message, and nothing else.
 */
package com.ixvonex.huayuan.bean;

public class MessageBean {
    public String code;
    public String message;
}
