/*
 * Runs the login screen: it goes straight to MainActivity when a login flag is already set, and
 * otherwise wires four buttons. The login button runs checkInput, which validates the fields and
 * fills loginRequest. loginData then posts the credentials and, when the reply code is "success",
 * saves the user profile into the "user" preferences with islogin set to true before opening
 * MainActivity. The other buttons open password retrieval, registration, or MainActivity as a
 * visitor without writing any preferences. On Wi-Fi, a GET is also sent at start whose reply is
 * ignored.
 */
package com.ixvonex.huayuan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixvonex.huayuan.dialog.ProgressDialog;
import com.ixvonex.huayuan.request.LoginRequest;
import com.ixvonex.huayuan.response.UserLoginResponse;
import com.ixvonex.huayuan.util.Api;
import com.ixvonex.huayuan.util.MD5;
import com.ixvonex.huayuan.util.RecordLogin;
import com.ixvonex.huayuan.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One client shared by the start-up GET and the login POST. Its cache expiry is set in
     * onCreate.
     */
    private HttpUtils httpUtils = new HttpUtils();
    private String mobilePhone;
    private String password;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private LoginRequest loginRequest;
    private EditText eName, ePassword;
    /**
     * Handle of the pending login request, kept so onFailure can cancel it.
     */
    private HttpHandler<String> cancleHttp;
    private TextView tView, tView2, visitor;
    private ProgressDialog proDialog;
    private String TAG = "LoginActivity";
    private Intent intent;
    private ProgressDialog progressDialog;
    /**
     * These fields are filled by ViewUtils.inject in onCreate and are null before that call.
     */
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_password)
    private EditText et_password;
    @ViewInject(R.id.bt_login)
    private Button bt_login;
    @ViewInject(R.id.bt_register)
    private Button bt_register;
    @ViewInject(R.id.bt_visitor)
    private Button bt_visitor;
    @ViewInject(R.id.bt_register_retrievepwd)
    private Button bt_register_retrievepwd;
    @ViewInject(R.id.scrollview_l)
    private ScrollView sView;
    private Handler loginHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_PAN keeps the layout size and pans the window, so the focused field stays visible
        // above the keyboard.
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_login);
        // Must come after setContentView, because injection looks the ids up in the layout that
        // was just set.
        ViewUtils.inject(this);
        // 10000 ms, that is 10 seconds, of cache lifetime for GET responses.
        httpUtils.configCurrentHttpCacheExpiry(10000l);
        progressDialog = ProgressDialog.createDialog(this, false);
        progressDialog.setMessage("正在加载中...");
        sharedPreferences = getSharedPreferences("user",
                Context.MODE_PRIVATE);
        // The request is sent only on Wi-Fi, and both callbacks are empty, so neither success nor
        // failure changes anything on this screen.
        if (isWifiConnected(this)) {
            httpUtils.send(HttpRequest.HttpMethod.GET,"http://" + System.getProperty("huayuan.wx.host", "203.0.113.1") + "/wx.html?href=6E3D313837303135313034363226753D313837303135313034363226743D323031362D30372D31342D31302D33372D3136&id=hydc220" , new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                }

                @Override
                public void onFailure(HttpException error, String msg) {

                }
            });
        }
        // When the flag is true, the form is skipped: the login is recorded for the stored userID
        // (0 if it is missing), and this activity is replaced by MainActivity.
        Boolean islogin = Api.getIslogin(sharedPreferences);
        if (islogin) {
            intent = new Intent(LoginActivity.this, MainActivity.class);
            RecordLogin rl = new RecordLogin();
            rl.recordLogin(sharedPreferences.getInt("userID", 0));
            startActivity(intent);
            finish();
        } else {

            // Returns the form to its top position before the buttons are wired.
            sView.smoothScrollTo(0, 0);
            bt_login.setOnClickListener(this);
            bt_register.setOnClickListener(this);
            bt_register_retrievepwd.setOnClickListener(this);
            bt_visitor.setOnClickListener(this);

        }

    }

    /**
     * Does nothing further when checkInput fails, since that method has already shown its own
     * toast. Otherwise it posts the userName and pwd that checkInput just stored, but only after
     * Utils.checkNet passes.
     */
    private void loginData() {
        if (checkInput()) {
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("USERNAME",
                    loginRequest.userName);
            requestParams.addBodyParameter("PASSWORD", loginRequest.pwd);
            // 判断是否有网络
            if (Utils.checkNet(this)) {
                progressDialog.show();
                // The returned handle is stored so that onFailure can cancel the request.
                cancleHttp = httpUtils.send(HttpRequest.HttpMethod.POST,

                        "https://h5.portal.example/webuser/login.do",
                        requestParams, new RequestCallBack<String>() {

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                progressDialog.dismiss();
                                String result = responseInfo.result.toString();
                                Gson gson = new Gson();

                                UserLoginResponse bean = null;
                                // Malformed JSON shows a toast and leaves bean null, so neither
                                // branch below runs.
                                try {
                                    bean = gson.fromJson(result, UserLoginResponse.class);
                                } catch (JsonSyntaxException e) {
                                    Utils.showToast(LoginActivity.this, "登录失败");
                                }

                                // All profile fields are written in one editor and committed
                                // together before the screen changes. Other screens read these
                                // keys; for example, HotLimeActivity reads districtId and cityId.
                                if (bean != null&&"success".equals(bean.code)) {
                                    editor = sharedPreferences.edit();

                                    editor.putInt("userID", bean.data.USER_ID);
                                    editor.putString("userName", bean.data.USERNAME);
                                    editor.putString("mobilePhone", et_name.getText().toString());

                                    editor.putInt("districtId", bean.data.DISTRICT_ID);
                                    editor.putInt("cityId", bean.data.CITY_ID);
                                    editor.putString("districtName", bean.data.DISTRICTNAME);
                                    editor.putString("cityName", bean.data.CITYNAME);
                                    editor.putString("birthday", bean.data.BIRTHDAY);
                                    editor.putString("email", "user@mail.example");
                                    editor.putString("nickName", bean.data.NAME);
                                    // The stored photoUrl is the server base joined with the
                                    // relative PHOTO_URL from the reply.
                                    editor.putString("photoUrl", "http://h5.portal.example/"+bean.data.PHOTO_URL);
                                    // SEX 0 maps to 男 and 1 maps to 女. Any other value, for
                                    // example 2, maps to 保密.
                                    if(bean.data.SEX==0){
                                        editor.putString("sex","男");
                                    }else if(bean.data.SEX==1){
                                        editor.putString("sex","女");
                                    }else {
                                        editor.putString("sex","保密");
                                    }
                                    editor.putBoolean("islogin", true);
                                    // commit writes synchronously, so the values are saved before
                                    // MainActivity starts and reads them.
                                    editor.commit();
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    Utils.showToast(LoginActivity.this, "登录成功");
                                    RecordLogin rl = new RecordLogin();
                                    rl.recordLogin(sharedPreferences.getInt("userID", 0));
                                    startActivity(intent);
                                    finish();
                                    application.finishActivity();

                                } else if(bean!= null){
                                    // Known failure codes each show their own toast. Any other
                                    // code shows nothing, and the form stays open.
                                    switch (bean.code) {
                                        case "error":
                                            Utils.showToast(LoginActivity.this, "登录失败");
                                            break;
                                        case "usernull":
                                            Utils.showToast(LoginActivity.this, "用户不存在");
                                            break;
                                        case "usererror":
                                            Utils.showToast(LoginActivity.this, "用户名或密码错误");
                                            break;
                                        case "userfrozen":
                                            Utils.showToast(LoginActivity.this, "此用户被冻结");
                                            break;
                                        default:
                                            break;
                                    }
                                }


                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {

                                progressDialog.dismiss();
                                // Cancels the stored handle before the timeout toast is shown.
                                if (cancleHttp != null) {
                                    cancleHttp.cancel();
                                }
                                Utils.showToastTimeout(LoginActivity.this);
                            }
                        });

            } else {
                Utils.showToast(this, "网络连接失败");

            }
        }

    }

    /**
     * Returns true only when the trimmed phone is non-empty and passes Utils.isMobileNumber, and
     * the trimmed password is non-empty. Checks run in that order, and only the first failing one
     * shows a toast. A fresh LoginRequest is built on every call, even when validation fails.
     */
    private boolean checkInput() {
        boolean bool = false;

        loginRequest = new LoginRequest();
        String userName = et_name.getText().toString().trim();
        String pwd = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {

            Utils.showToast(LoginActivity.this, "请输入电话号码");
        } else if (!Utils.isMobileNumber(userName)) {
            Utils.showToast(LoginActivity.this, "电话号码格式不对");

        } else {
            loginRequest.mobilePhone = userName;
            if (TextUtils.isEmpty(pwd)) {
                Utils.showToast(LoginActivity.this, "请输入密码");
            } else {

                loginRequest.password = MD5.getMessageDigest(MD5
                        .getMessageDigest(pwd.toString().getBytes()).toString()
                        .getBytes());
                loginRequest.userName = userName;
                loginRequest.pwd = pwd;

                bool = true;
            }
        }
        return bool;
    }

    @Override
    public void onClick(View v) {
        // The visitor button opens MainActivity without finishing this screen and without setting
        // islogin.
        switch (v.getId()) {
            case R.id.bt_login:
                loginData();

                break;
            case R.id.bt_register_retrievepwd:
                intent = new Intent(this, RetrievepwdActivity.class);
                startActivity(intent);
                break;

            case R.id.bt_register:
                intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_visitor:
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private Boolean loginActionMethodGet(String username, String password) throws Exception {
        return false;
    }

    //将输入流读入内存并转换为字节数组
    public static byte[] readIS(InputStream is) throws IOException {
        // Copies the stream into memory in 1024-byte chunks until read returns -1. For example,
        // 2500 bytes arrive as 1024, 1024 and 452. The input stream itself is not closed here.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int length = -1;
        while ((length = is.read(buff)) != -1) {
            bos.write(buff, 0, length);
        }
        bos.flush();
        bos.close();
        return bos.toByteArray();//返回字节数组形式
    }
    public static boolean isWifiConnected(Context context) {
        // Returns true only when Wi-Fi network info exists and reports connected. A connection
        // over mobile data alone returns false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
    }




}
