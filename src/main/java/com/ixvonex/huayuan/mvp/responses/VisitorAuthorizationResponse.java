/*
 * Reply with a string code and a list of authorizations, each holding an int id, name, endDate and
 * an int isValid flag.
 */
package com.ixvonex.huayuan.mvp.responses;

import java.util.List;

public class VisitorAuthorizationResponse {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;
        private String endDate;
        private int isValid;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getEndDate() {
            return endDate;
        }

        public int getIsValid() {
            return isValid;
        }

        /**
         * The only setter in this reply, so a row's state can change locally without a new
         * request, as the adapter's changeState does.
         */
        public void setIsValid(int isValid) {
            this.isValid = isValid;
        }
    }
}
