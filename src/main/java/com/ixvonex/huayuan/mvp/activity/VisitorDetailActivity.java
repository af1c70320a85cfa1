/*
 * Loads one visitor authorization by the id from the intent. It fills in the name, duration, end
 * time, state, card and relationship, and draws the key as a QR code that a long press hands to a
 * share popup. Ids and phone come from the intent and are sent with both the detail request and
 * the cancel request. The cancel image opens a confirmation dialog, and a successful cancel
 * returns result code 20 with the caller's row position, then finishes. Whether that image shows
 * depends on door_type, isValid and the end time.
 */
package com.ixvonex.huayuan.mvp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.ixvonex.huayuan.BaseActivity;
import com.ixvonex.huayuan.R;
import com.ixvonex.huayuan.mvp.contract.VisitorDetailContract;
import com.ixvonex.huayuan.mvp.persenter.VisitorDetailPersenter;
import com.ixvonex.huayuan.mvp.responses.CancleVisitorAuthorizationResponse;
import com.ixvonex.huayuan.mvp.responses.VisitorDetailResponse;
import com.ixvonex.huayuan.view.SharePop;
import com.telvozo.access.utils.TelvozoQRCodeOperation;
import com.lingyun.qr.handler.QRUtils;
import com.umeng.socialize.UMShareAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class VisitorDetailActivity extends BaseActivity implements VisitorDetailContract.View {

    @BindView(R.id.include_title)
    TextView includeTitle;
    @BindView(R.id.line_one)
    RelativeLayout lineOne;
    @BindView(R.id.text_detail_name)
    TextView textDetailName;
    @BindView(R.id.text_detail_timesum)
    TextView textDetailTimesum;
    @BindView(R.id.text_detail_endtime)
    TextView textDetailEndtime;
    @BindView(R.id.text_state)
    TextView textState;
    @BindView(R.id.text_certificate)
    TextView textCertificate;
    @BindView(R.id.text_relationship)
    TextView textRelationship;
    @BindView(R.id.image_off_authorization)
    ImageView imageOffAuthorization;
    @BindView(R.id.user_qr)
    ImageView userQr;
    Unbinder unbinder;
    /**
     * Request values from the intent; position is -1 when no row index was passed, and then a
     * cancel sets no result.
     */
    private int id, city_id, districtId, userID, position,deptId,ownId;
    private int door_type;
    private String mobilePhone;
    private VisitorDetailPersenter persenter;
    /**
     * Result code the list screen treats as a cancelled row.
     */
    private int RESULTCODE = 20;
    private SharedPreferences preferences_lingling;
    /**
     * Used by isTimePassed(String). It is set in initView before any response can arrive.
     */
    private SimpleDateFormat format;
    private List<String> keyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_detail);
        unbinder = ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        includeTitle.setText("访客详情");
        preferences_lingling = getSharedPreferences("lingling",MODE_PRIVATE);
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        lineOne.setBackgroundColor(Color.WHITE);
        id = getIntent().getIntExtra("id", 0);
        city_id = getIntent().getIntExtra("city_id", 0);
        districtId = getIntent().getIntExtra("districtId", 0);
        door_type = getIntent().getIntExtra("door_type", 0);
        // Door type 2 hides the cancel image before any data loads; INVISIBLE keeps its space in
        // the layout.
        if (door_type == 2) {
            imageOffAuthorization.setVisibility(View.INVISIBLE);
        }
        userID = getIntent().getIntExtra("userID", 0);
        position = getIntent().getIntExtra("position", -1);
        mobilePhone = getIntent().getStringExtra("mobilePhone");
        deptId = getIntent().getIntExtra("deptId",0);
        ownId = getIntent().getIntExtra("ownId",0);
        persenter = new VisitorDetailPersenter(this);
        // The detail request goes out last, once every id it sends has been read.
        persenter.getVisitorDetail(id, city_id, districtId, userID, mobilePhone,deptId,ownId);
    }


    @OnClick({R.id.iv_back, R.id.image_off_authorization})
    public void onViewClicked(View view) {
        // Both views share this handler: back finishes at once, and the cancel image asks for
        // confirmation first.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.image_off_authorization:
                showJudgeDialog();
                break;
        }
    }

    private void showJudgeDialog() {
        AlertDialog.Builder customizeDialog =
                new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.off_au_dialog, null);
        ImageView imageView_cancle = (ImageView) dialogView.findViewById(R.id.image_cancle);
        ImageView imageView_ok = (ImageView) dialogView.findViewById(R.id.image_ok);
        // show() returns the dialog, which both buttons need in order to dismiss it.
        final AlertDialog alertDialog = customizeDialog.setView(dialogView).show();
        // Dims the whole activity window to 80% while the dialog is up. Both dialog buttons
        // restore full opacity, and so does closing the dialog by back or an outside tap.
        final WindowManager.LayoutParams wlBackground = this.getWindow().getAttributes();
        wlBackground.alpha = 0.8f; //当前View透明度
        this.getWindow().setAttributes(wlBackground); //activity透明度
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                wlBackground.alpha = 1f;
                VisitorDetailActivity.this.getWindow().setAttributes(wlBackground);
            }
        });
        imageView_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wlBackground.alpha = 1f;
                VisitorDetailActivity.this.getWindow().setAttributes(wlBackground);
                alertDialog.dismiss();
            }
        });
        imageView_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button sends the cancel request; its answer arrives in
                // cancleAuthorizationSuccess or cancleAuthorizationFail.
                wlBackground.alpha = 1f;
                VisitorDetailActivity.this.getWindow().setAttributes(wlBackground);
                alertDialog.dismiss();
                persenter.cancleVisitorAuthorization(id, city_id, districtId, userID, mobilePhone,deptId,ownId);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Returns the whole hours between the two times, truncated: 10:00 to 13:45 gives 3 and so
     * "3小时". A span under one hour, or a time that fails to parse, gives an empty string.
     */
    private String turnVisitingTime(String start_time, String end_time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date startTime = format.parse(start_time);
            Date end = format.parse(end_time);
            // 60*60*1000 is the number of milliseconds per hour; long division drops the
            // remainder.
            long l = (end.getTime() - startTime.getTime()) / (60 * 60 * 1000);
            if (l != 0) {
                return l + "小时";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void getVisitorDetailSuccess(VisitorDetailResponse response) {
        // Only code "10000" fills the screen; any other code leaves it unchanged with no message.
        if (response.getCode().equals("10000")) {
            VisitorDetailResponse.DataBean data = response.getData();
            textDetailName.setText(data.getName());
            textDetailTimesum.setText(turnVisitingTime(data.getStartDate(), data.getEndDate()));
            // Keeps the first 16 characters, "yyyy-MM-dd HH:mm", which drops the seconds; the end
            // date must be at least that long.
            textDetailEndtime.setText(data.getEndDate().substring(0, 16));
            // isValid 0 shows as valid and any other value as cancelled.
            textState.setText(data.getIsValid() == 0 ? "有效" : "已取消");
            textCertificate.setText(data.getCard());
            // typeId 1 to 6 map to relative, friend, client, colleague, service staff and other;
            // any other value leaves the text as it was.
            switch (data.getTypeId()) {
                case 1:
                    textRelationship.setText("亲属");
                    break;
                case 2:
                    textRelationship.setText("朋友");
                    break;
                case 3:
                    textRelationship.setText("客户");
                    break;
                case 4:
                    textRelationship.setText("同事");
                    break;
                case 5:
                    textRelationship.setText("服务人员");
                    break;
                case 6:
                    textRelationship.setText("其他");
                    break;
            }
            // The cancel button is hidden once the authorization is cancelled (isValid 1) or its
            // end time has passed. Door type 2 never shows it, as hidden in initView.
            if (data.getIsValid() == 1 || isTimePassed(data.getEndDate())) {
                imageOffAuthorization.setVisibility(View.GONE);
            } else if (door_type != 2) {
                imageOffAuthorization.setVisibility(View.VISIBLE);
            }
            // "0" sends keyQrcode through TelvozoQRCodeOperation before encoding. Any other value
            // encodes keyQrcode as it is.
            if (response.getData().getObjId1().equals("0")){

            /*Leelen门禁二维码的显示*/
                Bitmap bitmap;
                String strQr = TelvozoQRCodeOperation.getInstance(VisitorDetailActivity.this).generateQRCode(response.getData().getKeyQrcode());
                WindowManager wm = getWindowManager();
                // The QR side is four fifths of the display width, for example 864 px on a screen
                // 1080 px wide.
                int width = wm.getDefaultDisplay().getWidth() * 4/ 5;
                try {
                    bitmap = createQRCode(strQr, width);
                    userQr.setImageBitmap(bitmap);
                    final Bitmap finalBitmap = bitmap;
                    // A long press passes the drawn bitmap to a popup at the bottom of the window;
                    // returning false reports the long click as not consumed.
                    userQr.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            SharePop pop = new SharePop(VisitorDetailActivity.this, finalBitmap, "访客二维码");
                            pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                            return false;
                        }
                    });
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            } else{

            /*直接显示返回的二维码内容*/
            keyList = new ArrayList<>();
            keyList.add(response.getData().getKeyQrcode());
            QRUtils.loadConfig(this);
                // The key is encoded directly here, with the same size and long-press sharing as
                // the branch above.
                String qrStr = response.getData().getKeyQrcode();
                WindowManager wm = getWindowManager();
                int width = wm.getDefaultDisplay().getWidth() * 4/ 5;
                Bitmap bitmap;
                try {
                    bitmap = createQRCode(qrStr, width);
                    userQr.setImageBitmap(bitmap);
                    final Bitmap finalBitmap = bitmap;
                    userQr.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            SharePop pop = new SharePop(VisitorDetailActivity.this, finalBitmap, "访客二维码");
                            pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                            return false;
                        }
                    });
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void getVisitorDetailFail(String msg) {
        Toast.makeText(this, "获取访客详情失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void cancleAuthorizationSuccess(CancleVisitorAuthorizationResponse response) {
        if (response.getCode().equals("10000")) {
            // A result goes back only when a row position was supplied; the activity finishes
            // either way and the toast is shown after finish is called.
            if (position != -1) {
                Intent data = new Intent();
                data.putExtra("position", position);
                setResult(RESULTCODE, data);
            }
            finish();
            Toast.makeText(this, "该访客已取消授权", Toast.LENGTH_SHORT).show();
        } else {
            // A non-"10000" code and a failed request both keep the screen open with the same
            // retry message.
            Toast.makeText(this, "取消授权失败请重试", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void cancleAuthorizationFail(String msg) {
        Toast.makeText(this, "取消授权失败请重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * True only when the parsed time is strictly earlier than now; a string that fails to parse
     * leaves the difference at 0 and gives false, so the cancel image can still show.
     */
    private boolean isTimePassed(String time2) {
        long time_difference = 0;
        try {
            Date date2 = format.parse(time2);
            long time_2 = date2.getTime();
            time_difference = System.currentTimeMillis() - time_2;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (time_difference > 0) {
            return true;
        }
        return false;
    }

    /**
     * 创建二维码
     */
    static Bitmap createQRCode(String strQr,int widthAndHeight) throws WriterException {
        // ISO-8859-1 maps each char to one byte, and margin 0 leaves no blank border around the
        // code.
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1"); //设置QR二维码的字符集为ISO-8859-1
        hints.put(EncodeHintType.MARGIN, 0);//设置白边空白的留边大小为0
        BitMatrix matrix =  new MultiFormatWriter().encode(strQr,
                BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);//生成二维码矩阵信息
        // Sizes are read back from the matrix rather than taken from widthAndHeight.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        // Row-major fill: module (x, y) lands at y*width+x, opaque black when set and opaque white
        // otherwise; with width 864, (3, 2) is index 1731.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }
        // ARGB_8888 keeps the full-alpha colors written into pixels.
        Bitmap bitmap = Bitmap.createBitmap(width,height,
                Bitmap.Config.ARGB_8888);//建立画布
        bitmap.setPixels(pixels, 0, width, 0, 0,width, height);
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result also goes to UMShareAPI as well as to the base class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
