/*
 * Receives the outcome of one log upload: either the response body or the failure.
 */
package com.talvelio.api.log;

/**
 * 一条日志上报的结果
 */
interface LogCallback {

    void onSuccess(String response);

    void onFailure(Exception e);
}
