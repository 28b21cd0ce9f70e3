/*
 * Base of the Robolectric tests. A shadow WebView copies every loadUrl into the static page list.
 * device() resets that list and the remote config values and sets a fixed ANDROID_ID before each
 * test. launch() starts MainActivity from the launcher intent and gets the UtilsManager back from
 * the "Android" bridge. send, idle, idleFor and online act for the page, the main looper and the
 * network.
 */
package com.game.namegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as Android does and talks to it as the game page does, through the bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.PageWebView.class)
public abstract class AppTest {
    /** Every address the WebView was told to load, in order: the page, then what the page was told. */
    static final List<String> page = new ArrayList<>();

    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            page.add(url);
            // Calling super keeps the shadow's last loaded URL and its registered bridges, which
            // the tests read.
            super.loadUrl(url);
        }
    }

    ActivityController<MainActivity> controller;
    MainActivity activity;
    UtilsManager utils;

    @Before
    public void device() {
        // page is static and so outlives a test; without this clear, one test's loads would show
        // up in the next.
        page.clear();
        // Server values are static too; clearing them gives each test the resource defaults unless
        // it adds its own.
        FirebaseRemoteConfig.SERVER_VALUES.clear();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c0d5e7b1184");
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    void launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        // Drains what start-up posted (config callback, game load, ad loads) so the test sees a
        // settled activity.
        idle();
        // The bridge object is the very UtilsManager MainActivity built, so tests can change its
        // flags in place.
        utils = (UtilsManager) shadowOf(activity.mwebView).getJavascriptInterface("Android");
    }

    /** A call from the game page. */
    String send(String message) {
        String answer = utils.action(message);
        // Effects that action posts to the main looper reach the views before the caller asserts.
        idle();
        return answer;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void online(boolean connected) {
        // Sets the shadow ConnectivityManager's default network state for the rest of the test,
        // until the next call.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(connected);
    }
}
