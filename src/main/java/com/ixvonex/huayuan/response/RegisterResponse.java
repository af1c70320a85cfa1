/*
 * Registration reply: a status code plus a RegisterBean with the new account's profile. In that
 * bean, SEX, STATUS and MASK are ints, and the names and birthday are strings.
 */
package com.ixvonex.huayuan.response;

/**
 * USER 【注册】 输出字段：用户ID、状态
 */

public class RegisterResponse {

    public String code;
    public RegisterBean data;

    public class RegisterBean {

        public int USER_ID;
        public String NAME;
        public String USERNAME;
        public String BIRTHDAY;
        public int SEX;
        public String PASSWORD;
        public int DISTRICT_ID;
        public String CITYNAME;
        public int CITY_ID;
        public String DISTRICTNAME;
        public int MASK;
        public String PHOTO_URL;
        public int STATUS;
    }
}
