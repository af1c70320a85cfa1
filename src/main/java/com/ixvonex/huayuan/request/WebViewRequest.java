/*
 * Input pairing a phone with a required application number.
 */
package com.ixvonex.huayuan.request;

public class WebViewRequest {
	public String mobilePhone;
	public String applyNo;			//申请单编号（必填）

}
