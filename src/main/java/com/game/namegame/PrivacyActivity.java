/*
 * Shows a short privacy notice whose policy URL and contact email come from string resources,
 * turned into styled text by UtilsManager.extractHtml.
 */
package com.game.namegame;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.game.R;

public class PrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        String url = getString(R.string.privacy_url);
        String email = getString(R.string.privacy_email);
        TextView text = findViewById(R.id.textview_privacy_policy);
        text.setText(UtilsManager.extractHtml("<h2>Politique de confidentialité</h2>"
                + "<p>Notre politique de confidentialité : <a href=\"" + url + "\">" + url + "</a></p>"
                + "<p>Contact : <a href=\"mailto:" + email + "\">" + email + "</a></p>"));
        // Without this movement method the two links show as links but taps on them do nothing.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
