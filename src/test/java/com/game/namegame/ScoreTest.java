/*
 * Tests score submission and the leaderboard. seed writes a player document straight into
 * "leaderboard_" plus the mode, playAs stores a local profile in GAME_DATA so that no profile
 * dialog is needed, and stored looks up a mode's document by player_id after draining the looper.
 * Scores are checked both in the stored documents and in the dialogs and toasts the app shows.
 */
package com.game.namegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.game.R;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** submit_score with its profile dialog, and show_leaderboard, on the Firestore replacement; each test its own mode. */
public class ScoreTest extends AppTest {
    private static void seed(String mode, String name, long score, long avatar) {
        Map<String, Object> player = new HashMap<>();
        player.put("name", name);
        player.put("score", score);
        player.put("avatar", avatar);
        // "id-" plus the name matches what playAs stores, so a seeded record can belong to the
        // local player.
        player.put("player_id", "id-" + name);
        FirebaseFirestore.getInstance().collection("leaderboard_" + mode).add(player);
    }

    private static QueryDocumentSnapshot stored(String mode, String playerId) {
        // A one-element array lets the lambda hand its result out; with several matches the last
        // one is kept, and with none it stays null.
        QueryDocumentSnapshot[] found = {null};
        FirebaseFirestore.getInstance().collection("leaderboard_" + mode).whereEqualTo("player_id", playerId).get()
                .addOnSuccessListener(snapshot -> snapshot.forEach(doc -> found[0] = doc));
        // The success listener only runs once the main looper drains.
        idle();
        return found[0];
    }

    private static void playAs(String name, int avatar) {
        app().getSharedPreferences("GAME_DATA", Context.MODE_PRIVATE).edit()
                .putString("player_name", name).putInt("player_avatar", avatar).putString("player_id", "id-" + name).commit();
    }

    @Test
    public void firstScoreAsksForAProfileThenStoresItAndShowsTheLeaderboard() {
        seed("endless", "Lina", 5000, 7); // another player's
        launch();
        // No mode is given, so the score goes to "endless"; "1 200" is expected to be stored as
        // 1200, the space ignored.
        send("submit_score|1 200");
        Dialog profile = ShadowDialog.getLatestDialog();
        ViewGroup avatars = profile.findViewById(R.id.avatar_container);
        // One choice for each of the 20 avatars.
        assertEquals(20, avatars.getChildCount());
        profile.findViewById(R.id.btn_save_profile).performClick();
        // An empty name only gives a toast and keeps the dialog open.
        assertEquals("Choisis un pseudo !", ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isShowing());

        ((EditText) profile.findViewById(R.id.input_name)).setText(" Lina ");
        // Child 3 picks avatar 3, checked in the stored record below.
        avatars.getChildAt(3).performClick();
        profile.findViewById(R.id.btn_save_profile).performClick();
        idle();
        assertFalse(profile.isShowing());
        SharedPreferences prefs = app().getSharedPreferences("GAME_DATA", Context.MODE_PRIVATE);
        assertEquals("Lina", prefs.getString("player_name", ""));
        QueryDocumentSnapshot lina = stored("endless", prefs.getString("player_id", ""));
        assertEquals(Long.valueOf(1200), lina.getLong("score"));
        assertEquals(Long.valueOf(3), lina.getLong("avatar"));
        // Same name but a different player_id, so the seeded record is left alone.
        assertEquals("the other Lina's record stays hers", Long.valueOf(7), stored("endless", "id-Lina").getLong("avatar"));
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue("leaderboard_frequency 1", board.findViewById(R.id.container_list) != null);
        // The seeded 5000 ranks first, so the new 1200 is second place.
        assertEquals("1200 pts", ((TextView) board.findViewById(R.id.score_p2)).getText().toString());
    }

    @Test
    public void onlyABetterScoreReplacesTheStoredOne() {
        seed("arcade", "Max", 900, 1);
        playAs("Max", 5);
        launch();
        // The mode sits between the message name and the score.
        send("submit_score|arcade|300");
        QueryDocumentSnapshot max = stored("arcade", "id-Max");
        // 300 is below the stored 900, so the score stays while the avatar is updated to the
        // current 5.
        assertEquals(Long.valueOf(900), max.getLong("score"));
        assertEquals("the avatar always", Long.valueOf(5), max.getLong("avatar"));

        send("submit_score|arcade|1500");
        assertEquals(Long.valueOf(1500), stored("arcade", "id-Max").getLong("score"));
        // A second submission, with rate_us_frequency 2, brings the review and a record toast
        // rather than the board.
        assertEquals("rate_us_frequency 2: the review instead of the leaderboard", "Nouveau Record ! \ud83c\udfc6",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leaderboardShowsPodiumRowsAndTheNativeAdBeforeThePlayer() {
        // Scores 800 - 100 * i run from 700 for P1 down to 100 for P7; avatar i goes with Pi.
        for (int i = 1; i <= 7; i++) seed("duel", "P" + i, 800 - 100 * i, i);
        playAs("P5", 5);
        launch();
        send("show_leaderboard|duel");
        Dialog board = ShadowDialog.getLatestDialog();
        assertEquals("P1", ((TextView) board.findViewById(R.id.name_p1)).getText().toString());
        assertEquals("600 pts", ((TextView) board.findViewById(R.id.score_p2)).getText().toString());
        ViewGroup list = board.findViewById(R.id.container_list);
        // Ranks 4 to 7 are four rows, plus one native ad.
        assertEquals("ranks 4 to 7 and the ad", 5, list.getChildCount());
        // The ad sits after rank 4 and just before the local player P5, at index 2.
        assertTrue(list.getChildAt(1) instanceof NativeAdView);
        ViewGroup me = (ViewGroup) list.getChildAt(2);
        assertEquals("P5", ((TextView) me.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(R.drawable.bg_rank_me, shadowOf(me.getBackground()).getCreatedFromResId());
        // Only the local player's row gets the highlight background.
        assertNull(list.getChildAt(3).getBackground());

        board.findViewById(R.id.btn_close).performClick();
        assertFalse(board.isShowing());
    }

    @Test
    public void levelLeaderboardCountsLevelsAndThrowsConfettiForThePodium() {
        seed("level", "Ana", 12, 2);
        seed("level", "Bob", 9, 4);
        playAs("Ana", 2);
        launch();
        send("show_leaderboard|level");
        Dialog board = ShadowDialog.getLatestDialog();
        // Level mode shows "Lvl" instead of "pts".
        assertEquals("12 Lvl", ((TextView) board.findViewById(R.id.score_p1)).getText().toString());
        // With two players, the empty third podium place shows "-".
        assertEquals("-", ((TextView) board.findViewById(R.id.name_p3)).getText().toString());
        // The confetti starts after a delay; Ana, the local player, is first.
        idleFor(300);
        assertTrue(((KonfettiView) board.findViewById(R.id.konfettiView)).isActive());
    }

    @Test
    public void offlineTheLeaderboardSaysSoAndNoScoreIsSent() {
        playAs("Offline", 0);
        launch();
        online(false);
        send("submit_score|offline|50");
        send("show_leaderboard|offline");
        assertEquals("Pas de connexion internet \ud83c\udf0d", ShadowToast.getTextOfLatestToast());
        // Offline the score is expected never to reach the store, so no document is found.
        assertNull(stored("offline", "id-Offline"));
    }
}
