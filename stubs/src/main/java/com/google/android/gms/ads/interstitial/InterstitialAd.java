// Stand-in of the Google Mobile Ads SDK, which no registry here serves.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        AdLoadCallback.load(adUnitId, new InterstitialAd(), callback);
    }

    public void show(Activity activity) {
        // Displays nothing, unlike the SDK.
        show(() -> { });
    }
}
