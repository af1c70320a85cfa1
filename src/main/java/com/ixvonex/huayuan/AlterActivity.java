/*
 * Changes the signed-in user's password: a three-field form is checked locally, then the old and
 * new passwords are posted to the server together with the user ID and user name from the "user"
 * preferences. onCreate prepares the progress dialog, the HTTP client and the preferences, and
 * info() wires the back icon and the submit button to onClick. On submit, checkInput() fills
 * oldPWD, NewPWD and repeatPWD, and alterPassWord() then reads those same fields, so it must only
 * run after checkInput() returns true. A "success" reply saves the new password locally and closes
 * the screen.
 */
package com.ixvonex.huayuan;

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

public class AlterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created once in the constructor and shared by every request this screen sends.
	 */
	private HttpUtils http;
	private AlterActivity activity;
	private EditText oldText;
	private EditText newText;
	private EditText newText2;
	/**
	 * These three fields are written by checkInput() and read by alterPassWord() and its success
	 * callback.
	 */
	private String oldPWD;
	private String NewPWD;
	private String repeatPWD;
	private ProgressDialog progressDialog;
	private RequestParams params;
	private SharedPreferences sharedPreference;
	private ImageView imageView;

	private Button button;

	/**
	 * Holds the handle returned by send so that onFailure can cancel that request.
	 */
	private HttpHandler<String> cancleHttp;

	public AlterActivity() {
		super();
		this.http = new HttpUtils();
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_view);
		activity = this;
		progressDialog = ProgressDialog.createDialog(activity, false);
		progressDialog.setMessage("正在加载中...");
		// Sets this client's HTTP cache expiry to 3000 ms before any request is sent.
		http.configCurrentHttpCacheExpiry(3000);
		sharedPreference = this.getSharedPreferences("user", MODE_PRIVATE);
		info();
	}

	private void info() {
		imageView = (ImageView) findViewById(R.id.iv_alterback);
		
		oldText = (EditText) findViewById(R.id.alter_oldpwd);
		newText = (EditText) findViewById(R.id.alter_newpwd);
		newText2 = (EditText) findViewById(R.id.alter_newpwd1);
		button = (Button) findViewById(R.id.alter);
		imageView.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_alterback:
			finish();
			break;
		case R.id.alter:
			if (checkInput())
				alterPassWord();
			break;

		}
	}

	/**
	 * Each check runs in order, and the first failing one shows its toast and leaves flag false.
	 * For example, old "abc" and new "12345" fail the length check (5 < 6), so no request is sent.
	 */
	private boolean checkInput() {
		boolean flag = false;
		// Input is trimmed first, so a field holding only spaces counts as empty.
		oldPWD = oldText.getText().toString().trim();
		if (TextUtils.isEmpty(oldPWD)) {
			Utils.showToast(activity, "旧密码不能为空");
		} else {
			NewPWD = newText.getText().toString().trim();
			if (TextUtils.isEmpty(NewPWD)) {
				Utils.showToast(activity, "新密码不能为空");
			} else if (NewPWD.length() < 6) {
				Utils.showToast(activity, "新密码不能少于6位");
			} else {
				repeatPWD = newText2.getText().toString().trim();
				if (TextUtils.isEmpty(repeatPWD)) {
					Utils.showToast(activity, "请填写重复密码");
				} else if (!NewPWD.equals(repeatPWD)) {
					Utils.showToast(activity, "两次密码不一致");
				} else if (repeatPWD.length() < 6) {
					Utils.showToast(activity, "确认新密码不能少于6位");
				} else {
					flag = true;
				}
			}
		}
		return flag;
	}

	private void alterPassWord() {
		params = new RequestParams();
		// Falls back to ID 0 and the default name "用户" when these keys were never stored.
		int user_id = sharedPreference.getInt("userID", 0);
		String userName = sharedPreference.getString("userName", "用户");
		params.addBodyParameter("USER_ID", user_id+"");
		params.addBodyParameter("USERNAME", userName);
		params.addBodyParameter("PASSWORD", NewPWD.toString());
		params.addBodyParameter("OLD_PASSWORD", oldPWD.toString());
		// Without a network, only a toast is shown; the dialog is not opened and nothing is sent.
		if (Utils.checkNet(activity)) {
			progressDialog.show();
			cancleHttp = http.send(HttpRequest.HttpMethod.POST,
					"https://h5.service.example/webuser/editset.do", params, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							String result = responseInfo.result.toString();
							progressDialog.dismiss();
							Gson gson = new Gson();
							UserUpdateResponse bean = gson.fromJson(
									result, UserUpdateResponse.class);
							// The reply code picks the outcome: "old_error" means the old password
							// was wrong, "success" saves and closes, and any other code on a
							// parsed reply shows a generic failure toast.
							if (bean != null && "old_error".equals(bean.code)) {
								Utils.showToast(activity, "旧密码错误");
							}else if (bean != null && "success".equals(bean.code)) {
								Utils.showToast(activity, "密码修改成功");
								// commit() writes the preference synchronously, so the new
								// password is stored before finish() runs.
								sharedPreference.edit().putString("password", NewPWD).commit();
								finish();
							} else if (bean != null) {
								Utils.showToast(activity, "密码修改失败");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							progressDialog.dismiss();
							// The timeout toast is shown only when the handle from send was kept.
							if (cancleHttp != null) {
								cancleHttp.cancel();
								Utils.showToast(AlterActivity.this.activity, "连接超时");
							}
						}
					});
		} else {
			Utils.showToast(activity, "网络连接失败");
		}
	}
}
