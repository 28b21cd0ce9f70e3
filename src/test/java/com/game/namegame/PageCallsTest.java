/*
 * Sends each bridge message that needs no ad and checks its effect through the Robolectric
 * shadows: view visibility, the next started activity, toasts and whether the activity is
 * finishing. A message with an argument takes the form "name|value".
 */
package com.game.namegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The game page's calls that need no ad: splash, privacy, toast, back and exit, more games, rate, share. */
public class PageCallsTest extends AppTest {
    @Test
    public void splashHidesTheGameForTwoSecondsOrUntilHidden() {
        launch();
        View main = activity.findViewById(R.id.main);
        send("show_splash");
        assertEquals(View.GONE, main.getVisibility());
        // Moves the main looper clock 2000 ms forward, past the splash delay, which brings the
        // main layout back.
        idleFor(2000);
        assertEquals(View.VISIBLE, main.getVisibility());

        send("show_splash");
        // Hiding ends the splash at once, without the two seconds, and the page last hears that
        // rewards are enabled again.
        send("hide_splash");
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals("javascript:window.isRewardEnabled = true;", page.get(page.size() - 1));
    }

    @Test
    public void privacyOpensItsTextWithLinks() {
        launch();
        send("show_privacy");
        Intent started = shadowOf(app()).getNextStartedActivity();
        // The intent that show_privacy started is used to build PrivacyActivity, so the screen
        // checked is the one the intent really opens.
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, started).setup().get();
        TextView text = privacy.findViewById(R.id.textview_privacy_policy);
        String shown = text.getText().toString();
        assertTrue(shown.contains(privacy.getString(R.string.privacy_url)));
        assertTrue(shown.contains(privacy.getString(R.string.privacy_email)));
        // Two link spans: the policy URL and the mailto contact.
        assertEquals(2, ((Spanned) text.getText()).getSpans(0, shown.length(), URLSpan.class).length);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void toastShowsItsTextAndNothingWithoutOne() {
        launch();
        assertEquals("ok", send("show_toast"));
        // A bare show_toast still answers "ok" but shows nothing.
        assertEquals(0, ShadowToast.shownToastCount());
        send("show_toast|Bravo !");
        assertEquals("Bravo !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndExitCloseTheActivity() {
        for (String message : new String[] {"go_back", "exit_game"}) {
            // Each message needs a fresh activity, because the first one closes it.
            launch();
            send(message);
            assertTrue(message, activity.isFinishing());
        }
    }

    @Test
    public void moreGamesOpensTheMarketOnlyOnline() {
        launch();
        online(false);
        send("show_more");
        // Offline nothing is started, so the next started activity is null.
        assertNull(shadowOf(app()).getNextStartedActivity());
        online(true);
        send("show_more");
        Intent market = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market", market.getData().getScheme());
    }

    @Test
    public void rateRunsTheFakeReviewFlowOnlyOnline() {
        launch();
        online(false);
        send("show_rate");
        assertEquals(0, ShadowToast.shownToastCount());
        online(true);
        send("show_rate");
        // The review flow here only shows a toast, which stands as proof that it ran.
        assertEquals("Fake Review : Merci !", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheMessageAndStoreLink() {
        launch();
        send("show_share");
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is share_msg, a space, then the store page of package com.game.
        assertEquals(activity.getString(R.string.share_msg) + " https://play.google.com/store/apps/details?id=com.game",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
