/*
 * A popup whose three share buttons send the given bitmap, with the title as text, through the
 * Umeng share library, while the cancel button only closes it. Every click dismisses the popup,
 * and each share outcome appears later as a toast from umShareListener.
 */
package com.ixvonex.huayuan.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ixvonex.huayuan.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 图片分享弹窗：把二维码等图片分享到微信、朋友圈、微博
 */
public class SharePop extends PopupWindow implements View.OnClickListener {

    private Activity context;
    private Bitmap bitmap;
    private String title;

    public SharePop(Activity context, Bitmap bitmap, String title) {
        this.context = context;
        this.bitmap = bitmap;
        this.title = title;
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_share_image, null);
        contentView.findViewById(R.id.share_weixin).setOnClickListener(this);
        contentView.findViewById(R.id.share_pengyouquan).setOnClickListener(this);
        contentView.findViewById(R.id.share_weibo).setOnClickListener(this);
        contentView.findViewById(R.id.share_cancel).setOnClickListener(this);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable, with a background set, lets the back key or a touch
        // outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        // Color 0 is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onClick(View v) {
        // The cancel button matches no case and goes straight to dismiss.
        switch (v.getId()) {
            case R.id.share_weixin:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_pengyouquan:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_weibo:
                share(SHARE_MEDIA.SINA);
                break;
        }
        // Runs for every button, after any share has been started.
        dismiss();
    }

    private void share(SHARE_MEDIA platform) {
        // The bitmap is wrapped as the shared image and the title becomes the message text.
        new ShareAction(context).setPlatform(platform)
                .withText(title)
                .withMedia(new UMImage(context, bitmap))
                .setCallback(umShareListener)
                .share();
    }

    /**
     * Each outcome shows a short toast on the popup's activity; onStart shows nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, "分享失败" + t.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
        }
    };
}
