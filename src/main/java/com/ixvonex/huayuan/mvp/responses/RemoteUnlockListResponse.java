/*
 * Holds one door-list reply: a state string, an int code, a message and a list of DoorListBean
 * entries. Every field goes through plain getters and setters with no checks, so any of them may
 * be null or zero. DoorListBean gives value equality over all five of its fields, with equals and
 * hashCode kept in step so entries can be compared, deduplicated or used as map keys.
 */
package com.ixvonex.huayuan.mvp.responses;

import java.util.List;

public class RemoteUnlockListResponse {

    private String state;
    private int code;
    private String message;
    /**
     * May be null if never set; the getter returns this same list, so changes made through it are
     * seen here.
     */
    private List<DoorListBean> door_list;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DoorListBean> getDoor_list() {
        return door_list;
    }

    public void setDoor_list(List<DoorListBean> door_list) {
        this.door_list = door_list;
    }

    /**
     * Static nested, so entries can be built without an enclosing RemoteUnlockListResponse.
     */
    public static class DoorListBean {

        private long neigh_no;
        private String neigh_structure;
        private int read_head_no;
        private String door_name;
        private String device_no;

        public long getNeigh_no() {
            return neigh_no;
        }

        public void setNeigh_no(long neigh_no) {
            this.neigh_no = neigh_no;
        }

        public String getNeigh_structure() {
            return neigh_structure;
        }

        public void setNeigh_structure(String neigh_structure) {
            this.neigh_structure = neigh_structure;
        }

        public int getRead_head_no() {
            return read_head_no;
        }

        public void setRead_head_no(int read_head_no) {
            this.read_head_no = read_head_no;
        }

        public String getDoor_name() {
            return door_name;
        }

        public void setDoor_name(String door_name) {
            this.door_name = door_name;
        }

        public String getDevice_no() {
            return device_no;
        }

        public void setDevice_no(String device_no) {
            this.device_no = device_no;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Using getClass instead of instanceof means an instance of a subclass never equals a
            // DoorListBean.
            if (o == null || getClass() != o.getClass()) return false;

            DoorListBean that = (DoorListBean) o;

            if (neigh_no != that.neigh_no) return false;
            if (read_head_no != that.read_head_no) return false;
            // Null-safe checks: two nulls match, and a null against a non-null does not.
            if (neigh_structure != null ? !neigh_structure.equals(that.neigh_structure) : that.neigh_structure != null)
                return false;
            if (door_name != null ? !door_name.equals(that.door_name) : that.door_name != null)
                return false;
            return device_no != null ? device_no.equals(that.device_no) : that.device_no == null;

        }

        /**
         * Mixes exactly the fields equals compares, so equal entries hash alike. Changing a field
         * after the entry is placed in a hash set or map leaves it in the wrong bucket.
         */
        @Override
        public int hashCode() {
            // Folds the 64-bit neigh_no into 32 bits by xoring its high and low halves, then mixes
            // in each field times 31. Example: neigh_no 5, read_head_no 2 and all strings null
            // give 5, 155, 4807, 149017, 4619527.
            int result = (int) (neigh_no ^ (neigh_no >>> 32));
            result = 31 * result + (neigh_structure != null ? neigh_structure.hashCode() : 0);
            result = 31 * result + read_head_no;
            result = 31 * result + (door_name != null ? door_name.hashCode() : 0);
            result = 31 * result + (device_no != null ? device_no.hashCode() : 0);
            return result;
        }
    }
}
