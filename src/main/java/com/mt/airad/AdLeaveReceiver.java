/*
 * Each broadcast of its action stores the intent's adViewLeaveParameter extra on the Manager. It
 * then hands the leave work to an AdLeaveTimerTask on the Manager's heartbeat timer, which is
 * created lazily and shared with AdProviderReceiver.
 */
package com.mt.airad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Timer;

class AdLeaveReceiver extends BroadcastReceiver {

    final Manager manager;

    AdLeaveReceiver(Manager m, String action) {
        super();
        manager = m;
        AdProviderReceiver.register(m, this, action);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This throws if the intent carries no extras, and the extra may be null if the key is
        // absent.
        Manager.setAdViewLeaveParameter(manager, intent.getExtras().getString("adViewLeaveParameter"));

        // create the timer on first use
        if (Manager.getHeartbeatTimer(manager) == null) {
            Manager.setHeartbeatTimer(manager, new Timer());
        }
        Manager.getHeartbeatTimer(manager).schedule(new AdLeaveTimerTask(AdLeaveReceiver.this), 0);
    }
}
