/*
 * Runs on the Manager's heartbeat timer thread and, on each run, creates an AdLeaveTask for the
 * owning receiver's Manager.
 */
package com.mt.airad;

import java.util.TimerTask;

class AdLeaveTimerTask extends TimerTask { 
    final AdLeaveReceiver owner;

    AdLeaveTimerTask(AdLeaveReceiver owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        new AdLeaveTask(owner.manager);
    }
    
}
