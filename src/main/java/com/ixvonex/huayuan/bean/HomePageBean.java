package com.ixvonex.huayuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Home page data: carousel, notices (gglist), activities and news. Each list is its own field and
 * stays null until assigned.
 */
public class HomePageBean {
    public ArrayList<CarouselBean> carousellist;
    public ArrayList<NoticeBean> gglist;
    public ArrayList<ActivityBean> activitylist;
    public ArrayList<NewsBean> newslist;

    /*活动*/
    public class ActivityBean implements Serializable{
        //id
        public int ID;
        //名称
        public String NAME;
        //图片
        public String IMAGE_URL;
        //0新闻，1活动  打开类型
        public int TYPE;
    }

    /*轮播*/
    public class CarouselBean implements Serializable{
        //id
        public int ID;
        //外部url 不需要传图片  打开url地址  图片对应的地址
        public String OUT_URL;
        //图片
        public String IMAGE_URL;
        //是否跳转外部链接
        public int IS_PUB;
    }

    /*公告*/
    public class NoticeBean implements Serializable{
        //id
        public int ID;
        //名称
        public String NAME;
        //备注
        public String REMARK;
        //城市
        public int CITY_ID;
    }
    /*新闻*/
    public class NewsBean implements Serializable{
        //id
        public int ID;
        //名称
        public String NAME;
        //图片
        public String IMAGE_URL;
        //备注
        public String REMARK;
        //所属类型ID
        public int CATEGORY_ID;
        //跟新时间
        public long UPDATE_TIME;
    }
}
