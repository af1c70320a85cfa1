/*
 * Passes every intent it receives unchanged to SupplicantConnector.handleSupplicantState, which
 * does all the filtering by action, SSID and state.
 */
package com.talvelio.api.lling.wifi;

import android.content.Context;
import android.content.Intent;

/**
 * wifi监听
 */
class SupplicantReceiver implements WifiEventListener {

    final SupplicantConnector owner;

    SupplicantReceiver(SupplicantConnector owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.handleSupplicantState(intent);
    }

}
