package com.mt.airad;

import java.util.TimerTask;

class AdLeaveTask2 extends TimerTask { 
    final AdLeaveReceiver owner;

    AdLeaveTask2(AdLeaveReceiver owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public void run() {
        new AdLeaveTask(owner.manager);
    }
    
}
