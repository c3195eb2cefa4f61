/*
 * Puts the support contact from string resources, fetched through SessionManager, into the
 * screen's text once the parent onCreate has run.
 */
package com.solbevex.activity;

import android.os.Bundle;

import app.session.SessionManager;

/** The support contact. */
public class ContactUsActivity extends ScreenActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenText.setText(new SessionManager(getApplicationContext()).getSupportContact());
    }
}
