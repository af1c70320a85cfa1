/*
 * Reply with a status code and a user profile fetched by account. STATUS is a String here but an
 * int in RegisterResponse, and there is no NAME field, so code that maps these replies must handle
 * each shape separately.
 */
package com.ixvonex.huayuan.response;

import java.io.Serializable;

/**
 * USER 【根据帐号获取用户详情】 返回JSON对象
 */

public class UserUpdateResponse {

    public String code;
    public User data;

    public class User implements Serializable{

        public int USER_ID;
        public String USERNAME;
        public String BIRTHDAY;
        public int SEX;
        public int DISTRICT_ID;
        public int CITY_ID;
        public int MASK;
        public String PASSWORD;
        public String PHOTO_URL;
        public String CITYNAME;
        public String DISTRICTNAME;
        public String STATUS;
    }
}
