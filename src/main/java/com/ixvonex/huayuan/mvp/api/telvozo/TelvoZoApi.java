package com.ixvonex.huayuan.mvp.api.telvozo;

/**
 * @description TelvoZo 门禁对接
 */
public interface TelvoZoApi {
    //TelvoZo 获取token
    String TORUTHORIZE_LILIN = "/rest/accesstoken/getAccessToken";
    //TelvoZo 第三方登录注册
    String THIRDREGISTER_LILIN = "/rest/api/third/card/register";
    //TelvoZo 获取二维码
    String GETQRCODE_LILIN = "/rest/api/third/qrcode/query";
    //TelvoZo 获取远程门禁列表
    String REMOTEUNLOCKLIST_LILIN = "/rest/api/third/getDoorList";
    //TelvoZo 远程开门
    String REMOTEOPEN_LILIN = "/rest/api/third/opendoor";
    //TelvoZo 查询蓝牙钥匙
    String BLUETOOTHOPEN_LILIN = "/rest/api/third/bluetooth/query";

}
