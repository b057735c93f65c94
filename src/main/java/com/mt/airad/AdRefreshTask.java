/*
 * Posts message 1 to the AirAD's main-looper handler. The handler makes the banner WebView visible
 * and broadcasts com.mt.airad.showfinish.
 */
package com.mt.airad;

import android.os.Message;

import java.util.TimerTask;

class AdRefreshTask extends TimerTask {

    /**
     * Returns the value it stored in the AirAD.
     */
    final AirAD owner;

    AdRefreshTask(AirAD a) {
        super();
        owner = a;
    }

    @Override
    public void run() {
        // A fresh Message is built on every run because a queued Message cannot be sent twice.
        Message msg = new Message();
        msg.what = 1;
        AirAD.getHandler(owner).sendMessage(msg);
    }
}
