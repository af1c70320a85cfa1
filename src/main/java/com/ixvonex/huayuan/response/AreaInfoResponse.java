/*
 * Holds a status code and a list of districts, each an id plus a name. Area is a non-static inner
 * class, so each one needs an enclosing AreaInfoResponse.
 */
package com.ixvonex.huayuan.response;

import java.io.Serializable;
import java.util.ArrayList;

/***********************************
 * Description: 区和县的实体类
 ***********************************/

public class AreaInfoResponse {
	public String code;
	public ArrayList<Area> data;
	
	public class Area implements Serializable{
		public int DISTRICTID;			// 区域主键ID
		public String DISTRICTNAME;    //区域名字
	}
}
