/*
 * Holds a code plus two phone-number strings, CPHONE and DPHONE, as public fields.
 */
package com.ixvonex.huayuan.bean;

public class HotPhoneBean {
    public String code;
    //公共
    public String CPHONE;
    //政府
    public String DPHONE;
}
