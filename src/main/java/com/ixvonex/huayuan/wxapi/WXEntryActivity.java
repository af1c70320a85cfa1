package com.ixvonex.huayuan.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Description: 回调
 * WXEntryActivity
 */
public class WXEntryActivity  extends WXCallbackActivity {

}
