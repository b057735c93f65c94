package com.mt.airad;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class AdServiceConnection implements ServiceConnection {
    final AirAD ad;

    AdServiceConnection(AirAD ad) {
        this.ad = ad;
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        AirAD.setBound(ad, true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AirAD.setBound(ad, false);
    }    

}
