package com.ixvonex.huayuan.mvp.api.bluetooth;

/**
 * @description 蓝牙、访客授权 API接口地址
 */
public interface BluetoothApi {

    String BLUEACCESS = "/web/owner/auth"; //获取开门权限个人
    String BLUEACCESSNEW = "/web/owner/authN"; //获取开门权限单位
    String GETVILLAGE = "/web/owner/authPre"; // 获取小区
    String REVOKEVISTOR = "/web/visitor/revokevistor"; //取消授权
    String LINGLINGLIST = "/web/door/list";  //获取小区内所有 LingLing 门列表

    String GRANTVISTOR = "/web/visitor/grantvistor";  //访客授权提交
    String VISITORLIST = "/web/visitor/list";         //授权记录列表
    String VISITORINFO = "/web/visitor/info";         //授权详情
    String VISITLOGLIST = "/web/visitor/visitloglist";         //访问记录列表

    String OPENLOG = "/api/app/openlog"; //远程操作记录
    String SAVELINGLINGID = "/web/applyLLing/save"; // LingLing 当前门名称和id返回到后台
}
