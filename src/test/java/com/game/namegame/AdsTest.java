/*
 * Runs each ad type through the page bridge and checks what the page was told, using the shared
 * page list. A test launches, turns one ad flag back on, starts a load with prepare_reward,
 * prepare_banner or fetchAppOpenAd, drains the main looper so the posted load can answer, clears
 * page, and then sends a bridge message and compares the javascript URLs in order.
 */
package com.game.namegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.startup.InitializationProvider;

import com.game.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/**
 * The ad jobs. Without the manifest's "system" value, init() turns every ad off: each test switches its
 * ad back on in the UtilsManager that MainActivity made, as the check would have left it.
 */
public class AdsTest extends AppTest {
    private static final String PAUSE = "javascript:pauseGame();";
    private static final String RESUME = "javascript:resumeGame();";

    @Test
    public void startLeavesTheAdsOffWithoutTheManifestCheck() {
        launch();
        assertFalse(utils.enable_banner || utils.enable_inter || utils.enable_reward || utils.enable_app_open);
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        // The input is the ANDROID_ID that AppTest.device() stores before each test.
        assertEquals("the test-device digest of ANDROID_ID, two digits a byte", "fa5ca874774bce38d8255682ad42d4ff",
                utils.md5("3f2a9c0d5e7b1184"));
    }

    @Test
    public void rewardedAdPausesTellsTheRewardAndResumes() {
        launch();
        utils.enable_reward = true;
        utils.prepare_reward();
        // The ad load answers through a post to the main looper, so without this idle mRewardedAd
        // would still be empty when show_reward arrives.
        idle();
        // Clearing here leaves only what show_reward caused, not the game page load from launch.
        page.clear();
        send("show_reward");
        assertEquals(Arrays.asList(PAUSE, "javascript:reward(\"yes\");", RESUME,
                "javascript:window.isRewardEnabled = true;"), page);
        assertNotNull("the next one loaded", utils.mRewardedAd);
    }

    @Test
    public void withoutRewardedAdTellsNoAndLoadsOne() {
        launch();
        utils.enable_reward = true;
        page.clear();
        send("show_reward");
        // With no ad loaded the page hears "no" at once, and a load starts, which send's idle lets
        // finish.
        assertEquals("javascript:reward(\"no\");", page.get(0));
        assertNotNull(utils.mRewardedAd);
    }

    @Test
    public void interstitialPausesResumesAndLoadsTheNext() {
        launch();
        utils.enable_inter = true;
        // A null ad makes the first show_inter load one instead of showing it.
        utils.mInterstitialAd = null;
        send("show_inter");
        InterstitialAd loaded = utils.mInterstitialAd;
        assertNotNull("none loaded: a load starts", loaded);
        page.clear();
        send("show_inter");
        assertEquals(Arrays.asList(PAUSE, RESUME), page);
        assertNotNull(utils.mInterstitialAd);
        // A different instance proves that the shown ad was replaced by a freshly loaded one.
        assertNotSame(loaded, utils.mInterstitialAd);
    }

    @Test
    public void bannerShowsOnlineHidesOfflineAndCanStandOnTop() {
        launch();
        AdView banner = activity.findViewById(R.id.adView);
        // enable_banner is still off from launch here, so the test expects the banner's visibility
        // to follow only the connection.
        send("show_banner");
        assertEquals(View.VISIBLE, banner.getVisibility());
        online(false);
        send("show_banner");
        assertEquals(View.GONE, banner.getVisibility());

        online(true);
        utils.enable_banner = true;
        utils.banner_at_bottom = false;
        utils.prepare_banner();
        idle();
        // With banner_at_bottom false the banner is expected as the first child of the main
        // layout.
        assertEquals(banner, ((LinearLayout) activity.findViewById(R.id.main)).getChildAt(0));
        // A height above zero shows that AdView.loadAd ran its posted step, which sets a 50 dp
        // minimum height.
        assertTrue("loaded", banner.getMinimumHeight() > 0);
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesBack() {
        // Robolectric starts no content providers by itself; this runs the androidx.startup
        // initializers before launch, as a real app start would.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.game.androidx-startup");
        launch();
        utils.enable_app_open = true;
        utils.fetchAppOpenAd();
        idle();
        for (int i = 0; i < 2; i++) { // the second time shows the ad fetched after the first
            controller.pause();
            // Lets main-looper tasks posted with a delay run between pause and stop, as time
            // passes on a device.
            idleFor(1000);
            controller.stop();
            page.clear();
            // Restart then resume stands for the app coming back to the foreground.
            controller.restart().resume();
            idle();
            assertEquals(Arrays.asList(PAUSE, RESUME), page);
        }
    }

    @Test
    public void activityLifecycleReachesTheBannerAndRefillsTheInterstitial() {
        launch();
        utils.enable_banner = true;
        utils.enable_inter = true;
        utils.prepare_banner();
        utils.mInterstitialAd = null;
        idle();
        AdView banner = activity.findViewById(R.id.adView);
        controller.pause();
        // The activity's pause reaches the banner through utils.on_pause.
        assertTrue(banner.isPaused());
        controller.resume();
        idle();
        assertFalse(banner.isPaused());
        assertNotNull(utils.mInterstitialAd);

        assertNotNull(utils.mNativeAd);
        // Destroy goes through utils.on_destroy, which is expected to clear the banner's
        // background and drop the native ad.
        controller.pause().stop().destroy();
        assertNull(banner.getBackground());
        assertNull(utils.mNativeAd);
    }
}
