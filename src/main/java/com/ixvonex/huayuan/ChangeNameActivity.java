/*
 * Edits the user's nickname. The text field is prefilled from the stored "nickName" preference. On
 * confirm, the trimmed text must be non-empty, match isName() and measure 2 to 20 bytes in GBK.
 * postData() then sends it with the user ID, user name, city and district read from the "user"
 * preferences. A "success" reply stores the field's text as the new nickname and closes the
 * screen.
 */
package com.ixvonex.huayuan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ixvonex.huayuan.dialog.ProgressDialog;
import com.ixvonex.huayuan.response.UserUpdateResponse;
import com.ixvonex.huayuan.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {



	private Activity activity;
	private ImageView img_back;// 修改昵称返回按钮
	private EditText editname;// 修改昵称文本
	private Button btn_name;// 确定修改昵称
	private ImageView imageView;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	private HttpUtils httpUtils;
	private ProgressDialog progressDialog;

	private HttpHandler<String> cancleHttp;

	// 判断昵称的合法性
	 
	public static boolean isName(String qString) {
		// Accepts one or more CJK ideographs in U+4E00 to U+9FA5, ASCII letters, digits,
		// underscores or hyphens; "小明_01" matches, while "a b" fails on the space and "" fails
		// because of the +.
		String regEx = "^[\u4e00-\u9fa5A-Za-z0-9_-]+$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(qString);
		return m.matches();
	}
	public ChangeNameActivity() {
		super();
		this.httpUtils = new HttpUtils();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changename);
		activity = this;
		progressDialog = ProgressDialog.createDialog(activity, false);
		progressDialog.setMessage("正在加载中...");
		httpUtils.configCurrentHttpCacheExpiry(3000);
		sp = getSharedPreferences("user", MODE_PRIVATE);
		// Defaults to an empty field when no nickname has been stored.
		String nickname = sp.getString("nickName", "");  
		editname = (EditText) findViewById(R.id.editname);  
		editname.setText(nickname);  		
		imageView = (ImageView) findViewById(R.id.image);
		img_back = (ImageView) findViewById(R.id.img_back);
		btn_name = (Button) findViewById(R.id.btn_name);
		imageView.setOnClickListener(this);
		img_back.setOnClickListener(this);
		btn_name.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image:
			editname.setText("");
			break;
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_name:
			String nickName = editname.getText().toString().trim();
			if (TextUtils.isEmpty(nickName)) {
				Utils.showToast(activity, "不能为空");
			} else {
				if (ChangeNameActivity.isName(nickName)) {
					try {
						// In GBK, each Chinese character takes 2 bytes and each ASCII character 1,
						// so "a" (1 byte) is rejected, ten Chinese characters (20 bytes) pass, and
						// eleven (22) are rejected.
						if (nickName.getBytes("GBK").length < 2
								|| nickName.getBytes("GBK").length > 20) {
							Utils.showToast(activity, "昵称在2到10字符之间");
							// Leaves the switch, so postData() is not reached.
							break;
						}

					} catch (UnsupportedEncodingException e) {
						// If GBK is unavailable, the length check is skipped and the request still
						// goes out.
						e.printStackTrace();
					}
					postData();

				} else {
					Utils.showToast(activity, "昵称不合法");
				}
			}
			break;
		}
	}

	private void postData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("USER_ID",
				sp.getInt("userID", 0) + "");
		params.addBodyParameter("USERNAME",
				sp.getString("userName", ""));
		params.addBodyParameter("CITY_ID",
				sp.getInt("cityId", 0) + "");
		params.addBodyParameter("DISTRICT_ID",
				sp.getInt("districtId", 0) + "");
		params.addBodyParameter("NAME", editname.getText().toString()
				.trim());

		// This local client shadows the field, so the 3000 ms cache setting made in onCreate does
		// not apply to this request.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://h5.service.example/webuser/editset.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failure only shows a toast, and the stored nickname is left unchanged.
						Utils.showToastTimeout(activity);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result.toString();
						Gson gson = new Gson();
						UserUpdateResponse bean = gson.fromJson(result,
								UserUpdateResponse.class);
						if (bean!=null&&"success".equals(bean.code)) {
							sp = getSharedPreferences("user", MODE_PRIVATE);
							editor = sp.edit();
							// The text is read again when the reply arrives, so any edit made
							// while waiting is what gets stored.
							String nickname = editname.getText().toString()
									.trim();
							editor.putString("nickName", nickname);
							editor.commit();
							finish();
							Utils.showToast(activity, "修改昵称成功");
						}
					}
				});

	}

}
