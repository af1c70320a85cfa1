/*
 * Reply carrying a status code, a user name and a type string.
 */
package com.ixvonex.huayuan.response;

public class StepTimerResponse {
	public String code;
	public String USER_NAME;
	public String TYPE;
}
