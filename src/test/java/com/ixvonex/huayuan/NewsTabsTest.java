/*
 * Drives MainActivity's Activity and News tabs under Robolectric after a login through
 * TestSupport. It checks which list URLs the tabs' WebViews load for the stored city and district,
 * and how each list's WebViewClient routes a tapped link into ContentActivity or
 * NewsContentActivity. It also checks what the news page shares. The helpers click a tab and idle
 * the main looper before reading its WebView, pull a named link out of the fetched list HTML, and
 * pass it to shouldOverrideUrlLoading the way a tap would. Further tests cover reloads after a
 * district-change broadcast or a repeated tab click, and receiver cleanup when MainActivity is
 * destroyed.
 */
package com.ixvonex.huayuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Activity and News tabs of MainActivity, the pages they open and the news page's share. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabsTest {
    /**
     * Rebuilt by setUp before every test, so no test sees another's activity or started intents.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = TestSupport.loginToMain();
    }

    /**
     * Clicks the radio button, then idles the main looper so the work that click posts has run
     * before the WebView is looked up.
     */
    private WebView tab(int radio, int webView) {
        main.findViewById(radio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (WebView) main.findViewById(webView);
    }

    /**
     * The shadow records the last URL passed to loadUrl, which is the address the tab asked for
     * rather than any fetched page.
     */
    private static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The link of the list page whose text is name. */
    private static String href(String page, String name) {
        // Matches an anchor whose text is exactly name, with name quoted so its characters are
        // literal, and captures the href without its quotes; only the first match is used.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(name) + "</a>").matcher(page);
        assertTrue(name + " not listed", m.find());
        return m.group(1);
    }

    /** Taps the news of that name in the News tab and opens the page it starts. */
    private NewsContentActivity openNews(String name) throws Exception {
        // Fetches the list HTML from the URL the News WebView loaded, then feeds the named link to
        // its client as a tap would.
        WebView list = tab(R.id.rb_news, R.id.news_list_wv);
        shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, href(TestSupport.fetch(loaded(list)), name));
        // getNextStartedActivity removes the intent from the shadow's queue, so a later call sees
        // only newer starts.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
    }

    @Test
    public void activityTabListsDistrictActivitiesAndOpensOne() throws Exception {
        WebView list = tab(R.id.rb_activity, R.id.activity_list_wv);
        // The list URL carries the logged-in user's CITY_ID 1, DISTRICT_ID 11 and USER_ID 1.
        assertEquals("http://h5.portal.example/webactivity/list.do?CITY_ID=1&DISTRICT_ID=11&USER_ID=1", loaded(list));
        String page = TestSupport.fetch(loaded(list));
        // The served list must leave out this entry, which belongs to another district.
        assertFalse(page.contains("梅江亲子运动会"));
        String link = href(page, "邻里节百家宴");
        shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, link);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        // getIntExtra falls back to 0 when "sid" is absent, so reading 201 shows the tapped
        // activity's id was put in the intent.
        assertEquals(201, intent.getIntExtra("sid", 0));
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        // ContentActivity loads exactly the link that was tapped, not a rebuilt address.
        assertEquals(link, loaded((WebView) content.findViewById(R.id.content_wv)));
        assertTrue(TestSupport.fetch(link).contains("周日中午在社区广场举办邻里节百家宴"));
        assertEquals(View.VISIBLE, content.findViewById(R.id.iv_share).getVisibility());
    }

    @Test
    public void newsTabListsDistrictNewsAndRoutesLinks() throws Exception {
        WebView list = tab(R.id.rb_news, R.id.news_list_wv);
        assertEquals("http://h5.portal.example/webnews/list.do?CITY_ID=1&DISTRICT_ID=11", loaded(list));
        String page = TestSupport.fetch(loaded(list));
        assertTrue(page.contains("华苑社区开展垃圾分类宣传") && !page.contains("梅江小区新增充电桩"));
        WebViewClient client = shadowOf(list).getWebViewClient();
        // A yulan.do link without an ID opens nothing and only shows this toast.
        client.shouldOverrideUrlLoading(list, "http://h5.portal.example/webnews/yulan.do");
        assertEquals("未找到此活动.", ShadowToast.getTextOfLatestToast());
        // A list link for another district is consumed (returns true) yet starts no activity, as
        // the null check after it shows.
        assertTrue(client.shouldOverrideUrlLoading(list, "http://h5.portal.example/webnews/list.do?CITY_ID=1&DISTRICT_ID=12"));
        assertNull(shadowOf(main).getNextStartedActivity());

        NewsContentActivity news = openNews("华苑小区电梯维保通知");
        String url = loaded((WebView) news.findViewById(R.id.news_content_wv));
        // The news page loads yulan.do with the tapped item's ID, here 102.
        assertEquals("http://h5.portal.example/webnews/yulan.do?ID=102", url);
        assertTrue(TestSupport.fetch(url).contains("本周六上午九点至十二点电梯例行维保"));
    }

    @Test
    public void newsPageSharesItsIdAndType() throws Exception {
        NewsContentActivity news = openNews("华苑社区开展垃圾分类宣传");
        news.findViewById(R.id.iv_news_content_share).performClick();
        // The popup is attached through the application, so the application's shadow reports it.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.weixin).performClick();
        // Each share is appended to ShareAction.SHARED, so the last entry is the one the weixin
        // tap made.
        String shared = ShareAction.SHARED.get(ShareAction.SHARED.size() - 1).web.url;
        assertEquals("http://api.sample-host.example/webshare/sharecontent.do?EQUIPMENT=1&TYPE=0&USER_ID=1&ID=101", shared);
        assertTrue(TestSupport.fetch(shared).contains("社区志愿者走进楼门"));
        // The success toast comes only after the share completes on the looper, hence idleUntil
        // rather than a direct check.
        TestSupport.idleUntil(() -> "成功了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tabsReloadOnCommunityChangeAndWhenShownAgain() {
        WebView activities = tab(R.id.rb_activity, R.id.activity_list_wv);
        WebView news = tab(R.id.rb_news, R.id.news_list_wv);
        // commit writes synchronously, so the new districtId 12 is stored before the broadcast
        // that makes the tabs read it.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putInt("districtId", 12).commit();
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.ixvonex.huayuan.news_edite_success"));
        shadowOf(Looper.getMainLooper()).idle();
        // Both tabs rebuild their list URLs with DISTRICT_ID 12; the activity list keeps USER_ID
        // 1.
        assertEquals("http://h5.portal.example/webactivity/list.do?CITY_ID=1&DISTRICT_ID=12&USER_ID=1", loaded(activities));
        assertEquals("http://h5.portal.example/webnews/list.do?CITY_ID=1&DISTRICT_ID=12", loaded(news));

        // Compared as a difference, so reloads that happened earlier in the test do not affect the
        // check.
        int reloads = shadowOf(activities).getReloadInvocations();
        tab(R.id.rb_activity, R.id.activity_list_wv);
        assertEquals(reloads + 1, shadowOf(activities).getReloadInvocations());
        reloads = shadowOf(news).getReloadInvocations();
        tab(R.id.rb_news, R.id.news_list_wv);
        assertEquals(reloads + 1, shadowOf(news).getReloadInvocations());
    }

    @Test
    public void closedMainScreenLeavesNoTabReceiverBehind() {
        // Reads LocalBroadcastManager's private receiver map by reflection; its size counts
        // registered receivers, including those of setUp's still-live main.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(main), "mReceivers");
        int before = receivers.size();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        second.get().findViewById(R.id.rb_activity).performClick();
        second.get().findViewById(R.id.rb_news).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second MainActivity adds one receiver for each of the three tabs once both list tabs
        // have been shown.
        assertEquals(before + 3, receivers.size());                     // Home, Activity and News tabs
        second.pause().stop().destroy();
        // Destroying it brings the count back to its start, so each tab unregisters on teardown.
        assertEquals(before, receivers.size());
    }
}
