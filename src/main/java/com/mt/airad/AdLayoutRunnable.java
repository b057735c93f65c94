package com.mt.airad;

class AdLayoutRunnable implements Runnable {
    final AirAD ad;
    
    AdLayoutRunnable(AirAD ad) {
        this.ad = ad;
    }
    
    @Override
    public void run() {
        int contentViewTop = AirAD.getActivity(ad).getWindow()
                .findViewById(android.R.id.content).getTop();
        int realViewTop = ad.getTop();
        if (contentViewTop < realViewTop) {
            contentViewTop = realViewTop;
        }
        AirAD.setScreenHeight(ad, AirAD.getScreenHeight(ad) - contentViewTop);
        ad.setPadding(AirAD.getScreenWidth(ad) / 2 - AirAD.getSmallerSide(ad) / 2,
                          AirAD.getScreenHeight(ad) - AirAD.getSmallerSide(ad) / 6, AirAD.getScreenWidth(ad) / 2 - AirAD.getSmallerSide(ad) / 2,
                          0);
    }

}
