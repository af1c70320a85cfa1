/*
 * Callback for one registered Wi-Fi broadcast, given the context and intent as delivered.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.content.Intent;

/**
 * registerWifiActions 注册的WIFI广播
 */
interface WifiEventListener {

    void onReceive(Context context, Intent intent);
}
