/*
 * Collects a feedback message and contact details and posts them to the server. The first tap on
 * each input clears its initial text. Submit runs check, and only if that passes, submitContent,
 * whose callbacks report through showResult. showResult closes the screen on success.
 */
package com.ixvonex.huayuan;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvonex.huayuan.bean.FeedBackBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class FeedBackActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText tv_feedback_content,tv_feedback_phone;
    /**
     * Each field is cleared only on its first click, so text typed afterwards survives later taps.
     */
    private boolean firstClick1=true,firstClick2=true;
    private Button bt_feedback_submit;
    private ImageView iv_feedback_back;
    private HttpHandler<String> cancleHttp;
    private SharedPreferences sharedPreferences;
    private Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().hide();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_feedback);
        activity = this;
        sharedPreferences =getSharedPreferences("user",MODE_PRIVATE);
        tv_feedback_content=(EditText)findViewById(R.id.tv_feedback_content);
        tv_feedback_phone=(EditText)findViewById(R.id.tv_feedback_phone);
        bt_feedback_submit=(Button)findViewById(R.id.bt_feedback_submit);
        iv_feedback_back=(ImageView)findViewById(R.id.iv_feedback_back);
        tv_feedback_content.setOnClickListener(this);
        tv_feedback_phone.setOnClickListener(this);
        bt_feedback_submit.setOnClickListener(this);
        iv_feedback_back.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_feedback_back:
                this.finish();
                break;
            case R.id.tv_feedback_content:
                if(firstClick1){
                    tv_feedback_content.setText("");
                    firstClick1=false;
                }
                break;
            case R.id.tv_feedback_phone:
                if(firstClick2){
                    tv_feedback_phone.setText("");
                    firstClick2=false;
                }
                break;
            case R.id.bt_feedback_submit:
                if(check()) {
                    submitContent();

                }
                break;
        }
    }


    /**
     * Both inputs must be longer than 4 characters and must not equal the prompt strings. For
     * example the 5-character contact prompt passes the length test and is caught by the equality
     * check, while a 4-character phone entry fails on length alone.
     */
    public boolean check() {
        String content = tv_feedback_content.getText().toString();
        String phone = tv_feedback_phone.getText().toString();
        boolean flag=false;
        if((content!=null&&content.length()>4)&&(phone!=null&&phone.length()>4)){
            if("联系方式:".equals(tv_feedback_phone.getText().toString())||"请输入:".equals(tv_feedback_content.getText().toString())){
                Toast.makeText(this, "请填写意见和联系电话后提交！",Toast.LENGTH_SHORT).show();

            }else{
                flag=true;
            }

        }else{
            Toast.makeText(this, "请填写意见和联系电话后提交！",Toast.LENGTH_SHORT).show();
        }
        return flag;
    }


    /**
     * Builds a new HttpUtils per call and sends the stored user id (0 if absent), user name,
     * contact text and message, with TYPE fixed at "0". It returns true as soon as the request is
     * queued, before any reply; the outcome arrives through the callbacks.
     */
    public boolean submitContent(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("USER_ID", sharedPreferences.getInt("userID", 0)+"");
        params.addBodyParameter("USERNAME", sharedPreferences.getString("userName", ""));
        params.addBodyParameter("WAY", tv_feedback_phone.getText().toString());
        params.addBodyParameter("CONTENT",tv_feedback_content.getText().toString());
        params.addBodyParameter("TYPE","0");
                cancleHttp = httpUtils.send(
                HttpRequest.HttpMethod.POST,
                "https://h5.community-app.example/webfeedback/save.do", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        if (cancleHttp != null) {
                            cancleHttp.cancel();
                        }
                        showResult(false);
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result.toString();
                        Gson gson = new Gson();
                        FeedBackBean bean = gson.fromJson(result, FeedBackBean.class);
                        // Only a parsed bean whose code is exactly "success" counts as submitted.
                        // Anything else shows the failure toast.
                        if (bean != null && "success".equals(bean.code)) {
                            showResult(true);
                        }else {
                            showResult(false);
                        }
                    }
                });
        return true;
    }
    /**
     * On failure the screen stays open with the entered text intact so the user can retry.
     */
    public void showResult(boolean flag){
        if(flag){
            Toast.makeText(this, "提交成功.",Toast.LENGTH_SHORT).show();
            finish();
        }else{
            Toast.makeText(this, "提交失败，请稍后再试.",Toast.LENGTH_SHORT).show();
        }
    }

}
