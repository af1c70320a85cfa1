/*
 * Drives a sign-up screen: the user enters a phone number, asks for an SMS code, picks a city and
 * then a district on two child screens, accepts the agreement, and submits. onCreate binds the
 * views and sends every tap to onClick, which acts on the tapped view's id. Registration runs only
 * after checkInput passes; setRegister then posts the form and, on success, saves the returned
 * profile in the "user" preferences and opens the main screen. City and district picks come back
 * through onActivityResult into fields that both the checks and the request read. onDestroy stops
 * the resend countdown and cancels a pending registration request.
 */
package com.ixvonex.huayuan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvonex.huayuan.application.HuayuanApplication;
import com.ixvonex.huayuan.dialog.ProgressDialog;
import com.ixvonex.huayuan.request.PhoneverificationRequest;
import com.ixvonex.huayuan.request.RegisterRequest;
import com.ixvonex.huayuan.response.AreaInfoResponse;
import com.ixvonex.huayuan.response.CityInfoResponse;
import com.ixvonex.huayuan.response.PhoneverificationResponse;
import com.ixvonex.huayuan.response.RegisterResponse;
import com.ixvonex.huayuan.util.MyCountTimer;
import com.ixvonex.huayuan.util.Utils;
import com.ixvonex.huayuan.view.Code;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private Button button_getcode;
    private EditText et_phone;
    private EditText et_code;
    private EditText password;


    private RequestParams params;
    private TextView txt_answer;
    private TextView txt_regist;
    private HttpUtils httpUtils = new HttpUtils();
    private Intent intent;
    /**
     * Handle of the registration POST only; the SMS request's handle is not kept. The failure
     * callback and onDestroy use it to cancel.
     */
    private HttpHandler<String> cancleHttp;
    private PhoneverificationRequest phoneverRequest;
    private RegisterRequest registerRequest;
    private SharedPreferences sharedPreference;
    private ImageView iv_showCode;
    private ImageView checkbox_select;
    /**
     * Starts true, matching the checked image set in onCreate. The checkbox case in onClick flips
     * it, and checkInput refuses to submit while it is false.
     */
    private boolean isChecbox = true;
    /**
     * Set in showCode from the same Code singleton that drew the picture in iv_showCode.
     */
    private String realCode;
    private Button rButton;
    private TextView dTextView;
    /**
     * Built in initView around the get-code button. getPhoneNum starts it after the server
     * confirms a send, and onDestroy cancels it.
     */
    private MyCountTimer countTimer;
    private String securityCode;
    private ScrollView sl_reg;
    private ImageView iv_city;
    private ImageView iv_hode;
    /**
     * City and district names from the child screens. Empty or null means nothing is chosen yet.
     * checkInput tests both, and the district row tests the city name.
     */
    private String cityNameSelect;
    private String areaNameSelect;
    /**
     * Request codes that tell onActivityResult which child screen is returning.
     */
    private static final int REQUEST_CODE_AREA = 102;
    private static final int REQUEST_CODE_CITY = 103;
    private ArrayAdapter<String> cityAdapter;
    private TextView et_city, et_hode;
    private LinearLayout line_city, line_hode;
    private Activity activity;
    private SharedPreferences.Editor editor;
    private ProgressDialog progressDialog;
    /**
     * Preferences file "user" that takes the profile and the "islogin" flag after a successful
     * registration.
     */
    private SharedPreferences sharedPreferences;
    //保存时间
    private long timeDate;
    //获取选择的id
    private int cityID, areaID;
    private TextView yyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        activity = this;
        progressDialog = ProgressDialog.createDialog(activity, false);
        sharedPreference = getSharedPreferences("test", MODE_PRIVATE);
        registerRequest = new RegisterRequest();
        //存储数据实体
        sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        initView();
        // Shows the checked image so the picture agrees with isChecbox starting as true.
        checkbox_select.setImageResource(R.drawable.fxkf);
        // Must follow initView, because showCode reads iv_showCode.
        showCode();
        button_getcode.setOnClickListener(this);
        rButton.setOnClickListener(this);
        dTextView.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        txt_answer.setOnClickListener(this);
        txt_regist.setOnClickListener(this);
        iv_showCode.setOnClickListener(this);
        line_city.setOnClickListener(this);
        line_hode.setOnClickListener(this);
        checkbox_select.setOnClickListener(this);
        /**
         * 请求缓存3秒过期
         */
        httpUtils.configCurrentHttpCacheExpiry(3 * 1000);
        // onClick has no case for these ids, so taps on the three inputs and the voice link pass
        // through its switch with no effect.
        et_phone.setOnClickListener(this);
        password.setOnClickListener(this);
        et_code.setOnClickListener(this);
        yyTextView.setOnClickListener(this);
    }

    /**
     * 判断手机与密码信息
     */
    private boolean checkInput() {
        // The checks run in a fixed order and stop at the first failure, each with its own toast:
        // phone empty, phone format, SMS code, password empty, password length, city, district,
        // agreement. b becomes true only when all pass.
        String phone_num = et_phone.getText().toString().trim();

        boolean b = false;
        if (TextUtils.isEmpty(phone_num)) {
            Utils.showToast(this, "手机号不能为空");
        } else {
            if (!Utils.isMobileNumber(phone_num)) {
                Utils.showToast(this, "电话号码格式不对");
            } else {

                String auth_code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(auth_code)) {
                    Utils.showToast(this, "短信验证码不能为空");
                } else {
                    String phone_pwd = password.getText().toString().trim();
                    if (TextUtils.isEmpty(phone_pwd)) {
                        Utils.showToast(this, "密码不能为空");
                    } else {
                        // The length is taken after trim, so "  abc123  " counts as 6 and passes.
                        // "12345" has 5 and gets the 6-20 toast.
                        if (phone_pwd.length() < 6 || phone_pwd.length() > 20) {
                            Utils.showToast(this, "密码为6-20位");
                        } else {
                            if (TextUtils.isEmpty(cityNameSelect)) {
                                Utils.showToast(this, "请选择城市");
                            } else {
                                if (TextUtils.isEmpty(areaNameSelect)) {
                                    Utils.showToast(this, "请选择小区");
                                } else {
                                    if (!isChecbox) {
                                        Utils.showToast(this, "你未同意注册协议");
                                    } else {

                                        b = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return b;
    }

    private void initView() {
        button_getcode = (Button) findViewById(R.id.button_getcode);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        password = (EditText) findViewById(R.id.password);
        et_city = (TextView) findViewById(R.id.et_city);
        et_hode = (TextView) findViewById(R.id.et_hode);
        rButton = (Button) findViewById(R.id.register);
        dTextView = (TextView) findViewById(R.id.tv_deal);
        txt_regist = (TextView) findViewById(R.id.txt_regist);
        line_city = (LinearLayout) findViewById(R.id.line_city);
        line_hode = (LinearLayout) findViewById(R.id.line_hode);
        iv_back = (ImageView) findViewById(R.id.registerback);
        txt_answer = (TextView) findViewById(R.id.txt_answer);
        iv_showCode = (ImageView) findViewById(R.id.pwd_showCode);
        checkbox_select = (ImageView) findViewById(R.id.checkbox);
        iv_city = (ImageView) findViewById(R.id.iv_city);
        iv_hode = (ImageView) findViewById(R.id.iv_hode);
        //初始化计时器
        countTimer = new MyCountTimer(button_getcode);
        sl_reg = (ScrollView) findViewById(R.id.sl_reg);
        yyTextView = (TextView) findViewById(R.id.tv_yuyin);
    }

    //获取验证码
    private void showCode() {
        // Draws a new image first, then reads the singleton's code, so realCode holds the text of
        // the picture now shown.
        iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
        realCode = Code.getInstance().getCode();
        // Sets the same listener that onCreate already set on this view.
        iv_showCode.setOnClickListener(this);
    }

    /**
     * 点击注册
     */
    private void setRegister() {
        // A local params object, separate from the field of the same name. It carries phone,
        // password, the two ids and the SMS code as POST body fields.
        RequestParams params = new RequestParams();
        params.addBodyParameter("USERNAME", et_phone.getText().toString().trim());
        params.addBodyParameter("PASSWORD", password.getText().toString().trim());
        params.addBodyParameter("CITY_ID", cityID + "");
        params.addBodyParameter("DISTRICT_ID", areaID + "");
        params.addBodyParameter("SMS", et_code.getText().toString().trim());
        // With no network, a toast is shown and no dialog or request starts.
        if (Utils.checkNet(this)) {
            progressDialog.show();
            // The handle is kept so the failure callback and onDestroy can cancel this request.
            cancleHttp = httpUtils.send(HttpRequest.HttpMethod.POST, "https://h5.app-host.example/webuser/regist.do", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String msg) {
                    progressDialog.dismiss();
                    // Cancelling and the timeout toast happen only when the handle was stored. The
                    // dialog is dismissed either way.
                    if (cancleHttp != null) {
                        cancleHttp.cancel();
                        Utils.showToastTimeout(activity);
                    }
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    String result = responseInfo.result;
                    RegisterResponse registResponse = new Gson().fromJson(result, RegisterResponse.class);
                    // "success" is put first in the comparison so that a null code counts as not
                    // equal instead of throwing.
                    if (registResponse != null && "success".equals(registResponse.code)) {
                        Utils.showToast(RegisterActivity.this, "注册成功");
                        editor = sharedPreferences.edit();
                        editor.putInt("userID", registResponse.data.USER_ID);
                        editor.putString("mobilePhone", registResponse.data.USERNAME);
                        editor.putString("userName", registResponse.data.USERNAME);

                        editor.putString("cityName", registResponse.data.CITYNAME);
                        editor.putString("districtName", registResponse.data.DISTRICTNAME);
                        editor.putInt("cityId", registResponse.data.CITY_ID);
                        editor.putInt("districtId", registResponse.data.DISTRICT_ID);
                        editor.putString("birthday", registResponse.data.BIRTHDAY);
                        editor.putString("nickName", registResponse.data.NAME);
                        // The returned PHOTO_URL is treated as a path and stored with a fixed host
                        // prefix.
                        editor.putString("photoUrl", "http://h5.portal.example/" + registResponse.data.PHOTO_URL);

                        // SEX maps 0 to 男 and 1 to 女; any other value, such as 2 or -1, is stored
                        // as 保密.
                        if (registResponse.data.SEX == 0) {
                            editor.putString("sex", "男");
                        } else if (registResponse.data.SEX == 1) {
                            editor.putString("sex", "女");
                        } else {
                            editor.putString("sex", "保密");
                        }
                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        editor.putBoolean("islogin", true);
                        // commit writes synchronously, so the profile and "islogin" are saved
                        // before MainActivity is started.
                        editor.commit();

                        startActivity(intent);
                        finish();
                        HuayuanApplication.getApplicationInstance().finishActivity();
                    } else if (registResponse != null) {
                        // Only these three server codes get a message; any other code leaves the
                        // screen with no feedback.
                        switch (registResponse.code) {
                            case "usererror":
                                Utils.showToast(RegisterActivity.this, "此手机号已经被注册过");
                                break;
                            case "smstimeout":
                                Utils.showToast(RegisterActivity.this, "验证码超时");
                                break;
                            case "smserror":
                                Utils.showToast(RegisterActivity.this, "验证码错误");
                                break;
                        }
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
            case R.id.checkbox://是否同意注册协议
                // The flag and the image change together, so the picture always shows the state
                // checkInput will read.
                if (isChecbox) {
                    checkbox_select.setImageResource(R.drawable.fuxk);
                    isChecbox = false;
                } else {
                    checkbox_select.setImageResource(R.drawable.fxkf);
                    isChecbox = true;
                }
                break;
            // Going back opens the login screen and closes this one, so it does not stay on the
            // back stack.
            case R.id.registerback:
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.pwd_showCode://图形验证码的点击
                iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
                break;
            case R.id.button_getcode://获取验证码
                // The same two phone checks as the start of checkInput, run before any SMS request
                // is sent.
                if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
                    Utils.showToast(this, "手机号不能为空");
                } else if (!Utils.isMobileNumber(et_phone.getText().toString().trim())) {
                    Utils.showToast(this, "手机号格式不对");
                } else {
                    getPhoneNum();
                }
                break;
            case R.id.line_city://城市选择
                intent = new Intent(this, SelectCityDeActivity.class);
                // Passes the current cityID under the key "area_select_name"; it is 0 when no city
                // has been chosen.
                intent.putExtra("area_select_name", cityID);
                startActivityForResult(intent, REQUEST_CODE_CITY);

                break;
            case R.id.line_hode:
                // The district screen needs the chosen city's id, so it opens only once a city
                // name is set.
                if (TextUtils.isEmpty(cityNameSelect)) {
                    Utils.showToast(this, "请先选择城市");
                } else {
                    intent = new Intent(this, AreaDeActivity.class);
                    intent.putExtra("area_select_name", cityID);
                    intent.putExtra("select_area_id", areaID);
                    startActivityForResult(intent, REQUEST_CODE_AREA);
                }
                break;
            case R.id.register://点击注册
                // setRegister runs only after every check in checkInput has passed.
                if (checkInput()) {
                    setRegister();
                }
                break;
            case R.id.tv_deal://点击跳转到协议
                intent=new Intent(this,ContentActivity.class);
                intent.putExtra("url", "http://h5.app-host.example/webuser/registcondition.do");
                intent.putExtra("title", "示例家用户注册协议");
                startActivity(intent);
                break;
            case R.id.txt_regist://跳转登录
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.txt_answer://忘记密码
                intent = new Intent(this, RetrievepwdActivity.class); //忘记密码
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, so the earlier selection stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_AREA:
                    AreaInfoResponse.Area select_area = (AreaInfoResponse.Area) data.getSerializableExtra("area_select");
                    // A null pick leaves the district text, name and id unchanged.
                    if (select_area != null) {
                        et_hode.setText(select_area.DISTRICTNAME);
                        areaNameSelect = select_area.DISTRICTNAME;
                        areaID = select_area.DISTRICTID;
                    }
                    break;
                case REQUEST_CODE_CITY:
                    CityInfoResponse.City select_city = (CityInfoResponse.City) data.getSerializableExtra("city_select");
                    if (select_city != null) {
                        //将返回的参数显示到当前界面
                        et_city.setText(select_city.CITYNAME);
                        cityNameSelect = select_city.CITYNAME;
                        cityID = select_city.CITYID;
                        // A new city clears the old district's text, name and id. For example,
                        // after district 7 is picked, choosing another city sets areaID to 0, and
                        // checkInput asks for 小区 again until a new one is picked.
                        et_hode.setText("");
                        et_hode.setHint("请选择小区");
                        areaNameSelect = "";
                        areaID = 0;
                    }
                    break;
            }
        }
    }

    /**
     * 请求验证码数据的接口
     */
    private void getPhoneNum() {
        // Only the phone number is sent; no captcha value goes into this request.
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", et_phone.getText().toString().trim());
        if (Utils.checkNet(this)) {
            // No progress dialog is shown for this request, and its handle is not stored, so
            // onDestroy does not cancel it.
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://h5.app-host.example/websms/registerSentSmsCode.do", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String msg) {
                    Utils.showToastTimeout(activity);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    PhoneverificationResponse phoneResponse = new Gson().fromJson(responseInfo.result, PhoneverificationResponse.class);
                    // errcode is joined with "" so the comparison works on its text whatever its
                    // field type. For example, 0 becomes "0" and counts as sent.
                    if (phoneResponse != null && "0".equals(phoneResponse.errcode + "")) {
                        Utils.showToast(RegisterActivity.this, "验证码已发送，请查收");
                        securityCode = phoneResponse.securityCode;
                        // Keeps the code and send time from the response.
                        timeDate = phoneResponse.senddate;
                        // The countdown starts only after the server confirms the send, not when
                        // the button is tapped.
                        countTimer.start();
                    } else if (phoneResponse != null && !"0".equals(phoneResponse.errcode)) {
                        // For other codes, the server's own errmsg text is shown as the toast.
                        Utils.showToast(RegisterActivity.this, phoneResponse.errmsg);
                    }
                }
            });
        } else {
            Utils.showToast(this, "网络连接失败");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown that getPhoneNum started.
        countTimer.cancel();
        // Only a registration request started by setRegister has a handle to cancel here.
        if (cancleHttp != null) {
            cancleHttp.cancel();
        }

    }
}
