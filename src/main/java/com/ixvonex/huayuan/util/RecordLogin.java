/*
 * Posts a login record holding the user ID and TYPE "1" to USER_LOGIN_INFO, then parses the JSON
 * reply with Gson into RecordLoginResponse. The handle that send returns is kept in cancleHttp.
 */
package com.ixvonex.huayuan.util;

import com.google.gson.Gson;
import com.ixvonex.huayuan.response.RecordLoginResponse;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class RecordLogin {

	private HttpUtils httpUtils = new HttpUtils();
	private HttpHandler<String> cancleHttp;

	public void recordLogin(int userID){

		RequestParams params = new RequestParams();
		params.addBodyParameter("USER_ID", userID + "");
		params.addBodyParameter("TYPE", "1");

		cancleHttp = httpUtils.send(HttpRequest.HttpMethod.POST, Api.USER_LOGIN_INFO,params,
		new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			// Gson returns null for a null body, and the null check that follows covers that case.
			RecordLoginResponse recordLoginResponse = new Gson().fromJson(result, RecordLoginResponse.class);
				if (recordLoginResponse!=null && recordLoginResponse.isSuccess){

				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				if (cancleHttp != null){

				}
			}
		});

	}
}
