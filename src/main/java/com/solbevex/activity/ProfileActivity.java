/*
 * Reads every line from the saved session and lists it in one fixed order: name, outlet, email and
 * date of birth, then PAN, Aadhaar and GSTIN, each with its verified state.
 */
package com.solbevex.activity;

import android.os.Bundle;

import com.solbevex.R;

import app.session.SessionManager;

import java.util.Arrays;

/** The signed-in user's saved profile and whether PAN, Aadhaar and GSTIN are verified. */
public class ProfileActivity extends ScreenActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager session = new SessionManager(getApplicationContext());
        // PAN's state comes from the profile-details flag, Aadhaar's from the profile-access flag
        // and GSTIN's from its own flag.
        showLines(Arrays.asList(
                getString(R.string.profile_name, session.getFirstname(), session.getLastname()),
                getString(R.string.profile_outlet, session.getOutletname()),
                getString(R.string.profile_email, session.getEmail()),
                getString(R.string.profile_dob, session.getDob()),
                getString(R.string.profile_pan, session.getPancard(), verified(session.getProfileDetailsFlag())),
                getString(R.string.profile_aadhaar, session.getAadhaarnumber(), verified(session.getProfileAccessFlag())),
                getString(R.string.profile_gstin, session.getGstin(), verified(session.getIsgstinverified()))));
    }

    /**
     * Only the exact text "true" counts as verified; null, "false" or "TRUE" all show not
     * verified.
     */
    public final String verified(String flag) {
        return getString("true".equals(flag) ? R.string.verified : R.string.not_verified);
    }
}
