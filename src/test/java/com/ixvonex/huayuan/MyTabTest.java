/*
 * Drives the My tab of MainActivity and the screens it opens against the test servers. Each test
 * logs in and switches to the tab with openMy. It then taps a view and reads the next started
 * intent with next, often building that screen with follow to go a step further. Effects are
 * checked in the "user" preferences, in AppBackend's records and in MyBackend. Tests that change
 * shared server data (photo path, name, password, sex, version) put it back in finally blocks, so
 * later tests start from the same state. Permission answers and activity results are fed back by
 * hand through the Robolectric shadows.
 */
package com.ixvonex.huayuan;

import static com.ixvonex.huayuan.TestSupport.assertToast;
import static com.ixvonex.huayuan.TestSupport.follow;
import static com.ixvonex.huayuan.TestSupport.next;
import static com.ixvonex.huayuan.TestSupport.text;
import static com.ixvonex.huayuan.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvonex.standin.AppBackend;
import com.ixvonex.standin.MediaProvider;
import com.ixvonex.standin.MyBackend;
import com.ixvonex.standin.StandInServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

/** The My tab of MainActivity and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    /**
     * The app keeps the full address in photoUrl while the server stores the bare path; stripping
     * this prefix turns one into the other, and expected URLs are built from it.
     */
    private static final String HOST = "http://h5.portal.example/";
    private SharedPreferences user;

    @Before
    public void setUp() {
        // Servers and the media provider are set up before each test, before any activity is
        // built.
        TestSupport.servers();
        MediaProvider.install();
        // The same preferences the app reads, so commits here change what later-built activities
        // do.
        user = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    /** MainActivity (logged in unless the prefs say otherwise) switched to the My tab. */
    private static MainActivity openMy(MainActivity main) {
        // The tab's views are present only after the tab is shown, so the wait is on iv_mine_name
        // existing, not on its text.
        main.findViewById(R.id.rb_my).performClick();
        TestSupport.idleUntil(() -> main.findViewById(R.id.iv_mine_name) != null);
        return main;
    }

    private static void tapRow(ListView list, int position) {
        // A fresh row view from getView is passed as the clicked view; position also serves as the
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void profileShowsUserAvatarCommunityVersionAndLoggedOutAsksToLogIn() {
        MainActivity main = openMy(TestSupport.loginToMain());
        assertEquals("张三", text(main, R.id.iv_mine_name));
        assertEquals("华苑小区", text(main, R.id.iv_project_name));
        assertEquals("V3.2", text(main, R.id.tv_version));
        ImageView pic = main.findViewById(R.id.iv_pic);
        // The avatar is shown through the image loader's rounded displayer, so a RoundedDrawable
        // marks the end of the load.
        TestSupport.idleUntil(() -> pic.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

        user.edit().putBoolean("islogin", false).commit();
        MainActivity guest = openMy(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("点击登录", text(guest, R.id.iv_mine_name));
        // assertNotSame makes each tap show a new dialog rather than finding the previous one;
        // dismissing before the next tap keeps them apart.
        AlertDialog last = null;
        for (int id : new int[]{R.id.iv_mine_name, R.id.mine_set}) {
            guest.findViewById(id).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotSame(last, dialog);
            assertEquals("您还没有登录", shadowOf(dialog).getMessage().toString());
            dialog.dismiss();
            last = dialog;
        }
        // Neither tap started a screen.
        assertNull(next(guest));
    }

    @Test
    public void avatarCameraRefusalOrUnreadablePhotoIsToldAndGalleryPictureIsCroppedUploadedStoredAndShown() {
        MainActivity main = openMy(TestSupport.loginToMain());
        try {
            main.findViewById(R.id.iv_pic).performClick();
            // Tapping the avatar shows a popup menu, found as the application's latest popup.
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            // Storage is granted first so that the camera is the only permission asked for.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            menu.getContentView().findViewById(R.id.bt_menu_01).performClick();      // 拍照, the camera refused
            // Robolectric reports a permission request as a started intent with this action.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(main).getAction());
            String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
            assertEquals(Manifest.permission.CAMERA, asked[0]);
            // The denial comes back under request code 222, and the activity answers it with a
            // toast.
            main.onRequestPermissionsResult(222, asked, new int[]{PackageManager.PERMISSION_DENIED});
            assertToast("很遗憾您把相机的权限禁用了,您将无法上传图片。");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            menu.getContentView().findViewById(R.id.bt_menu_01).performClick();      // 拍照, no picture written
            Intent capture = next(main);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            // Turned off so decoding the file the camera never wrote fails as on a device, then
            // turned back on at once so later decoding is not affected.
            ShadowBitmapFactory.setAllowInvalidImageData(false);                      // decodes as a device does
            shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
            ShadowBitmapFactory.setAllowInvalidImageData(true);
            assertToast("获取图片失败");
            // A failed decode starts no crop.
            assertNull(next(main));
            main.findViewById(R.id.iv_pic).performClick();
            menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(R.id.bt_menu_02).performClick();
            Intent pick = next(main);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            Uri picture = Uri.parse("content://media/external/images/media/7");
            // The gallery result carries only the content URI, and the crop that follows must act
            // on that same URI.
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
            Intent crop = next(main);
            assertEquals("com.android.camera.action.CROP", crop.getAction());
            assertEquals(picture, crop.getData());
            // The crop result returns a 280 by 280 bitmap in the "data" extra.
            Bitmap cropped = Bitmap.createBitmap(280, 280, Bitmap.Config.ARGB_8888);
            shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
            assertToast("设置头像成功");

            // The new path is the saved photoUrl minus HOST. The server must have stored bytes
            // under it and set it on the user record, and the image loader must have cached a
            // bitmap for the full address.
            String path = user.getString("photoUrl", "").substring(HOST.length());
            assertTrue(MyBackend.PHOTOS.get(path).length > 0);
            TestSupport.idleUntil(() -> path.equals(AppBackend.user("13800000001").get("PHOTO_URL").getAsString()));
            TestSupport.idleUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(HOST + path,
                    ImageLoader.getInstance().getMemoryCache()).isEmpty());
            ImageView pic = main.findViewById(R.id.iv_pic);
            TestSupport.idleUntil(() -> pic.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        } finally {
            // The server record is put back even on failure, so the next test finds the first
            // photo path.
            AppBackend.user("13800000001").addProperty("PHOTO_URL", "upload/photo/1.png");
        }
    }

    @Test
    public void modulesOpenByType() throws Exception {
        MainActivity main = openMy(TestSupport.loginToMain());
        ListView list = main.findViewById(R.id.lv_mine);
        // Five rows: row 0 opens the butler page by URL, and rows 1 to 4 carry the names checked
        // below.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 5);
        String[] expected = {"积善之家", "智能家居", "智慧社区", "社区服务"};
        for (int i = 0; i < expected.length; i++) {
            View row = list.getAdapter().getView(i + 1, null, list);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.mine_tenement)).getText().toString());
        }
        // Row 0's start is awaited, since it does not happen during the click itself.
        tapRow(list, 0);
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent butler = next(main);
        assertEquals(ContentActivity.class.getName(), butler.getComponent().getClassName());
        assertTrue(butler.getStringExtra("url").startsWith(HOST + "webwuye/index.do?TOKEN="));
        tapRow(list, 1);
        // follow builds the started screen; the last URL its WebView loaded is then fetched from
        // the server to check the step page's content.
        WebView steps = follow(ProjectContentActivity.class, next(main)).findViewById(R.id.project_content_wv);
        String stepPage = TestSupport.fetch(shadowOf(steps).getLastLoadedUrl());
        assertTrue(stepPage, stepPage.contains("华苑小区 积善之家") && stepPage.contains("张三累计步数"));
        tapRow(list, 2);
        Intent smartHome = next(main);
        assertEquals("com.ixvonex.huayuan.SmartHomeActivity", smartHome.getComponent().getClassName());
        // Smart home gets type "1", as from the Home grid.
        assertEquals("1", smartHome.getStringExtra("type"));
        tapRow(list, 3);
        assertEquals("com.ixvonex.huayuan.mvp.activity.IntelligentCommunityActivity", next(main).getComponent().getClassName());
        tapRow(list, 4);
        ProjectContentActivity page = follow(ProjectContentActivity.class, next(main));
        WebView web = page.findViewById(R.id.project_content_wv);
        String services = TestSupport.fetch(shadowOf(web).getLastLoadedUrl());
        assertTrue(services, services.contains("华苑小区 社区服务") && services.contains("家政保洁"));
        // The back button finishes the page.
        page.findViewById(R.id.iv_project_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void menuOpensPagesAgreementsAndCommunitySwitch() {
        MainActivity main = openMy(TestSupport.loginToMain());
        // The user id fragment shared by several expected URLs.
        String mine = "USER_ID=1";
        // Each row holds a view id, the expected title and the expected URL of the ContentActivity
        // it opens; the message row and the message icon lead to the same page.
        Object[][] pages = {
                {R.id.rl_message, "我的消息", HOST + "webusermine/message.do?" + mine + "&USER_NAME=13800000001"},
                {R.id.iv_nine_message, "我的消息", HOST + "webusermine/message.do?" + mine + "&USER_NAME=13800000001"},
                {R.id.rl_activity, "我的活动", HOST + "webusermine/active.do?" + mine},
                {R.id.rl_collection, "我的收藏", HOST + "webusermine/collection.do?" + mine},
                {R.id.rl_help, "帮助中心", HOST + "webusermine/help.do"},
                {R.id.rl_we, "关于我们", HOST + "webusermine/aboutus.do"}};
        for (Object[] page : pages) {
            main.findViewById((Integer) page[0]).performClick();
            Intent intent = next(main);
            assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(page[1], intent.getStringExtra("title"));
            assertEquals(page[2], intent.getStringExtra("url"));
        }
        main.findViewById(R.id.rl_room).performClick();
        ServicesChildActivity family = follow(ServicesChildActivity.class, next(main));
        assertEquals("一笔一家人", text(family, R.id.iv_services_child_name));
        // This page's URL carries the current city and district, 1 and 11 before the switch.
        assertEquals(HOST + "webauth/authen.do?" + mine + "&MODEL=ANDROID&CITY_ID=1&DISTRICT_ID=11&USER_NAME=13800000001",
                shadowOf((WebView) family.findViewById(R.id.services_child_wv)).getLastLoadedUrl());
        main.findViewById(R.id.rl_fuwu).performClick();
        assertEquals(FuWuXieYiActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.rl_yinsi).performClick();
        assertEquals(YinSiZhengCeActivity.class.getName(), next(main).getComponent().getClassName());
        // rl_seat opens the community switch, driven by switchCommunity; afterwards the same page
        // carries city 2 and district 21.
        main.findViewById(R.id.rl_seat).performClick();
        try {
            TestSupport.switchCommunity(main, "北京", "望京小区");
            main.findViewById(R.id.rl_room).performClick();
            assertTrue(shadowOf((WebView) follow(ServicesChildActivity.class, next(main)).findViewById(R.id.services_child_wv))
                    .getLastLoadedUrl().contains("&CITY_ID=2&DISTRICT_ID=21&"));
        } finally {
            // Restored even on failure, since the switch changes the server record and the
            // preferences.
            TestSupport.restoreCommunity();
        }
    }

    @Test
    public void settingsChangePasswordNicknameGenderAndLogOut() {
        MainActivity main = openMy(TestSupport.loginToMain());
        // This is the live server record, so edits the app makes through the server show up in
        // this object, and the finally block resets it.
        JsonObject stored = AppBackend.user("13800000001");
        try {
            main.findViewById(R.id.mine_set).performClick();
            SetActivity set = follow(SetActivity.class, next(main));

            set.findViewById(R.id.rl_set_password).performClick();
            AlterActivity alter = follow(AlterActivity.class, next(set));
            // The checks run in this order: a new password under six characters, then two new
            // entries that differ, then a wrong old password reported by the server.
            type(alter, R.id.alter_oldpwd, "654321");
            type(alter, R.id.alter_newpwd, "abc12");
            alter.findViewById(R.id.alter).performClick();
            assertToast("新密码不能少于6位");
            type(alter, R.id.alter_newpwd, "abc123");
            type(alter, R.id.alter_newpwd1, "abc124");
            alter.findViewById(R.id.alter).performClick();
            assertToast("两次密码不一致");
            type(alter, R.id.alter_newpwd1, "abc123");
            alter.findViewById(R.id.alter).performClick();
            assertToast("旧密码错误");
            type(alter, R.id.alter_oldpwd, "123456");
            // With an unknown user id the server refuses the change and the screen stays open.
            user.edit().putInt("userID", 999).commit();
            alter.findViewById(R.id.alter).performClick();
            assertToast("密码修改失败");
            assertFalse(alter.isFinishing());
            // Putting id 1 back lets the same form succeed and close.
            user.edit().putInt("userID", 1).commit();
            alter.findViewById(R.id.alter).performClick();
            assertToast("密码修改成功");
            assertTrue(alter.isFinishing());
            // The password request must be listed in the server's SECURE set under the editset
            // address.
            assertTrue(StandInServer.SECURE.contains("h5.service.example/webuser/editset.do"));

            set.findViewById(R.id.rl_set_name).performClick();
            ChangeNameActivity name = follow(ChangeNameActivity.class, next(set));
            assertEquals("张三", text(name, R.id.editname));
            // The image button clears the field.
            name.findViewById(R.id.image).performClick();
            assertEquals("", text(name, R.id.editname));
            // A name with a space and a punctuation mark is refused as invalid; one character is
            // refused by length, since two to ten are allowed.
            type(name, R.id.editname, "张 三!");
            name.findViewById(R.id.btn_name).performClick();
            assertToast("昵称不合法");
            type(name, R.id.editname, "a");
            name.findViewById(R.id.btn_name).performClick();
            assertToast("昵称在2到10字符之间");
            type(name, R.id.editname, "李四");
            name.findViewById(R.id.btn_name).performClick();
            assertToast("修改昵称成功");
            // The accepted name reaches the server record.
            assertEquals("李四", stored.get("NAME").getAsString());

            set.findViewById(R.id.rl_set_sex).performClick();
            ChangeSexActivity sex = follow(ChangeSexActivity.class, next(set));
            // SEX 0 shows as the man box checked; choosing female stores 1 on the server and the
            // text in the preferences.
            assertTrue(((CheckBox) sex.findViewById(R.id.checkBox_man)).isChecked());
            sex.findViewById(R.id.sex_nv).performClick();
            assertToast("设置成功");
            assertEquals(1, stored.get("SEX").getAsInt());
            assertEquals("女", user.getString("sex", ""));

            // Logging out clears islogin, finishes MainActivity and starts LoginActivity from the
            // settings screen.
            set.findViewById(R.id.bt_logout).performClick();
            assertFalse(user.getBoolean("islogin", true));
            assertTrue(main.isFinishing());
            LoginActivity login = follow(LoginActivity.class, next(set));
            type(login, R.id.et_name, "13800000001");
            // The new password logs in, which shows the change above was stored; the rebuilt My
            // tab shows the new name.
            type(login, R.id.et_password, "abc123");
            login.findViewById(R.id.bt_login).performClick();
            assertToast("登录成功");
            MainActivity again = openMy(follow(MainActivity.class, next(login)));
            assertEquals("李四", text(again, R.id.iv_mine_name));
        } finally {
            // Password, name and sex are put back even on failure.
            stored.addProperty("PASSWORD", "123456");
            stored.addProperty("NAME", "张三");
            stored.addProperty("SEX", 0);
        }
    }

    @Test
    public void hotlinesOfTheDistrictAskPermissionAndCall() {
        MainActivity main = openMy(TestSupport.loginToMain());
        main.findViewById(R.id.rl_Hotline).performClick();
        HotLimeActivity hot = follow(HotLimeActivity.class, next(main));
        ListView list = hot.findViewById(R.id.hotlistview);
        // Two hotlines are listed; row 1 is the project line with its number.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2);
        View project = list.getAdapter().getView(1, null, list);
        assertEquals("项目热线", ((TextView) project.findViewById(R.id.tv_hot_name)).getText().toString());
        assertEquals("022-23456789", ((TextView) project.findViewById(R.id.tv_hot_phone)).getText().toString());

        // Tapping row 0 first asks for CALL_PHONE; granting it and answering with request code 1
        // lets the call start as ACTION_CALL with a tel: URI.
        tapRow(list, 0);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(hot).getAction());
        String[] asked = shadowOf(hot).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        hot.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = next(hot);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:022-12345", call.getDataString());

        // For district 12 the adapter item is a String array whose second entry holds a
        // placeholder instead of a number; tapping it shows the empty-number toast and places no
        // call.
        user.edit().putInt("districtId", 12).commit();
        HotLimeActivity other = Robolectric.buildActivity(HotLimeActivity.class).setup().get();
        ListView otherList = other.findViewById(R.id.hotlistview);
        TestSupport.idleUntil(() -> otherList.getAdapter().getCount() == 2);
        assertEquals("暂无", ((String[]) otherList.getAdapter().getItem(1))[1]);
        tapRow(otherList, 1);
        assertToast("号码不能为空！");
        assertNull(next(other));
    }

    @Test
    public void feedbackRefusesEmptyFormAndStoresFilledOne() {
        MainActivity main = openMy(TestSupport.loginToMain());
        main.findViewById(R.id.rl_fankui).performClick();
        FeedBackActivity feedback = follow(FeedBackActivity.class, next(main));
        JsonArray stored = AppBackend.DATA.getAsJsonArray("feedback");
        // The size before submitting marks the index where the new entry is appended.
        int before = stored.size();
        // An empty form only shows a toast.
        feedback.findViewById(R.id.bt_feedback_submit).performClick();
        assertToast("请填写意见和联系电话后提交！");
        type(feedback, R.id.tv_feedback_content, "三号楼电梯经常停运");
        type(feedback, R.id.tv_feedback_phone, "13800000001");
        feedback.findViewById(R.id.bt_feedback_submit).performClick();
        assertToast("提交成功.");
        assertTrue(feedback.isFinishing());
        // A filled form is sent to the feedback save address, which the server lists in SECURE,
        // and appended with the text as CONTENT, the phone as WAY and USER_ID "1".
        assertTrue(StandInServer.SECURE.contains("h5.community-app.example/webfeedback/save.do"));
        assertEquals(before + 1, stored.size());
        JsonObject saved = stored.get(before).getAsJsonObject();
        assertEquals("三号楼电梯经常停运", saved.get("CONTENT").getAsString());
        assertEquals("13800000001", saved.get("WAY").getAsString());
        assertEquals("1", saved.get("USER_ID").getAsString());
    }

    @Test
    public void updateCheckSaysLatestOrOpensDownloadPage() {
        MainActivity main = openMy(TestSupport.loginToMain());
        main.findViewById(R.id.rl_update).performClick();
        // The server's version CODE "3.2" matches the app's V3.2, so only a toast appears.
        assertToast("已是最新版本");
        assertNull(next(main));
        JsonObject version = AppBackend.DATA.getAsJsonObject("version");
        // A higher CODE makes the check open a download page with ACTION_VIEW; that start is
        // awaited.
        version.addProperty("CODE", "3.3");
        try {
            main.findViewById(R.id.rl_update).performClick();
            TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent download = next(main);
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.ixvonex.huayuan", download.getDataString());
        } finally {
            // Reset to "3.2" even on failure.
            version.addProperty("CODE", "3.2");
        }
    }

    @Test
    public void inviteOpensSharePopupWithRegistrationPage() {
        MainActivity main = openMy(TestSupport.loginToMain());
        main.findViewById(R.id.rl_invite).performClick();
        // The invite row shows a share popup.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.weixin).performClick();
        assertToast("成功了");
        // ShareAction.SHARED keeps the share actions built, and the last one carries the
        // registration page address and the title checked.
        ShareAction shared = ShareAction.SHARED.get(ShareAction.SHARED.size() - 1);
        assertEquals(HOST + "webuser/goregist.do", shared.web.url);
        assertEquals("1家生活，N多慧享", shared.web.title);
    }
}
