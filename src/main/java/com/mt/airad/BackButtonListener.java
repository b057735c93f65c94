package com.mt.airad;

import android.view.View;

class BackButtonListener implements android.view.View.OnClickListener {

    final AdView owner;

    BackButtonListener(AdView adv) {
        owner = adv;
    }

    @Override
    public void onClick(View view) {

        // With the loaded flag set, a press only stops loading and clears the flag. Otherwise it
        // steps back in history, or closes the view when there is none.
        if (!AdView.isLoaded(owner)) {
            if (AdView.getWebView(owner).canGoBack())
                AdView.getWebView(owner).goBack();
            else if (AdView.getWebView(owner).canGoBack() == false)
                AdView.close(owner);
        } else {
            AdView.getWebView(owner).stopLoading();
            AdView.setLoaded(owner,false);
        }
    }
}
