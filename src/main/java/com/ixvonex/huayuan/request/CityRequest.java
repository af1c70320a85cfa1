package com.ixvonex.huayuan.request;

/**
 * USER 【基本资料修改市、区】 
 */

public class CityRequest {
	public String mobilePhone;				// 手机设备号（必填）
	public String type;						// 设置类型（必填）
	public String cityName;
	public int cityId;						// 市编号
	public String districtName;				// 区名称
	public int districtId;                  // 区编号
	public boolean isSuccess;
}
