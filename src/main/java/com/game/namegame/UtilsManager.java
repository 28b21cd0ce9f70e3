/*
 * Connects the JavaScript side of a WebView game to native Android features: splash visibility,
 * store review, sharing, native ads and a Firestore leaderboard. The page calls action with a
 * pipe-separated message whose first field picks the command. Score submission runs
 * checkNameAndSubmit, then askForProfile on the first submission, then sendToFirestore, which may
 * open showFirebaseLeaderboard. These steps share the "GAME_DATA" preferences (player_name,
 * player_avatar, player_id). The in-memory gameOverCount sets how often the review prompt and the
 * forced leaderboard appear. Ad and connectivity helpers such as show_reward, show_inter,
 * mNativeAd and isConnectionAvailable come from the UtilsAdmob base class.
 */
package com.game.namegame;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.game.R;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public class UtilsManager extends UtilsAdmob {

    /**
     * Holds the pending timer that makes the main layout visible again after a shown splash. It is
     * cancelled when splash is called again, so an earlier timer cannot change visibility after a
     * newer call.
     */
    private CountDownTimer splashTimer = null;
    private final MainActivity activity;
    /**
     * Index N of the drawable avatar_N picked in the profile dialog. It is reset to 0 each time
     * the dialog opens and read when Save is pressed.
     */
    private int selectedAvatarId = 0;
    /**
     * Counts sendToFirestore calls for the lifetime of this object only; it is not stored, so the
     * rate and leaderboard frequencies start counting again with each new UtilsManager.
     */
    private int gameOverCount = 0;

    public UtilsManager(MainActivity activity) {
        // Hands the activity to the base class, whose inherited helpers are used throughout this
        // class.
        setContext(activity);
        this.activity = activity;
    }

    /**
     * Exposed to page scripts, which call it on a WebView background thread, not the UI thread;
     * this is why view work below goes through runOnUiThread. Unknown commands match no case and
     * do nothing, and any exception inside the switch is printed and swallowed, so the caller gets
     * "ok" in either case.
     */
    @JavascriptInterface
    public String action(String msg) {
        // The pipe is regex-escaped, so "submit_score|level|12" splits into three fields; a
        // missing argument just shortens the array, which the cases check with values.length.
        String values[] = msg.split("\\|");
        // Connectivity is read once per message and reused by every case that needs it.
        boolean network = isConnectionAvailable();
        boolean leaderboardActive = AppConfig.enable_leaderboard;
        try {
            switch (values[0]) {
                case "show_splash":
                    splash(true);
                    break;
                case "hide_splash":
                    splash(false);
                    // After the splash is hidden, the value of AppConfig.enable_reward is written
                    // into the page's global window.isRewardEnabled. The WebView is only touched
                    // on the UI thread, and the null check covers a WebView that does not exist
                    // yet.
                    activity.runOnUiThread(() -> {
                        if (activity.mwebView != null) {
                            activity.mwebView.loadUrl("javascript:window.isRewardEnabled = " + AppConfig.enable_reward + ";");
                        }
                    });
                    break;
                case "show_reward":
                    if (network) {
                        show_reward();
                    }
                    // The reward flag is pushed again after a reward request, even when the device
                    // is offline and no ad was requested.
                    activity.runOnUiThread(() -> {
                        if (activity.mwebView != null) {
                            activity.mwebView.loadUrl("javascript:window.isRewardEnabled = " + AppConfig.enable_reward + ";");
                        }
                    });
                    break;
                case "show_privacy":
                    startActivity(new Intent(activity, PrivacyActivity.class));
                    break;
                case "go_back":
                    go_back();
                    break;
                case "show_toast":
                    if (values.length > 1) showToast(values[1], activity);
                    break;
                case "show_banner":
                    // The flag passed to show_banner is simply the connectivity result read above.
                    if (network) show_banner(true);
                    else show_banner(false);
                    break;
                case "exit_game":
                    exit_game();
                    break;
                case "show_more":
                    if (network) more_games();
                    break;
                case "show_rate":
                    if (network) rate();
                    break;
                case "show_share":
                    share();
                    break;
                case "show_inter":
                    if (network) show_inter();
                    break;
                case "submit_score":
                    // Two message forms are accepted. "submit_score|1234" goes to mode "endless".
                    // "submit_score|level|Lvl 7" goes to mode "level" with score 7. A bare
                    // "submit_score" with no argument is ignored.
                    if (network && leaderboardActive) {
                        if (values.length <= 2) {
                            if (values.length > 1) {
                                try {
                                    // Every non-digit is removed, so "12 pts" becomes 12 and "-5"
                                    // becomes 5. More digits than an int can hold make parseInt
                                    // throw, and the local catch drops that submission.
                                    String cleanVal = values[1].replaceAll("[^0-9]", "");
                                    if(!cleanVal.isEmpty()) {
                                        checkNameAndSubmit("endless", Integer.parseInt(cleanVal));
                                    }
                                } catch (Exception e) { e.printStackTrace(); }
                            }
                        } else {
                            try {
                                String mode = values[1];
                                String cleanVal = values[2].replaceAll("[^0-9]", "");
                                if(!cleanVal.isEmpty()) {
                                    checkNameAndSubmit(mode, Integer.parseInt(cleanVal));
                                }
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                    }
                    break;
                case "show_leaderboard":
                    if (!network) showToast("Pas de connexion internet \ud83c\udf0d", activity);
                    else if (leaderboardActive) {
                        // With no mode argument, the board for "endless" is shown.
                        String mode = values.length > 1 ? values[1] : "endless";
                        showFirebaseLeaderboard(mode);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "ok";
    }

    /**
     * Checks connectivity again because this is also the entry point for the profile dialog. A
     * returning player submits straight away with the stored name and avatar; a player with no
     * saved name is asked first.
     */
    private void checkNameAndSubmit(String mode, int score) {
        if (!isConnectionAvailable()) return;
        SharedPreferences prefs = activity.getSharedPreferences("GAME_DATA", Context.MODE_PRIVATE);
        String savedName = prefs.getString("player_name", "");
        if (savedName.isEmpty()) {
            askForProfile(mode, score);
        } else {
            int savedAvatar = prefs.getInt("player_avatar", 0);
            sendToFirestore(mode, savedName, savedAvatar, score);
        }
    }

    /**
     * Builds the profile dialog on the UI thread. Submission waits until the player presses Save,
     * because the dialog cannot be cancelled and Save rejects a blank name.
     */
    private void askForProfile(String mode, int score) {
        activity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_profile_selector, null);
            builder.setView(dialogView);

            AlertDialog alertDialog = builder.create();
            if (alertDialog.getWindow() != null) {
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            EditText inputName = dialogView.findViewById(R.id.input_name);
            LinearLayout avatarContainer = dialogView.findViewById(R.id.avatar_container);
            Button btnSave = dialogView.findViewById(R.id.btn_save_profile);
            selectedAvatarId = 0;

            int i = 0;
            // Probes avatar_0, avatar_1, ... and stops at the first index with no drawable. For
            // example, avatar_0 to avatar_5 give six thumbnails; a gap at avatar_3 would hide
            // avatar_4 and later ones.
            while (true) {
                int resId = activity.getResources().getIdentifier("avatar_" + i, "drawable", activity.getPackageName());
                if (resId == 0) break;

                ImageView imgView = new ImageView(activity);
                imgView.setImageResource(resId);
                // LayoutParams sizes and margins are raw pixels, so the 150x150 thumbnails look
                // smaller on denser screens.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(150, 150);
                params.setMargins(10, 0, 10, 0);
                imgView.setLayoutParams(params);
                imgView.setPadding(5, 5, 5, 5);
                imgView.setBackgroundColor(Color.TRANSPARENT);
                // The loop counter changes, so a final copy is needed for the click lambda.
                final int currentId = i;

                // A click dims and clears every thumbnail, then highlights only the clicked one
                // and records its index.
                imgView.setOnClickListener(v -> {
                    selectedAvatarId = currentId;
                    for(int k=0; k<avatarContainer.getChildCount(); k++) {
                        avatarContainer.getChildAt(k).setBackgroundColor(Color.TRANSPARENT);
                        avatarContainer.getChildAt(k).setAlpha(0.5f);
                    }
                    v.setBackgroundColor(Color.parseColor("#FF6F00"));
                    v.setAlpha(1.0f);
                });
                imgView.setAlpha(0.5f);
                avatarContainer.addView(imgView);
                i++;
            }

            // Clicks the first thumbnail so the highlight matches the reset selectedAvatarId of 0.
            // With no avatar drawables nothing is clicked and the avatar stays 0.
            if (avatarContainer.getChildCount() > 0) avatarContainer.getChildAt(0).callOnClick();

            btnSave.setOnClickListener(v -> {
                String name = inputName.getText().toString().trim();
                if (name.isEmpty()) {
                    showToast("Choisis un pseudo !", activity);
                    return;
                }
                // The profile is saved before the dialog closes and the score is sent, so later
                // submissions skip the dialog through checkNameAndSubmit.
                activity.getSharedPreferences("GAME_DATA", Context.MODE_PRIVATE).edit()
                        .putString("player_name", name)
                        .putInt("player_avatar", selectedAvatarId)
                        .apply();
                alertDialog.dismiss();
                sendToFirestore(mode, name, selectedAvatarId, score);
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        });
    }

    /**
     * Runs on every submission, in this order. First the counter is bumped. Then the review prompt
     * is checked, even when the leaderboard is off. Then this install's record is written. If a
     * review prompt fired on this call, the leaderboard popup is held back so the two do not
     * appear together.
     */
    private void sendToFirestore(String mode, String name, int avatar, int score) {
        gameOverCount++;
        boolean rateTriggered = false;
        try {
            if (AppConfig.enable_rate_us) {
                int rateFreq = (int) AppConfig.rate_us_frequency;
                // With rate_us_frequency 3, the review flow starts on calls 3, 6, 9 and so on.
                // Zero or a negative value disables it instead of dividing by zero.
                if (rateFreq > 0 && (gameOverCount % rateFreq == 0)) { rate(); rateTriggered = true; }
            }
        } catch (Exception e) { e.printStackTrace(); }

        if (!AppConfig.enable_leaderboard) return;
        boolean showLeaderboardNow = false;
        try {
            int freq = (int) AppConfig.leaderboard_frequency;
            // Same modulo rule for the leaderboard. With frequency 5, an existing player's board
            // opens on every fifth submission; otherwise they only get a toast.
            if (freq > 0 && (gameOverCount % freq == 0)) showLeaderboardNow = true;
        } catch (Exception e) {}

        // rateTriggered is reassigned above, so it is not effectively final; these copies let the
        // Firestore lambdas read both flags.
        boolean isRateActive = rateTriggered;
        boolean forceShow = showLeaderboardNow;
        // The record is this install's, found by its player_id: two players may share a pseudo.
        SharedPreferences prefs = activity.getSharedPreferences("GAME_DATA", Context.MODE_PRIVATE);
        // Creates the id once per install. apply writes to disk in the background but updates the
        // in-memory preferences at once, so the getString on the next line already sees the new
        // id.
        if (!prefs.contains("player_id")) prefs.edit().putString("player_id", UUID.randomUUID().toString()).apply();
        String playerId = prefs.getString("player_id", "");
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Each mode has its own collection, for example leaderboard_level for mode "level".
        String collectionName = "leaderboard_" + mode;
        db.collection(collectionName).whereEqualTo("player_id", playerId).get()
                .addOnSuccessListener(querySnapshot -> {
                    // A first-time player gets a new document, and the board opens once the write
                    // succeeds regardless of the frequency setting, unless a review prompt fired.
                    if (querySnapshot.isEmpty()) {
                        Map<String, Object> scoreData = new HashMap<>();
                        scoreData.put("name", name);
                        scoreData.put("player_id", playerId);
                        scoreData.put("avatar", avatar);
                        scoreData.put("score", score);
                        scoreData.put("date", System.currentTimeMillis());
                        db.collection(collectionName).add(scoreData).addOnSuccessListener(doc -> {
                            if (!isRateActive) showFirebaseLeaderboard(mode);
                        });
                    } else {
                        // Only the first matching document is handled; the break stops after it
                        // even if several share the same player_id.
                        for (QueryDocumentSnapshot doc : querySnapshot) {
                            int oldScore = 0;
                            // A missing or unreadable stored score counts as 0, so any positive
                            // new score replaces it.
                            try { Long val = doc.getLong("score"); if (val != null) oldScore = val.intValue(); } catch (Exception e) { }

                            // Only a higher score is kept. With 120 stored and 95 sent, only the
                            // avatar is updated. The stored name is never changed in either
                            // branch, so it stays the one written when the document was created.
                            if (score > oldScore) {
                                doc.getReference().update("score", score, "avatar", avatar, "date", System.currentTimeMillis())
                                        .addOnSuccessListener(u -> {
                                            if (forceShow && !isRateActive) showFirebaseLeaderboard(mode);
                                            else showToast("Nouveau Record ! \ud83c\udfc6", activity);
                                        });
                            } else {
                                // This update is not awaited; the board or toast follows at once.
                                doc.getReference().update("avatar", avatar);
                                if (forceShow && !isRateActive) showFirebaseLeaderboard(mode);
                                else showToast("Score enregistr\u00e9", activity);
                            }
                            break;
                        }
                    }
                });
    }

    /**
     * Loads the top 50 documents of the mode's collection by descending score. The first three
     * fill the podium views and the rest become rows in a scrolling list. The player's own entry
     * is found by comparing names with the saved pseudo, so every entry sharing that pseudo counts
     * as the player.
     */
    private void showFirebaseLeaderboard(String mode) {
        if (!isConnectionAvailable()) { showToast("Connexion requise", activity); return; }

        SharedPreferences prefs = activity.getSharedPreferences("GAME_DATA", Context.MODE_PRIVATE);
        String myCurrentName = prefs.getString("player_name", "").trim();
        String collectionName = "leaderboard_" + mode;
        // Only mode "level" shows "Lvl"; every other mode, including "endless", shows "pts".
        String suffix = mode.equals("level") ? "Lvl" : "pts";

        FirebaseFirestore.getInstance().collection(collectionName)
                .orderBy("score", Query.Direction.DESCENDING)
                .limit(50).get()
                .addOnSuccessListener(querySnapshots -> {
                    activity.runOnUiThread(() -> {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_leaderboard_modern, null);
                        builder.setView(dialogView);

                        LinearLayout container = dialogView.findViewById(R.id.container_list);
                        ScrollView scrollView = dialogView.findViewById(R.id.scroll_view_leaderboard);
                        KonfettiView konfettiView = dialogView.findViewById(R.id.konfettiView);

                        TextView p1Name = dialogView.findViewById(R.id.name_p1);
                        TextView p1Score = dialogView.findViewById(R.id.score_p1);
                        ImageView p1Img = dialogView.findViewById(R.id.img_p1);

                        TextView p2Name = dialogView.findViewById(R.id.name_p2);
                        TextView p2Score = dialogView.findViewById(R.id.score_p2);
                        ImageView p2Img = dialogView.findViewById(R.id.img_p2);

                        TextView p3Name = dialogView.findViewById(R.id.name_p3);
                        TextView p3Score = dialogView.findViewById(R.id.score_p3);
                        ImageView p3Img = dialogView.findViewById(R.id.img_p3);

                        // Placeholders stay when the board has fewer than three entries; for
                        // example, one document leaves the second and third podium slots as "-".
                        p1Name.setText("-"); p1Score.setText("");
                        p2Name.setText("-"); p2Score.setText("");
                        p3Name.setText("-"); p3Score.setText("");

                        container.removeAllViews();

                        // Rank follows query order, so equal scores still get consecutive ranks.
                        int rank = 1;
                        boolean isMeInPodium = false;
                        View targetViewForScroll = null;

                        boolean nativeAdAdded = false;

                        for (QueryDocumentSnapshot doc : querySnapshots) {
                            String name = doc.getString("name");
                            long scoreVal = doc.getLong("score");
                            int avatarId = 0;
                            // Documents without an avatar field use avatar 0.
                            if (doc.contains("avatar")) avatarId = doc.getLong("avatar").intValue();

                            int resId = activity.getResources().getIdentifier("avatar_" + avatarId, "drawable", activity.getPackageName());
                            // An avatar index with no matching drawable falls back to the plain
                            // circle background.
                            if (resId == 0) resId = R.drawable.bg_avatar_circle;

                            boolean isMe = (name != null && name.trim().equals(myCurrentName));

                            if (rank == 1) {
                                p1Name.setText(name); p1Score.setText(scoreVal + " " + suffix); p1Img.setImageResource(resId);
                                if (isMe) isMeInPodium = true;
                            } else if (rank == 2) {
                                p2Name.setText(name); p2Score.setText(scoreVal + " " + suffix); p2Img.setImageResource(resId);
                                if (isMe) isMeInPodium = true;
                            } else if (rank == 3) {
                                p3Name.setText(name); p3Score.setText(scoreVal + " " + suffix); p3Img.setImageResource(resId);
                                if (isMe) isMeInPodium = true;
                            } else {
                                // The native ad is inserted once, directly above the player's own
                                // row, or above rank 4 when the player is on the podium. For
                                // example, a player ranked 9 gets the ad between the rows for
                                // ranks 8 and 9.
                                boolean shouldShowAdNow = (isMe || (isMeInPodium && rank == 4));
                                if (AppConfig.enable_native && mNativeAd != null && shouldShowAdNow && !nativeAdAdded) {
                                    try {
                                        NativeAdView nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.item_native_ad, container, false);
                                        populateNativeAdView(mNativeAd, nativeAdView);
                                        container.addView(nativeAdView);
                                        nativeAdAdded = true;
                                    } catch (Exception e) { e.printStackTrace(); }
                                }

                                // The row is inflated with no parent, so its layout params are set
                                // by hand, with a 25 px gap below each row.
                                View rowView = activity.getLayoutInflater().inflate(R.layout.item_ranking_row, null);
                                TextView tvRank = rowView.findViewById(R.id.tv_rank);
                                TextView tvName = rowView.findViewById(R.id.tv_name);
                                TextView tvLevel = rowView.findViewById(R.id.tv_level);
                                ImageView imgAvatar = rowView.findViewById(R.id.img_avatar);

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.setMargins(0, 0, 0, 25);
                                rowView.setLayoutParams(params);

                                tvRank.setText(String.valueOf(rank));
                                tvName.setText(name);
                                tvLevel.setText(scoreVal + " " + suffix);
                                imgAvatar.setImageResource(resId);

                                // The player's row is highlighted, kept as the scroll target and
                                // given an endless pulse, which is stopped when the row is
                                // detached.
                                if (isMe) {
                                    rowView.setBackgroundResource(R.drawable.bg_rank_me);
                                    targetViewForScroll = rowView;

                                    startPulseAnimation(rowView);
                                }
                                container.addView(rowView);
                            }
                            rank++;
                        }

                        // Filet de sécurité : si aucune pub native n'a été placée, on l'insère dans la liste (au moins 5 lignes)
                        if (!nativeAdAdded && AppConfig.enable_native && mNativeAd != null) {
                            try {
                                // At this point the container holds only ranking rows, so index 4
                                // falls after the rows for ranks 4 to 7. For example, 10 rows put
                                // the ad between ranks 7 and 8, while a board of 8 or fewer
                                // entries gets no ad.
                                if (container.getChildCount() >= 5) {
                                    NativeAdView nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.item_native_ad, container, false);
                                    populateNativeAdView(mNativeAd, nativeAdView);
                                    container.addView(nativeAdView, 4); // Index 4 (après les quatre premières lignes de la liste)
                                }
                            } catch (Exception e) { }
                        }

                        AlertDialog dialog = builder.create();
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        }
                        // The layout's own close button is the visible way to dismiss the dialog.
                        dialogView.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());
                        dialog.show();

                        // GESTION PROPRE DE LA FERMETURE
                        dialog.setOnDismissListener(dialogInterface -> {
                            // Removing all rows detaches them, which fires the detach listener set
                            // in startPulseAnimation and cancels every pulse animator.
                            if (konfettiView != null) {
                                konfettiView.reset();
                                konfettiView.stopGracefully();
                            }
                            if (container != null) container.removeAllViews();
                        });

                        if (isMeInPodium) {
                            // Confetti starts 300 ms after the dialog is shown and only when the
                            // player's name is on the podium.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                triggerKonfetti(konfettiView);
                            }, 300);
                        }

                        if (targetViewForScroll != null && scrollView != null) {
                            View finalTarget = targetViewForScroll;
                            // posted so it runs after layout, when getTop returns the row's real
                            // position. Scrolling to 400 px above the row keeps it below the
                            // podium area; for example, top 1500 scrolls to 1100, and ScrollView
                            // clamps negative targets to 0.
                            scrollView.post(() -> {
                                int y = finalTarget.getTop();
                                scrollView.smoothScrollTo(0, y - 400);
                            });
                        }

                    });
                });
    }

    /**
     * The asset views are registered with the NativeAdView and filled in, and setNativeAd comes
     * last, after all of them are set. A missing body or call to action becomes INVISIBLE and
     * keeps its space, while a missing icon or media view becomes GONE.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) adView.getBodyView().setVisibility(View.INVISIBLE);
        else { adView.getBodyView().setVisibility(View.VISIBLE); ((TextView) adView.getBodyView()).setText(nativeAd.getBody()); }

        if (nativeAd.getCallToAction() == null) adView.getCallToActionView().setVisibility(View.INVISIBLE);
        else { adView.getCallToActionView().setVisibility(View.VISIBLE); ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction()); }

        if (nativeAd.getIcon() == null) adView.getIconView().setVisibility(View.GONE);
        else { ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable()); adView.getIconView().setVisibility(View.VISIBLE); }

        // Remplissage du visuel complet (image/vidéo) si présent
        if (nativeAd.getMediaContent() != null) {
            mediaView.setMediaContent(nativeAd.getMediaContent());
            mediaView.setVisibility(View.VISIBLE);
        } else {
            mediaView.setVisibility(View.GONE);
        }

        adView.setNativeAd(nativeAd);
    }

    private void rate() {
        ReviewManager manager;
        // The R.bool.is_testing resource selects the Play library's fake manager, which goes
        // through the review flow without showing a real review.
        if (activity.getResources().getBoolean(R.bool.is_testing)) {
            manager = new FakeReviewManager(activity);
        } else {
            manager = ReviewManagerFactory.create(activity);
        }
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            // A completed flow does not mean a review was left; when the request fails, the store
            // listing is opened instead.
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(task2 -> {
                    if (activity.getResources().getBoolean(R.bool.is_testing)) {
                        showToast("Fake Review : Merci !", activity);
                    }
                });
            } else {
                openMarketUrl();
            }
        });
    }

    private void openMarketUrl() {
        // Tries the store app's market scheme first. If nothing handles it, startActivity throws
        // and the web listing is tried; if that also throws, the request is dropped.
        try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()))); } catch (Exception e) { try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()))); } catch (Exception ignored) {} }
    }

    /**
     * On API 24 and newer the flags overload is used with 0, the legacy mode; older versions use
     * the single-argument form.
     */
    public static Spanned extractHtml(String html) { return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(html, 0) : Html.fromHtml(html); }

    public void showToast(String toast, Context c) { Toast.makeText(c, toast, Toast.LENGTH_SHORT).show(); }

    private void share() {
        // The shared text is the share_msg string resource followed by the store web link for this
        // package.
        String message = activity.getString(R.string.share_msg) + " https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND); sharingIntent.setType("text/plain"); sharingIntent.putExtra(Intent.EXTRA_TEXT, message); startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Uses the same store-then-web fallback as openMarketUrl, but opens a publisher search instead
     * of this app's listing.
     */
    private void more_games() { try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:VOTRE_NOM_EXACT_SUR_LE_STORE"))); } catch (Exception e) { try { startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:VOTRE_NOM_EXACT_SUR_LE_STORE&c=apps"))); } catch (Exception ignored) {} } }

    /**
     * Asks the activity's back-press dispatcher on the UI thread; whether the app closes depends
     * on the callbacks the activity has registered, and go_back below does exactly the same.
     */
    private void exit_game() { activity.runOnUiThread(() -> activity.getOnBackPressedDispatcher().onBackPressed()); }

    /**
     * With true, the main layout is hidden and a 2 second timer shows it again; with false, it is
     * shown at once. Any earlier timer is cancelled first, on the calling thread, before the UI
     * block runs.
     */
    public void splash(Boolean show) {
        LinearLayout main = activity.findViewById(R.id.main);
        if (splashTimer != null) { splashTimer.cancel(); splashTimer = null; }
        activity.runOnUiThread(() -> {
            // The timer is created inside the UI block, so its callbacks run on the main looper;
            // onTick is empty and only onFinish matters.
            if (show) { main.setVisibility(View.GONE); splashTimer = new CountDownTimer(2000, 1000) { public void onTick(long millisUntilFinished) {} public void onFinish() { main.setVisibility(View.VISIBLE); } }.start(); } else main.setVisibility(View.VISIBLE);
        });
    }

    public void go_back() { activity.runOnUiThread(() -> activity.getOnBackPressedDispatcher().onBackPressed()); }

    private void startActivity(Intent i) { activity.startActivity(i); }

    private void startPulseAnimation(View v) {
        // Each view grows to 103% and back over 1 second, and this repeats forever until the set
        // is cancelled.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.03f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.03f, 1f);
        scaleX.setDuration(1000); scaleY.setDuration(1000);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE); scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        set.start();
        // The animator keeps running until the row leaves the window; the leaderboard's dismiss
        // handler makes that happen by removing all rows.
        v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override public void onViewAttachedToWindow(View view) {}
            @Override public void onViewDetachedFromWindow(View view) { set.cancel(); }
        });
    }

    private void triggerKonfetti(KonfettiView kv) {
        if (kv == null) return;
        // Emits at most 100 particles over 100 ms, spread in all directions from horizontally
        // centred, 30% down from the top of the view.
        EmitterConfig emitter = new Emitter(100, TimeUnit.MILLISECONDS).max(100);
        kv.start(new PartyFactory(emitter).spread(360).shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE)).colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def)).setSpeedBetween(0f, 30f).position(0.5, 0.3).build());
    }
}
