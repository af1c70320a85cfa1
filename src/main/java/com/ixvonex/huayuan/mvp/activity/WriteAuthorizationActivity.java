/*
 * Collects a visitor's name, ID number, relationship and access duration, lets the user pick a
 * door, then requests an access QR code and saves the authorization through
 * WriteAuthorizationPersenter. On confirm it computes start and end times and takes one of two
 * chains chosen by door_type. Type 2 goes getLiLinQRImage, then getLiLinQRImageSuccess, then
 * writeAuthorization. Type 1 goes getSDKKey, getSDKKeySuccess, getLingLingID, getIDSuccess,
 * getVorQRImage, getVorQRImageSuccess, then writeAuthorization. Each callback reads fields set by
 * earlier steps (STARTDATE, ENDDATE, time, SDKstr, lingLingId, KEYQRCODE), so the steps must run
 * in this order. When the write succeeds, the QR key, door type and door name go to
 * QrSharedActivity.
 */
package com.ixvonex.huayuan.mvp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvonex.huayuan.BaseActivity;
import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.mvp.adapter.DoorAdapter;
import com.ixvonex.huayuan.mvp.contract.WriteAuthorizationContract;
import com.ixvonex.huayuan.mvp.interfaces.RecycleViewCallback;
import com.ixvonex.huayuan.mvp.persenter.WriteAuthorizationPersenter;
import com.ixvonex.huayuan.mvp.responses.AccessAuthorityResponse;
import com.ixvonex.huayuan.mvp.responses.GetLingIDResponse;
import com.ixvonex.huayuan.mvp.responses.GetLingSDKKeyResponse;
import com.ixvonex.huayuan.mvp.responses.GetLingVorQRResponse;
import com.ixvonex.huayuan.mvp.responses.TelvoZoGetQRResponse;
import com.ixvonex.huayuan.mvp.responses.LingLingRemoteListResponse;
import com.ixvonex.huayuan.mvp.responses.RemoteUnlockListResponse;
import com.ixvonex.huayuan.mvp.responses.VillageResponse;
import com.ixvonex.huayuan.mvp.responses.WriteAuthorizationResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 添加授权
 */
public class WriteAuthorizationActivity extends BaseActivity implements WriteAuthorizationContract.View, RecycleViewCallback {

