package com.pridevio.rainbow.MobileLogin;

import android.content.ContentValues;
import android.os.Bundle;

/**
 * OTP login of a parent with several children: the children linked to the mobile number are listed as on the
 * sibling screen, and the chosen ones are logged in together.
 */
public class ChooseStudentActivity extends SiblingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getSharedPreferences("Users", 0).edit()
                .putString("mobile", getIntent().getStringExtra("mobile"))
                .putString("school_id", getIntent().getStringExtra("school_id"))
                .apply();
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Select Student");
    }

    @Override
    public void onChildSelected(String selectedIds) {
        if (studentCount == 0) {
            // the sibling screen updates the logged-in row: a first login has none yet
            ContentValues row = new ContentValues();
            row.put("ulogin", "1");
            database.insert("SchoolParent", null, row);
            studentCount = 1;
        }
        super.onChildSelected(selectedIds);
    }
}
