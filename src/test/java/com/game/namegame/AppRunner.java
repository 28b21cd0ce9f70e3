/*
 * Launches the app once and prints which of three outcomes it reached: the retry screen, no game
 * (and whether the activity is closing), or the loaded URL followed by that file's content.
 */
package com.game.namegame;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.game.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** Starts the app from its launcher intent under Robolectric and prints what it shows: mvn test -Dtest=AppRunner */
public class AppRunner extends AppTest {
    @Test
    public void start() throws Exception {
        launch();
        String url = shadowOf(activity.mwebView).getLastLoadedUrl();
        if (activity.findViewById(R.id.btnNoConnection).getVisibility() == View.VISIBLE) {
            System.out.println("Shows: " + ((TextView) activity.findViewById(R.id.txtNoConnection)).getText() + " [Réessayer]");
        } else if (url == null) {
            System.out.println("Shows no game" + (activity.isFinishing() ? "; the activity closed" : ""));
        } else {
            System.out.println("Loaded " + url + "\n" + new String(Files.readAllBytes(new File(url.substring(7)).toPath())));
        }
    }
}
