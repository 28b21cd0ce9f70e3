// Stand-in of the Google Mobile Ads SDK, which no registry here serves.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    /**
     * Never called in these stubs; the SDK calls it when an ad fails to show.
     */
    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
