/*
 * Reply holding a string statusCode and a nested responseResult that carries lingLingId. A
 * reference field that is never set stays null, so check responseResult before reading the id.
 */
package com.ixvonex.huayuan.mvp.responses;

public class GetLingIDResponse {

    private String statusCode;
    private ResponseResultBean responseResult;

    public String getStatusCode() {
        return statusCode;
    }

    public ResponseResultBean getResponseResult() {
        return responseResult;
    }

    public static class ResponseResultBean {

        private String lingLingId;

        public String getLingLingId() {
            return lingLingId;
        }
    }
}
