/*
 * Holds one public string field, code, with no methods or validation.
 */
package com.ixvonex.huayuan.bean;

public class FeedBackBean {
    public String code;
}
