/*
 * Serves as the launch screen. On every start it registers the push registration ID with the
 * server once, keeping it in the "user" preferences. When Api.getIslogin reports a login, a
 * 4-second animation acts as the timer before LoginActivity opens. Otherwise, a popup appears one
 * second later. The popup links to two document screens and has two buttons: one ends the process,
 * and the other waits one second, opens LoginActivity and closes the popup. In both branches
 * finish() removes this screen, so Back does not return to it.
 */
package com.ixvonex.huayuan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixvonex.huayuan.util.Api;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class StartActivity extends BaseActivity {
    private final int SPLASH_DISPLAY_LENGHT = 1000;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor shared_editor;
    private SharedPreferences preferences;
    /**
     * Read once in onCreate; it picks which branch runs and is read again in the animation
     * callbacks.
     */
    Boolean islogin = false;
    /**
     * Push registration ID, taken from preferences or from JPush; the upload callback reads it
     * later to store it.
     */
    String regId = "";
    private SharedPreferences.Editor editor;
    private PopupWindow window;
    private View popbindview;
    private Intent intent;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.start_view, null);
        popbindview = view.findViewById(R.id.popbindview);
        setContentView(view);
        // Same "user" file that SmartHomeActivity reads the stored phone number from.
        sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
        shared_editor = sharedPreferences.edit();
        // Runs before the login check, so the device ID upload is attempted in either branch.
        saveDeviceID();
        islogin = Api.getIslogin(sharedPreferences);
        if (islogin) {
            // Alpha stays 1.0 throughout, so nothing visibly changes; the animation only serves as
            // a 4000 ms timer whose end starts navigation.
            AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 1.0f);
            mAlphaAnimation.setDuration(4000);
            view.startAnimation(mAlphaAnimation);
            preferences = getSharedPreferences("phone", MODE_PRIVATE);
            mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Both values of islogin open LoginActivity.
                    if (islogin) {
                        intent = new Intent(StartActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(StartActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    // Removes the splash from the back stack once the next screen has been
                    // started.
                    finish();
                }
            });
        } else {
            View popview = LayoutInflater.from(this).inflate(
                    R.layout.selfhelp, null);
            TextView t2 = (TextView) popview.findViewById(R.id.t2);
            TextView t4 = (TextView) popview.findViewById(R.id.t4);
            TextView button_1 = (TextView) popview.findViewById(R.id.button_1);
            TextView button_2 = (TextView) popview.findViewById(R.id.button_2);
            window = new PopupWindow(popview,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // With outside touches not handled, a tap outside the popup does not dismiss it; the
            // user has to choose one of its buttons.
            window.setOutsideTouchable(false);

            getWindow().getAttributes().alpha = 0.5f;

            // The popup is shown through the handler one second later, not here, because a
            // PopupWindow needs its anchor view attached to a window, and that is not yet true
            // during onCreate.
            popupHandler.sendEmptyMessageDelayed(0, 1000);
            t2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StartActivity.this, FuWuXieYiActivity.class);
                    startActivity(intent);
                }
            });
            t4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StartActivity.this, YinSiZhengCeActivity.class);
                    startActivity(intent);
                }
            });
            button_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining ends the whole process; nothing is saved, so the popup appears
                    // again on the next launch.
                    android.os.Process
                            .killProcess(android.os.Process.myPid());
                    System.exit(0);

                }
            });
            button_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same timer trick as the logged-in branch, but 1000 ms and run on the tapped
                    // button.
                    AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 1.0f);
                    mAlphaAnimation.setDuration(1000);
                    view.startAnimation(mAlphaAnimation);
                    preferences = getSharedPreferences("phone", MODE_PRIVATE);
                    mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (islogin) {
                                intent = new Intent(StartActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                intent = new Intent(StartActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                            // Dismissed before finish() so the popup window is not left attached
                            // to a destroyed activity.
                            window.dismiss();
                            finish();
                        }
                    });
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush expects onResume and onPause to be called in pairs from every activity.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Message 0 shows the popup centred over popbindview, unless the screen is already finishing
     * (Back within the first second). It is only sent in the not-logged-in branch, which is where
     * window is created, so window is set by then.
     */
    @SuppressLint("HandlerLeak")
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!isFinishing()) {
                        window.showAtLocation(popbindview, Gravity.CENTER, 0, 0);
                    }
                    break;
            }
        }
    };

    /**
     * Does anything only when no deviceID is stored yet. JPush may return null or an empty ID
     * before its registration completes, in which case no upload happens and the next launch tries
     * again. The ID is sent with TYPE "1" and stored only after a successful reply. A failure or a
     * reply without "success" therefore leaves the preference empty, and the upload repeats on a
     * later start.
     */
    private void saveDeviceID() {
        regId = sharedPreferences.getString("deviceID", "");
        if ("".equals(regId)) {
            regId = JPushInterface.getRegistrationID(this);
            if (regId != null && !"".equals(regId)) {
                HttpUtils httpUtils = new HttpUtils();
                RequestParams params = new RequestParams();
                params.addBodyParameter("DEVICE_ID", regId);
                params.addBodyParameter("TYPE", "1");
                httpUtils.send(HttpRequest.HttpMethod.POST, "http://h5.portal.example/webdevice/save.do", params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result.toString();
                                // Counts as success when "success" appears anywhere in the body;
                                // -1 (absent) fails the check.
                                int r = result.indexOf("success");
                                if (r >= 0) {
                                    editor = sharedPreferences.edit();
                                    editor.putString("deviceID", regId);
                                    // commit() writes synchronously; once it completes, the stored
                                    // ID skips this upload on later starts.
                                    editor.commit();
                                }
                            }
                        });
            }
        }
    }
}
