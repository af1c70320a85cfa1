/*
 * Holds a string code and a list of ModularBean entries, each a non-static inner class carrying an
 * id, name, type, two image URLs and two path URLs.
 */
package com.ixvonex.huayuan.bean;

import java.util.ArrayList;

public class HomeModularBean {
    public String code;
    /**
     * Stays null until assigned, because nothing in this class creates the list.
     */
    public ArrayList<ModularBean> configlist;


    /**
     * 主页  模块实体类
     */
    public class ModularBean {
        //模块ID
        public int ID;
        //模块名称
        public String NAME;
        //类型
        public int TYPE;
        //模块图片
        public String IMAGE_URL;
        //我的界面图片地址
        public String MY_IMAGE_URL;
        //小区模块对应的URL
        public String PATH_URL;
        //头像对应的URL
        public String MY_PATH_URL;
    }
}
