/*
 * Receives the broadcast that AirAD.startLoading sends, stores its adViewParameter on the Manager
 * and runs an AdProviderTask at once on the Manager's heartbeat timer. The static register method
 * is the registration helper that the other receivers also call from their constructors. Each
 * receiver therefore listens from the moment it is built until its context unregisters it.
 */
package com.mt.airad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.Timer;

class AdProviderReceiver extends BroadcastReceiver {

    final Manager owner;

    AdProviderReceiver(Manager m, String action) {
        super();
        owner = m;
        register(m, this, action);
    }

    /**
     * Registers the receiver on the given context for exactly one action; the receiver must later
     * be unregistered through that same context.
     */
    static void register(Context context, BroadcastReceiver receiver, String action) {
        IntentFilter i = new IntentFilter();
        i.addAction(action);
        // From API 33 the receiver is registered unexported, so only this app's broadcasts reach
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, i, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, i);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This throws if the intent carries no extras.
        String adViewParameter = intent.getExtras().getString("adViewParameter");
        Manager.setAdViewParameter(owner, adViewParameter);

        // create the timer on first use
        if (Manager.getHeartbeatTimer(owner) == null) {
            Manager.setHeartbeatTimer(owner, new Timer());
        }
        // A delay of 0 runs the task at once on the timer thread. The same timer is reused for
        // later broadcasts.
        Manager.getHeartbeatTimer(owner).schedule(new AdProviderTask(AdProviderReceiver.this), 0);

    }
}
