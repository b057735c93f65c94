package com.mt.airad;

import java.util.TimerTask;

class AdProviderTask extends TimerTask {
    final  ActionReceiver2 owner;
    
    AdProviderTask(ActionReceiver2 owner) {
        super();
        this.owner = owner;
    }
  
    @Override
    public void run() {
        new AdUnitFetcher(owner.owner);
    }
    
}
