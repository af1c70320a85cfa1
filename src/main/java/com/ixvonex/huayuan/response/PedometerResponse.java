/*
 * Upload reply; PedometerService accepts a batch only when code equals "success".
 */
package com.ixvonex.huayuan.response;

public class PedometerResponse {
	public String code;
	public String STEPNUMBER;
}
