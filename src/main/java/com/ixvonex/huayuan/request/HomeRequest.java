/*
 * Input holding a type, a phone and a required application number.
 */
package com.ixvonex.huayuan.request;

public class HomeRequest {
	public String type;
	public String mobilePhone;
	public String homeApplyNo;			//申请单编号（必填）
}
