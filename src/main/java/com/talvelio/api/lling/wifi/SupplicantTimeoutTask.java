/*
 * Reports code 4 for whichever device the owner targets when the timer fires, read at that moment
 * rather than at construction.
 */
package com.talvelio.api.lling.wifi;

import java.util.TimerTask;

/**
 * 加入设备WIFI超时, 报告 code 4
 */
class SupplicantTimeoutTask extends TimerTask {

    final SupplicantConnector owner;

    SupplicantTimeoutTask(SupplicantConnector owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.notifyFailed(4, owner.getTargetDevice(), "设备连接失败");
    }
}
