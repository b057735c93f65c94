package com.mt.airad;

import java.util.TimerTask;

class AdProviderTask extends TimerTask {
    final  AdProviderReceiver owner;
    
    AdProviderTask(AdProviderReceiver owner) {
        super();
        this.owner = owner;
    }
  
    @Override
    public void run() {
        new AdUnitFetcher(owner.owner);
    }
    
}