    @BindView(R.id.include_title)
    TextView includeTitle;
    @BindView(R.id.ed_name)
    EditText edName;
    @BindView(R.id.imageview_choose)
    ImageView imageviewChoose;
    @BindView(R.id.ed_certificates)
    EditText edCertificates;
    @BindView(R.id.spinner_time)
    Spinner spinnerTime;
    @BindView(R.id.group_select)
    RadioGroup groupSelect;
    @BindView(R.id.line_one)
    RelativeLayout lineOne;
    //12小时，24小时，48小时
    private String[] strs_spinner = {"12小时", "24小时", "48小时"};
    private String name;
    private String num;
    private String time;
    /**
     * Epoch milliseconds, set on each confirm and reused by the later callbacks of the same
     * request chain.
     */
    private Long STARTDATE, ENDDATE;
    private int CITY_ID;
    private int DISTRICT_ID;
    private int USER_ID;
    private String PHONE;
    private WriteAuthorizationPersenter persenter;
    /**
     * TYPEID holds the relationship code "1" to "6", chosen from the radio group's button text.
     */
    private String TYPEID, NAME, CARD;
    private int deptId;
    private int ownId;
    private String mobilePhone;
    private String access_token;
    private String neigh_no;
    private String neigh_structure;
    /**
     * Comes from the intent and defaults to -1. Value 1 uses the deviceId chain, value 2 uses the
     * neigh_structure chain, and any other value starts neither request on confirm.
     */
    private int door_type;
    /**
     * Set by whichever QR callback ran. writeAuthorizationSuccess opens the share page only while
     * this is non-null.
     */
    private String KEYQRCODE;
    private int deviceid_default;
    private String neigh_default;
    private int id_default;
    private String headString;
    /**
     * 0 means no device has been chosen yet; for door_type 1 the confirm handler reopens the door
     * list in that case.
     */
    private int deviceId = 0;
    private String id;
    private int OBJID2;
    private String OBJID1;
    private SharedPreferences preferences;
    private SharedPreferences preferences_lilin;
    private SharedPreferences preferences_lingling;
    private List<String> keyList;
    private String lingLingId;
    private String SDKstr;
    private AccessAuthorityResponse.DataBean.DoorListBean unitDoorBean;
    private RecyclerView doorRecycleView;
    private DoorAdapter adapter;
    private PopupWindow window;
    private String door_name;
    private final int RESULTCODE = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_authorization);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

        // "user" supplies the phone number and "lilin" supplies the token, neighbourhood number
        // and headString. "lingling" is read later in getIDSuccess for encryCode.
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        preferences_lilin = getSharedPreferences("lilin", MODE_PRIVATE);
        preferences_lingling = getSharedPreferences("lingling", MODE_PRIVATE);
        //默认 亲属
        TYPEID = "1";
        persenter = new WriteAuthorizationPersenter(this);
        includeTitle.setText("访客授权");
        lineOne.setBackgroundColor(Color.WHITE);
        access_token = preferences_lilin.getString("access_token", "");
        neigh_no = preferences_lilin.getString("neigh_no", "");
        mobilePhone = preferences.getString("mobilePhone", "");
        headString = preferences_lilin.getString("headString", "");
        // Missing int extras fall back to 0, or -1 for door_type. The later checks treat 0 as "not
        // chosen".
        CITY_ID = getIntent().getIntExtra("city_id", 0);
        DISTRICT_ID = getIntent().getIntExtra("districtId", 0);
        USER_ID = getIntent().getIntExtra("userID", 0);
        PHONE = getIntent().getStringExtra("mobilePhone");
        neigh_default = getIntent().getStringExtra("neigh_default");
        deviceid_default = getIntent().getIntExtra("deviceid_default", 0);
        id_default = getIntent().getIntExtra("id_default", 0);
        door_type = getIntent().getIntExtra("door_type", -1);
        deptId = getIntent().getIntExtra("deptId", 0);
        ownId = getIntent().getIntExtra("ownId", 0);
        // Precondition: the "data" extra must be present, because the next line calls
        // getDeviceList on it without a null check.
        unitDoorBean = (AccessAuthorityResponse.DataBean.DoorListBean) this.getIntent().getSerializableExtra("data");
        // With no device list, the chooser icon is hidden and the intent defaults become the
        // selection. id is built by string concatenation, for example id_default 0 gives "0", so
        // it is never null here.
        if (unitDoorBean.getDeviceList() == null || unitDoorBean.getDeviceList().size() == 0) {
            //没有门列表时使用默认的门
            Log.e("默认", "1");
            imageviewChoose.setVisibility(View.INVISIBLE);
            neigh_structure = neigh_default;
            deviceId = deviceid_default;
            id = id_default + "";
            door_name = "凭此二维码开启小区大门";
            Log.e("默认住家号", neigh_structure + "默认设备号" + deviceId + "默认id" + id);
            if (neigh_structure != null && id != null) {
                Log.e("默认住家号", neigh_structure + "默认设备号" + deviceId + "默认id" + id);
            } else {
                Log.e("默认", "223");
            }
        }
        //姓名
        edName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                name = editable.toString();
            }
        });

        //证件号
        edCertificates.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                num = editable.toString();
            }
        });

        //时长
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(WriteAuthorizationActivity.this, android.R.layout.simple_list_item_1, strs_spinner);
        spinnerTime.setAdapter(adapter);
        spinnerTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                time = strs_spinner[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        //选择关系
        groupSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button's visible text to TYPEID. Text that matches no case
                // leaves the previous TYPEID in place.
                int id = radioGroup.getCheckedRadioButtonId();
                RadioButton rabtn = (RadioButton) findViewById(id);
                String output = rabtn.getText().toString();
                switch (output) {
                    case "亲属"://(值为1)
                        TYPEID = "1";
                        break;
                    case "朋友"://(值为2)
                        TYPEID = "2";
                        break;
                    case "客户"://(值为3)
                        TYPEID = "3";
                        break;
                    case "同事"://(值为4)
                        TYPEID = "4";
                        break;
                    case "服务人员（快递、保洁、销售等）"://(值为5)
                        TYPEID = "5";
                        break;
                    case "其他": //(值为6)
                        TYPEID = "6";
                        break;
                }
            }
        });

    }

    @OnClick({R.id.iv_back, R.id.imageview_choose, R.id.imageview_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            //选择授权的门
            case R.id.imageview_choose:
                // edName only serves as the anchor for showAtLocation; the popup itself is centred
                // on screen.
                showDoorListPopupWindow(edName, true);
                break;
            //点击确定的时候计算开始时间和结束时间
            case R.id.imageview_sure:
                // Example: "24小时" adds 1000*60*60*24 = 86,400,000 ms. "48小时" adds 172,800,000 ms,
                // which still fits in int arithmetic before it is widened to Long.
                STARTDATE = System.currentTimeMillis();
                switch (time) {
                    case "12小时":
                        ENDDATE = STARTDATE + (1000 * 60 * 60 * 12);
                        break;
                    case "24小时":
                        ENDDATE = STARTDATE + (1000 * 60 * 60 * 24);
                        break;
                    case "48小时":
                        ENDDATE = STARTDATE + (1000 * 60 * 60 * 24 * 2);
                        break;
                }
                // Only name and the duration are required; the ID number may be empty.
                if (TextUtils.isEmpty(name) || time == null) {
                    Toast.makeText(this, "必选项不得为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                //还没有选定门时弹出门列表
                if ((neigh_structure == null && door_type == 2) || (deviceId == 0 && door_type == 1)) {
                    showDoorListPopupWindow(edName, true);
                    return;
                }
                //如果neigh_structure不为空
                if (neigh_structure != null && door_type == 2) {
                    // Sends the last 10 characters of the stored phone, so an 11-digit number
                    // loses its first digit. The stored phone must be at least 10 characters long.
                    persenter.getLiLinQRImage(access_token, neigh_no, neigh_structure, mobilePhone.substring(mobilePhone.length() - 10,
                            mobilePhone.length()), "1", STARTDATE + "", ENDDATE + "", headString);
                }
                //如果deviceId不为空
                if (deviceId != 0 && door_type == 1) {
                    // The key request carries a single device; getSDKKeySuccess then looks for
                    // that same device in the reply.
                    List<Integer> list = new ArrayList<>();
                    list.add(deviceId);
                    //获取SKDkey  就是授权  授权成功之后调用id接口
                    persenter.getSDKKey(list);
                }
                break;

        }
    }

    /**
     * 授权写入成功后跳转到二维码分享页
     */
    @Override
    public void writeAuthorizationSuccess(WriteAuthorizationResponse response) {
        // "10000" is the success code. Any other code, or a null KEYQRCODE, ends the flow with no
        // message to the user.
        if (response.getCode().equals("10000") && KEYQRCODE != null) {
            Intent intent = new Intent(WriteAuthorizationActivity.this, QrSharedActivity.class);
            intent.putExtra("KEYQRCODE", KEYQRCODE);
            intent.putExtra("door_type", door_type);
            intent.putExtra("door_name", door_name);
            startActivity(intent);
        }
    }

    @Override
    public void getLiLinQRImageSuccess(TelvoZoGetQRResponse response) {
        // On the door_type 2 path, the gate QR code is the key. The fields used only by type 1 are
        // passed as "0" and 0.
        KEYQRCODE = response.getGate_qrcode();
        persenter.writeAuthorization(CITY_ID, DISTRICT_ID, USER_ID, PHONE, name, num, TYPEID, response.getGate_qrcode(), door_type,
                STARTDATE,
                ENDDATE, deptId, ownId, "0", 0, deviceId + "", id);
    }

    @Override
    public void getSDKKeySuccess(GetLingSDKKeyResponse response) {
        // Status "1" means success; any other status stops the chain with no feedback.
        if (response.getStatusCode().equals("1")) {
            JsonObject jsonObject = response.getResponseResult();
            Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();
            // Reset before the scan so a key from an earlier request is not reused when the reply
            // lacks the current device.
            SDKstr = null;
            for (Map.Entry<String, JsonElement> entry : entries) {
                String sKey = entry.getKey();
                JsonElement jeValue = entry.getValue();
                // Only the key for the selected deviceId is kept. If none matches, SDKstr stays
                // null.
                if (sKey.equals(deviceId + "")) {
                    SDKstr = jeValue.getAsString();
                }
            }
            // The ID request runs even when no key matched; getIDSuccess then skips the QR request
            // because SDKstr is empty.
            persenter.getLingLingID();
        }
    }

    @Override
    public void getIDSuccess(GetLingIDResponse response) {
        if (response.getStatusCode().equals("1")) {
            lingLingId = response.getResponseResult().getLingLingId();
            // Both the ID and the device key are required; the key list always holds exactly that
            // one key.
            if (!TextUtils.isEmpty(lingLingId) && !TextUtils.isEmpty(SDKstr)) {
                keyList = new ArrayList<String>();
                keyList.add(SDKstr);
                int end = 0;
                // end is the duration in minutes, not milliseconds, for example "24小时" gives 24*60
                // = 1440. STARTDATE is still sent in milliseconds.
                switch (time) {
                    case "12小时":
                        end = 12 * 60;
                        break;
                    case "24小时":
                        end = 24 * 60;
                        break;
                    case "48小时":
                        end = 48 * 60;
                        break;
                }
                // encryCode falls back to "" when the "lingling" preferences do not contain it.
                persenter.getVorQRImage(lingLingId, keyList, STARTDATE, end, preferences_lingling.getString("encryCode", ""), 0);
            }
        }

    }

    @Override
    public void getVorQRImageSuccess(GetLingVorQRResponse response) {
        // The code id from this reply is stored with lingLingId in the authorization record; the
        // other values come from fields set earlier in the chain.
        KEYQRCODE = response.getResponseResult().getQrcodeKey();
        persenter.writeAuthorization(CITY_ID, DISTRICT_ID, USER_ID, PHONE, name, num, TYPEID, KEYQRCODE, door_type,
                STARTDATE,
                ENDDATE, deptId, ownId, lingLingId, response.getResponseResult().getCodeId(), deviceId + "", id);
    }

    @Override
    public void writeAuthorizationFail(String msg) {
        Log.e("添加授权", msg);
        Toast.makeText(this, "添加授权失败请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new adapter and window on every call, and stores the window in a field so outData
     * can dismiss it. The size is 4/5 of screen width by 2/3 of height, so a 1080×1920 screen
     * gives 864×1280.
     */
    private void showDoorListPopupWindow(final View view, boolean outsideclick) {
        View popup_view = LayoutInflater.from(this).inflate(R.layout.popupwindow_bluetooth, null, false);
        TextView include_title = (TextView) popup_view.findViewById(R.id.include_title);
        //显示门列表
        doorRecycleView = (RecyclerView) popup_view.findViewById(R.id.recycler_view_doorlist);
        adapter = new DoorAdapter(unitDoorBean, this, this);
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        doorRecycleView.setLayoutManager(gridLayoutManager1);
        doorRecycleView.setAdapter(adapter);
        include_title.setText("请选择您要开启的门");
        DisplayMetrics dm = getResources().getDisplayMetrics();     // 获取手机的各种属性
        int heigth = dm.heightPixels;                             // 获得手机的高度
        int width = dm.widthPixels;                            //获取手机的宽度
        // The last constructor argument makes the window focusable. With outsideclick false, focus
        // is turned off again below.
        window = new PopupWindow(popup_view, width * 4 / 5, heigth * 2 / 3, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // 設置背景透明度
        final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        wlBackground.alpha = 0.5f;
        getWindow().setAttributes(wlBackground);
        if (!outsideclick) {
            window.setFocusable(outsideclick);
        }
        window.setOutsideTouchable(outsideclick);
        window.setTouchable(true);
        window.showAtLocation(view, Gravity.CENTER, 0, 0);
        // The listener is attached after showAtLocation, but it still runs when this window is
        // dismissed.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1f;
                getWindow().setAttributes(wlBackground);
            }
        });
    }

    @Override
    public void outData(AccessAuthorityResponse.DataBean.DoorListBean.DeviceListBean msg) {
        // Called through RecycleViewCallback when a device is tapped in the popup. It fills both
        // neigh_structure and deviceId, so whichever door_type chain applies can proceed on the
        // next confirm.
        window.dismiss();
        //利泰  凌凌凌凌的
        neigh_structure = msg.getNeigh_structure();
        deviceId = msg.getDeviceId();
        id = msg.getId() + "";
        door_name = msg.getDeviceName();
    }

    /**
     * The remaining callback overloads belong to RecycleViewCallback and do nothing on this
     * screen.
     */
    @Override
    public void outData(RemoteUnlockListResponse.DoorListBean msg) {

    }

    @Override
    public void outData(LingLingRemoteListResponse.DataBean.DoorListBean.DeviceListBean msg) {


    }

    @Override
    public void outData(VillageResponse.DataBean.DeptListBean msg) {

    }

}
