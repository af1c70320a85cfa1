/*
 * Carries a status code and a list of cities, each an id plus a name. City is a non-static inner
 * class, so each instance keeps a reference to its enclosing response.
 */
package com.ixvonex.huayuan.response;

import java.io.Serializable;
import java.util.ArrayList;

/***********************************
 * Description: 市的实体类
 ***********************************/

public class CityInfoResponse {
    public String code;    //返回的状态
    public ArrayList<City> data;     //市名的集合

    public class City implements Serializable{
        public int CITYID;              //城市的主键ID
        public String CITYNAME;         //城市的名称
    }
}
