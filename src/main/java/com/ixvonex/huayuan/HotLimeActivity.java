/*
 * Shows two hotline rows, city and project, fetched by a POST with the city and district ids saved
 * in the "user" preferences, and calls the number of a tapped row. onCreate reads the ids, shows a
 * spinner dialog, wires the list and back button, and then starts the request in initData. On
 * success the callback cancels the dialog, appends the rows to the list behind the adapter and
 * refreshes it. A tap stores the number in phone and then calls directly, opens the app's settings
 * page or asks for CALL_PHONE. onRequestPermissionsResult later reads that same field through
 * CallPhone.
 */
package com.ixvonex.huayuan;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvonex.huayuan.adapter.HotLimeAdapter;
import com.ixvonex.huayuan.bean.HotPhoneBean;
import com.ixvonex.huayuan.request.HomeModularRequest;
import com.ixvonex.huayuan.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class HotLimeActivity extends BaseActivity {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private Intent intent;
    private ImageView hotView;
    private HotLimeAdapter adapter;
    private SharedPreferences sharedPreferences;
    /**
     * Each entry is a two-element array with the label at index 0 and the number at index 1. It is
     * filled in place with addAll followed by notifyDataSetChanged, not reassigned.
     */
    private ArrayList<String[]> list;
    private HomeModularRequest homeModularRequest;
    private int districtId;
    private int cityId;
    private HttpUtils httputils=new HttpUtils();
    private AlertDialog dialogs;
    private ListView listView;
    /**
     * Number of the last tapped row. It is kept in a field because the permission grant arrives
     * later in a separate callback that has no row position.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotlime_view);
        homeModularRequest=new HomeModularRequest();
        sharedPreferences=getSharedPreferences("user",MODE_PRIVATE);
        // Missing keys default to 0, and that 0 is sent as is in the request.
        districtId=sharedPreferences.getInt("districtId",0);
        cityId=sharedPreferences.getInt("cityId",0);
        AlertDialog.Builder dialog=new AlertDialog.Builder(this);
        ProgressBar progressBar = new ProgressBar(this);
        // show() returns the dialog, whose content is then replaced by a bare spinner. It stays up
        // until either request callback cancels it.
        dialogs = dialog.show();
        dialogs.setContentView(progressBar);
        listView = (ListView) findViewById(R.id.hotlistview);
        hotView = (ImageView) findViewById(R.id.hot_back);
        list = new ArrayList<>();
        adapter = new HotLimeAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 1 holds either the real number or the "暂无" placeholder, which CallPhone
                // rejects.
                phone = list.get(position)[1];
                if (ContextCompat.checkSelfPermission(HotLimeActivity.this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(HotLimeActivity.this,
                            Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(HotLimeActivity.this, "请授权！", Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);

                    } else {

                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(HotLimeActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                } else {
                    // Permission is already held, so the call starts at once.
                    CallPhone();
                }
            }
        });
        hotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request starts only after the adapter is attached, so the rows added in onSuccess
        // are shown.
        initData();
    }

    /**
     * Sends both ids as strings, for example cityId 12 becomes "12". Only a non-null bean with
     * code "success" adds rows, and it always adds exactly two. On failure the dialog is closed
     * and a timeout toast is shown.
     */
    private void initData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("CITY_ID", cityId + "");
        params.addBodyParameter("DISTRICT_ID", districtId + "");
        homeModularRequest.districtId=districtId;
        httputils.send(HttpRequest.HttpMethod.POST,"http://h5.portal.example/webusermine/phone.do",params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                dialogs.cancel();
                Utils.showToastTimeout(HotLimeActivity.this);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialogs.cancel();
                String result = responseInfo.result;
                Gson gson = new Gson();
                // Gson returns null for an empty body, which the null check below turns into an
                // empty list with no rows.
                HotPhoneBean newBean = gson.fromJson(result, HotPhoneBean.class);
                ArrayList<String[]> plist=new ArrayList<>();
                if (newBean != null && "success".equals(newBean.code)) {
                    String[] tmp=new String[2];
                    // A missing or empty number is shown as "暂无", so the row and its label still
                    // appear.
                    if (newBean.CPHONE != null && newBean.CPHONE.length() > 0) {
                        tmp[0]="城市热线";
                        tmp[1]=newBean.CPHONE;
                    } else {
                        tmp[0]="城市热线";
                        tmp[1]="暂无";
                    }
                    plist.add(tmp);
                    String[] tmp2=new String[2];
                    if (newBean.DPHONE != null && newBean.DPHONE.length() > 0) {
                        tmp2[0]="项目热线";
                        tmp2[1]=newBean.DPHONE;
                    } else {
                        tmp2[0]="项目热线";
                        tmp2[1]="暂无";
                    }
                    plist.add(tmp2);
                    // Rows are appended rather than replacing the list, so each completed request
                    // adds two more rows. onCreate is the only caller shown.
                    list.addAll(plist);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reads the phone field instead of taking a parameter so that both the tap and the permission
     * callback can use it. ACTION_CALL dials without further confirmation and needs CALL_PHONE,
     * which is why the permission flow comes first.
     */
    private void CallPhone() {
        final String number = phone;

        // Rejects both an empty number and the "暂无" placeholder, with the same toast.
        if (TextUtils.isEmpty(number) || "暂无".equals(number)){
            Toast.makeText(this, "号码不能为空！", Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent();
            //意图：Intent.ACTION_DIAL  界面 输入电话号码
            //意图：Intent.ACTION_CALL 直接打电话 权限
            intent.setAction(Intent.ACTION_CALL);
            // For example, "4001234567" becomes tel:4001234567.
            Uri data = Uri.parse("tel:" + number);
            intent.setData(data);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // An empty result array is treated the same as a denial and shows the failure
                // toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //已授予拨打电话权限
                    CallPhone();
                } else {
                    Toast.makeText(this, "授权失败！",Toast.LENGTH_LONG).show();
                }
            }
            break;

            default:
                break;
        }

    }
}
