/*
 * Holds one public string field, CODE, with no methods or checks of its own.
 */
package com.ixvonex.huayuan.bean;

public class CheckVersionBean {
    public String CODE;//versionCode
}
