/*
 * Reply holding state and message strings, access_token and refresh_token, a sessionId and an int
 * expires_in. Every field is exposed through a getter alone, so none can be changed from outside.
 */
package com.ixvonex.huayuan.mvp.responses;

public class ToRuthorizeResponse {

    private String state;
    private String message;
    private String access_token;
    private String refresh_token;
    private String sessionId;
    private int expires_in;

    public String getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getExpires_in() {
        return expires_in;
    }
}
