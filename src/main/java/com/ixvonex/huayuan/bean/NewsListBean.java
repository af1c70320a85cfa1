/*
 * Holds a success flag, a message, an image prefix and a list of NewsBean entries, each describing
 * one article by ids, category, city, district, title, brief, image URL and creation time.
 */
package com.ixvonex.huayuan.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新闻列表实体类
 */

public class NewsListBean implements Serializable {
    public boolean isSuccess;
    public String message;
    public String app_img_prefix;
    public ArrayList<NewsBean> data;

    public class NewsBean {
        public String brief;
        public int categoryId;
        public String categoryName;
        public String cityName;
        public String createTime;
        public String districtName;
        public int cityDistrictId;
        public int correlationObjId;
        public String imgUrl;
        public String title;
        public int articleId;
    }
}
