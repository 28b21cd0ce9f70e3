// Stand-in of the Google Mobile Ads SDK, which no registry here serves: what its interstitial, rewarded and app-open ads share.
package com.google.android.gms.ads;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Runs the callbacks in the order a viewer causes them: shown, then what happens while shown, then dismissed. */
    protected void show(Runnable whileShown) {
        if (callback != null) callback.onAdShowedFullScreenContent();
        whileShown.run();
        // Dismissal fires before show returns; the SDK waits for the viewer to close the ad.
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
