/*
 * Runs a door-access screen that opens community and unit doors by a Bluetooth tap, a phone shake,
 * a QR code or a remote command, through one of two door systems picked by door_type. Once a
 * community is chosen, either directly or from the village popup, judgeSuccess groups the returned
 * doors, fills shared state such as deptId, ownId, neigh_no and the preferences editors, and then
 * picks a single door or asks the user to pick one. For door_type 1, getSDKKey, getLingLingID and
 * getQRImage build keyList and a QR code, and the LLing listener reports Bluetooth opens. For
 * door_type 2, toRuthorize_lilin stores tokens in the "lilin" preferences, which the QR requests
 * and TelvozoBluetoothOperation opens then read. Bluetooth results go through mHandle, which shows
 * one result dialog at a time, while the isOpening, isShake and no_door flags block repeated taps,
 * repeated shakes and actions without door rights.
 */
package com.ixvonex.huayuan.mvp.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.WriterException;
import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.mvp.activity.IntelligentCommunityActivity;
import com.ixvonex.huayuan.mvp.activity.VisitingRecordsActivity;
import com.ixvonex.huayuan.mvp.activity.VisitorAuthorizationActivity;
import com.ixvonex.huayuan.mvp.adapter.LingLingRecycleAdapter;
import com.ixvonex.huayuan.mvp.adapter.RemoteRecycleAdapter;
import com.ixvonex.huayuan.mvp.adapter.VillageAdapter;
import com.ixvonex.huayuan.mvp.adapter.XRecycleAdapter;
import com.ixvonex.huayuan.mvp.beans.RemoteLogResponse;
import com.ixvonex.huayuan.mvp.beans.ThirdRegisterBean;
import com.ixvonex.huayuan.mvp.contract.BlueToothFragmentContract;
import com.ixvonex.huayuan.mvp.interfaces.RecycleViewCallback;
import com.ixvonex.huayuan.mvp.persenter.BlueToothFragmentPersenter;
import com.ixvonex.huayuan.mvp.responses.AccessAuthorityResponse;
import com.ixvonex.huayuan.mvp.responses.BlueToothOpenResponse;
import com.ixvonex.huayuan.mvp.responses.GetLingIDResponse;
import com.ixvonex.huayuan.mvp.responses.GetLingQRResponse;
import com.ixvonex.huayuan.mvp.responses.GetLingSDKKeyResponse;
import com.ixvonex.huayuan.mvp.responses.TelvoZoGetQRResponse;
import com.ixvonex.huayuan.mvp.responses.LingLingRemoteListResponse;
import com.ixvonex.huayuan.mvp.responses.LingRemoteOpenResponse;
import com.ixvonex.huayuan.mvp.responses.RemoteOpenResponse;
import com.ixvonex.huayuan.mvp.responses.RemoteUnlockListResponse;
import com.ixvonex.huayuan.mvp.responses.SaveLingLingIdResponse;
import com.ixvonex.huayuan.mvp.responses.ThirdRegisterResponse;
import com.ixvonex.huayuan.mvp.responses.ToRuthorizeResponse;
import com.ixvonex.huayuan.mvp.responses.VillageResponse;
import com.ixvonex.huayuan.mvp.views.ImageTextButton;
import com.ixvonex.huayuan.util.Utils;
import com.talvelio.api.lling.LLingOpenDoorConfig;
import com.talvelio.api.lling.LLingOpenDoorHandler;
import com.talvelio.api.lling.LLingOpenDoorStateListener;
import com.telvozo.access.interfaces.TelvozoBluetoothOperationListener;
import com.telvozo.access.utils.TelvozoBluetoothOperation;
import com.telvozo.access.utils.TelvozoQRCodeOperation;
import com.lingyun.qr.handler.QRUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view, as the accelerometer listener, as the listener of the door_type 2
 * Bluetooth SDK and as the item callback of every list adapter, so one object receives all the
 * flows. The four outData overloads are told apart only by their argument type.
 */
