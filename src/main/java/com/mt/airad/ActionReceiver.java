/*
 * Listens for one broadcast action and, on each broadcast, queues a new AdPollTask on the
 * Manager's ad timer. The poll runs after the banner interval, which is the sum of AdConfig's read
 * and connect timeouts.
 */
package com.mt.airad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActionReceiver extends BroadcastReceiver {

    final Manager owner;

    ActionReceiver(Manager m, String action) {
        super();
        owner = m;
        AdProviderReceiver.register(m, this, action);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The banner shows: the next one is requested after the banner interval.
        Manager.getAdTimer(owner).schedule(new AdPollTask(owner),
                AdConfig.getReadTimeout() + AdConfig.getConnectTimeout());
    }
}
