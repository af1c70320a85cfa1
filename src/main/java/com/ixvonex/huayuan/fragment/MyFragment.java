/*
 * Drives a profile screen that shows the user's name, avatar, district name and app version, lists
 * modules fetched from the server, and routes taps to other screens or web pages. Login state,
 * phone number, user name, user ID and location IDs are read from the "user" SharedPreferences
 * when the view is created, and every tap checks that login flag, showing a login prompt when it
 * is false. Changing the avatar is a chain of activity results: a bottom popup picks camera or
 * gallery, a camera photo is rotated by its EXIF angle and saved to the media store, both paths go
 * to a square crop, and the cropped bitmap is written to external storage and uploaded. A
 * broadcast carrying a specific extra re-reads the district and city, then refetches the module
 * list and the unread-message flag.
 */
package com.ixvonex.huayuan.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvonex.huayuan.CityHoteActivity;
import com.ixvonex.huayuan.ContentActivity;
import com.ixvonex.huayuan.FeedBackActivity;
import com.ixvonex.huayuan.FuWuXieYiActivity;
import com.ixvonex.huayuan.HotLimeActivity;
import com.ixvonex.huayuan.LoginActivity;
import com.ixvonex.huayuan.ProjectContentActivity;
import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.ServicesChildActivity;
import com.ixvonex.huayuan.SetActivity;
import com.ixvonex.huayuan.SmartHomeActivity;
import com.ixvonex.huayuan.YinSiZhengCeActivity;
import com.ixvonex.huayuan.bean.CheckVersionBean;
import com.ixvonex.huayuan.bean.MessageBean;
import com.ixvonex.huayuan.bean.MineModularBean;
import com.ixvonex.huayuan.bean.WygjBean;
import com.ixvonex.huayuan.mvp.activity.IntelligentCommunityActivity;
import com.ixvonex.huayuan.request.HomeModularRequest;
import com.ixvonex.huayuan.response.UpdatePhotoResponse;
import com.ixvonex.huayuan.util.Api;
import com.ixvonex.huayuan.util.CounterAssistant;
import com.ixvonex.huayuan.util.Utils;
import com.ixvonex.huayuan.view.MyListView;
import com.ixvonex.huayuan.view.SwitchGradePop;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements OnClickListener so one onClick handles the avatar, name label, settings icon, message
 * icon and every menu row that onCreateView registers.
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    private ImageView iv_pic;
    private TextView nikename;
    /**
     * Menu rows, each wired to onClick in onCreateView and told apart there by view ID.
     */
    private RelativeLayout rl_seat, rl_message, rl_invite, rl_we, rl_help, rl_Hotline, rl_fankui, rl_activity, rl_collection;
    /**
     * Shared by every navigation branch and by the login prompt; each branch overwrites it just
     * before starting an activity.
     */
    private Intent intent;
    private ImageView mine_set;
    private AlertDialog dialog;
    private PopupWindow successPopupWindow;
    /**
     * One client serves every request in this fragment. onCreateView sets its cache expiry to
     * zero, so repeated GETs such as the module list and the version check reach the server each
     * time.
     */
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Read from preferences only in onCreateView. onResume, onClick and the list click handler all
     * use that value until the view is created again.
     */
    boolean islogin = false;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Shown as the display name when no nickname is stored, and used as the prefix of the
     * per-account notice-hint preference key.
     */
    private String mobilePhone;
    private RelativeLayout rl_update, rl_room;
    private RelativeLayout rl_fuwu;
    private RelativeLayout rl_yinsi;
    private String nickname;
    private String photoUrl;
    private TextView tv_version;
    /**
     * Records module and home-entry taps into preferences before the matching screen opens.
     */
    private CounterAssistant counterAssistant;
    private TextView iv_project_name;

    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
    // 请求码
    private static final int CODE_GALLERY_REQUEST = 160;
    private static final int CODE_CAMERA_REQUEST = 161;
    private static final int CODE_RESULT_REQUEST = 162;
    // 返回码
    private static final int RESULT_CANCELED = 0;
    /**
     * Camera output target. openCamra passes this file as EXTRA_OUTPUT, and the REQUEST_CODE_PHOTO
     * branch decodes the pixels and reads the EXIF data from this same path.
     */
    private File file = new File(Environment.getExternalStorageDirectory() + "/temp.png");
    /**
     * Image Uri carried between activity results. The crop branch clears it so the next camera
     * capture falls back to the file Uri.
     */
    private Uri uri;

    // 裁剪后图片的宽(X)和高(Y)
    private static int output_X = 100;
    private static int output_Y = 100;
    /**
     * Full path of the last avatar PNG written by uploadAvatar.
     */
    private String localpath;
    private Activity activity;
    /**
     * Base for module icon URLs. getView prefixes each row's MY_IMAGE_URL with it, and it is
     * assigned only in the module list success callback.
     */
    private String app_img;
    private RelativeLayout rl_tenement;
    private TextView xiaoView;
    private ImageView iv_nine_message;
    private MyListView lv_mine;
    private HomeModularRequest homeModularRequest;
    private BitmapUtils bitmapUtils;
    private ImageView iv_notice;
    private String title, brief;

    /**
     * Avatar display settings, built in onCreateView before onResume or the upload callback use
     * them.
     */
    private DisplayImageOptions options;
    private ImageView setView;
    /**
     * The broadcast receiver refreshes districtId and cityId, while userId and userName keep the
     * values read at view creation.
     */
    private int cityId;
    private int districtId,userId;
    private String districtName,userName;
    /**
     * MIME type sent with the crop request together with the image Uri.
     */
    private static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * Request codes for the gallery pick, camera capture and crop results that onActivityResult
     * tells apart.
     */
    private static final int REQUEST_CODE_PHOTO_ALBUM = 100;
    private static final int REQUEST_CODE_PHOTO = 101;
    private static final int REQUEST_CODE = 102;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is cached here and used by callbacks, dialogs, the adapter, and receiver
        // registration and unregistration.
        activity = getActivity();
        sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        islogin = Api.getIslogin(sharedPreferences);
        // The same placeholder shows while loading and on failure. The image is cached in memory
        // and on disk, EXIF rotation is respected, and corners are rounded with a 200 px radius.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.personal_center_tx)
                .showImageOnFail(R.drawable.personal_center_tx)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(200))
                .build();
        bitmapUtils = new BitmapUtils(activity);
        // Zero expiry for both the current and the default cache, so GET responses are never taken
        // from the xUtils HTTP cache.
        httpUtils.configCurrentHttpCacheExpiry(0L);
        httpUtils.configDefaultHttpCacheExpiry(0L);
        View view = inflater.inflate(R.layout.my_view, null);
        iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        setView = (ImageView) view.findViewById(R.id.iv_mine_message);
        rl_seat = (RelativeLayout) view.findViewById(R.id.rl_seat);
        mine_set = (ImageView) view.findViewById(R.id.mine_set);
        rl_message = (RelativeLayout) view.findViewById(R.id.rl_message);
        rl_invite = (RelativeLayout) view.findViewById(R.id.rl_invite);
        rl_we = (RelativeLayout) view.findViewById(R.id.rl_we);
        rl_help = (RelativeLayout) view.findViewById(R.id.rl_help);
        rl_Hotline = (RelativeLayout) view.findViewById(R.id.rl_Hotline);
        rl_fankui = (RelativeLayout) view.findViewById(R.id.rl_fankui);
        nikename = (TextView) view.findViewById(R.id.iv_mine_name);
        rl_update = (RelativeLayout) view.findViewById(R.id.rl_update);
        rl_fuwu = (RelativeLayout) view.findViewById(R.id.rl_fuwu);
        rl_yinsi = (RelativeLayout) view.findViewById(R.id.rl_yinsi);
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        iv_notice = (ImageView) view.findViewById(R.id.iv_notice);
        rl_room = (RelativeLayout) view.findViewById(R.id.rl_room);
        rl_activity = (RelativeLayout) view.findViewById(R.id.rl_activity);
        rl_collection = (RelativeLayout) view.findViewById(R.id.rl_collection);
        iv_project_name = (TextView) view.findViewById(R.id.iv_project_name);
        iv_nine_message = (ImageView) view.findViewById(R.id.iv_nine_message);
        iv_pic.setOnClickListener(this);
        setView.setOnClickListener(this);
        rl_seat.setOnClickListener(this);
        rl_message.setOnClickListener(this);
        rl_invite.setOnClickListener(this);
        rl_we.setOnClickListener(this);
        rl_help.setOnClickListener(this);
        rl_Hotline.setOnClickListener(this);
        rl_fankui.setOnClickListener(this);
        rl_update.setOnClickListener(this);
        rl_fuwu.setOnClickListener(this);
        rl_yinsi.setOnClickListener(this);
        nikename.setOnClickListener(this);
        rl_room.setOnClickListener(this);
        rl_activity.setOnClickListener(this);
        rl_collection.setOnClickListener(this);
        iv_nine_message.setOnClickListener(this);
        mine_set.setOnClickListener(this);
        // These values are read once here. Only districtId, cityId and the district label are
        // re-read later, by the broadcast receiver.
        mobilePhone = sharedPreferences.getString("mobilePhone", "");
        homeModularRequest = new HomeModularRequest();
        districtId = sharedPreferences.getInt("districtId", 0);
        cityId = sharedPreferences.getInt("cityId", 0);
        userId = sharedPreferences.getInt("userID", 0);
        userName = sharedPreferences.getString("userName", "");
        // District label under the name; the receiver updates it when the district changes.
        iv_project_name.setText(sharedPreferences.getString("districtName", ""));
        counterAssistant = new CounterAssistant();
        lv_mine = (MyListView) view.findViewById(R.id.lv_mine);
        // The adapter is given allList itself, so the clear and addAll in getHomeModularList
        // change the adapter's data in place.
        listViewAdapter = new MyListViewAdapter(allList);
        lv_mine.setAdapter(listViewAdapter);
        lv_mine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Module taps check the login flag; when it is false the login prompt is shown and
                // no tap is counted.
                if (islogin) {
                    MineModularBean.ProjectContentBean bean = (MineModularBean.ProjectContentBean) parent.getItemAtPosition(position);
                    // The tap is counted with the module's ID and name before any routing happens.
                    counterAssistant.counterToModel(sharedPreferences, bean.ID, bean.NAME);
                    // Routing by TYPE: 0 asks the server for a page URL, 2 opens the smart home
                    // screen, 4 with a non-zero ID opens the community screen, and any other
                    // combination opens the module's MY_PATH_URL. For example, TYPE 4 with ID 0
                    // fails the ID test and reaches the last branch.
                    if (bean.TYPE == 0) {
                        // The user name is appended directly to the module's PATH_URL. A failed
                        // request does nothing visible.
                        httpUtils.send(HttpRequest.HttpMethod.POST, bean.PATH_URL + userName, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error, String msg) {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> result) {
                                WygjBean wygjBean = new Gson().fromJson(result.result, WygjBean.class);
                                // Only code "0" opens the page, using the returned data as its
                                // URL. A parsed bean with any other code shows its error text, and
                                // a null parse result shows nothing.
                                if (wygjBean != null && "0".equals(wygjBean.code)) {
                                    switch (wygjBean.code) {
                                        case "0":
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
                    } else if (2 == bean.TYPE) {
                        intent = new Intent(getActivity(), SmartHomeActivity.class);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    } else if (bean.ID != 0 && 4 == bean.TYPE) {
                        intent = new Intent(getActivity(), IntelligentCommunityActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(activity, ProjectContentActivity.class);
                        intent.putExtra("url", bean.MY_PATH_URL);
                        startActivity(intent);
                    }
                } else {
                    XianDialog();
                }

            }
        });
        // Both requests run asynchronously and update the list and the message icon when their
        // callbacks arrive. The receiver registered here is removed in onDestroyView.
        getHomeModularList();
        isMessage();
        initBroadcastReciver();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nickname and photo URL are re-read on every resume, so values that other screens store
        // show up when the user returns here.
        districtName = sharedPreferences.getString("districtName", "");
        sharedPreferences.getString("cityName", "");
        nickname = sharedPreferences.getString("nickName", "");
        photoUrl = sharedPreferences.getString("photoUrl", "");
        // When logged in with no nickname, the phone number is shown; when logged out, the login
        // prompt text is shown.
        if (islogin) {
            if (TextUtils.isEmpty(nickname)) {
                nikename.setText(mobilePhone);
            } else {
                nikename.setText(nickname);
            }
        } else {
            nikename.setText("点击登录");
        }

        // An empty photo URL leaves whatever image the view already has, such as the layout
        // default.
        if (!TextUtils.isEmpty(photoUrl)) {
            ImageLoader.getInstance().displayImage(photoUrl, iv_pic, options);
        }
        tv_version.setText("V" + Utils.getVersionName());
        //判断是否有新消息
        if (sharedPreferences.getBoolean(mobilePhone + "sp_notice_hint", true)) {
            iv_notice.setVisibility(View.GONE);
        } else {
            iv_notice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Backing list for the module ListView, shared by reference with listViewAdapter.
     */
    private ArrayList<MineModularBean.ProjectContentBean> allList = new ArrayList<>();

    private MyListViewAdapter listViewAdapter;
    private String fileName;

    private void getHomeModularList() {
        // City and district IDs go into the query; when none are stored, both are sent as 0.
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://h5.portal.example/webusermine/config.do?CITY_ID=" + cityId + "&DISTRICT_ID=" + districtId, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                // A null parse keeps the old rows but still notifies the adapter. A non-null bean
                // replaces every row with its configlist.
                MineModularBean bean = new Gson().fromJson(result.result, MineModularBean.class);
                if (bean != null) {
                    allList.clear();
                    allList.addAll(bean.configlist);
                }
                listViewAdapter.notifyDataSetChanged();
                // Set in the same callback as the refill, so rows drawn from this data build their
                // icon URLs on this base.
                app_img = "http://h5.portal.example/";
            }
        });
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    private void isMessage() {
        // The user ID is sent as a form field. A YES reply selects the unread icon; any other
        // reply or a null parse selects the read icon; a failed request leaves the icon unchanged.
        RequestParams params = new RequestParams();
        params.addBodyParameter("USER_ID", userId + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://h5.portal.example/webusermine/ismessage.do", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                MessageBean messageBean = new Gson().fromJson(result.result, MessageBean.class);
                if (messageBean != null && "YES".equals(messageBean.message)) {
                    iv_nine_message.setImageResource(R.drawable.msg_2);
                } else {
                    iv_nine_message.setImageResource(R.drawable.msg_1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // When logged out, every registered view, including the name label, opens the login
        // prompt. When logged in, IDs without a case here do nothing.
        if (islogin) {
            switch (v.getId()) {
                case R.id.iv_pic:
                    // The avatar tap opens the camera, gallery or cancel menu that starts the
                    // avatar change chain.
                    showPopupWindow();
                    break;
                case R.id.iv_nine_message:
                    intent = new Intent(activity, ContentActivity.class);
                    intent.putExtra("title", "我的消息");
                    intent.putExtra("share", "no");
                    intent.putExtra("url", "http://h5.portal.example/webusermine/message.do?USER_ID=" + userId + "&USER_NAME=" + userName);
                    startActivity(intent);
                    break;
                case R.id.mine_set:
                    intent = new Intent(getActivity(), SetActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_seat:
                    intent = new Intent(getActivity(), CityHoteActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_room:
                    // Counted through CounterAssistant before opening the web page that carries
                    // the user ID, city, district and user name.
                    counterAssistant.counterToHome(sharedPreferences, 0, 6);
                    intent = new Intent(getActivity(), ServicesChildActivity.class);
                    intent.putExtra("url", "http://h5.portal.example/webauth/authen.do?USER_ID=" + userId + "&MODEL=ANDROID&CITY_ID=" + cityId + "&DISTRICT_ID=" + districtId + "&USER_NAME=" + userName);
                    intent.putExtra("title", "一笔一家人");
                    startActivity(intent);
                    break;
                case R.id.rl_message:
                    intent = new Intent(activity, ContentActivity.class);
                    intent.putExtra("title", "我的消息");
                    intent.putExtra("share", "no");
                    intent.putExtra("url", "http://h5.portal.example/webusermine/message.do?USER_ID=" + userId + "&USER_NAME=" + userName);
                    startActivity(intent);
                    break;
                case R.id.rl_activity:
                    intent = new Intent(activity, ContentActivity.class);
                    intent.putExtra("title", "我的活动");
                    intent.putExtra("head", "yes");
                    intent.putExtra("share", "no");
                    intent.putExtra("url", "http://h5.portal.example/webusermine/active.do?USER_ID=" + userId);
                    startActivity(intent);
                    break;
                case R.id.rl_collection:
                    intent = new Intent(activity, ContentActivity.class);
                    intent.putExtra("title", "我的收藏");
                    intent.putExtra("head", "yes");
                    intent.putExtra("share", "no");
                    intent.putExtra("url", "http://h5.portal.example/webusermine/collection.do?USER_ID=" + userId);
                    startActivity(intent);
                    break;
                case R.id.rl_invite:
                    // Title and brief are the same text. The popup gets the brief plus the signup
                    // link as its message, then the title and the link itself.
                    title = "1家生活，N多慧享";
                    brief = "1家生活，N多慧享";
                    SwitchGradePop pop = new SwitchGradePop(getActivity(), brief + "详情：http://h5.portal.example/webuser/goregist.do", title, "http://h5.portal.example/webuser/goregist.do", null);
                    // Anchored at the bottom of the activity's decor view, so it slides over the
                    // whole screen rather than this fragment's view.
                    pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.rl_help:
                    intent = new Intent(activity, ContentActivity.class);
                    intent.putExtra("title", "帮助中心");
                    intent.putExtra("share", "no");
                    intent.putExtra("head", "yes");
                    intent.putExtra("url", "http://h5.portal.example/webusermine/help.do");
                    startActivity(intent);
                    break;
                case R.id.rl_Hotline:
                    intent = new Intent(getActivity(), HotLimeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_fankui:
                    intent = new Intent(getActivity(), FeedBackActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_we:
                    intent = new Intent(activity, ContentActivity.class);
                    intent.putExtra("title", "关于我们");
                    intent.putExtra("share", "no");
                    intent.putExtra("head", "yes");
                    intent.putExtra("url", "http://h5.portal.example/webusermine/aboutus.do");
                    startActivity(intent);
                    break;
                case R.id.rl_fuwu:
                    intent = new Intent(getActivity(), FuWuXieYiActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_yinsi:
                    intent = new Intent(getActivity(), YinSiZhengCeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.rl_update:

                    httpUtils.send(HttpRequest.HttpMethod.GET, "http://h5.portal.example/webappversion/getappversion.do", new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Toast.makeText(activity, "获取版本信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> rinfo) {
                            CheckVersionBean cvb = new Gson().fromJson(rinfo.result, CheckVersionBean.class);
                            // Any difference between the server CODE and the local version name
                            // opens the store page, in either direction: local 1.2.0 against
                            // server 1.1.9 also opens it. A null CODE, a null parse or a matching
                            // value shows the up-to-date toast.
                            if (cvb != null && cvb.CODE != null && !cvb.CODE.equals(Utils.getVersionName())) {
                                Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.ixvonex.huayuan");
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            } else {
                                Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                    break;
            }
        } else {
            // Both branches show the same login prompt.
            switch (v.getId()) {
                case R.id.iv_mine_name:
                    XianDialog();
                    break;
                default:
                    XianDialog();
                    break;
            }
        }

    }

    /**
     * Login prompt with a login button and a cancel button; cancel only closes the dialog.
     */
    private void XianDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("您还没有登录");
        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                // Called right after the start request, System.exit ends the whole process that
                // hosts this fragment.
                System.exit(0);
            }
        }).setNegativeButton("取消", null).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results for any request code are ignored here.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CODE_PHOTO_ALBUM:
                    // A gallery pick goes straight to the crop screen with the picked content Uri.
                    if (data.getData() != null) {
                        startPhotoZoom(data.getData());
                    } else {
                        Utils.showToast(getActivity(), "获取图片失败");
                    }
                    break;
                case REQUEST_CODE_PHOTO:

                    // A camera that returns no data Uri falls back to the file passed as
                    // EXTRA_OUTPUT.
                    if (data != null && data.getData() != null)
                        uri = data.getData();
                    if (uri == null) {
                        uri = Uri.fromFile(file);
                    }
                    // The photo is always read back from the file path, whatever Uri was chosen
                    // above, so both the EXIF angle and the pixels come from what the camera wrote
                    // there.
                    int degree = readPictureDegree(file.getAbsolutePath());
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // Sample size 2 halves each side on decode, so a 4000 by 3000 photo becomes
                    // 2000 by 1500, a quarter of the pixels.
                    opts.inSampleSize = 2;
                    Bitmap cbitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                    if (cbitmap == null) {
                        Utils.showToast(getActivity(), "获取图片失败");
                        break;
                    }
                    // A 90-degree EXIF angle turns that 2000 by 1500 bitmap into 1500 by 2000, so
                    // the crop screen shows it upright.
                    Bitmap newbitmap = rotaingImageView(degree, cbitmap);
                    // The rotated copy is inserted into the media store, and its content Uri
                    // replaces the earlier one. If the insert returns null, the crop uses the
                    // earlier Uri, which points at the unrotated image.
                    String inserted = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), newbitmap, null, null);
                    if (inserted != null) {
                        uri = Uri.parse(inserted);
                    }
                    startPhotoZoom(uri);
                    break;
                case REQUEST_CODE:
                    // Cleared so a later camera result cannot reuse this run's Uri.
                    uri = null;
                    // The crop was asked for return-data, so the cropped bitmap arrives in the
                    // "data" extra. No extras means no upload.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        uploadAvatar(photo);
                    }
                    break;
            }
        }
    }

    private String path;

    /**
     * 上传头像
     *
     * @param bmp
     */
    private void uploadAvatar(Bitmap bmp) {
        // Directory and file name are fixed, so each upload overwrites the previous local copy.
        // mkdir creates only this last folder under external storage.
        path = Environment.getExternalStorageDirectory() + "/huayuan_pic" + "/";
        File file = new File(path);
        if (!file.exists())
            file.mkdir();
        fileName = "huayuanphone" + ".png";
        localpath = path + fileName;
        File file2 = new File(localpath);
        // 将图片写入到SD卡中
        try (FileOutputStream fos = new FileOutputStream(file2)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                throw new IOException("头像写入失败");
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showToast(getActivity(), "更新失败");
            return;
        }
        // Without a connection only a toast is shown; the file stays written.
        if (Utils.checkNet(getActivity())) {
            RequestParams params = new RequestParams();
            // Sent as a multipart file field.
            params.addBodyParameter("upImage", file2);
            httpUtils.send(HttpRequest.HttpMethod.POST, "http://h5.portal.example/webuser/upImageandroid.do", params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> result) {
                    UpdatePhotoResponse response = new Gson().fromJson(result.result,UpdatePhotoResponse.class);
                    // On success the returned relative path is prefixed with the site base, stored
                    // as photoUrl so onResume shows it later, and displayed at once. A failed
                    // request or a null parse gives no feedback.
                    if (response!=null && "success".equals(response.code)){
                        Utils.showToast(getActivity(),"设置头像成功");
                        sharedPreferences.edit().putString("photoUrl", "http://h5.portal.example/"+response.path).commit();
                        ImageLoader.getInstance().displayImage("http://h5.portal.example/"+response.path,iv_pic,options);
                        // A second request saves the relative path against the stored user ID; its
                        // outcome is ignored.
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("USER_ID",sharedPreferences.getInt("userID",0)+ "");
                        params.addBodyParameter("PHOTO_URL",response.path);
                        httpUtils.send(HttpRequest.HttpMethod.POST, "http://h5.portal.example/webuser/editset.do", params, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException error, String msg) {

                            }
                            @Override
                            public void onSuccess(ResponseInfo<String> result) {

                            }
                        });
                    }else if (response!=null && !"success".equals(response.code)){
                        Utils.showToast(getActivity(), "更新失败");
                    }
                }
            });
        } else {
            Utils.showToast(getActivity(), "网络连接失败");
        }

    }


    /**
     * Builds the bottom menu with camera, gallery and cancel buttons. A tap on the menu container
     * also closes it and restores the window's opacity.
     */
    private void showPopupWindow() {
        // 一个自定义的布局，作为显示的内容
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popwindow_set, null);
        LinearLayout ll_bom_menu_content = (LinearLayout) view.findViewById(R.id.ll_bom_menu_content);
        Button bt_menu_01 = (Button) view.findViewById(R.id.bt_menu_01);
        Button bt_menu_02 = (Button) view.findViewById(R.id.bt_menu_02);
        Button bt_menu_03 = (Button) view.findViewById(R.id.bt_menu_03);
        // 创建一个PopuWidow对象
        successPopupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The window was created focusable by its last constructor argument, so it takes input
        // while shown.
        successPopupWindow.setTouchable(true);
        // Shown first; setAttribute then gives it a background and dims the activity window to 40
        // percent alpha.
        successPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Restores full window alpha however the popup closes, including an outside tap or a back
        // press.
        successPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
        setAttribute(getActivity(), successPopupWindow);
        ll_bom_menu_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successPopupWindow.dismiss();
                // Explicit restore after dismiss; the dismiss listener sets the same alpha again,
                // so the order of the two does not matter.
                onDismiss(getActivity());
            }
        });

        ll_bom_menu_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    successPopupWindow.dismiss();
                    onDismiss(getActivity());
                }
                return false;
            }
        });
        bt_menu_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successPopupWindow.dismiss();
                onDismiss(getActivity());
            }
        });
        bt_menu_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 both permissions are checked at runtime. The camera opens only when
                // both are granted; otherwise the missing ones are requested with code 222, and
                // the user must tap again after granting.
                if (Build.VERSION.SDK_INT >= 23) {
                    int checkCameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                    int checkSDWritePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkCameraPermission != PackageManager.PERMISSION_GRANTED && checkSDWritePermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                    } else if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 222);
                    } else if (checkSDWritePermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
                    } else {
                        openCamra();
                    }
                } else {
                    openCamra();
                }
            }
        });
        bt_menu_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery result comes back to onActivityResult as REQUEST_CODE_PHOTO_ALBUM.
                Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(picture, REQUEST_CODE_PHOTO_ALBUM);
                successPopupWindow.dismiss();
                onDismiss(getActivity());
            }
        });

    }

    /**
     * The full-size photo is written to file, and onActivityResult gets REQUEST_CODE_PHOTO. The
     * menu then closes and the window alpha is restored.
     */
    public void openCamra() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CODE_PHOTO);
        successPopupWindow.dismiss();
        onDismiss(getActivity());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 222, the one the camera button uses, is handled here; other codes go to the
        // superclass.
        switch (requestCode) {
            case 222:
                // A denied first result shows the camera message, and a denied second result, when
                // present, shows the storage message. An empty result array shows the combined
                // message. Nothing here opens the camera after a grant.
                if (grantResults != null && grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(activity, "很遗憾您把相机的权限禁用了,您将无法上传图片。", Toast.LENGTH_SHORT).show();
                    }
                    if (grantResults.length > 1) {
                        if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(activity, "很遗憾您把访问SD存储的权限禁用了,您将无法上传图片。", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                } else {
                    Toast.makeText(activity, "很遗憾您把相机和访问SD存储的权限禁用了,您将无法上传图片。", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    //改变背景颜色，popupwindow以外变暗
    public void setAttribute(Activity activity, PopupWindow popupWindow) {
        // 0x000000 has a zero alpha byte, so the popup background is fully transparent.
        ColorDrawable cd = new ColorDrawable(0x000000);
        popupWindow.setBackgroundDrawable(cd);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the whole activity window, not only the area outside the popup; onDismiss sets it
        // back to 1.
        lp.alpha = 0.4f;
        activity.getWindow().setAttributes(lp);
    }

    //当popupwindow取消时恢复背景颜色
    public void onDismiss(Activity activity) {
        // Public so that both the menu handlers and the popup's dismiss listener can restore full
        // opacity.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {
        // Crop request through the camera crop action. Aspect 1 to 1 keeps the selection square,
        // and outputX and outputY ask for a 280 by 280 result.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 280);
        intent.putExtra("outputY", 280);
        // return-data makes the crop result carry the bitmap in its extras, which the REQUEST_CODE
        // branch reads and uploads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * @param path 照片路径
     * @return 处理角度
     */
    public static int readPictureDegree(String path) {
        // Stays 0 for normal orientation, a missing tag, flip values and read errors.
        int degree = 0;
        try {
            // Reads EXIF from the file at path; an IOException is logged and 0 is returned.
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {


                case ExifInterface.ORIENTATION_ROTATE_90:

                    degree = 90;

                    break;


                case ExifInterface.ORIENTATION_ROTATE_180:

                    degree = 180;

                    break;


                case ExifInterface.ORIENTATION_ROTATE_270:

                    degree = 270;

                    break;


            }


        } catch (IOException e) {

            e.printStackTrace();

        }
        return degree;
    }


    /**
     * 旋转图片
     *
     * @param angle  角度
     * @param bitmap Bitmap对象
     * @return Bitmap
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // postRotate turns the image around the origin. createBitmap over the full bounds with
        // filtering builds a bitmap sized to the rotated shape.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private MyReciver reciver;

    /**
     * Listens on the activity for the broadcast_filter action. Each call makes a new receiver, and
     * onDestroyView unregisters the one stored in reciver.
     */
    private void initBroadcastReciver() {
        reciver = new MyReciver();
        IntentFilter filter = new IntentFilter("broadcast_filter");
        activity.registerReceiver(reciver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so each view lifetime adds and removes
        // exactly one receiver.
        activity.unregisterReceiver(reciver);
    }

    class MyReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the intent_action_mine value of the extra triggers a refresh; other values are
            // ignored.
            if (intent.getStringExtra("broadcast_intent").equals("intent_action_mine")) {
                // District and city IDs are re-read before the refetch, so the module list request
                // uses the new location.
                districtId = sharedPreferences.getInt("districtId", 0);
                cityId = sharedPreferences.getInt("cityId", 0);
                isMessage();
                getHomeModularList();
                iv_project_name.setText(sharedPreferences.getString("districtName", ""));
            }
        }
    }


    /**
     * Adapter over the shared module list; each row shows the module name and an icon loaded by
     * xUtils BitmapUtils.
     */
    class MyListViewAdapter extends BaseAdapter {

        private ArrayList<MineModularBean.ProjectContentBean> list;

        public MyListViewAdapter(ArrayList<MineModularBean.ProjectContentBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position also serves as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder viewHolder = null;
            // Rows are recycled. A new row is inflated and its holder stored as the tag only when
            // no convertView is given; otherwise the saved holder is reused.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_my_listview, null);
                viewHolder = new MyViewHolder();
                viewHolder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);
                viewHolder.mine_tenement = (TextView) convertView.findViewById(R.id.mine_tenement);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }
            MineModularBean.ProjectContentBean bean = list.get(position);
            viewHolder.mine_tenement.setText(bean.NAME);
            // The icon URL is app_img followed by the module's relative image path.
            bitmapUtils.display(viewHolder.imageView3, app_img + bean.MY_IMAGE_URL);
            return convertView;
        }

        class MyViewHolder {
            private ImageView imageView3;
            private TextView mine_tenement;
        }
    }
}