public class BlueToothFragment extends Fragment implements BlueToothFragmentContract.View,
        SensorEventListener, TelvozoBluetoothOperationListener, RecycleViewCallback {
    @BindView(R.id.text_floor_no)
    TextView textFloorNo;
    @BindView(R.id.vice_function)
    TextView viceFunction;
    @BindView(R.id.bluetooth_qr_code)
    ImageView bluetoothQrCode;
    @BindView(R.id.bluetooth_lock)
    ImageView bluetoothLock;
    @BindView(R.id.bluetooth_text5)
    TextView bluetoothText5;
    @BindView(R.id.image_text_button1)
    ImageTextButton imageTextButton1;
    @BindView(R.id.image_text_button2)
    ImageTextButton imageTextButton2;
    @BindView(R.id.image_text_button3)
    ImageTextButton imageTextButton3;
    @BindView(R.id.include_title)
    TextView includeTitle;
    @BindView(R.id.blue_view)
    LinearLayout blueView;
    Unbinder unbinder;


    /**
     * 10 means no type yet: judgeSuccess overwrites it with the server's door type, and until then
     * every door_type 1 and door_type 2 branch in clicks and shakes is skipped.
     */
    private int door_type = 10;
    private String neigh_no;
    private String neigh_structure;
    /**
     * deviceId is the device number sent to the key and log calls, while did is the record id of
     * the chosen door entry; both come from the same DeviceListBean.
     */
    private int deviceId;
    private int did;
    private int ownId;
    private int deptId;
    private String userName;
    /**
     * Filled by judgeSuccess from doors whose typeId is not "1"; unitList below takes the typeId
     * "1" doors. Their sizes decide whether a door is chosen for the user or the list popup is
     * shown.
     */
    List<AccessAuthorityResponse.DataBean.DoorListBean.DeviceListBean> communityList =
            new ArrayList<>();
    List<AccessAuthorityResponse.DataBean.DoorListBean.DeviceListBean> unitList = new ArrayList<>
            ();
    /**
     * Distinct, non-empty neigh_structure values across all doors, in first-seen order; passed
     * whole to getRemoteUnlockList for door_type 2.
     */
    private List<String> structureList;
    private BlueToothFragmentPersenter persenter;
    private AccessAuthorityResponse.DataBean dataBean;
    /**
     * One PopupWindow per list: window for the door list, window_lilin and window_ling for the two
     * remote lists, window_village for communities. The matching outData overload dismisses each
     * one, so it must have been shown before that callback fires.
     */
    private PopupWindow window;
    private PopupWindow window_lilin;
    private PopupWindow window_ling;
    private PopupWindow window_village;
    private RecyclerView doorRecycleView;
    private XRecycleAdapter xRecycleAdapter;
    private String mobilePhone;
    /**
     * Both preference files and their editors are created only in judgeSuccess; every door_type 2
     * path reads access_token, headString and account_id from preferences_lilin afterwards.
     */
    private SharedPreferences preferences_lilin;
    private SharedPreferences preferences_lingling;
    private SharedPreferences.Editor edit_lilin;
    private SharedPreferences.Editor edit_lingling;
    private Gson mGson;
    private RecyclerView remoteDoorRecycleView;
    /**
     * did_lilin_remote is the device number of the door picked for a remote open and goes into its
     * log; did_lilin_click is the id of the door picked for Bluetooth and goes into the log in
     * onSuccess.
     */
    private String did_lilin_remote;
    private String did_lilin_click;
    private LingLingRecycleAdapter lingLingRecycleAdapter;
    /**
     * Holds the single SDK key used by door_type 1 for both the QR code and the Bluetooth open;
     * stays null until getIDSuccess has both an id and a key.
     */
    private List<String> keyList;
    /**
     * The key from the getSDKKey response whose entry name equals the current deviceId.
     */
    private String SDKstr;
    private String lingLingId;
    private boolean isResultDialogShowing = false;
    private RemoteRecycleAdapter remoteRecycleAdapter;
    private VillageAdapter villageAdapter;
    private VillageResponse.DataBean dataVillageBean;

    /**
     * Static, so it is shared by every instance; it is set on a detected shake and cleared by
     * MyHandler about one second later, which lets through at most one shake open per window.
     */
    private static boolean isShake = false;
    private static Vibrator mVibrator;
    /**
     * Message codes for MyHandler, distinct from the mHandle codes below, which start at 100.
     */
    private static final int START_SHAKE = 10;// 震动开始
    private static final int AGAIN_SHAKE = 11;// 再次震动
    private static final int END_SHAKE = 12;// 震动结束
    private SensorManager mSensorManager;
    private Sensor mAccelerometerSensor;
    /**
     * 1 for a tap on the lock and 2 for a shake; it is sent with the open log so the two can be
     * told apart.
     */
    private int click_or_shake;

    /**
     * Matched against errCode in the LLing listener's onOpenFaild; RS_OD_SUCCESS has no case
     * there.
     */
    public static final int RS_OD_SUCCESS = 1;
    public static final int RS_OD_FAILD = 2;
    public static final int RS_OD_ERROR = 3;
    public static final int RS_CONN_ERROR = 4;
    public static final int RS_CONN_NOFOUND = 5;


    /**
     * Message codes for mHandle.
     */
    private final int SUCCESS = 100;
    /**
     * The only code whose handler also writes an open log, used by the LLing success callback.
     */
    private final int CLICK_OR_SHAKE_SUCCESS = 101;
    private final int CONNECTFAIL = 102;
    private final int FUNDFAIL = 103;
    private final int ABNORMALFAIL = 104;
    private final int OPENFAIL = 105;
    private final int CLICK_SUCCESS = 106;
    private final int WOBBLE_SUCCESS = 107;
    private final int REMOTE_SUCCESS = 108;

    @SuppressLint("HandlerLeak")
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // isResultDialogShowing is true while a result dialog from
                    // showRemoteDoorResponseDialog is open. Every case checks it, so later results neither stack a second dialog
                    // nor toast until the user closes the current one.
                    if (!isResultDialogShowing) {
                        showRemoteDoorResponseDialog("成功");
                        Toast.makeText(getActivity(), "开锁成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CLICK_OR_SHAKE_SUCCESS:
                    if (!isResultDialogShowing) {
                        showRemoteDoorResponseDialog("成功");
                        // Logs a door_type 1 Bluetooth open with type "1", the tap or shake flag,
                        // the door id and the device number; it is skipped along with the dialog
                        // if a result dialog is already open.
                        persenter.setopenLog("" + deptId, "" + ownId, "1", "" + click_or_shake, "" + did
                                , deviceId, "blueOpen");
                        Toast.makeText(getActivity(), "开锁成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CONNECTFAIL:
                    if (!isResultDialogShowing) {
                        showRemoteDoorResponseDialog("失败");
                        Toast.makeText(getActivity(), "设备连接失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case FUNDFAIL:
                    if (!isResultDialogShowing) {
                        showRemoteDoorResponseDialog("失败");
                        Toast.makeText(getActivity(), "设备未找到", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ABNORMALFAIL:
                    if (!isResultDialogShowing) {
                        showRemoteDoorResponseDialog("失败");
                        Toast.makeText(getActivity(), "开门异常", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case OPENFAIL:
                    if (!isResultDialogShowing) {
                        showRemoteDoorResponseDialog("失败");
                        Toast.makeText(getActivity(), "开门失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CLICK_SUCCESS:
                    if (!isResultDialogShowing) {
                        showRemoteDoorResponseDialog("成功");
                        Toast.makeText(getActivity(), "开锁成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case WOBBLE_SUCCESS:
                    if (!isResultDialogShowing) {
                        showRemoteDoorResponseDialog("成功");
                        Toast.makeText(getActivity(), "开锁成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REMOTE_SUCCESS:
                    if (!isResultDialogShowing) {
                        showRemoteDoorResponseDialog("成功");
                        Toast.makeText(getActivity(), "开锁成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    public void outData(AccessAuthorityResponse.DataBean.DoorListBean.DeviceListBean msg) {
        // Called with the door picked in the door-list popup. It makes that door current and
        // restarts the key or token chain for the active door type, which ends in a new QR code.
        window.dismiss();
        neigh_structure = msg.getNeigh_structure();
        textFloorNo.setText(msg.getDeviceName());
        deviceId = msg.getDeviceId();
        did = msg.getId();
        did_lilin_click = "" + did;
        // A fresh presenter is made on every pick; the old one is simply replaced.
        persenter = new BlueToothFragmentPersenter(this);
        // When Utils.checkNet reports true the QR image is not tappable while a new one is
        // fetched. Otherwise it shows the failure image and becomes tappable, so a tap reruns the
        // access lookup.
        if (Utils.checkNet(getActivity())) {
            bluetoothQrCode.setClickable(false);
        } else {
            bluetoothQrCode.setClickable(true);
            bluetoothQrCode.setImageResource(R.drawable.qrcode_fail);
        }
        no_door = false;
        // Type 1 fetches the SDK key for this one device; type 2 requests a new client_credentials
        // token, which restarts the QR setup through toRuthorize_lilin.
        if (door_type == 1) {
            List<Integer> list = new ArrayList<>();
            list.add(deviceId);
            persenter.getSDKKey(list, false);
        } else if (door_type == 2) {
            persenter.toRuthorize_lilin(userName, "client_credentials");
        }
    }

    @Override
    public void outData(RemoteUnlockListResponse.DoorListBean msg) {
        Log.e("opendoor==", "4");
        window_lilin.dismiss();
        neigh_structure = msg.getNeigh_structure();
        did_lilin_remote = msg.getDevice_no();
        long time_start = System.currentTimeMillis();//毫秒
        // 2 * 60 * 60 * 1000 = 7,200,000 ms, so the QR is requested as valid for two hours from
        // now.
        long time_end = time_start + 2 * 60 * 60 * 1000;
        String headString = preferences_lilin.getString("headString", "");
        if (Utils.checkNet(getActivity())) {
            Log.e("opendoor==", "5");
            bluetoothQrCode.setClickable(false);
        } else {
            Log.e("opendoor==", "6");
            bluetoothQrCode.setClickable(true);
            bluetoothQrCode.setImageResource(R.drawable.qrcode_fail);
        }
        // The account id is the last 10 characters of mobilePhone; for "12345678901" it is
        // "2345678901". A number shorter than 10 characters makes substring throw
        // StringIndexOutOfBoundsException.
        persenter.getQRImage(preferences_lilin.getString("access_token", ""),
                neigh_no, neigh_structure,
                mobilePhone.substring(mobilePhone.length() - 10, mobilePhone.length()), "1", time_start + "",
                time_end + "", headString);
        // A remote pick both renews the QR for the chosen structure and sends the remote-open
        // command; its result comes back in RemoteOpenSuccess.
        persenter.remoteOpenDoor(neigh_no, neigh_structure,
                msg.getDevice_no(), msg.getRead_head_no() + "", preferences_lilin.getString("access_token", ""), headString);

    }

    @Override
    public void outData(LingLingRemoteListResponse.DataBean.DoorListBean.DeviceListBean msg) {
        // Door_type 1 remote pick: sets the device as current and asks for its SDK key with
        // isRemoteOpen true, so getSDKKeySuccess sends the remote open once the key arrives.
        window_ling.dismiss();
        deviceId = msg.getDeviceId();
        did = msg.getId();
        List<Integer> list = new ArrayList<>();
        list.add(deviceId);
        if (Utils.checkNet(getActivity())) {
            bluetoothQrCode.setClickable(false);
        } else {
            bluetoothQrCode.setClickable(true);
            bluetoothQrCode.setImageResource(R.drawable.qrcode_fail);
        }
        persenter.getSDKKey(list, true);
    }

    @Override
    public void outData(VillageResponse.DataBean.DeptListBean msg) {
        // After a community is picked, the access lookup runs again for its deptId, which replaces
        // the door lists and door type for that community.
        window_village.dismiss();
        persenter = new BlueToothFragmentPersenter(this);
        persenter.judgeUserAccess(getActivity(), msg.getDeptId());

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blue_tooth, container, false);
        // Views must be bound before initView, which writes to the bound text and button views
        // straight away.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;


    }

    @Override
    public void onResume() {
        super.onResume();
        // The lock image is reset to closed every time the fragment resumes, so an earlier open
        // does not stay shown. The accelerometer listener comes back with it after onPause.
        bluetoothLock.setImageResource(R.drawable.entrance_notopen);
        // The manager is fetched again on every resume; if the device has no accelerometer, no
        // listener is registered and shaking does nothing.
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) { // 传感器管理器
            mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 获取传感器类型
            if (mAccelerometerSensor != null) {
                //注册传感器监听器
                mSensorManager.registerListener(this, mAccelerometerSensor,
                        SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    //初始化
    private void initView() {
        // Expects the arguments to hold a serialized VillageResponse.DataBean under "data" and a
        // title string; without them getSerializable returns null and getDeptList throws.
        mGson = new Gson();
        mVibrator = (Vibrator) getActivity().getSystemService
                (Context.VIBRATOR_SERVICE);
        dataVillageBean = (VillageResponse.DataBean) getArguments().getSerializable("data");
        includeTitle.setText(getArguments().getString("title"));
        viceFunction.setText("点击更换小区");
        List<VillageResponse.DataBean.DeptListBean> deptList = dataVillageBean.getDeptList();
        imageTextButton1.setImageResource(R.drawable.rediobutton1_ln);
        imageTextButton2.setImageResource(R.drawable.rediobutton2_ln);
        imageTextButton3.setImageResource(R.drawable.rediobutton3_ln);
        // With exactly one community the access lookup runs at once and the change-community link
        // is hidden. With none or several the village picker opens, and for an empty list its grid
        // is just empty.
        if (deptList.size() == 1) {
            viceFunction.setVisibility(View.GONE);
            persenter = new BlueToothFragmentPersenter(this);
            persenter.judgeUserAccess(getActivity(), deptList.get(0).getDeptId());

        } else {
            viceFunction.setVisibility(View.VISIBLE);
            // Posted like the door popups: showAtLocation needs the anchor's window token, which
            // onCreateView does not have yet.
            imageTextButton1.post(new Runnable() {
                @Override
                public void run() {
                    showVillagePopupwindow(dataVillageBean, imageTextButton1, imageTextButton2, imageTextButton3, false);
                }
            });

        }
    }

    //点击更换小区
    private void showVillagePopupwindow(VillageResponse.DataBean vBean, final View view1, final View view2, final View view3, boolean outsideclick) {
        // Builds the community grid, three columns wide, and shows it centered over the screen
        // with the window dimmed; the picked item arrives in outData(DeptListBean).
        final View popup_view = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_village, null, false);
        TextView include_title = (TextView) popup_view.findViewById(R.id.include_title);
        remoteDoorRecycleView = (RecyclerView) popup_view.findViewById(R.id.recycler_view_villagelist);
        villageAdapter = new VillageAdapter(vBean.getDeptList(), getActivity(), this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, OrientationHelper.VERTICAL, false);
        remoteDoorRecycleView.setLayoutManager(gridLayoutManager);
        remoteDoorRecycleView.setAdapter(villageAdapter);
        include_title.setText("请选择您要开启的门所在的小区");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int heigth = dm.heightPixels;
        final int width = dm.widthPixels;
        // The popup takes four fifths of the screen width and two thirds of its height; on a
        // 1080x1920 screen that is 864x1280 pixels.
        window_village = new PopupWindow(popup_view, width * 4 / 5, heigth * 2 / 3, true);
        window_village.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The activity window's alpha is lowered to 0.5 to dim the screen behind the popup, and
        // the dismiss listener puts it back to 1.0.
        final WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        wlBackground.alpha = 0.5f;
        getActivity().getWindow().setAttributes(wlBackground);
        // When outside clicks are not allowed, the popup is made non-focusable and the three
        // bottom buttons are disabled, so the user cannot start another action until the popup
        // closes.
        if (!outsideclick) {
            window_village.setFocusable(outsideclick);
            view1.setClickable(outsideclick);
            view2.setClickable(outsideclick);
            view3.setClickable(outsideclick);
        }
        window_village.setOutsideTouchable(outsideclick);
        window_village.setTouchable(true);
        //窗口对指定控件相对，0，0居中
        window_village.showAtLocation(view1, Gravity.CENTER, 0, 0);
        // Dismissing always re-enables the three buttons and restores full window alpha, whatever
        // outsideclick was.
        window_village.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view1.setClickable(true);
                view2.setClickable(true);
                view3.setClickable(true);
                wlBackground.alpha = 1.0f;
                getActivity().getWindow().setAttributes(wlBackground);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // The TelvozoBluetoothOperation instance was created with this fragment as its listener, so
        // it is closed together with the view.
        if (telvozoBluetoothOperation != null) {
            telvozoBluetoothOperation.close();
        }
    }

    @OnClick({R.id.vice_function, R.id.bluetooth_qr_code, R.id.bluetooth_lock,
            R.id.bluetooth_text5, R.id.image_text_button1,R.id.iv_back,
            R.id.image_text_button2, R.id.image_text_button3})
    public void onViewClicked(View view) {
        // Every action except the community link and back first checks no_door, which judgeSuccess
        // and thirdRegisterSuccess set when the user has no usable door; without rights they show
        // the same toast.
        switch (view.getId()) {
            case R.id.bluetooth_text5:
                // dataBean is only set by a successful access response, so the door list can be
                // reopened only after one.
                if (dataBean != null) {
                    showDoorListPopupWindow(imageTextButton1, imageTextButton2, imageTextButton3, true);
                } else {
                    Toast.makeText(getActivity(), "尚未获取门禁权限，请与物业管理员联系", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bluetooth_qr_code:
                // Refreshing the QR reruns the whole access lookup, either directly for a single
                // community or through the picker, instead of asking only for a new image.
                if (!no_door) {
                    Toast.makeText(getActivity(), "正在刷新", Toast.LENGTH_SHORT).show();
                    if (dataVillageBean.getDeptList().size() == 1) {
                        viceFunction.setVisibility(View.GONE);
                        persenter = new BlueToothFragmentPersenter(this);
                        persenter.judgeUserAccess(getActivity(), dataVillageBean.getDeptList().get(0).getDeptId());
                    } else {
                        viceFunction.setVisibility(View.VISIBLE);
                        showVillagePopupwindow(dataVillageBean, imageTextButton1, imageTextButton2, imageTextButton3, false);

                    }
                } else {
                    Toast.makeText(getActivity(), "尚未获取门禁权限，请与物业管理员联系", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bluetooth_lock:
                if (!no_door) {
                    // Bluetooth off shows the enable-Bluetooth dialog. A device without an
                    // adapter, where getDefaultAdapter returns null, matches neither branch, and
                    // the tap does nothing.
                    BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
                    if (blueadapter != null && !blueadapter.isEnabled()) {
                        showDialog("手机蓝牙未开启","请在手机蓝牙开启的情况下，\n进行此操作",1);
                    } else if (blueadapter != null && blueadapter.isEnabled()) {
                        // isOpening blocks a second tap while an open is in progress. It is set
                        // only where an open starts; the LLing listener callbacks and onSuccess or
                        // onFailure clear it.
                        if (!isOpening) {
                            if (door_type == 1) {
                                // A door_type 1 open needs the key built in getIDSuccess; before
                                // it exists the tap does nothing and isOpening stays false.
                                if (keyList != null && keyList.size() > 0) {
                                    isOpening = true;
                                    // The SDK config takes an array, so keyList is copied into a
                                    // String[] of the same length.
                                    String[] keys = new String[keyList.size()];
                                    for (int i = 0; i < keyList.size(); i++) {
                                        keys[i] = keyList.get(i);
                                    }
                                    // The config is built with 1 and the key array, and the open
                                    // goes through the SDK's shared handler; its outcome arrives
                                    // on listener.
                                    LLingOpenDoorConfig config = new LLingOpenDoorConfig(1, keys);
                                    LLingOpenDoorHandler handler = LLingOpenDoorHandler.getSingle(getActivity());
                                    click_or_shake = 1;
                                    handler.doOpenDoor(config, listener);
                                }
                            } else if (door_type == 2) {
                                // Door_type 2 first asks the server for Bluetooth access with the
                                // stored token, structure and account id; the lock is only opened
                                // in getSDKBlueToothAccessSuccess.
                                isOpening = true;
                                String headString = preferences_lilin.getString("headString", "");
                                click_or_shake = 1;
                                persenter.getSDKBlueToothAccess(preferences_lilin.getString("access_token", ""),
                                        neigh_no, neigh_structure, preferences_lilin.getString("account_id", ""),
                                        "1", headString);
                            }
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "尚未获取门禁权限，请与物业管理员联系", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.image_text_button1:
                if (!no_door) {
                    // Remote open lists: type 1 asks for the LingLing remote list by dept and own
                    // id, and type 2 asks for the remote unlock list of all known structures, but
                    // only after a door structure has been chosen.
                    if (door_type == 1) {
                        persenter.getLingLingRemoteList(getActivity(), dataBean.getDeptId() + "",
                                dataBean.getOwnId() + "");
                    } else if (door_type == 2) {
                        if (neigh_structure != null) {
                            String headString = preferences_lilin.getString("headString", "");
                            persenter.getRemoteUnlockList(preferences_lilin.getString("access_token", ""), neigh_no, structureList,
                                    headString);
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "尚未获取门禁权限，请与物业管理员联系", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.image_text_button2:
                if (!no_door) {
                    Intent intent_authorize = new Intent(getActivity(), VisitorAuthorizationActivity.class);
                    intent_authorize.putExtra("door_type", door_type);
                    intent_authorize.putExtra("deptId", deptId);
                    intent_authorize.putExtra("ownId", ownId);
                    // Walks every door group to fill the authorization extras: a typeId "1" group
                    // is passed whole as "data", and each other group with devices overwrites the
                    // defaults with its first device. With several groups of one kind the last one
                    // wins.
                    List<AccessAuthorityResponse.DataBean.DoorListBean> doorList = dataBean.getDoorList();
                    String neigh_default = "";
                    int deviceid_default = 0;
                    int id_default = 0;
                    for (int i = 0; i < doorList.size(); i++) {
                        if (doorList.get(i).getTypeId().equals("1")) {
                            intent_authorize.putExtra("data", doorList.get(i));
                        } else {
                            if (doorList.get(i).getDeviceList().size() != 0) {
                                neigh_default = doorList.get(i).getDeviceList().get(0).getNeigh_structure();
                                deviceid_default = doorList.get(i).getDeviceList().get(0).getDeviceId();
                                id_default = doorList.get(i).getDeviceList().get(0).getId();
                            }
                        }
                    }
                    // If no group besides typeId "1" has devices, the defaults stay "", 0 and 0.
                    intent_authorize.putExtra("xiaoqu_men", neigh_default);
                    intent_authorize.putExtra("xiaoqu_men_device", deviceid_default);
                    intent_authorize.putExtra("xiaoqu_men_id", id_default);
                    startActivity(intent_authorize);
                } else {
                    Toast.makeText(getActivity(), "尚未获取门禁权限，请与物业管理员联系", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.image_text_button3:
                if (!no_door) {
                    // Visit records are keyed only by deptId and ownId, both taken from the last
                    // access response.
                    Intent intent_records = new Intent(getActivity(), VisitingRecordsActivity.class);
                    intent_records.putExtra("deptId", deptId);
                    intent_records.putExtra("ownId", ownId);
                    startActivity(intent_records);
                } else {
                    Toast.makeText(getActivity(), "尚未获取门禁权限，请与物业管理员联系", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.vice_function:
                // Reopens the village picker with outside clicks off, so the user must choose a
                // community before the buttons work again.
                showVillagePopupwindow(dataVillageBean, imageTextButton1, imageTextButton2, imageTextButton3, false);
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }


    @Override
    public void judgeSuccess(AccessAuthorityResponse accessAuthorityResponse) {
        // Accepts only code "10000" with a non-null door list; anything else sets no_door and
        // keeps the previous state.
        if (accessAuthorityResponse.getCode().equals("10000") && accessAuthorityResponse.getData().getDoorList() != null) {
            dataBean = accessAuthorityResponse.getData();
            door_type = dataBean.getDoorType();
            neigh_no = dataBean.getNeigh_no();
            deptId = dataBean.getDeptId();
            ownId = dataBean.getOwnId();
            // structureList is rebuilt from scratch on each response from every device with a
            // non-empty neigh_structure.
            structureList = new ArrayList<String>();
            for (int i = 0; i < dataBean.getDoorList().size(); i++) {
                AccessAuthorityResponse.DataBean.DoorListBean doorListBean = dataBean.getDoorList().get(i);
                if (doorListBean.getDeviceList().size() != 0) {
                    for (int j = 0; j < doorListBean.getDeviceList().size(); j++) {
                        AccessAuthorityResponse.DataBean.DoorListBean.DeviceListBean deviceListBean = doorListBean.getDeviceList().get(j);
                        if (!TextUtils.isEmpty(deviceListBean.getNeigh_structure())) {
                            structureList.add(deviceListBean.getNeigh_structure());
                        }

                    }
                }

            }
            // A LinkedHashSet drops repeats but keeps first-seen order, so ["A", "B", "A"] becomes
            // ["A", "B"].
            Set<String> set = new LinkedHashSet<String>();// 因为有序集合允许重复，所以创建新的集合，并赋值。
            set.addAll(structureList);
            structureList.clear();
            structureList.addAll(set);
            // The user's name and phone come from the "user" preferences; the two door systems
            // keep their own files, and the editors kept here are reused by later callbacks.
            SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
            preferences_lilin = getActivity().getSharedPreferences("lilin", Context.MODE_PRIVATE);
            preferences_lingling = getActivity().getSharedPreferences("lingling", Context.MODE_PRIVATE);
            edit_lilin = preferences_lilin.edit();
            edit_lingling = preferences_lingling.edit();
            // encryCode is written with commit, so it is on disk before the key and QR calls that
            // follow.
            edit_lingling.putString("encryCode", dataBean.getEncryCode());
            edit_lingling.commit();
            userName = preferences.getString("userName", "");
            mobilePhone = preferences.getString("mobilePhone", "");
            imageTextButton1.setImageResource(R.drawable.rediobutton1_ln);
            imageTextButton2.setImageResource(R.drawable.rediobutton2_ln);
            imageTextButton3.setImageResource(R.drawable.rediobutton3_ln);
            AccessAuthorityResponse.DataBean data_s = accessAuthorityResponse.getData();
            // 每次按本次返回的门列表重新分组
            unitList.clear();
            communityList.clear();
            // Regroups doors by typeId: "1" devices go to unitList and all others to
            // communityList; null door entries are skipped, but a null typeId throws.
            for (int i = 0; i < data_s.getDoorList().size(); i++) {
                if (data_s.getDoorList().get(i) != null)
                    if (data_s.getDoorList().get(i).getTypeId().equals("1")) {
                        if (data_s.getDoorList().get(i).getDeviceList().size() != 0) {
                            for (int j = 0; j < data_s.getDoorList().get(i).getDeviceList().size(); j++) {
                                unitList.add(data_s.getDoorList().get(i).getDeviceList().get(j));
                            }
                        }
                    } else {
                        if (data_s.getDoorList().get(i).getDeviceList().size() != 0) {
                            for (int j = 0; j < data_s.getDoorList().get(i).getDeviceList().size(); j++) {
                                communityList.add(data_s.getDoorList().get(i).getDeviceList().get(j));
                            }
                        }
                    }
            }
            // Work that may open a popup is posted to a view so it runs after the current layout
            // pass, when the anchor can take a PopupWindow.
            switch (door_type) {
                case 1:
                    imageTextButton1.post(new Runnable() {
                        @Override
                        public void run() {
                            // Door_type 1 chooses for the user only with exactly one door in
                            // total; one unit and one community door, or two of either, open the
                            // picker.
                            if (unitList.size() + communityList.size() < 1) {
                                //无可用权限
                                bluetoothText5.setVisibility(View.INVISIBLE);
                                no_door = true;
                                Toast.makeText(getActivity(), "尚未获取门禁权限，请与物业管理员联系", Toast.LENGTH_SHORT).show();
                            } else if (unitList.size() == 1 && communityList.size() == 0) {
                                bluetoothText5.setVisibility(View.INVISIBLE);
                                //只有一个单元
                                neigh_structure = unitList.get(0).getNeigh_structure();
                                // The single door becomes current and its key is fetched, the same
                                // path as outData for a picked door.
                                textFloorNo.setText(unitList.get(0).getDeviceName());
                                deviceId = unitList.get(0).getDeviceId();
                                did = unitList.get(0).getId();
                                persenter = new BlueToothFragmentPersenter(BlueToothFragment.this);
                                no_door = false;
                                List<Integer> list = new ArrayList<>();
                                list.add(deviceId);
                                persenter.getSDKKey(list, false);
                            } else if (unitList.size() == 0 && communityList.size() == 1) {
                                bluetoothText5.setVisibility(View.INVISIBLE);
                                //只有一个小区门权限
                                neigh_structure = communityList.get(0).getNeigh_structure();
                                textFloorNo.setText(communityList.get(0).getDeviceName());
                                deviceId = communityList.get(0).getDeviceId();
                                did = communityList.get(0).getId();
                                persenter = new BlueToothFragmentPersenter(BlueToothFragment.this);
                                no_door = false;
                                List<Integer> list = new ArrayList<>();
                                list.add(deviceId);
                                persenter.getSDKKey(list, false);
                            } else {
                                // Several doors: the "choose door" link is shown and the list
                                // opens with outside clicks off, so a door must be picked.
                                bluetoothText5.setVisibility(View.VISIBLE);
                                //单元门和小区大门都有
                                showDoorListPopupWindow(imageTextButton1, imageTextButton2, imageTextButton3, false);
                            }
                        }
                    });
                    break;
                case 2:
                    imageTextButton1.post(new Runnable() {
                        @Override
                        public void run() {
                            if (unitList.size() + communityList.size() < 1) {
                                no_door = true;
                                //无可用权限
                                bluetoothText5.setVisibility(View.INVISIBLE);
                                Toast.makeText(getActivity(), "尚未获取门禁权限，请与物业管理员联系", Toast.LENGTH_SHORT).show();
                            } else if (unitList.size() == 0 && communityList.size() >= 1) {
                                // Door_type 2 with only community doors takes the first one,
                                // whatever their count; for example 0 units and 3 community doors
                                // selects communityList.get(0) and labels it with the fixed gate
                                // text.
                                bluetoothText5.setVisibility(View.INVISIBLE);
                                //只有小区门权限，默认选择第一个
                                neigh_structure = communityList.get(0).getNeigh_structure();
                                textFloorNo.setText("小区大门");
                                deviceId = communityList.get(0).getDeviceId();
                                did = communityList.get(0).getId();
                                did_lilin_click = "" + did;
                                persenter = new BlueToothFragmentPersenter(BlueToothFragment.this);
                                no_door = false;
                                persenter.toRuthorize_lilin(userName, "client_credentials");

                            } else if (unitList.size() == 1 && communityList.size() == 0) {
                                bluetoothText5.setVisibility(View.INVISIBLE);
                                //只有一个单元
                                neigh_structure = unitList.get(0).getNeigh_structure();
                                textFloorNo.setText(unitList.get(0).getDeviceName());
                                deviceId = unitList.get(0).getDeviceId();
                                did = unitList.get(0).getId();
                                did_lilin_click = "" + did;
                                persenter = new BlueToothFragmentPersenter(BlueToothFragment.this);
                                no_door = false;
                                persenter.toRuthorize_lilin(userName, "client_credentials");

                            } else {
                                // Mixed or multiple unit doors under type 2 go to the same forced
                                // picker as type 1.
                                bluetoothText5.setVisibility(View.VISIBLE);
                                //单元门和小区大门都有
                                showDoorListPopupWindow(imageTextButton1, imageTextButton2, imageTextButton3, false);
                            }
                        }
                    });
                    break;
                case 10:
                    // The server left door_type at the sentinel, so no door is selected and
                    // nothing more happens.
                    Log.e("未获取到", "door_type值");
                    break;
            }

        } else {
            // Without a usable response every door action is blocked until a later lookup
            // succeeds.
            no_door = true;
            Toast.makeText(getActivity(), "尚未获取门禁权限，请与物业管理员联系", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void toRuthorize_lilin(ToRuthorizeResponse response) {
        // On "success" the tokens, session and user data are stored, then the connection call
        // registers this account for the current structure; any other state only toasts and logs.
        if (response.getState().equals("success")) {
            edit_lilin.putString("refresh_token", response.getRefresh_token());
            edit_lilin.putString("sessionId", response.getSessionId());
            edit_lilin.putString("userName", userName);
            edit_lilin.putString("neigh_no", neigh_no);
            edit_lilin.putString("mobilePhone", mobilePhone);
            edit_lilin.putString("access_token", response.getAccess_token());
            edit_lilin.putInt("expires_in", response.getExpires_in());
            List<ThirdRegisterBean> beanList = new ArrayList<>();
            ThirdRegisterBean bean = new ThirdRegisterBean();
            bean.setNeigh_structure(neigh_structure);
            // The account id uses the same last-10-characters rule as outData and
            // thirdRegisterSuccess, so all three send the same id; a phone shorter than 10
            // characters throws here.
            bean.setAccount_id(mobilePhone.substring(mobilePhone.length() - 10, mobilePhone.length()));
            edit_lilin.putString("account_id", mobilePhone.substring(mobilePhone.length() - 10, mobilePhone.length()));
            bean.setUse_type("1");
            bean.setQrcode("1");
            bean.setBluetooth("1");
            beanList.add(bean);
            // The session id is stored as a cookie header value, "JSESSIONID=" followed by the id,
            // and every later door_type 2 request reads it back as headString.
            String headString = "JSESSIONID=" + response.getSessionId();
            edit_lilin.putString("headString", headString);
            // commit writes synchronously, so the token and header are stored before
            // openConnection_lilin runs and before any later reader of preferences_lilin.
            edit_lilin.commit();
            persenter.openConnection_lilin(response.getAccess_token(), neigh_no, mGson.toJson(beanList), headString);
        } else {
            Toast.makeText(getActivity(), "获取授权失败", Toast.LENGTH_SHORT).show();
            Log.e("获取授权失败+", response.getMessage());
        }
    }

    @Override
    public void getFail(String msg) {

    }

    @Override
    public void getConnection_lilinFail(String msg) {
        JSONObject jsonObject;
        // msg is parsed as JSON. Code 1001 renews the token with the stored refresh_token, and
        // 1007 and 1008 request a new client_credentials token, which restarts the chain through
        // toRuthorize_lilin. Any other code, or a message that is not JSON, shows the failure image
        // and makes the QR tappable for a manual retry.
        try {
            jsonObject = new JSONObject(msg);
            String code = jsonObject.optString("code");
            if (code.equals("1001")) {
                persenter.extendToken(userName, "refresh_token", preferences_lilin.getString("refresh_token", ""));
            } else if (code.equals("1007")) {
                persenter.toRuthorize_lilin(userName, "client_credentials");
            } else if (code.equals("1008")) {
                persenter.toRuthorize_lilin(userName, "client_credentials");
            } else {
                bluetoothQrCode.setClickable(true);
                bluetoothQrCode.setImageResource(R.drawable.qrcode_fail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bluetoothQrCode.setClickable(true);
            bluetoothQrCode.setImageResource(R.drawable.qrcode_fail);
        }


    }

    /**
     * thirdRegisterSuccess asks for Bluetooth access after the QR only when this equals 2.
     */
    private int operation = 0;

    @Override
    public void thirdRegisterSuccess(ThirdRegisterResponse response) {
        // Door rights need both state "success" and result 1 on the first card; the first card is
        // read without a size check, so an empty list throws.
        if (response.getState().equals("success")) {
            if (response.getCards_response().get(0).getResult() == 1) {
                no_door = false;
                long time_start = System.currentTimeMillis();//毫秒
                // Requests a QR valid for two hours, 7,200,000 ms, for the registered account id.
                long time_end = time_start + 2 * 60 * 60 * 1000;
                String headString = preferences_lilin.getString("headString", "");
                persenter.getQRImage(preferences_lilin.getString("access_token", ""),
                        neigh_no, neigh_structure,
                        response.getCards_response().get(0).getAccount_id() + "", "1", time_start + "",
                        time_end + "", headString);
                if (operation == 2) {
                    persenter.getSDKBlueToothAccess(preferences_lilin.getString("access_token", ""),
                            neigh_no, neigh_structure, preferences_lilin.getString("account_id", ""),
                            "1", headString);
                }
            } else {
                // On refusal every action is blocked; codes 4008, 4004, 4010 and 0 each get their
                // own toast, and any other code only sets no_door.
                no_door = true;
                if (response.getCode() == 4008) {
                    Toast.makeText(getActivity(), "物业不在线，请联系管理员", Toast.LENGTH_SHORT).show();
                } else if (response.getCode() == 4004) {
                    Toast.makeText(getActivity(), "小区不存在，请联系管理员", Toast.LENGTH_SHORT).show();
                } else if (response.getCode() == 4010) {
                    Toast.makeText(getActivity(), "无该小区权限，请联系管理员", Toast.LENGTH_SHORT).show();
                } else if (response.getCode() == 0) {
                    Toast.makeText(getActivity(), "请求失败，请联系管理员", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            no_door = true;
            if (response.getCode() == 4008) {
                Toast.makeText(getActivity(), "物业不在线，请联系管理员", Toast.LENGTH_SHORT).show();
            } else if (response.getCode() == 4004) {
                Toast.makeText(getActivity(), "小区不存在，请联系管理员", Toast.LENGTH_SHORT).show();
            } else if (response.getCode() == 4010) {
                Toast.makeText(getActivity(), "无该小区权限，请联系管理员", Toast.LENGTH_SHORT).show();
            } else if (response.getCode() == 0) {
                Toast.makeText(getActivity(), "请求失败，请联系管理员", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void updateQRImage(TelvoZoGetQRResponse response) {
        // Only code 1 draws a QR; any other code leaves the current image and its clickability as
        // they were.
        if (response.getCode() == 1) {
            String strQr = TelvozoQRCodeOperation.getInstance(getActivity()).generateQRCode(response.getGate_qrcode());
            WindowManager wm = getActivity().getWindowManager();
            // The bitmap is four fifths of the display width, for example 864 pixels on a
            // 1080-pixel-wide display; the SDK first turns the server's gate code into the string
            // that is encoded.
            int width = wm.getDefaultDisplay().getWidth() * 4 / 5;
            try {
                // On a WriterException the stack trace is printed and the previous image stays.
                Bitmap bitmap = persenter.createQRCode(strQr, width);
                bluetoothQrCode.setClickable(false);
                bluetoothQrCode.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getSDKBlueToothAccessSuccess(BlueToothOpenResponse response) {
        // Only code 1 goes on to open the lock; a refusal frees the lock button at once.
        if (response.getCode() != 1) {
            isOpening = false;
        }
        if (response.getCode() == 1) {
            // With code 1 the door is opened in every branch except one: Bluetooth is off and
            // enabling it fails.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter != null) {
                if (!mBluetoothAdapter.isEnabled()) {//还没打开的话
                    // enable() only starts turning the adapter on, and the open is sent right
                    // after it returns true.
                    boolean enable = mBluetoothAdapter.enable();
                    if (enable) {
                        telvozoBluetoothOperation = TelvozoBluetoothOperation.getInstance(getActivity(), this);
                        // The server's door entry is serialized back to JSON for the SDK, together
                        // with the fixed argument 5; results arrive in onSuccess, onFailure or
                        // onSelect on this fragment.
                        telvozoBluetoothOperation.openDoor(mGson.toJson(response.getDoor_entry()), 5);
                    } else {
                        Toast.makeText(getActivity(), "打开蓝牙功能失败，请到'系统设置'中手动开启蓝牙功能！"
                                , Toast.LENGTH_SHORT).show();
                    }
                } else {
                    telvozoBluetoothOperation = TelvozoBluetoothOperation.getInstance(getActivity(), this);
                    telvozoBluetoothOperation.openDoor(mGson.toJson(response.getDoor_entry()), 5);

                }
            } else {
                telvozoBluetoothOperation = TelvozoBluetoothOperation.getInstance(getActivity(), this);
                telvozoBluetoothOperation.openDoor(mGson.toJson(response.getDoor_entry()), 5);
            }


        } else if (response.getCode() == 4008) {
            // Refusal codes share the toasts used in thirdRegisterSuccess; any other code is
            // silent.
            Toast.makeText(getActivity(), "物业不在线，请联系管理员", Toast.LENGTH_SHORT).show();
        } else if (response.getCode() == 4004) {
            Toast.makeText(getActivity(), "小区不存在，请联系管理员", Toast.LENGTH_SHORT).show();
        } else if (response.getCode() == 4010) {
            Toast.makeText(getActivity(), "无该小区权限，请联系管理员", Toast.LENGTH_SHORT).show();
        } else if (response.getCode() == 0) {
            Toast.makeText(getActivity(), "请求失败，请联系管理员", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getRemoteUnlockListSuccess(List<RemoteUnlockListResponse> responseList) {
        // The server answers with one response per structure; their door lists are merged into
        // one.
        List<RemoteUnlockListResponse.DoorListBean> doorListBeans = new ArrayList<>();
        for (int i = 0; i < responseList.size(); i++) {
            doorListBeans.addAll(responseList.get(i).getDoor_list());
        }
        if (doorListBeans.size() == 0) {
            Toast.makeText(getActivity(), "尚未获取门禁权限，请与物业管理员联系", Toast.LENGTH_SHORT).show();
        } else {
            // Repeats are removed only as far as DoorListBean's equals and hashCode define them,
            // keeping first-seen order.
            Set<RemoteUnlockListResponse.DoorListBean> set = new LinkedHashSet<>();// 因为有序集合允许重复，所以创建新的集合，并赋值。
            set.addAll(doorListBeans);
            List<RemoteUnlockListResponse.DoorListBean> listnewList = new ArrayList<>(set);
            // The merged doors are wrapped in a new response with code 1 and state "success",
            // because RemoteRecycleAdapter takes a whole response.
            RemoteUnlockListResponse response = new RemoteUnlockListResponse();
            response.setCode(1);
            response.setMessage("拼接过程");
            response.setState("success");
            response.setDoor_list(listnewList);
            if (response.getState().equals("success")) {
                Log.e("opendoor==", "2");
                showRemoteDoorListPopupWindow(response, blueView);
            } else {
                Log.e("立林获取远程开锁列表+", response.getMessage());
            }
        }

    }

    @Override
    public void RemoteOpenSuccess(RemoteOpenResponse response) {
        // Code 1 writes a remote-open log with type "2", the picked device number and device 0,
        // then shows the success dialog; other codes show the failure dialog without a log.
        if (response.getCode() == 1) {
            persenter.setopenLog("" + deptId, "" + ownId, "2", "", did_lilin_remote, 0, "remoteOpen");
            showRemoteDoorResponseDialog("成功");
        } else {
            showRemoteDoorResponseDialog("失败");
        }
    }

    @Override
    public void getSDKKeySuccess(GetLingSDKKeyResponse response, boolean isRemoteOpen) {
        // The result is a JSON object keyed by device id; only the entry for the current deviceId
        // is kept in SDKstr.
        if (response.getStatusCode().equals("1")) {
            JsonObject jsonObject = response.getResponseResult();
            Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entries) {
                String sKey = entry.getKey();
                JsonElement jeValue = entry.getValue();
                // Keys are matched as strings, so deviceId 42 matches the entry "42"; if none
                // matches, SDKstr keeps its previous value.
                String equalStr = "" + deviceId;

                if (sKey.equals(equalStr)) {
                    SDKstr = jeValue.getAsString();
                }
            }
            // A remote pick sends the open right away with the key found; the id request below
            // then runs for both cases.
            if (isRemoteOpen) {

                persenter.remoteOpenDoor(SDKstr);
            }
            // Every successful key response leads to the id request, which in turn rebuilds
            // keyList and the QR.
            persenter.getLingLingID();
        }
    }

    @Override
    public void getIDSuccess(GetLingIDResponse response) {
        // The id is stored in the "lingling" preferences and saved to the server for ownId before
        // the QR is requested.
        if (response.getStatusCode().equals("1")) {
            lingLingId = response.getResponseResult().getLingLingId();
            edit_lingling.putString("lingLingId", lingLingId);
            edit_lingling.commit();
            persenter.saveLingLingID(lingLingId, getActivity(), 1, ownId);
            // keyList is replaced only when both the id and the key are non-empty; otherwise the
            // previous keyList and QR stay in use.
            if (!TextUtils.isEmpty(lingLingId) && !TextUtils.isEmpty(SDKstr)) {
                keyList = new ArrayList<>();
                keyList.add(SDKstr);
                persenter.getQRImage(lingLingId, keyList, 60, 1, dataBean.getEncryCode());
            }
        }
    }

    @Override
    public void getLingQRSuccess(GetLingQRResponse response) {
        // Status "1" only gates the local build: the QR string is made on the device from
        // lingLingId, keyList and the encryCode from the last access response.
        if (response.getStatusCode().equals("1")) {
            QRUtils.loadConfig(getActivity());
            String qrStr = QRUtils.createDoorControlQR(getActivity(), lingLingId, keyList, 120, 1, 0, dataBean.getEncryCode());
            WindowManager wm = getActivity().getWindowManager();
            int width = wm.getDefaultDisplay().getWidth() * 4 / 5;
            try {
                Bitmap bitmap = persenter.createQRCode(qrStr, width);
                bluetoothQrCode.setClickable(false);
                bluetoothQrCode.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void saveLingIDSuccess(SaveLingLingIdResponse response) {
        // Only logs on code "10000"; other codes are ignored.
        if (response.getCode().equals("10000")) {
            Log.e("opendoor", "令令Id存储成功");
        }
    }

    @Override
    public void getLingLingListSuccess(LingLingRemoteListResponse response) {
        // Any code besides "10000" shows nothing, so the tap has no visible effect.
        if (response.getCode().equals("10000")) {
            showLingLingRemoteListPopupWindow(response, blueView);
        }
    }

    @Override
    public void LingLingRemoteOpenSuccess(LingRemoteOpenResponse response) {
        // Status "1" writes a remote-open log with type "1", the current did and deviceId, then
        // toasts; there is no result dialog on this path.
        if (response.getStatusCode().equals("1")) {
            persenter.setopenLog("" + deptId, "" + ownId, "1", "", did + "", deviceId, "remoteOpen");
            Toast.makeText(getActivity(), "开锁成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "开锁失败", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void RemoteLogSuccess(RemoteLogResponse remoteLogResponse, String typeId) {

    }

    @Override
    public void getQRFail(String msg) {
        // The Bluetooth access request reports its HTTP refusals here too; none of them opens.
        isOpening = false;
        JSONObject jsonObject;
        // Same recovery rules as getConnection_lilinFail: 1001 renews, 1007 and 1008 re-authorize,
        // anything else, JSON or not, shows the tappable failure image.
        try {
            jsonObject = new JSONObject(msg);
            String code = jsonObject.optString("code");
            if (code.equals("1001")) {
                persenter.extendToken(userName, "refresh_token", preferences_lilin.getString("refresh_token", ""));
            } else if (code.equals("1007")) {
                persenter.toRuthorize_lilin(userName, "client_credentials");
            } else if (code.equals("1008")) {
                persenter.toRuthorize_lilin(userName, "client_credentials");
            } else {
                bluetoothQrCode.setClickable(true);
                bluetoothQrCode.setImageResource(R.drawable.qrcode_fail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bluetoothQrCode.setClickable(true);
            bluetoothQrCode.setImageResource(R.drawable.qrcode_fail);
        }

    }


    /**
     * Static, so it holds no link to the fragment; it only vibrates through the static mVibrator
     * and clears the static isShake flag.
     */
    private static class MyHandler extends Handler {
        private WeakReference<IntelligentCommunityActivity> mReference;

        public MyHandler(IntelligentCommunityActivity activity) {
            mReference = new WeakReference<IntelligentCommunityActivity>(activity);
            // mActivity is read once here, when the handler is built.
            if (mReference != null) {
                mActivity = mReference.get();
            }
        }

        private IntelligentCommunityActivity mActivity;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_SHAKE:
                    // Both vibration messages use 300 ms pulses; the thread in onSensorChanged
                    // spaces them 500 ms apart.
                    mVibrator.vibrate(300);
                    break;
                case AGAIN_SHAKE:
                    mVibrator.vibrate(300);
                    break;
                // Arrives about one second after the shake, and only then can another shake
                // trigger an open.
                case END_SHAKE:
                    isShake = false;
                    break;
            }
        }
    }

    private boolean isOpening = false;
    private boolean no_door = false;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Casts the host to IntelligentCommunityActivity, so the fragment must sit in that
        // activity; a new MyHandler is built for each sensor event.
        final MyHandler mHandler = new MyHandler((IntelligentCommunityActivity) getActivity());
        int sensorType = event.sensor.getType();
        //values[0]:X轴，values[1]：Y轴，values[2]：Z轴
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Any axis above 17 m/s² counts as a shake; a phone at rest reads about 9.8 on one
            // axis, so gravity alone does not trigger.
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)) {
                // isShake, not isOpening, gates shake opens, so a shake is taken once per
                // vibration cycle whatever a tap has started.
                if (!isShake) {
                    isShake = true;
                    // Same open paths as a lock tap, tagged with click_or_shake 2 for the log;
                    // door_type 1 still needs keyList to exist.
                    if (door_type == 1) {
                        if (keyList != null && keyList.size() > 0) {
                            String[] keys = new String[keyList.size()];
                            for (int i = 0; i < keyList.size(); i++) {
                                keys[i] = keyList.get(i);
                            }
                            LLingOpenDoorConfig config = new LLingOpenDoorConfig(1, keys);
                            LLingOpenDoorHandler handler = LLingOpenDoorHandler.getSingle(getActivity());
                            click_or_shake = 2;
                            handler.doOpenDoor(config, listener);
                        }
                    } else if (door_type == 2) {
                        String headString = preferences_lilin.getString("headString", "");
                        click_or_shake = 2;
                        persenter.getSDKBlueToothAccess(preferences_lilin.getString("access_token", ""),
                                neigh_no, neigh_structure, preferences_lilin.getString("account_id", ""),
                                "1", headString);
                    }
                    // A background thread sends start vibration, waits 500 ms, sends the second
                    // vibration, waits 500 ms and ends the shake, keeping the sensor callback from
                    // blocking.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                mHandler.obtainMessage(START_SHAKE).sendToTarget();
                                Thread.sleep(500);
                                mHandler.obtainMessage(AGAIN_SHAKE).sendToTarget();
                                Thread.sleep(500);
                                mHandler.obtainMessage(END_SHAKE).sendToTarget();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSuccess(String result) {
        Log.e("蓝牙成功", result);
        // The open log is written here rather than in mHandle, with "2" for door_type 2 and
        // did_lilin_click as the door.
        mHandle.sendEmptyMessage(SUCCESS);
        persenter.setopenLog("" + deptId, "" + ownId, "2", click_or_shake + "", did_lilin_click, 0, "blueOpen");
        // Shows the lock as open and frees the lock button only after the success message is
        // queued and the log requested.
        bluetoothLock.setImageResource(R.drawable.entrance__open);
        isOpening = false;
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        // Any door_type 2 failure code gives the same open-failed dialog; the code and message are
        // only logged.
        Log.e("蓝牙失败", errorCode + errorMessage);
        mHandle.sendEmptyMessage(OPENFAIL);
        isOpening = false;
    }


    @Override
    public void onSelect(ArrayList arrayList) {
        Log.e("蓝牙选择", "选择");
        // The lock SDK ends the open here when several listed locks are in range.
        isOpening = false;
    }

    /**
     * 填写小区和门列表（蓝牙和二维码）PopupWindow
     */
    private void showDoorListPopupWindow(final View view1, final View view2, final View view3, boolean outsideclick) {
        // Builds the door list from the whole dataBean and shows it centered; the chosen door
        // arrives in outData(DeviceListBean), which dismisses window.
        final View popup_view = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_bluetooth, null, false);
        TextView include_title = (TextView) popup_view.findViewById(R.id.include_title);
        doorRecycleView = (RecyclerView) popup_view.findViewById(R.id.recycler_view_doorlist);
        // The adapter gets this fragment as its callback, the same object that owns window, so the
        // pick reaches outData.
        xRecycleAdapter = new XRecycleAdapter(dataBean, getActivity(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        doorRecycleView.setLayoutManager(linearLayoutManager);
        doorRecycleView.setAdapter(xRecycleAdapter);
        include_title.setText("请选择您要开启的门");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int heigth = dm.heightPixels;
        final int width = dm.widthPixels;
        window = new PopupWindow(popup_view, width * 4 / 5, heigth * 2 / 3, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        final WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        wlBackground.alpha = 0.5f;
        getActivity().getWindow().setAttributes(wlBackground);
        // As in the village picker: with outsideclick false the popup cannot be left by an outside
        // tap and the bottom buttons stay off until it closes.
        if (!outsideclick) {
            window.setFocusable(outsideclick);
            view1.setClickable(outsideclick);
            view2.setClickable(outsideclick);
            view3.setClickable(outsideclick);
        }
        window.setOutsideTouchable(outsideclick);
        window.setTouchable(true);
        //窗口对指定控件相对，0，0居中
        window.showAtLocation(view1, Gravity.CENTER, 0, 0);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view1.setClickable(true);
                view2.setClickable(true);
                view3.setClickable(true);
                wlBackground.alpha = 1.0f;
                getActivity().getWindow().setAttributes(wlBackground);
            }
        });
    }


    /**
     * 填写小区和门列表（蓝牙和二维码）PopupWindow
     */
    private void showRemoteDoorListPopupWindow(RemoteUnlockListResponse response, View view) {
        // Remote list for door_type 2, always dismissable by an outside tap and without disabling
        // the buttons; the pick arrives in outData(DoorListBean).
        Log.e("opendoor==", "3");
        final View popup_view = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_bluetooth, null, false);
        TextView include_title = (TextView) popup_view.findViewById(R.id.include_title);
        remoteDoorRecycleView = (RecyclerView) popup_view.findViewById(R.id.recycler_view_doorlist);
        remoteRecycleAdapter = new RemoteRecycleAdapter(response, getActivity(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        remoteDoorRecycleView.setLayoutManager(linearLayoutManager);
        remoteDoorRecycleView.setAdapter(remoteRecycleAdapter);
        include_title.setText("请选择您要开启的门");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int heigth = dm.heightPixels;
        final int width = dm.widthPixels;
        window_lilin = new PopupWindow(popup_view, width * 4 / 5, heigth * 2 / 3, true);
        window_lilin.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        final WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        wlBackground.alpha = 0.5f;
        getActivity().getWindow().setAttributes(wlBackground);
        // Outside touches close this popup, and the dismiss listener only restores the window
        // alpha, since no buttons were disabled.
        window_lilin.setOutsideTouchable(true);
        window_lilin.setTouchable(true);
        //窗口对指定控件相对，0，0居中
        window_lilin.showAtLocation(view, Gravity.CENTER, 0, 0);
        window_lilin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f;
                getActivity().getWindow().setAttributes(wlBackground);
            }
        });
    }


    /**
     * 填写小区和门列表（蓝牙和二维码）PopupWindow
     */
    private void showLingLingRemoteListPopupWindow(LingLingRemoteListResponse response, View view) {
        // Remote list for door_type 1 with the same layout and dim handling; the pick arrives in
        // outData for the LingLing device.
        final View popup_view = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow_bluetooth, null, false);
        TextView include_title = (TextView) popup_view.findViewById(R.id.include_title);
        remoteDoorRecycleView = (RecyclerView) popup_view.findViewById(R.id.recycler_view_doorlist);
        lingLingRecycleAdapter = new LingLingRecycleAdapter(response, getActivity(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        remoteDoorRecycleView.setLayoutManager(linearLayoutManager);
        remoteDoorRecycleView.setAdapter(lingLingRecycleAdapter);
        include_title.setText("请选择您要开启的门");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int heigth = dm.heightPixels;
        final int width = dm.widthPixels;
        window_ling = new PopupWindow(popup_view, width * 4 / 5, heigth * 2 / 3, true);
        window_ling.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        final WindowManager.LayoutParams wlBackground = getActivity().getWindow().getAttributes();
        wlBackground.alpha = 0.5f;
        getActivity().getWindow().setAttributes(wlBackground);
        // Outside touches close it as well, and the buttons stay enabled.
        window_ling.setOutsideTouchable(true);
        window_ling.setTouchable(true);
        //窗口对指定控件相对，0，0居中
        window_ling.showAtLocation(view, Gravity.CENTER, 0, 0);
        window_ling.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1.0f;
                getActivity().getWindow().setAttributes(wlBackground);
            }
        });
    }

    //远程开锁和蓝牙开锁结果弹窗
    private void showRemoteDoorResponseDialog(String state) {
        // Set before the dialog is built so mHandle drops results that arrive meanwhile. The
        // image_button click, back or a tap outside the dialog clears it again.
        isResultDialogShowing = true;
        // Shows a custom result dialog; state must be the success or failure string, and any other
        // value leaves the layout's own text.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_remoteopen, null);//自定义弹窗
        TextView state_str = (TextView) v.findViewById(R.id.state_str);
        ImageView image_button = (ImageView) v.findViewById(R.id.image_button);
        final Dialog dialog = builder.create();
        // dismiss() does not call an OnCancelListener, so the close button clears the flag itself,
        // while back and outside taps cancel and clear it here.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                isResultDialogShowing = false;
            }
        });
        // The content view is set after show(), on the window the shown dialog has by then.
        dialog.show();
        dialog.getWindow().setContentView(v);
        dialog.getWindow().setGravity(Gravity.CENTER);
        switch (state) {
            case "成功":
                state_str.setText("开锁成功");
                break;
            case "失败":
                state_str.setText("开锁失败,请尝试其他开锁方式");
                break;
        }

        // This button is the only way besides cancel to close the dialog and let mHandle show the
        // next result.
        image_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isResultDialogShowing = false;
                dialog.dismiss();
            }
        });

    }

    //提示开启蓝牙
    private void showDialog(String title,String content,int type) {
        // Reuses the result-dialog layout with its own title and text; it does not touch
        // isResultDialogShowing, so a later open result can still appear over it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_remoteopen, null);//自定义弹窗
        TextView text_content = (TextView) v.findViewById(R.id.state_str);
        TextView text_title = (TextView) v.findViewById(R.id.dialog_title);
        ImageView image_button = (ImageView) v.findViewById(R.id.image_button);
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(v);
        dialog.getWindow().setGravity(Gravity.CENTER);
        text_title.setText(title);
        text_content.setText(content);
        image_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private TelvozoBluetoothOperation telvozoBluetoothOperation;

    /**
     * Receives door_type 1 Bluetooth outcomes and turns them into mHandle messages; every ending
     * callback clears isOpening so the lock can be tapped again.
     */
    private LLingOpenDoorStateListener listener = new LLingOpenDoorStateListener() {
        @Override
        public void onOpenSuccess(String deviceKey, String sn, int openType) {
            // Success sets the open image, then queues the message whose handler writes the log
            // with the current click_or_shake value.
            isOpening = false;
            bluetoothLock.setImageResource(R.drawable.entrance__open);
            mHandle.sendEmptyMessage(CLICK_OR_SHAKE_SUCCESS);
            Log.e("opendoor", "开门结束：" + System.currentTimeMillis() + " sn:" + sn + " openType" + openType);
        }

        @Override
        public void onOpenFaild(int errCode, int openType, String deviceKey, String sn, String description) {
            isOpening = false;
            // Error codes 2 to 5 each map to their own dialog message; any other code only clears
            // isOpening and shows nothing.
            switch (errCode) {
                case RS_OD_FAILD:
                    Log.e("opendoor", "开门失败!");
                    mHandle.sendEmptyMessage(OPENFAIL);
                    break;
                case RS_OD_ERROR:
                    Log.e("opendoor", "开门异常!");
                    mHandle.sendEmptyMessage(ABNORMALFAIL);
                    break;
                case RS_CONN_ERROR:
                    Log.e("opendoor", "设备连接失败!");
                    mHandle.sendEmptyMessage(CONNECTFAIL);
                    break;
                case RS_CONN_NOFOUND:
                    Log.e("opendoor", "设备未找到!");
                    mHandle.sendEmptyMessage(FUNDFAIL);
                    break;
            }
        }

        @Override
        public void onConnectting(String deviceKey, String sn, int openType) {
            Log.e("opendoor", "开始连接!");
        }

        @Override
        public void onFoundDevice(String deviceKey, String sn, int openType) {
            Log.e("opendoor", "找到可用的设备!");
            // Finding the device already counts as opened for the button and lock image, before
            // onOpenSuccess or onOpenFaild arrives.
            isOpening = false;
            bluetoothLock.setImageResource(R.drawable.entrance__open);
        }

        @Override
        public void onRunning() {
            //SDK处于开门过程中
            Log.e("opendoor", "onRunning");
        }
    };
}
