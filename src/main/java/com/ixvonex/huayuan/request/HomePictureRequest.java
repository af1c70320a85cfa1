/*
 * Pairs a city id and name with a district id and name, all public and unchecked.
 */
package com.ixvonex.huayuan.request;

/***********************************
 * Description: 市和区的实体类
 ***********************************/

public class HomePictureRequest {
    public int cityId;
    public String cityName;
    public int districtId;
    public String districtName;
}
