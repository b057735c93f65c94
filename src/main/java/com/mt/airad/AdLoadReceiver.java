/*
 * Registers itself through AdProviderReceiver for the given action on the owner's activity. On
 * each broadcast, if AirAD.checkTopActivity(owner) passes, it stores the "adURL" extra and asks
 * the owner's ad loader to load it with the stored ad id. It shows a retry toast instead when
 * there is no loader or the URL is "000".
 */
package com.mt.airad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class AdLoadReceiver extends BroadcastReceiver {
    final AirAD owner;
    AdLoadReceiver(AirAD ad, String action) {
        owner = ad;
        AdProviderReceiver.register(AirAD.getActivity(ad), this, action);
    }
    public void onReceive(Context paramContext, Intent intent) {
    	if (AirAD.checkTopActivity(owner)) {
    		AirAD.setAdUrl(owner, intent.getExtras().getString("adURL"));
    		if (AirAD.getAdLoader(owner) == null) {
    			Toast.makeText(AirAD.getActivity(owner), "加载失败  请重试", Toast.LENGTH_SHORT).show();
    		} else if (!AirAD.getAdUrl(owner).equals("000")) {
    			AirAD.getAdLoader(owner).loadAd(AirAD.getAdUrl(owner), AirAD.getAdId(owner));
			} else {
				Toast.makeText(AirAD.getActivity(owner), "加载失败  请重试", Toast.LENGTH_SHORT).show();
			}
    	}
    }
}
