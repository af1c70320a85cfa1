/*
 * Shows a popup of share targets and sends one web link through the Umeng ShareAction API. The
 * constructor keeps the share payload, inflates the layout, gives the three platform buttons and
 * the root layout one click listener, and sizes the window. onClick routes by view id either to
 * dismiss() or to one of three share methods. All three share methods send the same stored payload
 * and report through the shared umShareListener toasts. The payload is fixed when the popup is
 * built, so sharing something else needs a new popup.
 */
package com.ixvonex.huayuan.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixvonex.huayuan.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import javax.annotation.Nullable;

public class SwitchGradePop extends PopupWindow implements View.OnClickListener {


    /**
     * Owning Activity: it supplies the inflater and the display size, it is passed to
     * requestPermissions, and it is the context for the toasts and for every share call.
     */
    private Activity context;
    private View contentView;

    /**
     * Share payload kept in the constructor and passed unchanged to whichever share method onClick
     * picks; brief becomes the description and image the optional thumbnail URL.
     */
    private String sharecontent;
    private String title;
    private String url;
    private String image;

    private LinearLayout btn_weixin;
    private LinearLayout btn_pengyou;
    private LinearLayout btn_weibo;
    private RelativeLayout rLayout;


    public SwitchGradePop(final Activity context, String brief, String title,
                          String url, String image) {

        this.context = context;
        this.sharecontent = brief;
        this.title = title;
        this.url = url;
        this.image = image;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params on the layout's root view are not
        // applied; the setWidth and setHeight calls below decide the popup's size.
        contentView = inflater.inflate(R.layout.fragment_youmeng, null);

        btn_weixin = (LinearLayout) contentView.findViewById(R.id.weixin);
        btn_pengyou = (LinearLayout) contentView.findViewById(R.id.pengyouquan);
        btn_weibo = (LinearLayout) contentView.findViewById(R.id.weibo);
        rLayout = (RelativeLayout) contentView.findViewById(R.id.popupwindow);
        initListener();

        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // This second setWidth replaces the WRAP_CONTENT just set, so the popup spans the full
        // display width w; height stays WRAP_CONTENT.
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体外部可点击
        this.setOutsideTouchable(true);
        this.update();

        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(000000);
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);

        this.setContentView(contentView);
    }


    /**
     * On API 23 and above, asks the owning Activity for the listed runtime permissions with
     * request code 123; the result goes to that Activity's onRequestPermissionsResult, not to this
     * popup. Below 23 nothing is requested.
     */
    private void checkPerssion() {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(context, mPermissionList, 123);
        }
    }

    /**
     * All four views share this object as their listener, so onClick has to tell them apart by
     * view id.
     */
    private void initListener() {
        btn_weixin.setOnClickListener(this);
        btn_pengyou.setOnClickListener(this);
        btn_weibo.setOnClickListener(this);
        rLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each platform case shares the stored payload and leaves the popup open; only a tap on
        // the root layout dismisses it, and other ids are ignored.
        switch (v.getId()) {
            case R.id.popupwindow:
                this.dismiss();
                break;
            case R.id.weixin:
                shareToWechat(context, sharecontent, title, url, image);

                break;
            case R.id.pengyouquan:
                shareToWechatcircle(context, sharecontent, title, url, image);
                break;
            case R.id.weibo:

                shareToSina(context, sharecontent, title, url, image);
                break;
            default:
                break;
        }
    }

    /**
     * One callback for all three platforms: onStart does nothing, and result, error and cancel
     * each show a long toast on the owning Activity; the error toast appends the throwable's
     * message, which can print as null.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, "成功了", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "取消了", Toast.LENGTH_LONG).show();

        }
    };

    /**
     * 微信消息分享，默认无缩略图
     */
    public void shareToWechat(Context context, String contentStr, String title, String threadUrl, @Nullable String imageUrl) {
        // The thumbnail is attached only when imageUrl has text; null and empty both take the else
        // branch, which builds the same UMWeb without setThumb. The context must be an Activity
        // because both branches cast it for ShareAction.
        if(!TextUtils.isEmpty(imageUrl)){
            UMImage thumb = new UMImage(context, imageUrl);
            UMWeb web = new UMWeb(threadUrl);
            web.setTitle(title);//标题
            web.setThumb(thumb);  //缩略图
            web.setDescription(contentStr);//描述
            new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        }else{
            UMWeb web = new UMWeb(threadUrl);
            web.setTitle(title);//标题
            web.setDescription(contentStr);//描述
            new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        }
    }

    /**
     * 微信朋友圈分享
     */
    public void shareToWechatcircle(Context context, String contentStr, String title, String threadUrl, String imageUrl) {
        // Same flow as shareToWechat but with SHARE_MEDIA.WEIXIN_CIRCLE as the target: a thumbnail
        // only for a non-empty imageUrl, and the context cast to Activity.
        if(!TextUtils.isEmpty(imageUrl)) {
            UMImage thumb = new UMImage(context, imageUrl);
            UMWeb web = new UMWeb(threadUrl);
            web.setTitle(title);//标题
            web.setThumb(thumb);  //缩略图
            web.setDescription(contentStr);//描述
            new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        }else{
            UMWeb web = new UMWeb(threadUrl);
            web.setTitle(title);//标题
            web.setDescription(contentStr);//描述
            new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        }
    }

    /**
     * 分享到新浪微博
     */
    public void shareToSina(Context context, String contentStr, String title, String threadUrl, String imageUrl) {
        // Same flow again with SHARE_MEDIA.SINA as the target; title, description and link are the
        // same as for the other two buttons.
        if(!TextUtils.isEmpty(imageUrl)) {
            UMImage thumb = new UMImage(context, imageUrl);
            UMWeb web = new UMWeb(threadUrl);
            web.setTitle(title);//标题
            web.setThumb(thumb);  //缩略图
            web.setDescription(contentStr);//描述
            new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.SINA)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        }else{

            UMWeb web = new UMWeb(threadUrl);
            web.setTitle(title);//标题
            web.setDescription(contentStr);//描述
            new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.SINA)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();

        }
    }

}
