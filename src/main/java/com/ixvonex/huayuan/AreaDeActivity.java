/*
 * Shows the districts of one city and returns the one the user taps to the screen that opened it.
 * onCreate reads the city ID and the current district ID from the intent extras and starts
 * initArea(). It then binds an adapter to the shared list. When the POST reply arrives, its
 * entries are appended to that list and the adapter is told to redraw. Tapping a row puts the
 * chosen Area into the launching intent, sets RESULT_OK and closes.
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

import com.google.gson.Gson;
import com.ixvonex.huayuan.adapter.AreaDeAdapter;
import com.ixvonex.huayuan.dialog.ProgressDialog;
import com.ixvonex.huayuan.response.AreaInfoResponse;
import com.ixvonex.huayuan.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class AreaDeActivity extends BaseActivity implements View.OnClickListener {
	private ListView select_area_listview;
	private ImageView select_back;
	private Activity activity;
	private Button iv_add;
	/**
	 * The same list is backed by the adapter and filled by the request callback; it stays empty
	 * when the request fails or the network check fails.
	 */
	private ArrayList<AreaInfoResponse.Area> list;

	private AreaDeAdapter adapter;
	private HttpUtils httpUtils;
	private ProgressDialog progressDialog;
	private int cityId, selectAreaID;
	private HttpHandler<String> cancleHttp;

	public AreaDeActivity() {
		super();
		this.httpUtils = new HttpUtils();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		activity = this;
		progressDialog = ProgressDialog.createDialog(this, false);
		httpUtils.configCurrentHttpCacheExpiry(3000);
		iv_add = (Button) findViewById(R.id.iv_add);
		select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(this);
		list = new ArrayList<AreaInfoResponse.Area>();
		select_area_listview = (ListView) findViewById(R.id.select_area_listview);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// getExtras() must be non-null here because getInt is called on it directly; a missing key
		// yields 0.
		cityId = bundle.getInt("area_select_name");
		selectAreaID=bundle.getInt("select_area_id");
		// The request completes asynchronously, so the adapter assigned just below exists by the
		// time onSuccess calls notifyDataSetChanged.
		initArea();
		// Passes the previously selected district ID to the adapter along with the list.
		adapter = new AreaDeAdapter(this, list, selectAreaID);
		select_area_listview.setAdapter(adapter);
		select_area_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						AreaInfoResponse.Area areaBean = (AreaInfoResponse.Area) parent
								.getItemAtPosition(position);
						// Reuses the launching intent as the result, so its original extras go
						// back with "area_select".
						Intent data = getIntent();
						data.putExtra("area_select", areaBean);
						setResult(RESULT_OK, data);
						finish();
					}
				});
	}

	private void initArea() {
		if (Utils.checkNet(this)) {
			progressDialog.show();
			// The city ID travels as a query parameter even though the method is POST; for
			// example, cityId 12 ends the URL with "?CITYID=12".
			cancleHttp = httpUtils.send(HttpRequest.HttpMethod.POST, "http://h5.service.example/webuser/getDistrictByCity.do?CITYID="
					+ cityId, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				if (cancleHttp != null) {
					cancleHttp.cancel();
					Utils.showToastTimeout(activity);
				}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					progressDialog.dismiss();
					String result = responseInfo.result;
					Gson gson = new Gson();
					AreaInfoResponse areaBean = gson.fromJson(result,
							AreaInfoResponse.class);
					if (areaBean != null) {
						// New districts are appended rather than replacing existing entries.
						list.addAll(areaBean.data);
						adapter.notifyDataSetChanged();
					}

				}

			});
		} else {
			Utils.showToast(this, "网络连接失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_back:
			finish();
			break;
		}
	}

}
