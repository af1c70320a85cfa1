/*
 * Input holding one city's numeric id together with its name.
 */
package com.ixvonex.huayuan.request;

/***********************************
 * Description: 根据市的id来获取相对应的区
 ***********************************/

public class AreaRequest {
    public int cityId;
    public String cityName;
}
