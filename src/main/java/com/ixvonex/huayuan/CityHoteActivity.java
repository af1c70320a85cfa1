/*
 * Lets the user pick a city and then a district, and saves that choice to the server for the
 * current user. onCreate fills the two labels and the ids from the "user" preferences. Tapping a
 * row opens a picker activity for a result, and onActivityResult copies the picked name and id
 * into the label and field. Submitting builds a UserInfoRequest and posts it through getCityhode.
 * On a "success" code the server's values overwrite the stored preferences, broadcasts notify
 * other screens, and the activity closes.
 */
package com.ixvonex.huayuan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvonex.huayuan.dialog.ProgressDialog;
import com.ixvonex.huayuan.request.UserInfoRequest;
import com.ixvonex.huayuan.response.AreaInfoResponse;
import com.ixvonex.huayuan.response.CityInfoResponse;
import com.ixvonex.huayuan.response.UserUpdateResponse;
import com.ixvonex.huayuan.util.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class CityHoteActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    private RelativeLayout linearcity,linearhode;
    private ImageView backView;
    private TextView textcity,texthode;
    private Button tjButton;
    private String hode,city;
    /**
     * These ids, not the label text, are what gets submitted. They start from preferences,
     * defaulting to 0 when nothing is stored, and are replaced by picker results.
     */
    private int cityId,districtId;
    /**
     * onActivityResult uses these request codes to tell which picker returned.
     */
    private static final int REQUEST_CODE_AREA = 102;
    private static final int REQUEST_CODE_CITY = 103;
    private String  areaNameSelect;//选中的区域名称
    private String cityNameSelect;//选中的城市名称
    private SharedPreferences sharedPreferences;
    /**
     * Created in onCreate and used only in the success callback to persist what the server
     * returned.
     */
    private SharedPreferences.Editor editor;
    private UserInfoRequest userinforequest;
    private HttpUtils httpUtils = new HttpUtils();
    /**
     * Handle returned by httpUtils.send. The failure callback uses it to cancel the request.
     */
    private HttpHandler<String> cancleHttp;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cityhote);
        activity = this;
        // The same preferences file supplies the stored city and district and later the userName
        // and userID for the request.
        sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        // Shown while the POST is in flight and dismissed in both callbacks.
        progressDialog = ProgressDialog.createDialog(this, false);
        progressDialog.setMessage("正在加载中...");
        // Must run before the setText calls below, because it assigns textcity and texthode;
        // swapping the order would dereference null views.
        infoID();
        // With nothing stored, both labels end up empty. An empty city label blocks both the
        // district picker and submit.
        cityId = sharedPreferences.getInt("cityId", 0);
        districtId = sharedPreferences.getInt("districtId", 0);
        city = sharedPreferences.getString("cityName", "");
        hode = sharedPreferences.getString("districtName", "");
        textcity.setText(city);
        texthode.setText(hode);
        editor = sharedPreferences.edit();
        // Sets the cache expiry to zero so a repeated POST is not answered from a cached response.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.configDefaultHttpCacheExpiry(0);
    }
    /**
     * Binds the views and registers this activity as click listener for all four, so onClick
     * dispatches on the view id.
     */
    private void infoID(){
        linearcity = (RelativeLayout) findViewById(R.id.changecity_city1);
        linearhode = (RelativeLayout) findViewById(R.id.changecity_hode1);
        textcity = (TextView) findViewById(R.id.change_city1);
        texthode = (TextView) findViewById(R.id.change_hode1);
        tjButton = (Button) findViewById(R.id.changecity_present1);
        backView = (ImageView) findViewById(R.id.changecityback1);
        linearcity.setOnClickListener(this);
        linearhode.setOnClickListener(this);
        tjButton.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changecityback1:
                this.finish();
                break;
            case R.id.changecity_city1:
                Intent intent = new Intent(this,SelectCityDeActivity.class);
                // Passes the current cityId (0 if none) under the key area_select_name.
                intent.putExtra("area_select_name", cityId);
                startActivityForResult(intent,REQUEST_CODE_CITY);
                break;
            case R.id.changecity_hode1:
                // The check uses the trimmed label text, not cityId, so a label holding only
                // spaces counts as no city.
                if(TextUtils.isEmpty(textcity.getText().toString().trim())){
                    Utils.showToast(this,"请先选择城市");
                }else {
                    Intent intent1 = new Intent(this, AreaDeActivity.class);
                    intent1.putExtra("area_select_name", cityId);
                    // The district picker receives both the current city id and the current
                    // district id.
                    intent1.putExtra("select_area_id", districtId);
                    startActivityForResult(intent1, REQUEST_CODE_AREA);
                }
                break;
            case R.id.changecity_present1:
                // The city is checked before the district, and the request is built only when both
                // labels are non-empty.
                if(TextUtils.isEmpty(textcity.getText().toString().trim())){
                    Utils.showToast(this,"请选择城市");
                }else if (TextUtils.isEmpty(texthode.getText().toString().trim())){
                    Utils.showToast(this,"请选择小区");
                }else {
                    userinforequest = new UserInfoRequest();
                    userinforequest.CITY_ID = cityId;
                    userinforequest.DISTRICT_ID = districtId;
                    // Falls back to the string "0" and the int 0 when the user name or id is
                    // missing from preferences.
                    userinforequest.USERNAME = sharedPreferences.getString("userName","0");
                    userinforequest.USER_ID = sharedPreferences.getInt("userID",0);
                    getCityhode();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Sends the four fields as form body strings, for example cityId 5 becomes "5". When
     * Utils.checkNet reports no network, only a toast is shown and neither the dialog nor the
     * request starts.
     */
    private void getCityhode(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("USER_ID", userinforequest.USER_ID+"");
        params.addBodyParameter("USERNAME", userinforequest.USERNAME);
        params.addBodyParameter("CITY_ID", userinforequest.CITY_ID+"");
        params.addBodyParameter("DISTRICT_ID", userinforequest.DISTRICT_ID+"");
        if (Utils.checkNet(this)) {
            progressDialog.show();
            cancleHttp = httpUtils.send(HttpRequest.HttpMethod.POST,
                    "http://h5.community-app.example/webuser/editset.do", params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            progressDialog.dismiss();
                            if (cancleHttp != null) {
                                cancleHttp.cancel();
                            }
                            Utils.showToastTimeout(CityHoteActivity.this);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressDialog.dismiss();
                            String result = responseInfo.result.toString();
                            Gson gson = new Gson();
                            // Gson maps the body onto UserUpdateResponse. Only a non-null bean
                            // whose code is exactly "success" counts as saved.
                            UserUpdateResponse bean = gson.fromJson(result,UserUpdateResponse.class);
                            if (bean!=null&&"success".equals(bean.code)){
                                // Stores the server's returned names and ids rather than the local
                                // picks, so the preferences match what the server accepted.
                                editor.putString("districtName", bean.data.DISTRICTNAME);
                                editor.putString("cityName", bean.data.CITYNAME);
                                editor.putInt("districtId", bean.data.DISTRICT_ID);
                                editor.putInt("cityId", bean.data.CITY_ID);
                                // commit writes synchronously, so the new values are stored before
                                // the broadcasts below are sent.
                                editor.commit();
                                // One local broadcast goes through LocalBroadcastManager. Two
                                // app-wide broadcasts share the action broadcast_filter and differ
                                // only in their broadcast_intent extra.
                                Intent editIntent = new Intent("com.ixvonex.huayuan.news_edite_success");
                                LocalBroadcastManager.getInstance(activity).sendBroadcast(editIntent);
                                Intent intent1 = new Intent();
                                intent1.setAction("broadcast_filter");
                                intent1.putExtra("broadcast_intent","com.ixvonex.huayuan.news_publish_success");
                                sendBroadcast(intent1);
                                Intent mIntent = new Intent();
                                mIntent.setAction("broadcast_filter");
                                mIntent.putExtra("broadcast_intent","intent_action_mine");
                                sendBroadcast(mIntent);
                                Utils.showToast(CityHoteActivity.this, "小区修改成功");
                                CityHoteActivity.this.finish();
                            } else {
                                Utils.showToast(CityHoteActivity.this, "小区修改失败");
                            }

                        }
                    });
        }else {
            Utils.showToast(this,"网络连接失败");
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers (any result other than RESULT_OK) leave the current selection
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CITY:
                    CityInfoResponse.City select_city = (CityInfoResponse.City)data.getSerializableExtra("city_select");
                    if (select_city != null) {
                        textcity.setText(select_city.CITYNAME);
                        cityNameSelect = select_city.CITYNAME;
                        cityId = select_city.CITYID;
                        // A new city clears the district label and resets districtId to 0, so a
                        // district from the previous city cannot be submitted. The empty label
                        // then blocks submit until a district is picked.
                        texthode.setText("");
                        texthode.setHint("请选择小区");
                        cityId = select_city.CITYID;
                        districtId = 0;
                    }
                    break;
                case REQUEST_CODE_AREA:
                    AreaInfoResponse.Area select_area = (AreaInfoResponse.Area) data.getSerializableExtra("area_select");
                    if (select_area != null) {
                        // Only the district changes here. The city id chosen earlier stays as it
                        // is.
                        texthode.setText(select_area.DISTRICTNAME);
                        areaNameSelect = select_area.DISTRICTNAME;
                        districtId = select_area.DISTRICTID;
                        districtId = select_area.DISTRICTID;
                    }
                    break;
            }
        }
    }
}
