/*
 * Runs the game as a local page in a WebView and links that page to native code. onCreate builds
 * the layout, the retry button, the UtilsManager and the consent step, then waits for
 * AppConfig.fetch before it calls utils.init() and startGame(). startGame either shows the
 * no-connection views or prepares the game files and loads them with JavaScript and the "Android"
 * bridge. reward, pauseGameEvent and resumeGameEvent send calls back into the page as javascript:
 * URLs, and the lifecycle callbacks pass on to UtilsManager.
 */
package com.game.namegame;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.game.R;

public class MainActivity extends AppCompatActivity {
    public WebView mwebView;
    private UtilsManager utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mwebView = findViewById(R.id.myWebView);
        // Retry runs the whole start check again, so a connection that comes back in the meantime
        // loads the game.
        findViewById(R.id.btnNoConnection).setOnClickListener(v -> startGame());

        utils = new UtilsManager(this);
        new Gdpr().make(this);
        // The callback runs at once when offline, later when the remote config answers.
        AppConfig.fetch(this, () -> {
            utils.init();
            startGame();
        });
    }

    private void startGame() {
        // The network state only matters when the config demands a connection; otherwise the game
        // starts even offline.
        boolean noConnection = AppConfig.need_connection && !utils.isConnectionAvailable();
        int noConnectionVisibility = noConnection ? View.VISIBLE : View.GONE;
        // The three no-connection views and the WebView always take opposite visibilities, so
        // exactly one of the two screens shows.
        findViewById(R.id.noConnectionLogo).setVisibility(noConnectionVisibility);
        findViewById(R.id.txtNoConnection).setVisibility(noConnectionVisibility);
        findViewById(R.id.btnNoConnection).setVisibility(noConnectionVisibility);
        mwebView.setVisibility(noConnection ? View.GONE : View.VISIBLE);
        if (noConnection) return;

        // False once the trial is over (the game files are then deleted) or when the game can't be extracted.
        if (!GameSecurity.prepareGame(this)) {
            finish();
            return;
        }
        WebSettings settings = mwebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // The bridge is added before loadUrl because a WebView exposes a new interface to a page
        // only from the next load on; the page then sees utils as window.Android.
        mwebView.addJavascriptInterface(utils, "Android");
        mwebView.loadUrl(GameSecurity.getGameUrl(this));
    }

    public void reward(String value) {
        mwebView.loadUrl("javascript:reward(\"" + value + "\");");
    }

    public void pauseGameEvent() {
        mwebView.loadUrl("javascript:pauseGame();");
    }

    public void resumeGameEvent() {
        mwebView.loadUrl("javascript:resumeGame();");
    }

    @Override
    protected void onPause() {
        super.onPause();
        utils.on_pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        utils.on_resume();
    }

    @Override
    protected void onDestroy() {
        utils.on_destroy();
        super.onDestroy();
    }
}
