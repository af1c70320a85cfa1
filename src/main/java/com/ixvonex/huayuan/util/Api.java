/*
 * Holds the server endpoint URLs, each built by appending a path to IP_PHONE, so changing that one
 * constant moves every endpoint. It also holds a helper that reads the saved login flag. The
 * constants are concatenated at class load and never change afterwards.
 */
package com.ixvonex.huayuan.util;

import android.content.SharedPreferences;

/**
 * 类描述      ： 常用的请求接口地址api
 */
public final class Api {

    /**
     * Base address prefixed to every endpoint below.
     */
    public final static String IP_PHONE = "http://api.sample-host.example";
    /**
     * CounterAssistant posts to this endpoint for both home and module counters.
     */
    public final static String USER_COUNTER = IP_PHONE + "/webcounterlog/save.do";

    /*检查新版本*/
    public static final String CHECK_VERSION = IP_PHONE + "/webappversion/getappversion.do";
    /**
     * Endpoint for the city list; DISTRICT_LIST takes a city to return its districts.
     */
    public static final String CITY_LIST = IP_PHONE + "/webuser/getCity.do";
    public static final String DISTRICT_LIST	= IP_PHONE + "/webuser/getDistrictByCity.do";

    /*登录*/
    public static final String USER_LOGIN =	 IP_PHONE + "/webuser/login.do";

    /**
     * SMS code request used outside registration; registration uses USER_REGISTER_CODE, which has
     * its own path.
     */
    public static final String USER_FROGET_CODE =	 IP_PHONE + "/websms/sentSmsCode.do";
    /**
     * Registration submit, separate from the SMS code request that precedes it.
     */
    public static final String USER_REGISTER =	 IP_PHONE + "/webuser/regist.do";

    /*修改密码*/
    public static final String USER_FORGOT_PASSWORD =	 IP_PHONE + "/webuser/forgetpass.do";
    /**
     * Sends the SMS verification code for the registration flow.
     */
    public static final String USER_REGISTER_CODE =   IP_PHONE +"/websms/registerSentSmsCode.do";

    /*首页banner图*/
    public static final String CAROUSEl_FIGURE_URL =	 IP_PHONE + "/webhome/carouselby.do";
    /*检查消息*/
    public static final String USER_MESSAGE =	 IP_PHONE + "/webusermine/ismessage.do";
    /*首页模块*/
    public static final String HOME_MODULAR_LIST = IP_PHONE + "/webusermine/config.do";
    /*发现模块*/
    public static final String MINE_PROJECT_LIST = IP_PHONE + "/webusermine/config.do";
    /*我的消息*/
    public static final String MY_MESSAGE_LIST = IP_PHONE + "/webusermine/message.do";
    /*我的活动*/
    public static final String MY_ACTIVITY_LIST = IP_PHONE + "/webusermine/active.do";
    /*我的收藏*/
    public static final String MY_COLLECTION_LIST = IP_PHONE + "/webusermine/collection.do";
    /*分享内容*/
    public static final String USER_SHARE = IP_PHONE + "/webshare/sharecontent.do";
    /*我的提示热线*/
    public static final String MY_HOTLINE_LIST = IP_PHONE + "/webusermine/phone.do";
    /*我的帮助*/
    public static final String MY_HELP_LIST = IP_PHONE + "/webusermine/help.do";
    /*更新用户资料*/
    public static final String UPDATE_USER = IP_PHONE + "/webuser/editset.do";
    /*我的反馈*/
    public static final String MY_FEEDBACK_CONTENT = IP_PHONE + "/webfeedback/save.do";
    /*修改头像*/
    public static final String USER_UPDATE_PHOTO =	 IP_PHONE + "/webuser/upImage.do";
    /*修改头像//Android用这个*/
    public static final String MY_UPDATE_PHOTO =	 IP_PHONE + "/webuser/upImageandroid.do";
    /*关于我们*/
    public static final String MY_ABOUTUS_LIST = IP_PHONE + "/webusermine/aboutus.do";
    /*邀请好友*/
    public static final String MY_INVITE_FRIENDS = IP_PHONE + "/webuser/goregist.do";
    /*用户登录统计*/
    public static final String USER_LOGIN_INFO = IP_PHONE + "/weblogincount/save.do";
    /*用户设备信息*/
    public static final String USER_DEVICE_INFO = IP_PHONE + "/webdevice/save.do";
    /*保存步数*/
    public static final String USER_SAVE_STEPS = IP_PHONE + "/webstepcounter/saveSteps.do";

    /**
     * Endpoint whose name matches the "steptime" interval that StepcounterService reads from its
     * start intent.
     */
    public static final String USER_STEP_TIME = IP_PHONE + "/webstepcounter/getStepTime.do";

    /*首页模块*/
    public  static final String HOME_CAROUSEl_FIGURE = IP_PHONE + "/webhome/data.do";
    /*首页新闻*/
    public  static final String HOME_NEWS_INFO = IP_PHONE + "/webhome/yulan.do";
    /*首页通知*/
    public  static final String HOME_NOTICE_LIST = IP_PHONE + "/webhome/notice.do";
    /*首页资讯*/
    public  static final String HOME_ACTIVITY_INFO = IP_PHONE + "/webactivity/webfindbyid.do";
    /*首页头条*/
    public  static final String SHEQU_TOUTIAO = IP_PHONE + "/webnews/list.do";
    /*首页活动*/
    public  static final String SHEQU_JIAOYU = IP_PHONE + "/webactivity/list.do";
    /*发现模块*/
    public  static final String DISC_CHILD_1 = IP_PHONE + "/webtoken/gosignWY.do";
    /**
     * DISC_CHILD_2 through DISC_CHILD_6 each point to a different list or authentication path, and
     * DISC_CHILD_1 points to a token sign-in path.
     */
    public  static final String DISC_CHILD_2 = IP_PHONE + "/webfriends/list.do";
    public  static final String DISC_CHILD_3 = IP_PHONE + "/webluck/list.do";
    public  static final String DISC_CHILD_4 = IP_PHONE + "/webauth/authen.do";
    public  static final String DISC_CHILD_5 = IP_PHONE + "/weblove/list.do";
    public  static final String DISC_CHILD_6 = IP_PHONE + "/webrelevant/list.do";
    /*注册协议*/
    public  static final String REGISTER_XIEYI = IP_PHONE + "/customer/news/gotoRegistrationPage.do";
    /**
     * The user-side registration terms endpoint, under the webuser path rather than the customer
     * path of REGISTER_XIEYI.
     */
    public  static final String USER_REGISTER_XIEYI = IP_PHONE + "/webuser/registcondition.do";

    /**
     * Returns false when the "islogin" key is absent; CommonUtils has an identical helper.
     */
    public static Boolean getIslogin(SharedPreferences sharedPreferences) {
        return sharedPreferences.getBoolean("islogin",false);
    }

}
