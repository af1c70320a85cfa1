/*
 * Builds the app's home tab: a ListView whose header holds the project label, message bell, notice
 * marquee, image carousel, two activity slots and a module grid, with news items as the list rows.
 * onCreateView reads the login flag and the city and district ids from the "user"
 * SharedPreferences, then starts several xUtils POST requests whose callbacks fill shared lists
 * and views: getData for carousel, notices, activities and news, getHomeModularList for the grid,
 * and isMessage for the bell icon. Taps either switch tabs in the host MainActivity or open web
 * screens whose URLs are built from userId, userName, cityId and districtId. A local broadcast
 * registered in onCreate and unregistered in onDestroy calls updateContent, which re-reads the ids
 * and repeats every request.
 */
package com.ixvonex.huayuan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvonex.huayuan.CityHoteActivity;
import com.ixvonex.huayuan.ContentActivity;
import com.ixvonex.huayuan.LoginActivity;
import com.ixvonex.huayuan.MainActivity;
import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.ServerWebViewStepActivity;
import com.ixvonex.huayuan.SmartHomeActivity;
import com.ixvonex.huayuan.adapter.InfoContentAdapter;
import com.ixvonex.huayuan.adapter.RollViewPager;
import com.ixvonex.huayuan.bean.HomeModularBean;
import com.ixvonex.huayuan.bean.HomePageBean;
import com.ixvonex.huayuan.bean.MessageBean;
import com.ixvonex.huayuan.bean.WygjBean;
import com.ixvonex.huayuan.dialog.ProgressDialog;
import com.ixvonex.huayuan.mvp.activity.IntelligentCommunityActivity;
import com.ixvonex.huayuan.request.HomeModularRequest;
import com.ixvonex.huayuan.request.HomePictureRequest;
import com.ixvonex.huayuan.util.Api;
import com.ixvonex.huayuan.util.CounterAssistant;
import com.ixvonex.huayuan.util.Utils;
import com.ixvonex.huayuan.view.GridViewLinearLayout;
import com.ixvonex.huayuan.view.MarqueeView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Implements OnClickListener so header views can register this fragment, and onClick dispatches on
 * the clicked view's id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener{
    private Activity activity;
    /**
     * Backing list handed to InfoContentAdapter by reference; getNewsList clears and refills it in
     * place, so the adapter always sees the current news without being recreated.
     */
    private List<HomePageBean.NewsBean> list;
    /**
     * Starts as an empty list in onCreateView, then getData points it at the list inside the
     * parsed response instead of copying it.
     */
    private ArrayList<HomePageBean.CarouselBean> carouselList;
    private ArrayList<HomePageBean.CarouselBean> infoList;          //图片链接地址
    /**
     * Carousel item IDs as strings, kept in the same order as infoList so index i of both
     * describes the same slide.
     */
    private ArrayList<String> addressList;
    private InfoContentAdapter mInfoAdapter;

    private HomePictureRequest hprequest;
    private HomeModularRequest hmrequest;                                   //首页模块
    private HomePageBean homePageBean;

    /**
     * Indicator dots rebuilt by initDot on every carousel load and handed to RollViewPager, which
     * receives the list instance created in that call.
     */
    private List<View> dotLists;                                    // 存放图片指示list

    private ProgressDialog dialog;
    private ListView listView;
    private View listHeaderView;
    private LinearLayout ll_find;
    private RelativeLayout textrl;
    private ImageView iv_bell,
            iv_notice,
            iv_change_project,
            homeactivityiv1,
            homeactivityiv2,
            activitytypeiv1,
            activitytypeiv2;

    private TextView addressTextView,
            homeactivitytv1,
            homeactivitytv2,
            home_project_name;
    private ImageView homeactivityfgx1, homeactivityfgx2;
    private LinearLayout layout_tvline,
            dots_ll;                                                       //轮播图点点容器
    private String mobilePhone,
            cityName,
            districtName,
            userName;
    private TextView home_notice_more_tv,
            home_activity_more_tv,
            home_community_more_tv,
            nameView;
    private ImageView
            home_community_more_iv,
            home_activity_more_iv,
            home_notice_more_iv;
    /**
     * cgnum holds the module count modulo 3 from the last grid response, and getHomeModularList
     * uses it to decide how many padding cells to add.
     */
    private int userId,
            cityId,
            districtId,cgnum=0;

    private BitmapUtils bitmapUtils;
    private Intent intent;
    private View mLayoutLunbo;

    private LinearLayout top_news_viewpager;
    private SharedPreferences sharedPreferences;
    /**
     * Read once in onCreateView; the grid click listener checks it before opening any module and
     * shows the login prompt when it is false.
     */
    private boolean islogin;
    private MarqueeView iv_home_gg;
    private ArrayList<HomePageBean.NewsBean> newsList;
    private ArrayList<HomePageBean.NoticeBean> noticeList;
    private ArrayList<HomePageBean.ActivityBean> activityList;
    /**
     * One HttpUtils instance serves every request in this fragment, so the zero cache expiry set
     * in onCreateView applies to all of them.
     */
    private HttpUtils httpUtils = new HttpUtils();
    private GridViewLinearLayout gv_home;

    /**
     * The adapter keeps this exact list, so getHomeModularList clears and refills it rather than
     * replacing it; a new list would leave the grid showing stale data.
     */
    private ArrayList<HomeModularBean.ModularBean> allList = new ArrayList<HomeModularBean.ModularBean>();
    private MyGridViewAdapter gridViewAdapter;

    private MainActivity parentActivity;

    private CounterAssistant counterAssistant;

    public static final SimpleDateFormat
            FORMAT_ALL_DATE_TIME = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * The receiver is registered here rather than in onCreateView, so it exists once per fragment
     * instance and stays until onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        //注册广播
        initBroadcastReciver();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        // The "user" preferences hold the login flag, user and location values read below, and
        // updateContent reads the same keys later.
        sharedPreferences = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        //判断是否登陆
        islogin = Api.getIslogin(sharedPreferences);
        list = new ArrayList<>();
        infoList = new ArrayList<>();
        addressList = new ArrayList<>();
        hprequest = new HomePictureRequest();
        hmrequest = new HomeModularRequest();
        dialog = ProgressDialog.createDialog(activity, false);
        dialog.setMessage("正在加载中...");
        bitmapUtils = new BitmapUtils(activity);
        // This second dialog replaces the one created above; it is the instance shown before
        // getData and dismissed by getData's callbacks.
        dialog = ProgressDialog.createDialog(getActivity(), false);
        dialog.setMessage("正在加载中...");
        // A zero expiry keeps xUtils from answering with cached responses, so each request goes to
        // the server and reflects the current location.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configDefaultHttpCacheExpiry(0);

        carouselList = new ArrayList<>();
        listView = (ListView) view.findViewById(R.id.lv_fragment_home);
        // The header is inflated separately and attached with addHeaderView below, so every header
        // widget must be looked up through listHeaderView, not through the fragment's root view.
        listHeaderView = inflater.inflate(R.layout.layout_recommend_viewpager, null);
        layout_tvline = (LinearLayout) listHeaderView.findViewById(R.id.layout_tvline);

        //初始化控件
        home_community_more_iv = (ImageView) layout_tvline.findViewById(R.id.home_community_more_iv);
        home_community_more_tv = (TextView) layout_tvline.findViewById(R.id.home_community_more_tv);

        //为控件设置监听事件
        home_community_more_iv.setOnClickListener(this);
        home_community_more_tv.setOnClickListener(this);

        //初始化控件
        home_activity_more_iv = (ImageView) listHeaderView.findViewById(R.id.home_activity_more_iv);
        home_activity_more_tv = (TextView) listHeaderView.findViewById(R.id.home_activity_more_tv);

        //为控件设置监听事件
        home_activity_more_iv.setOnClickListener(this);
        home_activity_more_tv.setOnClickListener(this);

        homeactivityiv1 = (ImageView) listHeaderView.findViewById(R.id.home_activity_iv1);
        activitytypeiv1 = (ImageView) listHeaderView.findViewById(R.id.activity_type_iv1);
        homeactivitytv1 = (TextView) listHeaderView.findViewById(R.id.home_activity_tv1);
        homeactivityfgx1 = (ImageView) listHeaderView.findViewById(R.id.home_activity_fgx1);
        homeactivityiv2 = (ImageView) listHeaderView.findViewById(R.id.home_activity_iv2);
        activitytypeiv2 = (ImageView) listHeaderView.findViewById(R.id.activity_type_iv2);
        homeactivitytv2 = (TextView) listHeaderView.findViewById(R.id.home_activity_tv2);
        homeactivityfgx2 = (ImageView) listHeaderView.findViewById(R.id.home_activity_fgx2);

        ll_find = (LinearLayout) listHeaderView.findViewById(R.id.ll_find);
        textrl = (RelativeLayout) listHeaderView.findViewById(R.id.textrl);
        iv_bell = (ImageView) listHeaderView.findViewById(R.id.iv_bell);
        iv_change_project = (ImageView) listHeaderView.findViewById(R.id.iv_change_project);
        home_project_name = (TextView) listHeaderView.findViewById(R.id.home_project_name);
        iv_change_project.setOnClickListener(this);
        gv_home = (GridViewLinearLayout) listHeaderView.findViewById(R.id.gv_home);
        ll_find.setOnClickListener(this);
        textrl.setOnClickListener(this);
        iv_bell.setOnClickListener(this);
        mLayoutLunbo = listHeaderView.findViewById(R.id.rl_lun);
        nameView = (TextView) listHeaderView.findViewById(R.id.textViewname);
        addressTextView = (TextView) listHeaderView.findViewById(R.id.textViewname);
        iv_notice = (ImageView) listHeaderView.findViewById(R.id.iv_notice);
        top_news_viewpager = (LinearLayout) listHeaderView.findViewById(R.id.top_news_viewpager);
        dots_ll = (LinearLayout) listHeaderView.findViewById(R.id.dots_ll);
        iv_home_gg = (MarqueeView) listHeaderView.findViewById(R.id.iv_home_gg);
        home_notice_more_tv = (TextView) listHeaderView.findViewById(R.id.home_notice_more_tv);
        home_notice_more_iv = (ImageView) listHeaderView.findViewById(R.id.home_notice_more_iv);
        home_notice_more_tv.setOnClickListener(this);
        home_notice_more_iv.setOnClickListener(this);
        // Both branches read the same keys with defaults of 0 and an empty string, so a user
        // without stored values sees just "-" as the label. Only the logged-in branch logs the
        // city and may call postData.
        if (islogin) {
            userId = sharedPreferences.getInt("userID", 0);               // 用户id
            cityName = sharedPreferences.getString("cityName", "");
            districtName = sharedPreferences.getString("districtName", "");
            userName = sharedPreferences.getString("userName", "");
            mobilePhone = sharedPreferences.getString("mobilePhone", "");
            districtId = sharedPreferences.getInt("districtId", 0);                                 // 用户小区id
            cityId = sharedPreferences.getInt("cityId", 0);                                 //用户城市id
            Log.e("cityname", cityName);
            nameView.setText(cityName + "-" + districtName);
            //登陆以后判断是否连接了wifi

            if(isWifiConnected(activity)){
                postData();
            }


        } else {

            userId = sharedPreferences.getInt("userID", 0);               // 用户id
            cityName = sharedPreferences.getString("cityName", "");
            userName = sharedPreferences.getString("userName", "");
            districtName = sharedPreferences.getString("districtName", "");
            mobilePhone = sharedPreferences.getString("mobilePhone", "");
            districtId = sharedPreferences.getInt("districtId", 0);                                 // 用户小区id
            cityId = sharedPreferences.getInt("cityId", 0);

            nameView.setText(cityName + "-" + districtName);
        }



        // The cast requires the host Activity to be MainActivity; showFragment and
        // startStepcounter are later called on it.
        parentActivity = (MainActivity) getActivity();
        counterAssistant = new CounterAssistant();
        //加载网络请求数据
        dialog.show();

        // These requests run asynchronously and may finish in any order; each callback touches
        // only its own views and lists.
        getData();
        isMessage();

        home_project_name.setText(cityName+"-"+districtName);
        // ListView加载head
        listView.addHeaderView(listHeaderView, null, false);
        mInfoAdapter = new InfoContentAdapter(activity, list);
        listView.setAdapter(mInfoAdapter);
        listView.setDivider(null);

        //功能模块gridview 添加适配器

        gridViewAdapter = new MyGridViewAdapter(allList);
        gv_home.setAdapter(gridViewAdapter);
        //访问网络 获取模块数据
        getHomeModularList();

        //模块gridview点击监听
        gv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(islogin) {
                    // getItemAtPosition returns the ModularBean from MyGridViewAdapter.getItem,
                    // which may be one of the "empty" padding cells.
                    HomeModularBean.ModularBean bean = (HomeModularBean.ModularBean) parent.getItemAtPosition(position);
                    // Every tap is counted before dispatch, padding cells included; a padding cell
                    // has ID 0, so after counting it matches none of the branches below and
                    // nothing opens.
                    counterAssistant.counterToModel(sharedPreferences,bean.ID,bean.NAME);
                    //如果是物业管家
                    if (bean.ID != 0 && bean.TYPE == 0) {          //物业管家
                        httpUtils.send(HttpRequest.HttpMethod.POST, bean.PATH_URL + userName, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException e, String s) {
                                Log.e("接口失败", s);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                WygjBean wygjBean = new Gson().fromJson(responseInfo.result, WygjBean.class);
                                // A parsed response with a code other than "0" shows its error
                                // text; a null parse, for example from an empty body, shows
                                // nothing.
                                if (wygjBean != null && "0".equals(wygjBean.code)) {
                                    switch (wygjBean.code) {
                                        case "0":          //有数据
                                            intent = new Intent(activity, ContentActivity.class);
                                            intent.putExtra("title", "物业管家");
                                            intent.putExtra("head", "no");
                                            intent.putExtra("share", "no");
                                            intent.putExtra("type", "0");
                                            intent.putExtra("url", wygjBean.data);
                                            startActivity(intent);
                                            break;
                                        default:
                                            Utils.showToast(activity, wygjBean.error);
                                            break;
                                    }
                                } else if (wygjBean != null) {
                                    Utils.showToast(activity, wygjBean.error);
                                }
                            }
                        });
                        //聪明之家
                    } else if (bean.ID != 0 && 2 == bean.TYPE) {
                        intent = new Intent(getActivity(), SmartHomeActivity.class);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                        //智慧社区
                    } else if (bean.ID != 0 && 4 == bean.TYPE) {
                        intent = new Intent(getActivity(), IntelligentCommunityActivity.class);
                        startActivity(intent);
                        //积善之家
                    } else if (bean.ID != 0 && 1 == bean.TYPE) {
                        // The host's step counter is started before the step web page opens, so
                        // the page can use it from the moment it loads.
                        parentActivity.startStepcounter();
                        intent = new Intent(getActivity(), ServerWebViewStepActivity.class);
                        intent.putExtra("result", bean.PATH_URL + userName);
                        intent.putExtra("share", "no");
                        intent.putExtra("head","no");
                        intent.putExtra("name","积善之家");
                        startActivity(intent);
                    } else if (bean.ID != 0) {                                          //其它简单的webapp结构

                        intent = new Intent(activity, ContentActivity.class);
                        intent.putExtra("title", bean.NAME);
                        intent.putExtra("share", "no");
                        intent.putExtra("head","no");
                        // TYPE travels as a string, so a module with TYPE 5 arrives in
                        // ContentActivity as "5".
                        intent.putExtra("type",""+bean.TYPE);
                        intent.putExtra("url", bean.PATH_URL + userName);
                        startActivity(intent);

                    }
                }else{

                    //如果未登陆，弹出提示框
                    dialog();
                }
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        // Each text/arrow pair shares a case body, so tapping either element of a "more" row has
        // the same effect.
        switch (v.getId()){
            case R.id.home_community_more_tv:
                // Tab index 3 is shown for the community row while the counter records 0 and 3;
                // the activity rows below show tab 1 but record 0 and 2.
                parentActivity.showFragment(3);
                counterAssistant.counterToHome(sharedPreferences,0,3);
                break;
            case R.id.home_community_more_iv:
                parentActivity.showFragment(3);
                counterAssistant.counterToHome(sharedPreferences,0,3);
                break;
            case R.id.iv_change_project:
                // 开启切换项目界面
                intent = new Intent(getActivity(), CityHoteActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_bell:
                //开启消息界面
                intent =  new Intent(activity, ContentActivity.class);
                intent.putExtra("title", "我的消息");
                intent.putExtra("share", "no");
                // The query is built by plain concatenation, so userName goes into the URL exactly
                // as stored.
                intent.putExtra("url", "http://h5.portal.example/webusermine/message.do?USER_ID="+userId+"&USER_NAME="+userName);
                startActivity(intent);
                break;
            case R.id.home_notice_more_tv://查看更多公告信息
                intent =  new Intent(activity, ContentActivity.class);
                intent.putExtra("title", "公告列表");
                intent.putExtra("share",  "no");
                intent.putExtra("head","yes");
                intent.putExtra("url","http://h5.portal.example/webhome/notice.do?USER_ID="+userId+"&CTYPE=1&DISTRICT_ID="+districtId+"&CITY_ID="+cityId);
                startActivity(intent);
                break;
            case R.id.home_notice_more_iv://查看更多公告信息
                intent =  new Intent(activity, ContentActivity.class);
                intent.putExtra("title", "公告列表");
                intent.putExtra("share", "no");
                intent.putExtra("head","yes");
                intent.putExtra("url","http://h5.portal.example/webhome/notice.do?USER_ID="+userId+"&CTYPE=1&DISTRICT_ID="+districtId+"&CITY_ID="+cityId);
                startActivity(intent);
                break;
            case R.id.home_activity_more_tv:// 查看更多活动信息
                parentActivity.showFragment(1);
                counterAssistant.counterToHome(sharedPreferences,0,2);
                break;
            case R.id.home_activity_more_iv:// 查看更多活动信息
                parentActivity.showFragment(1);
                counterAssistant.counterToHome(sharedPreferences,0,2);
                break;
            // These two ids receive this listener only from getActivityList, and only when
            // activityList has an entry at that index, so index 0 or 1 is read after the data has
            // arrived.
            case R.id.home_activity_iv1:    //打开具体的活动界面
                intent = new Intent(activity, ContentActivity.class);
                intent.putExtra("title",activityList.get(0).NAME);
                intent.putExtra("sid",activityList.get(0).ID);
                intent.putExtra("stype","1");
                intent.putExtra("url","http://h5.portal.example/webactivity/webfindbyid.do?USER_ID="+userId+"&MODEL=ANDROID&ID="+activityList.get(0).ID);
                startActivity(intent);
                break;
            case R.id.home_activity_iv2://打开具体的活动界面
                intent = new Intent(activity, ContentActivity.class);
                intent.putExtra("title",activityList.get(1).NAME);
                intent.putExtra("url","http://h5.portal.example/webactivity/webfindbyid.do?USER_ID="+userId+"&MODEL=ANDROID&ID="+activityList.get(1).ID);
                intent.putExtra("sid",activityList.get(1).ID);
                intent.putExtra("stype","1");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否有新消息
     */
    private void isMessage() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("USER_ID",""+userId);
        httpUtils.send(HttpRequest.HttpMethod.POST,"http://h5.portal.example/webusermine/ismessage.do",params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                MessageBean messageBean = new Gson().fromJson(responseInfo.result,MessageBean.class);
                // The bell turns on only when the message field is exactly "YES"; any other value
                // or a null parse turns it off, and a failed request leaves the current icon.
                if(messageBean!=null&&"YES".equals(messageBean.message)){
                    iv_bell.setImageResource(R.mipmap.notice_on);
                }else{
                    iv_bell.setImageResource(R.mipmap.notice_off);
                }

            }
        });
    }

    /**
     * // 连接网络获取首页数据
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("CITY_ID",""+cityId);
        params.addBodyParameter("DISTRICT_ID",""+districtId);
        // Without a network the request is skipped, but the dialog shown in onCreateView still has
        // to be dismissed, which the else branch does.
        if(Utils.checkNet(activity)) {
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://h5.portal.example/webhome/data.do", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Gson returns null for an empty body; in that case the carousel container is
                    // emptied instead of the lists being refreshed.
                    homePageBean = new Gson().fromJson(responseInfo.result,HomePageBean.class);
                    if (homePageBean != null) {
                        //新闻轮播图
                        carouselList = homePageBean.carousellist;
                        //公告list
                        noticeList = homePageBean.gglist;
                        //活动list
                        activityList = homePageBean.activitylist;
                        //新闻list
                        newsList = homePageBean.newslist;

                        //显示公告
                        getNoticeList();
                        //显示轮播图
                        getCarouselView();
                        //获取服务器传过来的活动数据
                        getActivityList();
                        //获取服务器传过来的新闻数据
                        getNewsList();
                    }else if(homePageBean == null){
                        top_news_viewpager.removeAllViews();
                    }
                    // Reached after either branch, so the loading dialog closes whether or not the
                    // body parsed.
                    dialog.dismiss();
                }
            });
        }else{
            dialog.dismiss();
            Utils.showToast(activity,"网络连接失败");
        }
    }

    /**
     * 公告
     */
    private void getNoticeList(){
        List<String> info = new ArrayList<String>();
        // With no notices the marquee still receives the empty list, so it is always given the
        // latest list.
        if (noticeList != null&&noticeList.size()>0) {
            for (int nl = 0;nl<noticeList.size();nl++){
                info.add(noticeList.get(nl).NAME);
            }
            iv_home_gg.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, TextView textView) {
                }
            });

        }
        iv_home_gg.startWithList(info);
    }

    /**
     * 轮播图 有网、网络有数据加载图片；无网、网络无数据，Toast（）提示文字
     * 接口返回的数据，是否有效
     */
    private void getCarouselView(){
        // Empty or missing carousel data only shows a toast; network availability is checked again
        // before images are loaded.
        if(carouselList!=null&&carouselList.size()>0){
            if(Utils.checkNet(activity)){              //有图片需要轮播，判断了有网络请求图片
                initRecommendView(carouselList);
            }else{
                Utils.showToast(activity,"网络连接失败");
            }
        }else{
            Utils.showToast(activity,"暂无轮播图");
        }
    }

    /**
     * 活动
     */
    private void getActivityList(){
        // 如果没有活动，就隐藏活动控件
        if(activityList!=null&&activityList.size()>0){
            // Image URLs are the server base plus the relative IMAGE_URL from the response.
            bitmapUtils.display(homeactivityiv1,"http://h5.portal.example/"+activityList.get(0).IMAGE_URL);
            showActivityType(activitytypeiv1,activityList.get(0).TYPE);
            // The click listener is attached only here, so an image tapped before any activity has
            // loaded does nothing.
            homeactivityiv1.setOnClickListener(this);
            homeactivitytv1.setText(activityList.get(0).NAME);
            homeactivityiv1.setVisibility(View.VISIBLE);
            activitytypeiv1.setVisibility(View.VISIBLE);
            homeactivitytv1.setVisibility(View.VISIBLE);
            homeactivityfgx1.setVisibility(View.VISIBLE);

            if(activityList.size()>1){
                showActivityType(activitytypeiv2,activityList.get(1).TYPE);
                homeactivityiv2.setVisibility(View.VISIBLE);
                activitytypeiv2.setVisibility(View.VISIBLE);
                homeactivitytv2.setVisibility(View.VISIBLE);
                homeactivityfgx2.setVisibility(View.VISIBLE);
                bitmapUtils.display(homeactivityiv2,"http://h5.portal.example/"+activityList.get(1).IMAGE_URL);
                homeactivityiv2.setOnClickListener(this);
                homeactivitytv2.setText(activityList.get(1).NAME);
            }else{
                activitytypeiv2.setVisibility(View.GONE);
                homeactivityiv2.setVisibility(View.GONE);
                homeactivitytv2.setVisibility(View.GONE);
                homeactivityfgx2.setVisibility(View.GONE);
            }
        }else{
            homeactivityiv1.setVisibility(View.GONE);
            activitytypeiv1.setVisibility(View.GONE);
            homeactivitytv1.setVisibility(View.GONE);
            homeactivityfgx1.setVisibility(View.GONE);
            homeactivityiv2.setVisibility(View.GONE);
            homeactivitytv2.setVisibility(View.GONE);
            activitytypeiv2.setVisibility(View.GONE);
            homeactivityfgx2.setVisibility(View.GONE);
        }
    }

    /**
     * Maps activity TYPE 0 to 3 onto corner badges conner_1 to conner_4; any other value also uses
     * conner_4, and a null view is ignored.
     */
    private void showActivityType(ImageView activityTypeIV ,int activityType){
        if(activityTypeIV!=null) {
        switch (activityType) {
            case 0:
                activityTypeIV.setImageResource(R.mipmap.conner_1);
                break;
            case 1:
                activityTypeIV.setImageResource(R.mipmap.conner_2);
                break;
            case 2:
                activityTypeIV.setImageResource(R.mipmap.conner_3);
                break;
            case 3:
                activityTypeIV.setImageResource(R.mipmap.conner_4);
                break;
            default:
                activityTypeIV.setImageResource(R.mipmap.conner_4);
                break;
        }
    }}

    /**
     * 新闻
     */
    private void getNewsList(){
        // Clearing first means an empty response also removes the old rows once the adapter is
        // notified.
        list.clear();
        if(newsList!=null&&newsList.size()>0){
            list.addAll(newsList);
            // The adapter is given the server base so it can prefix each news item's relative
            // image path.
            mInfoAdapter.setImageUrl("http://h5.portal.example/");
            mInfoAdapter.notifyDataSetChanged();
        }else{
            Utils.showToast(activity, " 新闻暂无数据");
            mInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * // 访问网络 获取首页模块数据，不足一行的用空模块补齐
     */
    private void getHomeModularList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("CITY_ID",""+cityId);
        params.addBodyParameter("DISTRICT_ID",""+districtId);
        httpUtils.send(HttpRequest.HttpMethod.POST,"http://h5.portal.example/webusermine/config.do",params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The grid is emptied at the start of every successful response, so a null or
                // empty config leaves no cells; a failed request keeps the previous cells.
                allList.clear();
                HomeModularBean bean = new Gson().fromJson(responseInfo.result,HomeModularBean.class);
                if(bean!=null&&bean.configlist!=null&&bean.configlist.size()>0){

                    // Pads the module list to a multiple of three. For 7 modules cgnum is 1, so 3
                    // - 1 = 2 padding cells are added, giving 9 cells in three full rows; for 6
                    // modules cgnum is 0 and nothing is added.
                    cgnum = bean.configlist.size()%3;
                    if(cgnum>0){
                        //缺的空间
                        for(int n=0;n<3-cgnum;n++){
                            HomeModularBean hmb = new HomeModularBean();
                            // ModularBean is an inner class, so each padding bean needs a
                            // HomeModularBean instance to be created through.
                            HomeModularBean.ModularBean mbean = hmb.new ModularBean();
                            mbean.ID =0;
                            // "empty" is the marker getView checks; ID 0 is what the click
                            // listener checks to ignore the cell.
                            mbean.NAME = "empty";
                            bean.configlist.add(mbean);
                        }

                    }

                    allList.addAll(bean.configlist);
                }
                gridViewAdapter.notifyDataSetChanged();
            }
        });

    }
    /**
     * GridView适配器
     */
    public class MyGridViewAdapter extends BaseAdapter {

        private ArrayList<HomeModularBean.ModularBean> modularBeansList;
        public MyGridViewAdapter(ArrayList<HomeModularBean.ModularBean> modularBeansList) {
            this.modularBeansList = modularBeansList;
        }

        @Override
        public int getCount() {
            return modularBeansList.size();
        }

        @Override
        public Object getItem(int position) {
            return modularBeansList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyGridViewHolder gridViewHolder;
            // Standard holder reuse: a new cell is inflated only when no recycled view is offered,
            // and the holder is kept in the view's tag.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_home_gridview, null);
                gridViewHolder = new MyGridViewHolder();
                gridViewHolder.iv_gridview = (ImageView) convertView
                        .findViewById(R.id.iv_gridview);
                gridViewHolder.tv_gridview = (TextView) convertView
                        .findViewById(R.id.tv_gridview);
                convertView.setTag(gridViewHolder);
            } else {
                gridViewHolder = (MyGridViewHolder) convertView.getTag();
            }

            HomeModularBean.ModularBean bean = modularBeansList.get(position);
            // Padding cells get their text and image cleared explicitly because a recycled view
            // may still show an earlier module's name and picture.
            if(!"empty".equals(bean.NAME)) {
                gridViewHolder.tv_gridview.setText(bean.NAME);
                bitmapUtils.display(gridViewHolder.iv_gridview, "http://h5.portal.example/" + bean.IMAGE_URL);
            } else {
                gridViewHolder.tv_gridview.setText("");
                gridViewHolder.iv_gridview.setImageDrawable(null);
            }

            return convertView;
        }

        class MyGridViewHolder {
            private ImageView iv_gridview;
            private TextView tv_gridview;

        }
    }

    /**
     * 初始化轮播图资源
     */
    protected void initRecommendView(List<HomePageBean.CarouselBean> homeviewList) {
        // Makes the carousel container visible once there is at least one slide; it is never
        // hidden again here.
        if(homeviewList!=null&& homeviewList.size()>0){
            top_news_viewpager.setVisibility(View.VISIBLE);
        }

        if (homeviewList.size() >= 0) {
            // Dots are built first because RollViewPager receives dotLists in its constructor, one
            // dot per slide.
            initDot(homeviewList.size());
            infoList.clear();
            infoList.addAll(homeviewList);
            addressList.clear();
            for(int i = 0;i<homeviewList.size();i++)
                addressList.add(""+homeviewList.get(i).ID);

            RollViewPager mViewPager = new RollViewPager(activity, dotLists);
            mViewPager.setItemID(infoList);
            mViewPager.setItemImageUrl("http://h5.portal.example/");
            mViewPager.setAddressList(addressList);
            mViewPager.start();
            // The old pager is removed before the new one is added, so repeated loads from
            // updateContent do not stack pagers.
            top_news_viewpager.removeAllViews();
            top_news_viewpager.addView(mViewPager);

        }
    }

    // 初始化圆点
    private void initDot(int dot_size) {
        // A new list is created on every call, so each RollViewPager holds its own dots; the first
        // dot starts in the checked state.
        dotLists = new ArrayList<View>();
        dots_ll.removeAllViews();
        for (int i = 0; i < dot_size; i++) {
            View view = new View(activity);
            // The dot size is 6dp converted to pixels, while the side margins of 5 are raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(activity, 6), Utils.dip2px(activity, 6));
            params.setMargins(5, 0, 5, 0);
            view.setLayoutParams(params);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.clubchecked);
            } else {
                view.setBackgroundResource(R.drawable.clubnochecked);
            }
            dotLists.add(view);
            dots_ll.addView(view);
        }
    }
    /**
     * 未登录提示框
     */
    private void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("您还没有登录");
        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After starting LoginActivity, System.exit(0) ends the whole process, not only
                // this screen.
                intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
                System.exit(0);

            }
        }).setNegativeButton("取消",null).show();
    }
    private void initBroadcastReciver(){
        // 注册广播相关
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the one used by the sender exactly, or onReceive is never
        // called.
        intentFilter.addAction("com.ixvonex.huayuan.news_edite_success");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate, so the receiver lives as long as the
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored once the fragment is detached or its Activity is finishing,
            // because updateContent touches views and startActivity paths.
            if (getActivity()==null||getActivity().isFinishing()) {
                return;
            } else {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals("com.ixvonex.huayuan.news_edite_success")) {
                        //调取更新的方法
                        updateContent();
                    }
                }
            }
        }
    };

    /**
     * 更新该页面
     */
    public void updateContent() {
        // Only the location ids and the label are re-read; userId and userName keep the values
        // read in onCreateView.
        districtId = sharedPreferences.getInt("districtId", 0);
        cityId = sharedPreferences.getInt("cityId", 0);

        home_project_name.setText(sharedPreferences.getString("cityName","") + "-"+ sharedPreferences.getString("districtName",""));
        // The lists are cleared in place; since they are the response's own lists, the previous
        // page data is emptied before the new requests start.
        if(carouselList!=null) carouselList.clear();
        if(noticeList!=null)   noticeList.clear();
        if(activityList!=null) activityList.clear();
        if(newsList!=null)  newsList.clear();
        //活动已清空，隐藏活动控件直到重新加载
        getActivityList();
        getData();
        getHomeModularList();
        isMessage();
    }
    //判断是否连接了wifi
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
    }

    private void postData(){
        Date endDate = new Date(System.currentTimeMillis());
        // The timestamp uses hyphen-separated fields from year to second, taken from the current
        // time.
        String dateString = FORMAT_ALL_DATE_TIME.format(endDate);
        // The content string repeats the stored mobile phone for both the n and u fields, followed
        // by the timestamp.
        String content = "n="+mobilePhone+"&u="+mobilePhone+"&t="+dateString;
        String password = "PLACEHOLDER_PASSWORD";
        byte[] result = encrypt2( content,  password);
        parseByte2HexStr(result);
        // The host comes from the system property huayuan.wx.host, with the literal as default,
        // and the query string is a literal; both callbacks are empty, so the response is not
        // used.
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://" + System.getProperty("huayuan.wx.host", "203.0.113.1") + "/wx.html?href=6E3D313837303135313034363226753D313837303135313034363226743D323031362D30372D31342D31302D33372D3136&id=hydc220", new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }
        });

    }

    /**
     * The key is the password's bytes copied into 16 bytes, truncated if longer and zero-filled if
     * shorter, giving an AES-128 key; any exception is printed and null is returned.
     */
    public static byte[] encrypt2(String content, String password) {
        try {
            // getBytes() without an argument uses the platform's default charset, unlike the
            // content below, which is encoded as UTF-8.
            byte[] arrBtmp = password.getBytes();
            byte[] arrB = new byte[16];
            int i;
            for (i = 0; i < arrBtmp.length && i < arrB.length; i++) {
                arrB[i] = arrBtmp[i];
            }
            SecretKeySpec key = new SecretKeySpec(arrB, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            byte[] byteContent = content.getBytes("utf-8");
            // NoPadding needs whole 16-byte blocks, so the block count is rounded up with at least
            // one block: 40 bytes gives 2, remainder 8 makes 3, so 48 bytes; exactly 16 bytes
            // stays at 1; an empty string still gets one zero block.
            int n = byteContent.length / 16;
            if (n == 0) {
                n = 1;
            } else if (byteContent.length % 16 != 0) {
                n = n + 1;
            }
            // The extra bytes stay zero, so the plaintext is zero-padded to n * 16 bytes before
            // encryption.
            byte[] con = new byte[n * 16];
            for (i = 0; i < byteContent.length && i < con.length; i++) {
                con[i] = byteContent[i];
            }
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(con);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts each byte to two uppercase hex digits; a null array throws, since the loop reads
     * buf.length.
     */
    public static String parseByte2HexStr(byte[] buf) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {

            // Masking with 0xFF prevents sign extension, so byte -1 becomes "ff" instead of
            // "ffffffff".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            // Single-digit values get a leading zero, so byte 10 becomes "a", then "0a", then "0A"
            // after uppercasing.
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }
}
