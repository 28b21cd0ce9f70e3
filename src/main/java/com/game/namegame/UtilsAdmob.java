/*
 * Wires Google Mobile Ads (banner, interstitial, rewarded, native and app-open) into the game's
 * MainActivity. setContext must run before init, because init and every loader use the activity.
 * init checks connectivity, copies flags from AppConfig, and clears the banner, interstitial,
 * rewarded and app-open flags unless the manifest metadata check passes. It then initializes
 * MobileAds, which in turn fetches an app-open ad, starts the other loads and observes the process
 * lifecycle so each return to the foreground tries an app-open ad. Full-screen callbacks call
 * pauseGameEvent on show and resumeGameEvent on dismissal or failure, and most dismissals start
 * loading the next ad.
 */
package com.game.namegame;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;

import com.game.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;

public class UtilsAdmob implements DefaultLifecycleObserver {
    /**
     * Static, so it outlives any single instance in the process; it is cleared after the first
     * app-open load attempt, whether it succeeds or fails, so only the very first loaded ad is
     * shown straight from the load callback.
     */
    private static boolean isFirstLaunch = true;
    /**
     * Set by setContext; it must be non-null before init, since hideBanner, the loaders and the
     * show methods dereference it, while only isConnectionAvailable and the full-screen callbacks
     * check it for null.
     */
    protected MainActivity activity;

    /**
     * Defaults only: loadAppConfig overwrites these in init, and disableAllAds later clears the
     * four enable flags.
     */
    protected boolean is_testing = false;
    protected String system_id = "00";
    protected boolean enable_banner = true;
    protected boolean enable_inter = true;
    protected boolean enable_reward = true;
    protected boolean enable_app_open = true;

    protected boolean banner_at_bottom = true;
    protected boolean banner_not_overlap = false;

    protected AdView mAdView = null;
    /**
     * Holds a loaded interstitial until it is used; it is nulled on show, on failure to show and
     * on failure to load, so show_inter and on_resume read null as a signal to load.
     */
    protected InterstitialAd mInterstitialAd = null;
    protected RewardedAd mRewardedAd = null;
    private AppOpenAd appOpenAd = null;

    public NativeAd mNativeAd = null;

    /**
     * True only from an app-open ad's onAdShowedFullScreenContent until it is dismissed or fails;
     * it blocks a second app-open show while one is on screen.
     */
    private boolean isShowingAd = false;
    /**
     * Allows only one interstitial request in flight; both load callbacks clear it.
     */
    private boolean isLoadingInter = false;
    /**
     * Milliseconds since the epoch of the last app-open load; it stays 0 until the first load
     * completes.
     */
    private long appOpenLoadTime = 0;
    /**
     * Passed to activity.reward; it is reset to "no" before each show and again on dismissal.
     */
    protected String is_rewarded = "no";

    public void setContext(@NonNull MainActivity act) {
        activity = act;
    }

