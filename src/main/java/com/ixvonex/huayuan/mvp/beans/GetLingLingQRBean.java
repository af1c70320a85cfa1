/*
 * Request body that pairs a signature-and-token header with parameters lingLingId, sdkKeys,
 * endTime, effecNumber and strKey. Every field has a setter and no getter, so the class itself
 * never reads any value back.
 */
package com.ixvonex.huayuan.mvp.beans;

import java.util.List;

public class GetLingLingQRBean {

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

        private String lingLingId;
        private List<String> sdkKeys;
        /**
         * endTime and effecNumber are int, so any value passed must fit in int range, unlike the
         * long startTime of the visitor variant.
         */
        private int endTime;
        private int effecNumber;
        private String strKey;

        public void setLingLingId(String lingLingId) {
            this.lingLingId = lingLingId;
        }

        public void setSdkKeys(List<String> sdkKeys) {
            this.sdkKeys = sdkKeys;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }

        public void setEffecNumber(int effecNumber) {
            this.effecNumber = effecNumber;
        }

        public void setStrKey(String strKey) {
            this.strKey = strKey;
        }
    }
}
