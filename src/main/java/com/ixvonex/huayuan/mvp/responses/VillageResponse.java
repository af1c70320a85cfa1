/*
 * Reply with a string code and data that lists departments, each a pair of string deptId and
 * deptName.
 */
package com.ixvonex.huayuan.mvp.responses;

import java.io.Serializable;
import java.util.List;

public class VillageResponse {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * DataBean and DeptListBean are both Serializable, so the whole department list can be passed
     * in a Bundle; DeptListBean must stay Serializable for that to work.
     */
    public static class DataBean implements Serializable {

        private List<DeptListBean> deptList;

        public List<DeptListBean> getDeptList() {
            return deptList;
        }

        public static class DeptListBean implements Serializable {

            private String deptId;
            private String deptName;

            public String getDeptId() {
                return deptId;
            }

            public String getDeptName() {
                return deptName;
            }
        }
    }
}
