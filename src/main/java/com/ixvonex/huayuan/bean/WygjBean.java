/*
 * Holds three public strings named code, data and error, with no behavior.
 */
package com.ixvonex.huayuan.bean;

public class WygjBean {
    public String code;
    public String data;
    public String error;
}
