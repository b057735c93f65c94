/*
 * On a banner tap, starts loading through the owning AirAD, then calls its banner-click listener
 * when one is registered.
 */
package com.mt.airad;

import android.view.View;

class BannerClickListener implements View.OnClickListener {

    final AirAD owner;

    BannerClickListener(AirAD a) {
        owner = a;
    }

    @Override
    public void onClick(View v) {

        AirAD.startLoading(owner);
        if (AirAD.getBannerClickListener(owner) != null) {
            AirAD.getBannerClickListener(owner).onBannerClicked();
        }

    }
}
