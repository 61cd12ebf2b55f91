package com.pridevio.rainbow.MobileLogin;

import android.os.Bundle;

/**
 * OTP login of a parent with several children: the children linked to the mobile number are listed as on the
 * sibling screen, and the chosen ones are logged in together (the sibling screen writes the logged-in row when the
 * login goes through).
 */
public class ChooseStudentActivity extends SiblingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written before super.onCreate, so the mobile number and school id are already in "Users"
        // when the inherited setup runs.
        getSharedPreferences("Users", 0).edit()
                .putString("mobile", getIntent().getStringExtra("mobile"))
                .putString("school_id", getIntent().getStringExtra("school_id"))
                .apply();
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so this title replaces any title the inherited setup gives.
        getSupportActionBar().setTitle("Select Student");
    }
}
