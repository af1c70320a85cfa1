/*
 * Lets the user choose one of three sex options and saves the choice on the server and in the
 * "user" preferences. onCreate checks the box matching the stored "sex" value, which must be
 * exactly "男", "女" or "保密". Tapping a row stores that row's label in sexName and calls
 * getIdDianJi(), which checks only that box and posts a code. On success, the label is saved and
 * the screen closes; on failure, the boxes are reset from the stored value.
 */
package com.ixvonex.huayuan;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvonex.huayuan.response.UserUpdateResponse;
import com.ixvonex.huayuan.util.CommonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 修改性别界面
 */
public class ChangeSexActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout sex_nan, sex_nv, sex_baomi;
	private CheckBox check_man, check_women, check_mimi;
	private ImageView img_back;
	private TextView txt_man, txt_woman, txt_mimi;
	/**
	 * Set in onClick before each request and read later in onSuccess, so it holds the label of the
	 * most recent tap.
	 */
	private String sexName;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changesex);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		initview();
		String sex = sp.getString("sex", "");
		if (sex.equals("男")) {
			check_man.setChecked(true);
		} else if (sex.equals("女")) {
			check_women.setChecked(true);
		} else if (sex.equals("保密")) {
			// If the stored value matches none of the three labels, no box starts checked.
			check_mimi.setChecked(true);
		}

	}

	// 初始化控件
	private void initview() {
		txt_man = (TextView) findViewById(R.id.txt_man);
		txt_woman = (TextView) findViewById(R.id.txt_women);
		txt_mimi = (TextView) findViewById(R.id.txt_baomi);
		check_man = (CheckBox) findViewById(R.id.checkBox_man);
		check_women = (CheckBox) findViewById(R.id.checkBox_woman);
		check_mimi = (CheckBox) findViewById(R.id.checkBox_mimi);
		sex_nan = (RelativeLayout) findViewById(R.id.sex_nan);
		sex_nv = (RelativeLayout) findViewById(R.id.sex_nv);
		sex_baomi = (RelativeLayout) findViewById(R.id.sex_baomi);
		img_back = (ImageView) findViewById(R.id.img_back);
		sex_nan.setOnClickListener(this);
		sex_nv.setOnClickListener(this);
		sex_baomi.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}

	/**
	 * Does nothing when sex is false; every call in onClick passes true. The boxes are updated
	 * before the reply arrives. The code sent comes from the caller: "0" for the first row, "1"
	 * for the second, "3" for the third.
	 */
	public void getIdDianJi(boolean sex, String sexCode, boolean nan, boolean nv,
			boolean baomi) {
		if (sex) {
			check_man.setChecked(nan);
			check_women.setChecked(nv);
			check_mimi.setChecked(baomi);
			int cityID = sp.getInt("cityId", 0);
			int districtId = sp.getInt("districtId", 0);
			int user_id = sp.getInt("userID", 0);
			String userName = sp.getString("userName", "用户");
			RequestParams params = new RequestParams();
			params.addBodyParameter("USER_ID", user_id+"");
			params.addBodyParameter("USERNAME", userName);
			params.addBodyParameter("CITY_ID", cityID+"");
			params.addBodyParameter("DISTRICT_ID", districtId+"");
			params.addBodyParameter("SEX", sexCode);
			// Each tap creates its own client, and no handle is kept, so repeated taps send
			// separate requests.
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://h5.service.example/webuser/editset.do", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// Undoes the early checkbox update by re-applying the value that is
							// still stored.
							String saved = sp.getString("sex", "");
							check_man.setChecked(saved.equals("男"));
							check_women.setChecked(saved.equals("女"));
							check_mimi.setChecked(saved.equals("保密"));
							CommonUtils.showToast(ChangeSexActivity.this, "连接超时");
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							String result = responseInfo.result.toString();
							Gson gson = new Gson();
							UserUpdateResponse bean = gson.fromJson(
									result, UserUpdateResponse.class);
							if (bean != null && "success".equals(bean.code)) {
								editor = sp.edit();
								// Stores the label text, not the numeric code, because onCreate
								// compares against the label strings.
								editor.putString("sex", sexName);
								editor.commit();
								finish();
								CommonUtils.showToast(ChangeSexActivity.this,
										"设置成功");
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:// 点击返回的监听事件
			finish();
			break;
		case R.id.sex_nan:
			sexName = txt_man.getText().toString();
			// getIdDianJi sets all three boxes again right after this, using its flag arguments.
			if (check_man.isChecked()) {
				check_women.setChecked(false);
				check_mimi.setChecked(false);
			}
			getIdDianJi(true, "0", true, false, false);
			break;
		case R.id.sex_nv:
			sexName = txt_woman.getText().toString();
			if (check_women.isChecked()) {
				check_man.setChecked(false);
				check_mimi.setChecked(false);
			}
			getIdDianJi(true, "1", false, true, false);
			break;

		case R.id.sex_baomi:
			sexName = txt_mimi.getText().toString();
			if (check_mimi.isChecked()) {
				check_man.setChecked(false);
				check_women.setChecked(false);
			}
			getIdDianJi(true, "3", false, false, true);
			break;
		}
	}

}
