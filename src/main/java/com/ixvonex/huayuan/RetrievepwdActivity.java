/*
 * Runs a password-reset screen where the user enters a phone number, a locally drawn image
 * captcha, an SMS code sent by the server, and a new password twice. onCreate sets up the progress
 * dialog, the HTTP client and the view references, draws the first captcha and then wires the
 * click listeners. onClick sends each tap to one of three actions: refreshing the captcha,
 * requesting an SMS code once the phone and captcha pass, or submitting the reset once checkInput
 * passes. Both network calls share httpUtils, progressDialog and the cancleHttp handle, and a
 * successful reset opens LoginActivity and closes this screen.
 */
package com.ixvonex.huayuan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ixvonex.huayuan.dialog.ProgressDialog;
import com.ixvonex.huayuan.request.ForgetPwdRequest;
import com.ixvonex.huayuan.request.PhoneverificationRequest;
import com.ixvonex.huayuan.response.ForgetPwdResponse;
import com.ixvonex.huayuan.response.PhoneverificationResponse;
import com.ixvonex.huayuan.util.MyCountTimer;
import com.ixvonex.huayuan.util.Utils;
import com.ixvonex.huayuan.view.ForgetCode;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class RetrievepwdActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {

	private String TAG = "RetrievepwdActivity";
	private EditText et_phone;
	private EditText et_imageCode;
	private EditText et_code;
	private EditText et_pwd;
	private EditText et_pwd_complete;
	private ImageView pwdView;
	private ImageView iView;
	private Button button_getcode;
	private Button bt_submit;
	/**
	 * Filled with the server's securityCode together with timeDate when an SMS send succeeds.
	 */
	private String securityCode;
	private long timeDate;
	private MyCountTimer countTimer;
	private HttpUtils httpUtils = new HttpUtils();
	private ProgressDialog progressDialog;
	private PhoneverificationRequest phoneverRequest;
	private ForgetPwdRequest forgetPwdRequest;

	/**
	 * Holds whichever request was sent last by getPhoneNum or postPwdData, and each of their
	 * failure callbacks cancels through it.
	 */
	private HttpHandler<String> cancleHttp;
	private String forgetCode;
	private RequestParams params;
	private RetrievepwdActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_pwd);
		activity = this;
		progressDialog = ProgressDialog.createDialog(activity, false);
		// Sets the xUtils response cache expiry for this client to 3000 ms.
		httpUtils.configCurrentHttpCacheExpiry(3000);
		phoneverRequest = new PhoneverificationRequest();
		forgetPwdRequest = new ForgetPwdRequest();
		// Must run before showCode and the setOnClickListener calls, because those use the views
		// it assigns.
		initView();
		showCode();
		pwdView.setOnClickListener(this);
		button_getcode.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		et_phone = (EditText) findViewById(R.id.pwd_phone);
		et_imageCode = (EditText) findViewById(R.id.pwd_code1);
		et_code = (EditText) findViewById(R.id.pwd_cold);
		et_pwd = (EditText) findViewById(R.id.pwd_password);
		et_pwd_complete = (EditText) findViewById(R.id.pwd_password2);
		pwdView = (ImageView) findViewById(R.id.pwd_back);
		iView = (ImageView) findViewById(R.id.pwd1_showCode);
		button_getcode = (Button) findViewById(R.id.button_getcode1);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		// The countdown is bound to the get-code button and is started only after the server
		// confirms an SMS was sent.
		countTimer = new MyCountTimer(button_getcode);
	}

	/**
	 * 显示图形验证码
	 */
	private void showCode() {

		iView.setImageBitmap(ForgetCode.getInstance().createBitmap());
		// The captcha text is read from the same ForgetCode singleton that drew the bitmap.
		forgetCode = ForgetCode.getInstance().getCode();
		iView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.pwd_back:
			finish();
			break;
		case R.id.pwd1_showCode:
			// Only redraws the image; the get-code branch below checks input against
			// ForgetCode.getInstance().getCode() at click time rather than the forgetCode field.
			iView.setImageBitmap(ForgetCode.getInstance().createBitmap());
			break;
		case R.id.button_getcode1:
			// Checks run in this order: empty phone, phone format, empty captcha, then captcha
			// mismatch. The captcha compare ignores case, so "aB3d" matches "AB3D". Only the first
			// failure shows a toast, and the SMS is requested only when all of them pass.
			if (TextUtils.isEmpty(et_phone.getText().toString()
					.trim())) {
				Utils.showToast(activity, "电话号码不能为空");
			} else if (!Utils.isMobileNumber(et_phone
					.getText().toString().trim())) {
				Utils.showToast(RetrievepwdActivity.this, "手机号格式不对");
			} else if (TextUtils.isEmpty(et_imageCode
					.getText().toString().trim())) {
				Utils.showToast(activity, "图形验证码不能为空");
			} else if (!ForgetCode.getInstance().getCode()
					.toString()
					.equalsIgnoreCase(
							et_imageCode.getText()
									.toString().trim())) {
				Utils.showToast(activity, "图形验证码不正确");
			} else {
				getPhoneNum();
			}
			break;
		case R.id.bt_submit:
			// checkInput shows its own toast for the first field that fails.
			if (checkInput()) {
				postPwdData();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 发送验证码
	 */
	private void getPhoneNum() {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("phone", et_phone.getText().toString()
				.trim());
		// With no network, a toast is shown and neither the dialog nor the request starts.
		if (Utils.checkNet(this)) {
			progressDialog.show();
		cancleHttp=	httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://h5.app-service.example/websms/sentSmsCode.do", requestParams,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							progressDialog.dismiss();
							if (cancleHttp != null) {
								cancleHttp.cancel();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							progressDialog.dismiss();
							Gson gson = new Gson();
							PhoneverificationResponse phoneResponse = gson
									.fromJson(responseInfo.result,
											PhoneverificationResponse.class);
							// errcode is concatenated with "" so the compare works whatever its
							// declared type. "0" means the SMS was sent, so the code and send date
							// are stored and the button countdown starts.
							if (phoneResponse != null
									&& "0".equals(phoneResponse.errcode + "")) {
								Utils.showToast(activity, "验证码已发送，请查收");
								securityCode = phoneResponse.securityCode;
								timeDate = phoneResponse.senddate;
								countTimer.start();
							} else if (phoneResponse != null
									&& !"0".equals(phoneResponse.errcode)) {
								
								// The server's errmsg is shown exactly as received.
								Utils.showToast(activity, phoneResponse.errmsg);

							}
						}
					});
		} else {
			Utils.showToast(RetrievepwdActivity.this, "网络连接失败");
		}

	}

	private void postPwdData() {
		RequestParams params = new RequestParams();
		// The trimmed phone, new password and SMS code are posted as USERNAME, PASSWORD and SMS.
		params.addBodyParameter("USERNAME",et_phone.getText().toString().trim());
		params.addBodyParameter("PASSWORD",et_pwd.getText().toString().trim());
		params.addBodyParameter("SMS", et_code.getText().toString().trim());
		if (Utils.checkNet(this)) {
			progressDialog.show();
			cancleHttp = httpUtils.send(HttpRequest.HttpMethod.POST, "https://h5.app-service.example/webuser/forgetpass.do", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							progressDialog.dismiss();
							if (cancleHttp != null) {
								cancleHttp.cancel();
								// The timeout toast appears only when a handle exists to cancel.
								Utils.showToastTimeout(activity);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							progressDialog.dismiss();
							Gson gson = new Gson();
							ForgetPwdResponse registResponse = gson.fromJson(responseInfo.result, ForgetPwdResponse.class);
							// "success" leads to the login screen. "error" and "smserror" each map
							// to a toast, while any other code or a null parse just closes the
							// dialog silently.
							if (registResponse != null && "success".equals(registResponse.code)) {
								Utils.showToast(activity, "设置成功");
								Intent intent = new Intent(RetrievepwdActivity.this,LoginActivity.class);
								startActivity(intent);
								finish();
							}else if(registResponse != null){
								if ("error".equals(registResponse.code)) {
									Utils.showToast(activity, "参数为空");
								}else if ("smserror".equals(registResponse.code)) {
									Utils.showToast(activity, "验证码错误");
								}
							}
						}
					});
		} else {
			Utils.showToast(this, "网络连接失败");
		}
}
	/**
	 * 判断用户信息
	 */
	private boolean checkInput() {
		// Validates in order: phone empty, phone format, SMS code empty, password empty, password
		// length, confirmation empty, then mismatch. Returns true only when all pass; a
		// 5-character password such as "abc12" is rejected. Both passwords are trimmed first, so "
		// abc123 " equals "abc123".
		String phone_num = et_phone.getText().toString().trim();

		if (TextUtils.isEmpty(phone_num)) {
			Utils.showToast(activity, "电话号码不能为空");
		} else if (!Utils.isMobileNumber(phone_num)) {
			Utils.showToast(activity, "请输入正确的电话号码");
		} else {
			String code_num = et_code.getText().toString().trim();
			if (TextUtils.isEmpty(code_num)) {
				Utils.showToast(activity, "请填写短信验证码");
			} else {
				String pwd = et_pwd.getText().toString().trim();
						if (TextUtils.isEmpty(pwd)) {
							Utils.showToast(activity, "请填写新密码");
						} else if(pwd.length() < 6){
							Utils.showToast(activity, "密码不可以少于6位");
						}else{

							String pwd_complete = et_pwd_complete.getText()
									.toString().trim();
							if (TextUtils.isEmpty(pwd_complete)) {
								Utils.showToast(activity, "请确认新密码");
							} else {
								if (pwd.equals(pwd_complete)) {
									return true;
								} else {
									Utils.showToast(activity, "两次密码不一致");
								}
							}
						}
				}
			}
		
		return false;
	}

	/**
	 * The item-selection callbacks are empty; they are present only to satisfy
	 * AdapterView.OnItemSelectedListener.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
		
	}
}
