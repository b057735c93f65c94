package com.mt.airad;

import android.os.Message;

import java.util.TimerTask;

class AdRefreshTask extends TimerTask {

    final AirAD owner;

    AdRefreshTask(AirAD a) {
        super();
        owner = a;
    }

    @Override
    public void run() {
        // A fresh Message is built on every run because a queued Message cannot be sent twice.
        AirAD.setPendingMessage(owner, new Message());
        AirAD.getPendingMessage(owner).what = 1;

        AirAD.getHandler(owner).sendMessage(AirAD.getPendingMessage(owner));
    }
}
