package com.mt.airad;

import android.view.View;

class BackButtonListener implements android.view.View.OnClickListener {

    final AdView owner;

    BackButtonListener(AdView adv) {
        owner = adv;
    }

    @Override
    public void onClick(View view) {

        // While a page is loading, a press only stops loading and clears the flag. Otherwise it
        // steps back in history, or closes the view when there is none.
        if (!AdView.isLoading(owner)) {
            if (AdView.getWebView(owner).canGoBack())
                AdView.getWebView(owner).goBack();
            else
                AdView.close(owner);
        } else {
            AdView.getWebView(owner).stopLoading();
            AdView.setLoading(owner,false);
        }
    }
}
