/*
 * Shows a list of cities fetched from the server and hands the tapped city back to the calling
 * screen. onCreate reads a preselected city id from the intent and starts the request. It then
 * binds an initially empty list to the adapter. The success callback appends the parsed cities
 * into that same list and refreshes the adapter. Tapping a row returns it with RESULT_OK, while
 * the back button finishes without setting a result.
 */
package com.ixvonex.huayuan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvonex.huayuan.adapter.CitySelectDeAdapter;
import com.ixvonex.huayuan.dialog.ProgressDialog;
import com.ixvonex.huayuan.response.CityInfoResponse;
import com.ixvonex.huayuan.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class SelectCityDeActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView select_city_listview;
	private TextView select_city_name;
	private Button iv_add;
	private Activity activity;
	private CitySelectDeAdapter adapter;
	private ImageView select_back;
	private int selectCityID;
	private HttpUtils httpUtils = new HttpUtils();
	private ArrayList<CityInfoResponse.City> cityList;
	private HttpHandler<String> cancleHttp;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		activity = this;
		progressDialog =ProgressDialog.createDialog(this, false);
		httpUtils.configCurrentHttpCacheExpiry(3000);
		select_city_name = (TextView) findViewById(R.id.select_city_name);
		select_city_listview = (ListView) findViewById(R.id.select_city_listview);
		iv_add = (Button) findViewById(R.id.iv_add);
		select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(this);
		// 使listview的item不被选中
		select_city_listview.setSelection(-1);
		// The extra holds an int id, defaults to 0 when absent, and is passed to the adapter.
		selectCityID = getIntent().getIntExtra("area_select_name", 0);
		//执行数据请求
		initCity();
		cityList = new ArrayList<>();
		adapter = new CitySelectDeAdapter(SelectCityDeActivity.this,cityList,selectCityID);
		select_city_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		select_city_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CityInfoResponse.City cityBean= (CityInfoResponse.City) parent.getItemAtPosition(position);
				// Reuses the launching intent as the result, so any extras it arrived with are
				// returned alongside "city_select".
				Intent data	= getIntent();	
				data.putExtra("city_select", cityBean);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
	public void initCity(){
		if (Utils.checkNet(this)) {
			progressDialog.show();
		// POST with no body parameters.
		cancleHttp=	httpUtils.send(HttpRequest.HttpMethod.POST, "http://h5.app-service.example/webuser/getCity.do", new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					progressDialog.dismiss();
					String result = responseInfo.result.toString();
					Gson gson = new Gson();
					CityInfoResponse cityBean = 
							gson.fromJson(result, CityInfoResponse.class);
					if (cityBean!=null ) {
						// Cities are appended rather than replaced, and a null parse result leaves
						// the list unchanged.
						cityList.addAll(cityBean.data);
						adapter.notifyDataSetChanged();
					}
					
					
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					progressDialog.dismiss();
					if (cancleHttp != null) {
						// The timeout toast appears only when a handle exists to cancel.
						cancleHttp.cancel();
						Utils.showToastTimeout(activity);
					}
					
				}
			});
		}else {
			Utils.showToast(this, "网络连接失败");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_back:
			finish();
			break;

		default:
			break;
		}
	}
}
