/*
 * Holds three public strings named code, data and error, with no behavior.
 */
package com.ixvonex.huayuan.bean;

public class ServicesWuYeBean {
    public String code;
    public String data;
    public String error;
}
