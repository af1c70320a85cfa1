/*
 * Shows a visitor QR code with the door name from the intent and lets the user share the image.
 * The code text comes from the KEYQRCODE extra and, for door_type 2, passes through the TelvoZo
 * SDK first. It is drawn with VisitorDetailActivity.createQRCode at four fifths of the screen
 * width, and the share button sends that bitmap through SharePop.
 */
package com.ixvonex.huayuan.mvp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.ixvonex.huayuan.BaseActivity;
import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.view.SharePop;
import com.telvozo.access.utils.TelvozoQRCodeOperation;
import com.umeng.socialize.UMShareAPI;

/**
 * 新建授权后的访客二维码页：显示二维码和门名称，可分享给访客
 */
public class QrSharedActivity extends BaseActivity {

    /**
     * Stays null when the QR image cannot be drawn, and then the share button does nothing.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_shared);
        ((TextView) findViewById(R.id.include_title)).setText("访客二维码");
        String keyQrcode = getIntent().getStringExtra("KEYQRCODE");
        // A missing extra gives -1, which takes the plain path below.
        int door_type = getIntent().getIntExtra("door_type", -1);
        ((TextView) findViewById(R.id.text_door_name)).setText(getIntent().getStringExtra("door_name"));
        // TelvoZo 门（door_type 2）的二维码先经 SDK 加密，LingLing 门直接显示返回的内容
        String strQr = door_type == 2 ? TelvozoQRCodeOperation.getInstance(this).generateQRCode(keyQrcode) : keyQrcode;
        // Example: a 1080 px wide display gives a size of 864 px.
        int width = getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
        try {
            bitmap = VisitorDetailActivity.createQRCode(strQr, width);
            ((ImageView) findViewById(R.id.user_qr)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On failure the image view keeps its layout content and bitmap stays null.
            e.printStackTrace();
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.image_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against sharing when no code was drawn.
                if (bitmap != null) {
                    SharePop pop = new SharePop(QrSharedActivity.this, bitmap, "访客二维码");
                    pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results go on to the share SDK so its callback runs.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
