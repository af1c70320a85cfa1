/*
 * Groups a phone, start and end times, distance, step count and type, all held as strings.
 */
package com.ixvonex.huayuan.request;

/***********************************
 * Description: 记步属类
 ***********************************/

public class PedometerRequest {
	public String mobilePhone;
	public String startTime;
	public String endTime;
	public String distance;
	public String stepnumber;
	public String type;

}
