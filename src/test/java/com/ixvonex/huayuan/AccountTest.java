package com.ixvonex.huayuan;

import static com.ixvonex.huayuan.TestSupport.assertToast;
import static com.ixvonex.huayuan.TestSupport.follow;
import static com.ixvonex.huayuan.TestSupport.next;
import static com.ixvonex.huayuan.TestSupport.pick;
import static com.ixvonex.huayuan.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvonex.standin.AppBackend;
import com.ixvonex.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** The start screen and the account screens: start, login, register, password reset, agreement page. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The app's user preferences file; tests write to it to fake a logged-in user and read it to
     * check what a screen saved.
     */
    private SharedPreferences user;

    @Before
    public void setUp() {
        TestSupport.servers();
        user = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private static void click(Activity activity, int id) {
        // performClick runs the view's click listener directly, as a tap would, without any touch
        // events.
        activity.findViewById(id).performClick();
    }

    @Test
    public void startWithoutLoginShowsAgreementPopupThenLogin() {
        // Back is pressed on a first start screen, and one second later its popup must still be
        // hidden, so leaving early keeps the delayed popup from appearing.
        StartActivity left = Robolectric.buildActivity(StartActivity.class).setup().get();
        left.onBackPressed();
        TestSupport.advance(1000);
        assertFalse(((PopupWindow) ReflectionHelpers.getField(left, "window")).isShowing());
        // On a fresh start the popup is hidden at first and appears once one second of scheduled
        // time has passed.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        PopupWindow popup = ReflectionHelpers.getField(start, "window");
        assertFalse(popup.isShowing());
        TestSupport.advance(1000);
        assertTrue(popup.isShowing());
        // An outside tap must leave the agreement popup showing.
        tapOutside(popup);
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // The two links in the popup open the terms page and the privacy page, each checked by a
        // phrase in its body text.
        content.findViewById(R.id.t2).performClick();
        FuWuXieYiActivity terms = follow(FuWuXieYiActivity.class, next(start));
        assertTrue(((TextView) terms.findViewById(R.id.texts)).getText().toString().contains("服务协议"));
        content.findViewById(R.id.t4).performClick();
        YinSiZhengCeActivity privacy = follow(YinSiZhengCeActivity.class, next(start));
        assertTrue(((TextView) privacy.findViewById(R.id.texts)).getText().toString().contains("隐私政策"));
        // The accept button opens the login screen after a further delay and finishes the start
        // screen.
        content.findViewById(R.id.button_2).performClick();
        TestSupport.advance(1100);
        follow(LoginActivity.class, next(start));
        assertTrue(start.isFinishing());
    }

    /** A tap beside the popup, as the window manager passes it on: only to a window that watches outside touches. */
    private static void tapOutside(PopupWindow popup) {
        View decor = popup.getContentView().getRootView();
        // ACTION_OUTSIDE carries no meaningful position, so an event at zero coordinates is enough
        // to stand for a tap beside the popup.
        if ((((WindowManager.LayoutParams) decor.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
            decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        }
    }

    @Test
    public void startLoggedInRecordsLoginAndOpensMain() {
        // The count is taken first because the static record list may already hold logins for user
        // 1.
        int before = loginRecords();
        // commit writes synchronously, so the start screen sees the logged-in flag when it is
        // created.
        user.edit().putBoolean("islogin", true).putInt("userID", 1).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // After 4.1 seconds of scheduled time, a logged-in start opens the login screen, which
        // moves straight on to the main screen.
        TestSupport.advance(4100);
        LoginActivity login = follow(LoginActivity.class, next(start));
        follow(MainActivity.class, next(login));
        // Passes once the backend has recorded one more login for user 1 than before.
        TestSupport.idleUntil(() -> loginRecords() > before);
    }

    /** How many logins the server recorded for user 1. */
    private static int loginRecords() {
        // The count is taken while holding the list's lock, so it cannot change midway through
        // counting.
        synchronized (AppBackend.LOGIN_RECORDS) {
            return Collections.frequency(AppBackend.LOGIN_RECORDS, "1");
        }
    }

    @Test
    public void startPostsPushIdOnceAndCachesIt() {
        // The first start posts a push id and caches it as deviceID. A second start must find the
        // cached id and post nothing, so the device count stays the same.
        Robolectric.buildActivity(StartActivity.class).setup();
        TestSupport.idleUntil(() -> !user.getString("deviceID", "").isEmpty());
        assertTrue(AppBackend.DEVICES.contains(user.getString("deviceID", "")));
        int posted = AppBackend.DEVICES.size();
        Robolectric.buildActivity(StartActivity.class).setup();
        // Half a second gives a second post time to arrive, if one were sent.
        TestSupport.advance(500);
        assertEquals(posted, AppBackend.DEVICES.size());
    }

    @Test
    public void loginChecksFieldsAndPassword() {
        // Validation is checked one case per click: empty phone, a too-short number, empty
        // password, a wrong password, then the right one.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.bt_login);
        assertToast("请输入电话号码");
        type(login, R.id.et_name, "12345");
        click(login, R.id.bt_login);
        assertToast("电话号码格式不对");
        type(login, R.id.et_name, "13800000001");
        click(login, R.id.bt_login);
        assertToast("请输入密码");
        type(login, R.id.et_password, "wrong1");
        click(login, R.id.bt_login);
        assertToast("用户名或密码错误");
        type(login, R.id.et_password, "123456");
        click(login, R.id.bt_login);
        assertToast("登录成功");
        assertTrue(StandInServer.SECURE.contains("h5.portal.example/webuser/login.do"));
        // A successful login stores the user id, community name, photo address and the logged-in
        // flag, then opens the main screen.
        assertEquals(1, user.getInt("userID", 0));
        assertEquals("华苑小区", user.getString("districtName", ""));
        assertEquals("http://h5.portal.example/upload/photo/1.png", user.getString("photoUrl", ""));
        assertTrue(user.getBoolean("islogin", false));
        follow(MainActivity.class, next(login));
    }

    @Test
    public void registerSendsCodePicksCommunityAndCreatesUser() {
        // The number is expected to be unused, so the first registration succeeds and the repeat
        // below meets the already-registered check.
        String phone = "13900000077";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each click on register reports the first missing or bad field, in this order: phone, SMS
        // code, password, password length, city, community.
        click(register, R.id.register);
        assertToast("手机号不能为空");
        type(register, R.id.et_phone, phone);
        click(register, R.id.register);
        assertToast("短信验证码不能为空");
        click(register, R.id.button_getcode);
        assertToast("验证码已发送，请查收");
        // The get-code button is still disabled two seconds after the code was sent.
        TestSupport.advance(2000);
        assertFalse(register.findViewById(R.id.button_getcode).isEnabled());
        // The code the backend issued for this phone is typed back in.
        type(register, R.id.et_code, AppBackend.SMS_CODES.get(phone));
        click(register, R.id.register);
        assertToast("密码不能为空");
        type(register, R.id.password, "12345");
        click(register, R.id.register);
        assertToast("密码为6-20位");
        type(register, R.id.password, "abc123");
        click(register, R.id.register);
        assertToast("请选择城市");
        // Choosing a community before a city is refused.
        click(register, R.id.line_hode);
        assertToast("请先选择城市");

        click(register, R.id.line_city);
        SelectCityDeActivity city = follow(SelectCityDeActivity.class, next(register));
        // The city picked in the city list comes back to the register screen; the community list
        // then fills the community field.
        pick(register, city, R.id.select_city_listview, "天津");
        click(register, R.id.register);
        assertToast("请选择小区");
        click(register, R.id.line_hode);
        AreaDeActivity area = follow(AreaDeActivity.class, next(register));
        pick(register, area, R.id.select_area_listview, "梅江小区");
        assertEquals("梅江小区", ((TextView) register.findViewById(R.id.et_hode)).getText().toString());

        // The agreement checkbox starts checked, so the first click clears it and registration is
        // refused until a second click checks it again.
        click(register, R.id.checkbox);
        click(register, R.id.register);
        assertToast("你未同意注册协议");
        click(register, R.id.checkbox);
        click(register, R.id.register);
        assertToast("注册成功");
        // Registering stores the chosen community and its id, a nickname and a photo address, then
        // opens the main screen.
        assertTrue(StandInServer.SECURE.contains("h5.app-host.example/webuser/regist.do"));
        assertEquals("梅江小区", user.getString("districtName", ""));
        assertEquals(12, user.getInt("districtId", 0));
        assertTrue(user.contains("nickName"));
        assertTrue(user.getString("photoUrl", "").startsWith("http://h5.portal.example/"));
        follow(MainActivity.class, next(register));

        // A second registration with the same phone sets city and community by reflection,
        // skipping the pickers, and must be refused as already registered.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.et_phone, phone);
        click(again, R.id.button_getcode);
        assertToast("验证码已发送，请查收");
        ReflectionHelpers.setField(again, "cityNameSelect", "天津");
        ReflectionHelpers.setField(again, "areaNameSelect", "梅江小区");
        type(again, R.id.et_code, AppBackend.SMS_CODES.get(phone));
        type(again, R.id.password, "abc123");
        click(again, R.id.register);
        assertToast("此手机号已经被注册过");

        // With preferences cleared, the new account logs in with the password chosen at
        // registration.
        user.edit().clear().commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_name, phone);
        type(login, R.id.et_password, "abc123");
        click(login, R.id.bt_login);
        assertToast("登录成功");
    }

    @Test
    public void resetPasswordChecksPictureAndSmsCodes() {
        // The finally block restores the old password, because other tests log in as this shared
        // backend user with it.
        try {
            RetrievepwdActivity reset = Robolectric.buildActivity(RetrievepwdActivity.class).setup().get();
            type(reset, R.id.pwd_phone, "13800000001");
            // A wrong picture code blocks the SMS request; the code taken from the ForgetCode
            // instance lets it through.
            type(reset, R.id.pwd_code1, "????");
            click(reset, R.id.button_getcode1);
            assertToast("图形验证码不正确");
            type(reset, R.id.pwd_code1, com.ixvonex.huayuan.view.ForgetCode.getInstance().getCode());
            click(reset, R.id.button_getcode1);
            assertToast("验证码已发送，请查收");
            String sms = AppBackend.SMS_CODES.get("13800000001");
            // A code that differs from the issued one is chosen on purpose, so the first submit
            // must fail before the real code succeeds.
            type(reset, R.id.pwd_cold, "000000".equals(sms) ? "111111" : "000000");
            type(reset, R.id.pwd_password, "newpass1");
            type(reset, R.id.pwd_password2, "newpass1");
            click(reset, R.id.bt_submit);
            assertToast("验证码错误");
            type(reset, R.id.pwd_cold, sms);
            click(reset, R.id.bt_submit);
            assertToast("设置成功");
            // After the reset, the login screen opens and the new password logs in.
            LoginActivity login = follow(LoginActivity.class, next(reset));
            type(login, R.id.et_name, "13800000001");
            type(login, R.id.et_password, "newpass1");
            click(login, R.id.bt_login);
            assertToast("登录成功");
        } finally {
            AppBackend.user("13800000001").addProperty("PASSWORD", "123456");
        }
    }

    @Test
    public void agreementPageBackTelBackHookAndShare() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The agreement link opens a content page that loads the registration terms address.
        click(register, R.id.tv_deal);
        Intent intent = next(register);
        ContentActivity content = follow(ContentActivity.class, intent);
        android.webkit.WebView web = content.findViewById(R.id.content_wv);
        assertEquals("http://h5.app-host.example/webuser/registcondition.do", shadowOf(web).getLastLoadedUrl());
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // The page's web client hands tel links on as a new intent carrying the same data.
        client.shouldOverrideUrlLoading(web, "tel:4000000000");
        assertEquals("tel:4000000000", next(content).getDataString());
        click(content, R.id.iv_share);
        // Choosing a share option shares a web link, and its address is checked in the recorded
        // share actions once the success toast appears.
        PopupWindow share = latestPopup();
        share.getContentView().findViewById(R.id.weixin).performClick();
        TestSupport.idleUntil(() -> "成功了".equals(ShadowToast.getTextOfLatestToast()));
        com.umeng.socialize.ShareAction shared = com.umeng.socialize.ShareAction.SHARED.get(com.umeng.socialize.ShareAction.SHARED.size() - 1);
        assertTrue(shared.web.url.startsWith("http://h5.community-app.example/webshare/sharecontent.do?"));
        // Loading the back-page address finishes the content page instead of navigating.
        client.shouldOverrideUrlLoading(web, "http://h5.app-host.example/webuser/IOSOrAndroidToBackPage");
        assertTrue(content.isFinishing());
        // A second page built from the same intent checks that its back button also finishes it.
        ContentActivity other = follow(ContentActivity.class, intent);
        click(other, R.id.iv_content_back);
        assertTrue(other.isFinishing());
    }

    private static PopupWindow latestPopup() {
        // The application shadow keeps the most recently shown popup, which here is the share
        // popup just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void visitorButtonOpensMainWithoutAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The visitor button opens the main screen without setting the logged-in flag.
        click(login, R.id.bt_visitor);
        follow(MainActivity.class, next(login));
        assertFalse(user.getBoolean("islogin", false));
    }

    @Test
    public void wifiLoginRequestReachesStandInThroughSetting() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reporting Wi-Fi as connected makes the login screen send its Wi-Fi login request when it
        // is created.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        int before = AppBackend.WX_HITS.size();
        Robolectric.buildActivity(LoginActivity.class).setup();
        TestSupport.idleUntil(() -> AppBackend.WX_HITS.size() > before);
        assertEquals("127.0.0.1 hydc220", AppBackend.WX_HITS.get(AppBackend.WX_HITS.size() - 1));
    }
}