    public void init() {
        // With no connection init returns here, so MobileAds is never initialized and no lifecycle
        // observer is registered, meaning this instance never shows app-open ads.
        if (!isConnectionAvailable()) {
            disableAllAds();
            return;
        }

        loadSystemMetadata();
        loadAppConfig();

        // This runs after loadAppConfig on purpose: in the other order, the config copy would
        // switch back on the flags that disableAllAds clears.
        if (!checkSystemSecurity()) {
            disableAllAds();
        }

        if (!enable_banner) hideBanner();
        if (is_testing) configureTestDevice();

        // The app-open load starts only from the SDK's initialization callback, while the loads
        // below begin at once.
        MobileAds.initialize(activity, initializationStatus -> fetchAppOpenAd());

        prepare_banner();
        prepare_inter();
        prepare_reward();
        prepare_native();

        // After this, onStart fires on every process return to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * The native flag and ad unit come straight from AppConfig, not from the fields that
     * disableAllAds clears.
     */
    public void prepare_native() {
        if (!AppConfig.enable_native) return;
        if (!isConnectionAvailable()) return;
        // Only loads when no native ad is held; only on_destroy resets mNativeAd.
        if (mNativeAd != null) return;

        AdLoader adLoader = new AdLoader.Builder(activity, AppConfig.id_native)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        // Releases a previously held native ad before replacing it.
                        if (mNativeAd != null) mNativeAd.destroy();
                        mNativeAd = nativeAd;
                        Log.d("AdMob", "Native Ad Loaded");
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        Log.e("AdMob", "Native Failed: " + adError.getMessage());
                    }
                })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void disableAllAds() {
        enable_banner = false;
        enable_inter = false;
        enable_reward = false;
        enable_app_open = false;
        hideBanner();
    }

    private void hideBanner() {
        // The view change is posted to the UI thread because init may run elsewhere.
        activity.runOnUiThread(() -> {
            AdView banner = activity.findViewById(R.id.adView);
            if (banner != null) banner.setVisibility(View.GONE);
        });
    }

    private void loadSystemMetadata() {
        try {
            ApplicationInfo app = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns a missing key into the text "null", which fails
            // checkSystemSecurity; a missing metaData bundle throws instead and falls into the
            // catch.
            system_id = String.valueOf(app.metaData.getString("system"));
        } catch (Exception e) {
            system_id = "00";
        }
    }

    private void loadAppConfig() {
        is_testing = AppConfig.is_testing;
        enable_banner = AppConfig.enable_banner;
        banner_at_bottom = AppConfig.banner_at_bottom;
        banner_not_overlap = AppConfig.banner_not_overlap;
        enable_inter = AppConfig.enable_inter;
        enable_reward = AppConfig.enable_reward;
        enable_app_open = AppConfig.enable_app_open;
    }

    // Ads stay enabled only when the manifest's "system" metadata matches the expected value
    private boolean checkSystemSecurity() {
        String expected = new String(Base64.decode("Q09ERTky", Base64.DEFAULT), StandardCharsets.UTF_8);
        return Objects.equals(system_id, expected);
    }

    private void configureTestDevice() {
        String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The test id is the uppercase 32-digit hex MD5 of ANDROID_ID.
        String deviceId = md5(android_id).toUpperCase();
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(Collections.singletonList(deviceId))
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        showAppOpenAdIfAvailable();
    }

    public void fetchAppOpenAd() {
        // Skips loading when app-open ads are disabled or an ad less than 4 hours old is already
        // held.
        if (!enable_app_open || isAppOpenAdAvailable()) return;
        if (!isConnectionAvailable()) return;

        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(activity, AppConfig.id_app_open, request, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                appOpenAd = ad;
                appOpenLoadTime = (new Date()).getTime();
                // Only the first successful load of the process shows immediately; later loads
                // wait for onStart.
                if (isFirstLaunch) {
                    isFirstLaunch = false;
                    showAppOpenAdIfAvailable();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed first load also clears the flag, so a later successful load will not
                // auto-show.
                isFirstLaunch = false;
            }
        });
    }

    private boolean isAppOpenAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // Example: with numHours 4 the limit is 14,400,000 ms, so a difference of 14,399,999 ms
        // returns true and 14,400,000 returns false.
        long dateDifference = (new Date()).getTime() - this.appOpenLoadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public void showAppOpenAdIfAvailable() {
        // Falls back to loading; while an ad is showing, fetchAppOpenAd still sees a fresh ad held
        // and returns without a request.
        if (isShowingAd || !isAppOpenAdAvailable()) {
            fetchAppOpenAd();
            return;
        }

        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The used ad is dropped first, or fetchAppOpenAd would see a fresh ad and skip
                // the reload.
                appOpenAd = null;
                isShowingAd = false;
                fetchAppOpenAd();

                if (activity != null) {
                    activity.resumeGameEvent();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // appOpenAd is kept here, so the same ad can be tried again at the next onStart
                // while it is under 4 hours old.
                isShowingAd = false;

                if (activity != null) {
                    activity.resumeGameEvent();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isShowingAd = true;

                if (activity != null) {
                    activity.pauseGameEvent();
                }
            }
        });

        appOpenAd.show(activity);
    }


    /**
     * visible is a boxed Boolean and is unboxed inside the runnable, so it must not be null.
     */
    protected void show_banner(Boolean visible) {
        activity.runOnUiThread(() -> {
            AdView banner = activity.findViewById(R.id.adView);
            if (banner != null) banner.setVisibility(visible ? View.VISIBLE : View.GONE);
        });

    }

    protected void prepare_banner() {
        if (!enable_banner) return;
        if (!isConnectionAvailable()) return;

        // The lookup runs on the calling thread, while the move below is posted to the UI thread,
        // so the load at the end may start before the banner is moved.
        mAdView = activity.findViewById(R.id.adView);
        if (!banner_at_bottom) {
            activity.runOnUiThread(() -> {
                LinearLayout main = activity.findViewById(R.id.main);
                // The move only takes effect when the banner is a direct child of R.id.main;
                // removeView comes first because addView throws for a view that still has a
                // parent.
                if (main != null && mAdView != null) {
                    main.removeView(mAdView);  // remove from current parent
                    main.addView(mAdView, 0); // add at top
                }
            });
        }

        Bundle extras = new Bundle();
        // The npa value comes from gdpr_personalized_ads, where "1" asks for non-personalized ads.
        extras.putString("npa", gdpr_personalized_ads());
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        if (mAdView != null) mAdView.loadAd(adRequest);
    }


    protected void prepare_inter() {
        if (!enable_inter) return;
        if (!isConnectionAvailable()) return;

        if (isLoadingInter) return;
        isLoadingInter = true;

        Bundle extras = new Bundle();
        extras.putString("npa", gdpr_personalized_ads());
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        InterstitialAd.load(activity, AppConfig.id_inter, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                // The flag is cleared on success so that the dismissal callback's prepare_inter
                // can start a new request.
                isLoadingInter = false;

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mInterstitialAd = null;
                        prepare_inter();
                        if (activity != null) {
                            activity.resumeGameEvent();
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing on show, not only on dismissal, lets another show_inter during
                        // display go to prepare_inter and start loading the next ad early.
                        mInterstitialAd = null;
                        if (activity != null) {
                            activity.pauseGameEvent();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        mInterstitialAd = null;
                        if (activity != null) {
                            activity.resumeGameEvent();
                        }
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
                isLoadingInter = false;

                // Retries every 10 seconds on the main thread for as long as loads keep failing
                // while enable_inter and a connection hold.
                new Handler(Looper.getMainLooper()).postDelayed(() -> prepare_inter(), 10000);
            }
        });
    }


    /**
     * When nothing is loaded, nothing is shown on this call; it only starts a load for a later
     * call.
     */
    public void show_inter() {
        if (!enable_inter) return;

        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        } else {
            prepare_inter();
        }
    }

    /**
     * There is no in-flight guard here, so each call sends a new request and whichever load
     * completes last sets mRewardedAd.
     */
    public void prepare_reward() {
        if (!enable_reward) return;
        if (!isConnectionAvailable()) return;
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(activity, AppConfig.id_reward, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mRewardedAd = null;
            }

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        is_rewarded = "no";
                        mRewardedAd = null;

                        if (activity != null) {
                            activity.resumeGameEvent();
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mRewardedAd = null;
                        is_rewarded = "no";
                        // Loads the next rewarded ad once this one closes.
                        prepare_reward();
                        if (activity != null) {
                            activity.resumeGameEvent();
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (activity != null) {
                            activity.pauseGameEvent();
                        }
                    }
                });
            }
        });
    }


    public void show_reward() {
        // The reward result comes either from the earned-reward listener as "yes", or at once as
        // "no" when nothing is loaded; closing the ad without earning never calls activity.reward,
        // and only is_rewarded returns to "no".
        activity.runOnUiThread(() -> {
            if (mRewardedAd != null) {
                is_rewarded = "no";

                //noinspection ConstantConditions
                mRewardedAd.show(activity, rewardItem -> {
                    is_rewarded = "yes";
                    activity.reward(is_rewarded);
                });

            } else {
                activity.reward("no");
                prepare_reward();
            }
        });

    }


    public void on_pause() {
        // The banner is paused and resumed only while enable_banner is set, so after disableAllAds
        // these calls do nothing.
        if (mAdView != null && enable_banner) mAdView.pause();
    }

    public void on_resume() {
        if (mAdView != null && enable_banner) mAdView.resume();
        // Restarts the interstitial load on resume when none is held; prepare_inter's
        // isLoadingInter guard keeps this to one request.
        if (mInterstitialAd == null && enable_inter) prepare_inter();
    }

    public void on_destroy() {
        if (mAdView != null && enable_banner) mAdView.destroy();
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
    }

    /**
     * Returns true when the active network reports a Wi-Fi, cellular, Ethernet or Bluetooth
     * transport; it does not check that the network reaches the internet, and a null activity
     * gives false.
     */
    public boolean isConnectionAvailable() {
        if (activity == null) return false;
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;

        Network network = cm.getActiveNetwork();
        if (network == null) return false;

        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        return capabilities != null
                && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
    }

    /**
     * Returns 32 lowercase hex digits for the input's bytes, or an empty string if MD5 is
     * unavailable.
     */
    public String md5(final String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte digestByte : messageDigest) {
                // Each byte is masked to 0..255 and printed as two hex digits, leading zero kept.
                hexString.append(String.format("%02x", 0xFF & digestByte));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void disable_sounds(boolean val) {
        // Mutes or unmutes ad audio for the whole app through the Mobile Ads SDK.
        MobileAds.setAppMuted(val);
    }

    public String gdpr_personalized_ads() {
        // When GDPR handling is off, or no IABTCF_VendorConsents string is stored, "0" is sent as
        // the npa extra. Otherwise "0" only when the string consents to Google (vendor 755), else "1".
        if (!activity.getResources().getBoolean(R.bool.enable_gdpr)) return "0";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        String vendors = prefs.getString("IABTCF_VendorConsents", null);
        if (vendors == null) return "0";
        // Worked case: a 754-character string gives "1" because it is too short, while a
        // 755-character string ending in '1' gives "0".
        return vendors.length() >= 755 && vendors.charAt(754) == '1' ? "0" : "1";
    }
}
