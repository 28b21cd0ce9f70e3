// Stand-in of the Google Mobile Ads SDK, which no registry here serves: the banner is a plain solid strip once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private boolean paused;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads with no ad size or unit id set; the SDK throws without them.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
            setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        removeAllViews();
        setBackground(null);
    }

    public boolean isPaused() {
        return paused;
    }
}
