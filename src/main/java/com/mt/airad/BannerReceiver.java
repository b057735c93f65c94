/*
 * Registers through AdProviderReceiver for the given action. On receive, if the owner's activity
 * is on top, it stores "bannerURL" as the click URL and "ID" as the ad id, then schedules a
 * HandlerMessageTask on the owner's timer.
 */
package com.mt.airad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BannerReceiver extends BroadcastReceiver {
	final AirAD owner;
	BannerReceiver(AirAD ad, String action) {
		owner = ad;
		AdProviderReceiver.register(AirAD.getActivity(ad), this, action);
    }
	public void onReceive(Context paramContext, Intent intent) {
		if (AirAD.checkTopActivity(owner)) {
			AirAD.setClickUrl(owner, intent.getExtras().getString("bannerURL"));
			AirAD.setAdId(owner, intent.getExtras().getString("ID"));
			AirAD.getTimer(owner).schedule(new HandlerMessageTask(this), 0L);
		}
	}
}
