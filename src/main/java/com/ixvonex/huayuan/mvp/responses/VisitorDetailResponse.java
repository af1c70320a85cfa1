/*
 * Reply with a string code and one visitor record: name, card, an int typeId, startDate and
 * endDate as strings, an int isValid, keyQrcode and objId1. Every field is exposed through a
 * getter only, so the record cannot be changed after it is built.
 */
package com.ixvonex.huayuan.mvp.responses;

public class VisitorDetailResponse {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String card;
        private int typeId;
        private String startDate;
        private String endDate;
        /**
         * No setter here, unlike the list reply, so this isValid stays as received.
         */
        private int isValid;
        private String keyQrcode;
        private String objId1;

        public String getName() {
            return name;
        }

        public String getCard() {
            return card;
        }

        public int getTypeId() {
            return typeId;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public int getIsValid() {
            return isValid;
        }

        public String getKeyQrcode() {
            return keyQrcode;
        }

        public String getObjId1() {
            return objId1;
        }
    }
}
