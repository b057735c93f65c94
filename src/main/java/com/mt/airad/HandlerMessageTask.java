/*
 * Each time the timer fires, posts a new message whose what is 3 to the handler of the receiver's
 * owning AirAD.
 */
package com.mt.airad;

import android.os.Message;

import java.util.TimerTask;

class HandlerMessageTask extends TimerTask {

    final BannerReceiver owner;

    HandlerMessageTask(BannerReceiver m) {
        super();
        owner = m;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 3;
        AirAD.getHandler(owner.owner).sendMessage(msg);
    }
}
