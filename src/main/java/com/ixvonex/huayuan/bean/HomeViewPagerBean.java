/*
 * Carries a list of ViewPagerBean items, each an image URL and an outbound URL, plus an image
 * prefix, a message and a success flag.
 */
package com.ixvonex.huayuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页轮播对应的bean
 */
public class HomeViewPagerBean implements Serializable{
    public ArrayList<ViewPagerBean> data;
    public String app_img_prefix;
    public String message;
    public boolean isSuccess;

    public class ViewPagerBean{
        public String imgUrl;
        public String outUrl;
    }
}
