package com.hd.sunrisewallpaper.coolpictures.sun.wallpapers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Transition screen shown before an ad: it shows "carole" and after "hama" ms returns RESULT_OK,
 * which AdManager.onResult takes as the signal to show the ad.
 */
public class mouse extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("carole"));
        setContentView(text);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, getIntent().getLongExtra("hama", 0));
    }
}
