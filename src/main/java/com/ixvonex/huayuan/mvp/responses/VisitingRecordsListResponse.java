/*
 * Reply with a string code and a list of records, each holding name, startDate, endDate and
 * openTime as strings. Any parsing or formatting of those dates is left to the caller.
 */
package com.ixvonex.huayuan.mvp.responses;

import java.util.List;

public class VisitingRecordsListResponse {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String startDate;
        private String endDate;
        private String openTime;

        public String getName() {
            return name;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getOpenTime() {
            return openTime;
        }
    }
}
