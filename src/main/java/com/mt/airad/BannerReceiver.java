package com.mt.airad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class BannerReceiver extends BroadcastReceiver {
	final AirAD owner;
	BannerReceiver(AirAD ad, String action) {
		owner = ad;
		IntentFilter intentfilter = new IntentFilter();    
        intentfilter.addAction(action);
        AirAD.getActivity(ad).registerReceiver(this, intentfilter);	
    }
	public void onReceive(Context paramContext, Intent intent) {
		if (AirAD.checkTopActivity(owner)) {
			AirAD.setClickUrl(owner, intent.getExtras().getString("bannerURL"));
			AirAD.setAdId(owner, intent.getExtras().getString("ID"));
			AirAD.getTimer(owner).schedule(new HandlerMessageTask(this), 0L);
		}
	}
}
