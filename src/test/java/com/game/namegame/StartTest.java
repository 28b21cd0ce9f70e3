package com.game.namegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.game.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class StartTest extends AppTest {
    private final File game = new File(app().getFilesDir(), "game_data/index.html");

    @Test
    public void extractsTheGameAndLoadsItWithTheBridge() throws Exception {
        launch();
        assertTrue(new String(Files.readAllBytes(game.toPath())).contains("<html>"));
        // Exactly one load happens, and it is the game file itself.
        assertEquals(Collections.singletonList("file://" + game.getAbsolutePath()), page);
        assertTrue(activity.mwebView.getSettings().getJavaScriptEnabled());
        assertEquals("ok", send("show_toast|bridge"));
    }

    @Test
    public void withoutConnectionWhenNeededShowsRetryThenLoadsTheGame() {
        FirebaseRemoteConfig.SERVER_VALUES.put("need_connection", true);
        // Only create() runs here, so the network can be cut before the remaining lifecycle steps
        // and the config callback.
        controller = Robolectric.buildActivity(MainActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).create();
        online(false); // lost while the remote config answers
        controller.start().resume().visible();
        idle();
        MainActivity activity = controller.get();
        View retry = activity.findViewById(R.id.btnNoConnection);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoConnection).getVisibility());
        // Nothing was loaded while the retry screen showed.
        assertTrue(page.isEmpty());

        online(true);
        // The click runs startGame again on the spot, now online.
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(Collections.singletonList("file://" + game.getAbsolutePath()), page);
    }

    @Test
    public void afterTheTrialDeletesTheGameAndCloses() throws Exception {
        app().getSharedPreferences("SecPrefs", Context.MODE_PRIVATE).edit()
                .putLong("init_time", System.currentTimeMillis() - 31 * 60 * 1000).commit();
        game.getParentFile().mkdirs();
        // The game file exists beforehand, so its deletion can be seen.
        Files.write(game.toPath(), "<html></html>".getBytes());
        launch();
        assertFalse(game.exists());
        assertTrue(page.isEmpty());
        assertTrue(activity.isFinishing());
    }
}
