/*
 * Relative endpoint paths for the door-access service, each meant to be joined with OPENTOKEN,
 * whose leading slash separates it from the path.
 */
package com.ixvonex.huayuan.mvp.api.lingling;

public interface LingLingApi {



    //获取玲玲ID
    String GetID = "qrcode/getLingLingId";
    //获取领零二维码
    String GetQR = "qrcode/addOwnerQrCode";
    //添加访客二维码
    String GetVorQR="qrcode/addVisitorQrCode";
    //获取玲玲SDK key
    String MAKEKEY ="key/makeSdkKey";
    //远程开门
    String RemoteOpen="key/remoteOpenDoor";
    String OPENTOKEN ="/YOUR_OPEN_TOKEN";
}
