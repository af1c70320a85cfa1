/*
 * Holds a list of ProjectContentBean entries, each a non-static inner class with ids, a name, a
 * type, image and path URLs, sort order and update details.
 */
package com.ixvonex.huayuan.bean;

import java.util.ArrayList;

public class MineModularBean {
    public ArrayList<ProjectContentBean> configlist;

    public class ProjectContentBean {
        public int ID;
        public int DISTRICT_ID;
        public String NAME;
        public int TYPE;
        public String IMAGE_URL;
        public String MY_IMAGE_URL;
        public String PATH_URL;
        public String MY_PATH_URL;
        public int SORT;
        /**
         * IS_DEL, CITY_ID and UPDATE_TIME are strings, unlike the int ids, so callers must parse
         * them themselves.
         */
        public String IS_DEL;
        public String CITY_ID;
        public String UPDATE_TIME;
        public String UPDATE_USER;
        public int UPDATE_BY;
    }
}
