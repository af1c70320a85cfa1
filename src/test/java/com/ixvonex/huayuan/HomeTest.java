/*
 * Drives the Home tab of a logged-in MainActivity against the test servers. setUp logs in and
 * waits for the module grid and the news list to fill. restoreCommunity runs after every test, so
 * the community that switchCommunityUpdatesPrefsAndTabs changes does not carry over. The tall
 * screen qualifier keeps every grid cell and list row laid out, which tapModule and the getChildAt
 * reads depend on. Started screens are checked in order with started; server-side effects are read
 * from HomeBackend.COUNTERS through counted and from AppBackend's user record.
 */
package com.ixvonex.huayuan;

import static com.ixvonex.huayuan.TestSupport.pick;
import static com.ixvonex.huayuan.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixvonex.huayuan.mvp.activity.IntelligentCommunityActivity;
import com.ixvonex.standin.AppBackend;
import com.ixvonex.standin.HomeBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The Home tab: dashboard, modules, carousel/news/activity links, community switch, smart home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class HomeTest {
    /**
     * A fresh logged-in activity for each test; later reads rely on setUp having waited for its
     * data.
     */
    private MainActivity main;
    /**
     * The same "user" preferences the app reads, so commits here (login flag, ids) change what a
     * newly built activity does, and assertions here see what the app stored.
     */
    private SharedPreferences user;

    @Before
    public void setUp() {
        main = TestSupport.loginToMain();
        user = RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
        GridView grid = main.findViewById(R.id.gv_home);
        // Waits for both the module grid and the news rows, since tests read from both; the extra
        // 100 ms lets work posted after they fill run before the first check.
        TestSupport.idleUntil(() -> grid.getAdapter().getCount() > 0 && newsRows() > 0);
        TestSupport.advance(100);
    }

    @After
    public void restoreCommunity() {
        // Runs even when a test fails, so a community switched during one test does not leak into
        // the next.
        TestSupport.restoreCommunity();
    }

    private int newsRows() {
        ListView list = main.findViewById(R.id.lv_fragment_home);
        // The adapter counts header views too: with one header and two news items it reports 3 and
        // this returns 2, which is why news rows start at adapter position 1.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static int resourceOf(ImageView image) {
        // The shadow records which resource id the drawable was created from, so a test can tell
        // two mipmaps apart without comparing bitmaps.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static Intent started(Activity activity, Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive starts and an intent already checked is not seen again.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void tapModule(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gv_home);
        // The clicked view comes from getChildAt, so the cell must already be laid out; position
        // also serves as the row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void dashboardShowsTheDistrictsContent() {
        assertEquals("天津-华苑小区", text(main, R.id.home_project_name));
        ViewFlipper notices = main.findViewById(R.id.iv_home_gg);
        // Each notice is one TextView child of the flipper, in server order.
        assertEquals(2, notices.getChildCount());
        assertEquals("华苑小区停水通知", ((TextView) notices.getChildAt(0)).getText().toString());
        assertEquals("华苑小区消防演练", ((TextView) notices.getChildAt(1)).getText().toString());
        // The carousel ViewPager is the first child of this container, and the dots row holds one
        // dot per page.
        ViewPager carousel = (ViewPager) ((LinearLayout) main.findViewById(R.id.top_news_viewpager)).getChildAt(0);
        assertEquals(2, carousel.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.dots_ll)).getChildCount());
        // The page images arrive after the page count, so the first one is awaited before going
        // on.
        TestSupport.idleUntil(() -> ((ImageView) carousel.getChildAt(0)).getDrawable() != null);
        assertEquals("邻里节百家宴", text(main, R.id.home_activity_tv1));
        assertEquals("老年人健康讲座", text(main, R.id.home_activity_tv2));
        // Each activity gets a corner mark by its type; here the two activities map to different
        // mipmaps.
        assertEquals(R.mipmap.conner_2, resourceOf(main.findViewById(R.id.activity_type_iv1)));
        assertEquals(R.mipmap.conner_1, resourceOf(main.findViewById(R.id.activity_type_iv2)));
        ListView list = main.findViewById(R.id.lv_fragment_home);
        assertEquals(2, newsRows());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("华苑社区开展垃圾分类宣传", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("垃圾分类从我做起", ((TextView) row.findViewById(R.id.txt_newsneirong)).getText().toString());
        GridView grid = main.findViewById(R.id.gv_home);
        assertEquals(6, grid.getAdapter().getCount());
        // The empty sixth cell is a filler; after the community switch one module gets two
        // fillers, so both cases shown fill the grid to a multiple of three.
        String[] names = {"物业管家", "积善之家", "智能家居", "智慧社区", "社区服务", ""};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) grid.getChildAt(i).findViewById(R.id.tv_gridview)).getText().toString());
        }
        // The bell icon changes after the other content, so it is awaited rather than read at
        // once.
        TestSupport.idleUntil(() -> resourceOf(main.findViewById(R.id.iv_bell)) == R.mipmap.notice_on);
    }
    @Test
    public void moduleTapCountsUseAndOpensItsScreenByType() throws Exception {
        // Only the part before the token value is compared, since the token is not fixed here.
        String prefix = "http://h5.portal.example/webwuye/index.do?TOKEN=";
        tapModule(main, 0);
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent butler = started(main, ContentActivity.class);
        assertEquals("物业管家", butler.getStringExtra("title"));
        assertTrue(butler.getStringExtra("url").startsWith(prefix));
        // The usage record reaches HomeBackend.COUNTERS after the start, so it is awaited; counted
        // compares every value as a string.
        TestSupport.idleUntil(() -> counted("WATER_ID", "1", "NAME", "物业管家", "USER_ID", "1", "DISTRICT_ID", "11"));
        // 积善之家 (TYPE 1): StepCounterTest.stepModuleFetchesIntervalStartsCountingAndOpensStepPage
        tapModule(main, 2);
        // Position 2 opens the smart-home screen with type "1".
        assertEquals("1", started(main, SmartHomeActivity.class).getStringExtra("type"));
        tapModule(main, 3);
        started(main, IntelligentCommunityActivity.class);
        tapModule(main, 4);
        Intent web = started(main, ContentActivity.class);
        assertEquals("社区服务", web.getStringExtra("title"));
        assertEquals("3", web.getStringExtra("type"));
        // This module's address carries the user name rather than a token, so the whole string is
        // compared.
        assertEquals("http://h5.portal.example/webrelevant/list.do?USERNAME=13800000001", web.getStringExtra("url"));
        // Fetching the address from the test server checks that it serves the district's service
        // page, not only that the URL was formed.
        String services = TestSupport.fetch(web.getStringExtra("url"));
        assertTrue(services, services.contains("华苑小区 社区服务") && services.contains("家政保洁"));
        // Position 5 is the empty filler, and tapping it must start nothing.
        tapModule(main, 5);
        assertNull(shadowOf(main).getNextStartedActivity());
        // The community-services tap at position 4 is stored with WATER_ID "5", so its record is
        // awaited here after the filler check.
        TestSupport.idleUntil(() -> counted("WATER_ID", "5", "NAME", "社区服务"));

        // commit writes at once, so the guest activity built next reads the logged-out flag.
        user.edit().putBoolean("islogin", false).commit();
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = guest.findViewById(R.id.gv_home);
        TestSupport.idleUntil(() -> grid.getAdapter().getCount() > 0);
        TestSupport.advance(100);
        tapModule(guest, 0);
        // A logged-out tap opens the login alert instead of a screen, and nothing is started.
        assertEquals("您还没有登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(guest).getNextStartedActivity());
    }

    /** Whether the server stored a counter holding all these field, value pairs. */
    private static boolean counted(String... fields) {
        // Fields are read as name, value pairs: counted("TYPE", "2") matches any stored map whose
        // TYPE is "2", whatever else it holds. A missing key gives null and fails equals. An
        // odd-length list throws ArrayIndexOutOfBoundsException. An empty list matches as soon as
        // any counter exists.
        for (Map<String, String> counter : HomeBackend.COUNTERS) {
            boolean all = true;
            for (int i = 0; i < fields.length; i += 2) {
                // &= keeps checking the remaining pairs after a mismatch; the result is the same
                // as stopping early.
                all &= fields[i + 1].equals(counter.get(fields[i]));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void carouselNewsAndActivityOpenPagesMoreLinksSwitchTabs() {
        ViewPager carousel = (ViewPager) ((LinearLayout) main.findViewById(R.id.top_news_viewpager)).getChildAt(0);
        View picture = carousel.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 100 ms apart form a tap on the first page's picture,
        // sent through its touch handling rather than performClick.
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 10, 0));
        // The detail address carries the first carousel entry's ID.
        Intent detail = started(main, ViewPagerDetailActivity.class);
        assertEquals("http://h5.portal.example/webhome/carouselby.do?ID=401", detail.getStringExtra("address_url"));
        // Building the detail activity from the same intent checks that its WebView loads the
        // address it was given.
        ViewPagerDetailActivity page = Robolectric.buildActivity(ViewPagerDetailActivity.class, detail).setup().get();
        assertEquals(detail.getStringExtra("address_url"),
                shadowOf((android.webkit.WebView) page.findViewById(R.id.detail_wv)).getLastLoadedUrl());

        ListView list = main.findViewById(R.id.lv_fragment_home);
        // Adapter position 2 is the second news item, after the header.
        list.getAdapter().getView(2, null, list).performClick();
        Intent news = started(main, NewsContentActivity.class);
        assertEquals("华苑小区电梯维保通知", news.getStringExtra("title"));
        assertEquals("http://h5.portal.example/webhome/yulan.do?ID=102", news.getStringExtra("url"));

        main.findViewById(R.id.home_activity_iv2).performClick();
        Intent activity = started(main, ContentActivity.class);
        assertEquals("老年人健康讲座", activity.getStringExtra("title"));
        assertEquals("http://h5.portal.example/webactivity/webfindbyid.do?USER_ID=1&MODEL=ANDROID&ID=202",
                activity.getStringExtra("url"));
        // sid carries the activity's numeric id, 202 for the second activity, matching the ID in
        // its URL.
        assertEquals(202, activity.getIntExtra("sid", 0));

        // The two "more" links start no screen; they check the Activity and News radio buttons,
        // switching tabs in place.
        main.findViewById(R.id.home_activity_more_tv).performClick();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_activity)).isChecked());
        main.findViewById(R.id.home_community_more_iv).performClick();
        assertTrue(((RadioButton) main.findViewById(R.id.rb_news)).isChecked());
        // The server must hold counters with STATUS "0" for TYPE "2" and for TYPE "3"; counted is
        // called once for each, so they may be separate records.
        TestSupport.idleUntil(() -> counted("STATUS", "0", "TYPE", "2") && counted("STATUS", "0", "TYPE", "3"));
    }

    @Test
    public void activityPicturesHideWhileTheCommunityReloads() {
        View first = main.findViewById(R.id.home_activity_iv1);
        // The first activity picture is visible once setUp's data is in.
        assertTrue(first.isShown());
        // sendBroadcastSync runs the receivers before returning, so the reload has begun by the
        // next line.
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(new Intent("com.ixvonex.huayuan.news_edite_success"));
        if (first.isShown()) {
            first.performClick();                                       // the activity list is empty until the reload
        }
        // During the reload the picture is hidden.
        assertFalse(first.isShown());
        TestSupport.idleUntil(first::isShown);
        first.performClick();
        // After the reload the first picture opens activity 201.
        assertEquals(201, started(main, ContentActivity.class).getIntExtra("sid", 0));
    }

    @Test
    public void switchCommunityUpdatesPrefsAndTabs() {
        // Opening each tab before the switch means the final URL checks cover tabs created under
        // the old community.
        main.findViewById(R.id.rb_activity).performClick();
        main.findViewById(R.id.rb_news).performClick();
        main.findViewById(R.id.rb_home).performClick();
        main.findViewById(R.id.iv_change_project).performClick();
        // No city is passed, and the change screen below still shows the old city.
        TestSupport.switchCommunity(main, null, "梅江小区");
        GridView grid = main.findViewById(R.id.gv_home);
        // The grid is awaited until it holds three cells for the new district, and 100 ms more
        // lets its cells be laid out.
        TestSupport.idleUntil(() -> grid.getAdapter().getCount() == 3);
        TestSupport.advance(100);
        String[] cells = {"社区服务", "", ""};                    // one module and two fillers, in reused cells
        for (int i = 0; i < cells.length; i++) {
            assertEquals(cells[i], ((TextView) grid.getChildAt(i).findViewById(R.id.tv_gridview)).getText().toString());
        }

        main.findViewById(R.id.iv_change_project).performClick();
        // CityHoteActivity is built from the started intent so the pickers can be driven by hand.
        Intent open = started(main, CityHoteActivity.class);
        CityHoteActivity change = Robolectric.buildActivity(CityHoteActivity.class, open).setup().get();
        assertEquals("天津", text(change, R.id.change_city1));
        assertEquals("梅江小区", text(change, R.id.change_hode1));
        change.findViewById(R.id.changecity_city1).performClick();
        // The city picker is started for a result; pick chooses a row and the city text updates
        // from it.
        SelectCityDeActivity cities = Robolectric.buildActivity(SelectCityDeActivity.class,
                shadowOf(change).peekNextStartedActivityForResult().intent).setup().get();
        pick(change, cities, R.id.select_city_listview, "北京");
        assertEquals("北京", text(change, R.id.change_city1));
        change.findViewById(R.id.changecity_city1).performClick();
        SelectCityDeActivity again = Robolectric.buildActivity(SelectCityDeActivity.class,
                shadowOf(change).getNextStartedActivityForResult().intent).setup().get();
        // Leaving the second picker with back finishes it and keeps the chosen city.
        again.findViewById(R.id.select_back).performClick();
        assertTrue(again.isFinishing());
        // Confirming without a district only shows a toast.
        change.findViewById(R.id.changecity_present1).performClick();
        assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());
        change.findViewById(R.id.changecity_hode1).performClick();
        AreaDeActivity areas = Robolectric.buildActivity(AreaDeActivity.class,
                shadowOf(change).peekNextStartedActivityForResult().intent).setup().get();
        pick(change, areas, R.id.select_area_listview, "望京小区");
        // With both chosen, confirming saves and finishes the screen, which is awaited.
        change.findViewById(R.id.changecity_present1).performClick();
        TestSupport.idleUntil(change::isFinishing);
        assertTrue(ShadowToast.showedToast("小区修改成功"));
        // The preferences now hold the new names and ids (city 2, district 21), and the server's
        // user record holds district 21 as well.
        assertEquals("北京", user.getString("cityName", ""));
        assertEquals("望京小区", user.getString("districtName", ""));
        assertEquals(2, user.getInt("cityId", 0));
        assertEquals(21, user.getInt("districtId", 0));
        assertEquals(21, AppBackend.user("13800000001").get("DISTRICT_ID").getAsInt());
        // The Home header joins city and district with a hyphen.
        assertEquals("北京-望京小区", text(main, R.id.home_project_name));
        // The new district has no modules and no news, so the grid and list empty and the
        // empty-carousel toast appears.
        TestSupport.idleUntil(() -> grid.getAdapter().getCount() == 0 && newsRows() == 0);
        assertTrue(ShadowToast.showedToast("暂无轮播图"));
        main.findViewById(R.id.rb_news).performClick();
        // The News and Activity tab WebViews reload with the new district id in their query.
        assertTrue(shadowOf((android.webkit.WebView) main.findViewById(R.id.news_list_wv)).getLastLoadedUrl().endsWith("DISTRICT_ID=21"));
        main.findViewById(R.id.rb_activity).performClick();
        assertTrue(shadowOf((android.webkit.WebView) main.findViewById(R.id.activity_list_wv)).getLastLoadedUrl().contains("DISTRICT_ID=21"));

        // With no stored city name, a fresh change screen refuses both district picking and
        // confirming, each with its own toast.
        user.edit().remove("cityName").commit();
        CityHoteActivity empty = Robolectric.buildActivity(CityHoteActivity.class).setup().get();
        empty.findViewById(R.id.changecity_hode1).performClick();
        assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());
        empty.findViewById(R.id.changecity_present1).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smartHomeOpensJdAppWhenInstalledElseDownloadPage() {
        tapModule(main, 2);
        SmartHomeActivity smart = Robolectric.buildActivity(SmartHomeActivity.class,
                started(main, SmartHomeActivity.class)).setup().get();
        // With the smart-home app absent, the button opens its web download page with ACTION_VIEW.
        smart.findViewById(R.id.bt_home).performClick();
        Intent download = shadowOf(smart).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://devsmart.jd.com/app/webDownloadAndroid", download.getDataString());

        // Registers the package and a launcher activity with a MAIN/LAUNCHER filter, so a launcher
        // lookup for that package now resolves.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo jd = new PackageInfo();
        jd.packageName = "com.jd.smart";
        jd.applicationInfo = new ApplicationInfo();
        jd.applicationInfo.packageName = "com.jd.smart";
        packages.installPackage(jd);
        ComponentName launcher = new ComponentName("com.jd.smart", "com.jd.smart.LaunchActivity");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
        smart.findViewById(R.id.bt_home).performClick();
        Intent app = shadowOf(smart).getNextStartedActivity();
        // The second tap starts that activity directly, with FLAG_ACTIVITY_NEW_TASK set.
        assertEquals(launcher, app.getComponent());
        assertTrue((app.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
