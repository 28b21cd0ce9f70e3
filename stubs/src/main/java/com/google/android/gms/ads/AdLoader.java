// Stand-in of the Google Mobile Ads SDK, which no registry here serves: native ads load with a headline, body and call to action, no icon and no media.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener nativeListener, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    /**
     * The request is ignored: unlike the Google Mobile Ads SDK, which sends it to an ad server,
     * every load gives the same fixed ad, or an error for an empty unit id.
     */
    public void loadAd(AdRequest request) {
        NativeAd ad = new NativeAd("Test Ad", "A stand-in native ad", "Install");
        AdLoadCallback.load(adUnitId, ad, new AdLoadCallback<NativeAd>() {
            @Override
            public void onAdLoaded(NativeAd loaded) {
                if (nativeListener != null) nativeListener.onNativeAdLoaded(loaded);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (adListener != null) adListener.onAdFailedToLoad(error);
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, nativeListener, adListener);
        }
    }
}
