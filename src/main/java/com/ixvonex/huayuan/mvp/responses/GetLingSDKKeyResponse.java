package com.ixvonex.huayuan.mvp.responses;

import com.google.gson.JsonObject;

/**
 * responseResult maps each device id to its SDK key, e.g. {"1001":"..."}.
 */
public class GetLingSDKKeyResponse {

    private String statusCode;
    private JsonObject responseResult;

    public String getStatusCode() {
        return statusCode;
    }

    public JsonObject getResponseResult() {
        return responseResult;
    }
}
