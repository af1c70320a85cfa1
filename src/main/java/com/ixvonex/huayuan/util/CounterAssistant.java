/*
 * Sends usage counters to the USER_COUNTER endpoint. Each call first refreshes district, city,
 * user ID and user name from the given preferences, then posts them with call-specific fields.
 */
package com.ixvonex.huayuan.util;

import android.content.SharedPreferences;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class CounterAssistant {

	/**
	 * Fields are overwritten on every call, so they reflect the preferences of the latest call
	 * only.
	 */
	private HttpUtils httpUtils = new HttpUtils();
	private int districtId;
	private int cityId;
	private int userID;
	private String userName;

	/**
	 * Missing preference values are sent as "0" or an empty name. STATUS and TYPE come from the
	 * caller and MODEL is fixed at "1". Both callbacks are empty, so the response is not looked
	 * at.
	 */
	public void counterToHome(SharedPreferences sharedPreferences, int status, int type){
		districtId = sharedPreferences.getInt("districtId", 0);
		cityId = sharedPreferences.getInt("cityId", 0);
		userID = sharedPreferences.getInt("userID",0);
		userName = sharedPreferences.getString("userName", "");

		RequestParams params = new RequestParams();
		params.addBodyParameter("STATUS", status + "");
		params.addBodyParameter("TYPE", type + "");
		params.addBodyParameter("MODEL", "1");
		params.addBodyParameter("USER_ID",userID+"");
		params.addBodyParameter("USER_NAME",userName+"");
		params.addBodyParameter("CITY_ID",cityId+"");
		params.addBodyParameter("DISTRICT_ID",districtId+"");

		httpUtils.send(HttpRequest.HttpMethod.POST, Api.USER_COUNTER, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

					}

					@Override
					public void onFailure(HttpException e, String s) {

					}
				});

	}

	/**
	 * Like counterToHome, but with STATUS and TYPE fixed at "1" and the WATER_ID and NAME of the
	 * item added.
	 */
	public void counterToModel(SharedPreferences sharedPreferences, int watereID, String name){
		districtId = sharedPreferences.getInt("districtId", 0);
		cityId = sharedPreferences.getInt("cityId", 0);
		userID = sharedPreferences.getInt("userID",0);
		userName = sharedPreferences.getString("userName", "");

		RequestParams params = new RequestParams();
		params.addBodyParameter("STATUS", "1");
		params.addBodyParameter("WATER_ID", watereID + "");
		params.addBodyParameter("NAME", name);
		params.addBodyParameter("TYPE", "1");
		params.addBodyParameter("MODEL", "1");
		params.addBodyParameter("USER_ID",userID+"");
		params.addBodyParameter("USER_NAME",userName+"");
		params.addBodyParameter("CITY_ID",cityId+"");
		params.addBodyParameter("DISTRICT_ID",districtId+"");
		// Writes every posted parameter to the error log so each request can be traced.
		android.util.Log.e("dianji参数+","STATUS:"+"1"+ "WATER_ID:"+ watereID + "NAME:" + name + "TYPE:"+"1"+"MODEL:"+"1"+"USER_ID:"+userID+"USER_NAME:"+ userName+"CITY_ID:"+cityId+"DISTRICT_ID:"+districtId);

		httpUtils.send(HttpRequest.HttpMethod.POST, Api.USER_COUNTER, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The two different log messages tell a successful post apart from a
						// failed one.
						android.util.Log.e("dianji","13");
					}

					@Override
					public void onFailure(HttpException e, String s) {
						android.util.Log.e("dianji","12");
					}
				});

	}

}
