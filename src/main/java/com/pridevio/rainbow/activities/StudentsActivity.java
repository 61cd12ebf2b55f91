/*
 * Builds the enquiry list entirely from the launching intent, with no network call. Each entry of
 * the JSON array in the enquiry extra becomes one Profile, and the profiles are shown in a
 * vertical RecyclerView with StudentAdapter.
 */
package com.pridevio.rainbow.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import adapter2.StudentAdapter;
import app.model.Profile;

/** The admission enquiries already made from a mobile number (extra "enquiry"): choosing one reopens its form. */
public class StudentsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_students);
        ArrayList<Profile> students = new ArrayList<>();
        try {
            // Malformed JSON, or a missing key in any entry, throws JSONException. Entries parsed
            // before the failure are kept, and the list still shows them.
            JSONArray enquiries = new JSONArray(getIntent().getStringExtra("enquiry"));
            for (int i = 0; i < enquiries.length(); i++) {
                JSONObject enquiry = enquiries.getJSONObject(i);
                Profile profile = new Profile();
                // Profile slots are reused for the enquiry: ward name in location, admission class
                // in occupation, enquiry id in avatar and mobile in company.
                profile.setLocation(enquiry.getString("ward_name"));
                profile.setOccupation(enquiry.getString("admission_opted_for"));
                // The school id comes from its own extra, not from the entry, so every Profile
                // gets the same value.
                profile.setBio(getIntent().getStringExtra("school_id"));
                profile.setAvatar(enquiry.getString("enquiry_id"));
                profile.setCompany(enquiry.getString("mobile"));
                students.add(profile);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RecyclerView list = findViewById(R.id.students);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new StudentAdapter(this, students));
    }
}
