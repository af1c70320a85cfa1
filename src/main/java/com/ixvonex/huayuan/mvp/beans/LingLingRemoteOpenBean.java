/*
 * Request body with a signature-and-token header and a single sdkKey parameter, unlike the key
 * lists in the QR requests; fields are set only and never read back here.
 */
package com.ixvonex.huayuan.mvp.beans;

public class LingLingRemoteOpenBean {

    private HeaderBean header;
    private RequestParamBean requestParam;

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public void setRequestParam(RequestParamBean requestParam) {
        this.requestParam = requestParam;
    }

    public static class HeaderBean {

        private String signature;
        private String token;

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    public static class RequestParamBean {

        private String sdkKey;

        public void setSdkKey(String sdkKey) {
            this.sdkKey = sdkKey;
        }
    }
}
