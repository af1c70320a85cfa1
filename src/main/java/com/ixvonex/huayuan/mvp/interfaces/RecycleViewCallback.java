/*
 * Callbacks through which list items hand a chosen entry back to their owner, with one outData
 * overload per item type: access device, remote-unlock door, ring-service device and village
 * department. Java picks the overload from the argument's static type at compile time, so each
 * caller must pass its own bean type, and a bare null argument would not compile because it fits
 * all four.
 */
package com.ixvonex.huayuan.mvp.interfaces;

import com.ixvonex.huayuan.mvp.responses.AccessAuthorityResponse;
import com.ixvonex.huayuan.mvp.responses.LingLingRemoteListResponse;
import com.ixvonex.huayuan.mvp.responses.RemoteUnlockListResponse;
import com.ixvonex.huayuan.mvp.responses.VillageResponse;

public interface RecycleViewCallback {

    void outData(AccessAuthorityResponse.DataBean.DoorListBean.DeviceListBean device);
    void outData(RemoteUnlockListResponse.DoorListBean door);
    void outData(LingLingRemoteListResponse.DataBean.DoorListBean.DeviceListBean device);
    void outData(VillageResponse.DataBean.DeptListBean dept);
}
