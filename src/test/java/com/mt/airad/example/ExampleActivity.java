/*
 * Sets a plain text view as content, then builds an AirAD for app id example-app on top of it.
 * Banner taps are counted in bannerClicks for tests to check.
 */
package com.mt.airad.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mt.airad.AirAD;

/** A host app's activity: its own content, with the airAD banner laid over it. */
public class ExampleActivity extends Activity {

    public int bannerClicks = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Example host app");
        setContentView(text);
        AirAD airAD = new AirAD(this, "example-app");
        airAD.setBannerClickListener(() -> bannerClicks++);
    }
}
