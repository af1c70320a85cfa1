/*
 * Carries only an int code, unlike the string codes of similar replies.
 */
package com.ixvonex.huayuan.mvp.responses;

public class RemoteOpenResponse {

    private int code;

    public int getCode() {
        return code;
    }
}
