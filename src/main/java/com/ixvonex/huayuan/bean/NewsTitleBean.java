/*
 * Holds a success flag, a message and a list of category tabs, each an id and a name kept as
 * strings.
 */
package com.ixvonex.huayuan.bean;

import java.util.ArrayList;

public class NewsTitleBean {
    public boolean isSuccess;
    public String message;
    public ArrayList<TitleTabBean> ccbList;
    public class TitleTabBean{
        public String categoryId;
        public String categoryName;
    }
}
