/*
 * Reply with no status field, only a responseResult holding a string qrcodeKey and an int codeId;
 * responseResult stays null if it is never filled, so check it before use.
 */
package com.ixvonex.huayuan.mvp.responses;

public class GetLingVorQRResponse {

    private ResponseResultBean responseResult;

    public ResponseResultBean getResponseResult() {
        return responseResult;
    }

    public static class ResponseResultBean {

        private String qrcodeKey;
        private int codeId;

        public String getQrcodeKey() {
            return qrcodeKey;
        }

        public int getCodeId() {
            return codeId;
        }
    }
}
