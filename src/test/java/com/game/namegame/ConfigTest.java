/*
 * Checks that remote values placed in FirebaseRemoteConfig.SERVER_VALUES before launch replace the
 * resource defaults only when online, and are in place before utils.init() reads them. It also
 * checks that the consent form is shown once and remembered, and how the stored consent sets the
 * ads' npa extra.
 */
package com.game.namegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.game.R;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;

/** Start-up settings (resources, then remote config when online) and consent. */
public class ConfigTest extends AppTest {
    @Test
    public void onlineRemoteValuesReplaceResourcesBeforeInit() {
        FirebaseRemoteConfig.SERVER_VALUES.put("rate_us_frequency", 7L);
        FirebaseRemoteConfig.SERVER_VALUES.put("banner_at_bottom", false);
        launch();
        assertEquals(7L, AppConfig.rate_us_frequency);
        // utils only holds the remote false if init() ran after the fetch had applied its values.
        assertFalse("read by init()", utils.banner_at_bottom);
        assertEquals("kept where the server has none", app().getString(R.string.id_banner), AppConfig.id_banner);
    }

    @Test
    public void offlineTheResourcesHoldAndTheGameStarts() {
        FirebaseRemoteConfig.SERVER_VALUES.put("rate_us_frequency", 7L);
        online(false);
        launch();
        // Offline the fetch is skipped, so the resource value 2 stays despite the server's 7.
        assertEquals(2L, AppConfig.rate_us_frequency);
        assertFalse(page.isEmpty());
    }

    @Test
    public void consentFormShowsOnceAndIsNotAskedAtTheNextStart() {
        launch();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("already_viewed_gdpr", false));
        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(app());
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, consent.getConsentStatus());

        // Wiping the consent storage makes consent required again, yet already_viewed_gdpr is
        // still set, so the next start does not show the form and the status stays REQUIRED.
        app().getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE).edit().clear().commit(); // required again
        launch();
        assertEquals(ConsentInformation.ConsentStatus.REQUIRED, consent.getConsentStatus());
    }

    @Test
    public void adsNpaExtraComesFromTheStoredConsent() {
        launch();
        // With the consent given at first start, no non-personalised flag is asked for.
        assertEquals("0", utils.gdpr_personalized_ads());
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("IABTCF_VendorConsents", "0110").commit();
        assertEquals("no consent to Google's vendor", "1", utils.gdpr_personalized_ads());
    }
}
