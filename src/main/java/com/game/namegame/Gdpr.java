/*
 * Shows the Google UMP consent form when enabled by resources. make stops early if the enable_gdpr
 * resource is off or the stored "already_viewed_gdpr" flag is set. Otherwise it requests consent
 * info with the under-age tag and loads the form when one is available. loadForm shows the form
 * only while consent is REQUIRED and then sets the flag, so later launches skip the whole request.
 * The activity field is shared by both methods and their callbacks.
 */
package com.game.namegame;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.game.R;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class Gdpr {
    private Activity activity;
    private ConsentInformation consentInformation;

    public void make(Activity activity){
        this.activity = activity;
        if (!activity.getResources().getBoolean(R.bool.enable_gdpr)) return;

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.activity);
        if (sp.getBoolean("already_viewed_gdpr", false)) return;
        boolean isUnderAge = activity.getResources().getBoolean(R.bool.under_age);

        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(isUnderAge).build();

        consentInformation = UserMessagingPlatform.getConsentInformation(activity);

        consentInformation.requestConsentInfoUpdate(
                activity,
                params,

                () -> {
                    // Errors from the info update are ignored, and no form is loaded in that case.
                    if (consentInformation.isConsentFormAvailable()) loadForm();
                },

                formError -> {}
        );
    }

    private void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                this.activity,

                consentForm -> {
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        // Every dismissal calls loadForm again, which shows the form once more
                        // while the status is still REQUIRED.
                        consentForm.show(
                                activity,

                                formError -> loadForm()
                        );
                        // The flag is written right after show is called, before the user
                        // responds, so a closed app still skips consent on its next launch.
                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.activity);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("already_viewed_gdpr", true);
                        editor.apply();
                    }
                },

                formError -> {}
        );
    }
}
