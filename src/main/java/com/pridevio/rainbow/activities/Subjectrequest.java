/*
 * Lets the parent pick one optional subject for the child and send a request for it. onCreate
 * reads the school, student and class from the first SchoolParent row, wires the submit button,
 * and then calls loadOptionalSubjects when online. The loader fills the subjects list and the
 * spinner's names in one loop, so a spinner position indexes subjects directly. submitRequest
 * posts the chosen subject's id with the academic year. On success it finishes this screen and
 * opens RequestedSubjects.
 */
package com.pridevio.rainbow.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;

import api.ApiEndpoints.ApiPaths;
import app.model.Contact;
import app.network.ProgressJsonPoster;
import network.NetworkChecker;
import network.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** Request an optional subject of the child's class (opened from Assigned Subjects). */
@SuppressLint("Range")
public class Subjectrequest extends BaseActivity {

    /**
     * Empty strings until the first SchoolParent row is read; if the table has no row they are
     * sent empty.
     */
    String schoolId = "", studentId = "", classId = "";
    /**
     * Parallel to the spinner items: entry i holds the id, name and category of spinner item i.
     */
    ArrayList<Contact> subjects = new ArrayList<>();
    Spinner subjectSpinner;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjectrequest);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Request Subject");
        actionBar.setDisplayHomeAsUpEnabled(true);
        subjectSpinner = findViewById(R.id.subjectspinner);
        submitButton = findViewById(R.id.submitsubject);

        // Only the first row is read; class_id is needed here because the optional subjects depend
        // on the class.
        SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("select school_id,student_id,class_id from SchoolParent", null);
        if (cursor.moveToFirst()) {
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
        }
        cursor.close();
        database.close();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before the subjects arrive, or after a failed or offline load, finds the
                // list empty and only shows a toast.
                if (subjects.isEmpty()) {
                    Toast.makeText(Subjectrequest.this, "No optional subjects", Toast.LENGTH_SHORT).show();
                } else if (!new NetworkChecker(Subjectrequest.this).isConnected()) {
                    Toast.makeText(Subjectrequest.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                } else {
                    // getSelectedItemPosition is a valid index into subjects because the names and
                    // subjects are filled together in one loop.
                    submitRequest(subjects.get(subjectSpinner.getSelectedItemPosition()));
                }
            }
        });

        // When offline, nothing loads and subjects stays empty, so submit only reports that there
        // are no optional subjects.
        if (new NetworkChecker(this).isConnected()) {
            loadOptionalSubjects();
        } else {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadOptionalSubjects() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            jsonObject.put("student_id", studentId);
            jsonObject.put("class_id", classId);
            new ProgressJsonPoster(this, jsonObject, apiConfig.getBaseUrl() + ApiPaths.optionalSubjectsPath, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (TextUtils.isEmpty(response)) {
                        Toast.makeText(Subjectrequest.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        JSONObject result = new JSONObject(response);
                        // A non-success answer shows the status itself and leaves the previous
                        // list and spinner as they were.
                        if (!result.getString("status").equals("success")) {
                            Toast.makeText(Subjectrequest.this, "" + result.getString("status"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Cleared before refilling, so that a repeated load does not add to the
                        // list.
                        subjects.clear();
                        ArrayList<String> names = new ArrayList<>();
                        JSONArray rows = result.getJSONArray("subjects");
                        for (int i = 0; i < rows.length(); i++) {
                            Contact c = new Contact();
                            // Contact's slots hold the subject fields: id in address, name in
                            // phone and category in email. submitRequest reads the id back from
                            // address.
                            c.setAddress(rows.getJSONObject(i).getString("subject_id"));
                            c.setPhone(rows.getJSONObject(i).getString("subject_name"));
                            c.setEmail(rows.getJSONObject(i).getString("subject_category"));
                            subjects.add(c);
                            names.add(c.getPhone());
                        }
                        // The spinner still gets the empty adapter below, which clears any older
                        // names.
                        if (subjects.isEmpty()) {
                            Toast.makeText(Subjectrequest.this, "No optional subjects", Toast.LENGTH_SHORT).show();
                        }
                        subjectSpinner.setAdapter(new ArrayAdapter<>(Subjectrequest.this,
                                android.R.layout.simple_spinner_dropdown_item, names));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same ids as the load, plus the chosen subject's id and the academic year, and
     * reacts to the status in the answer.
     */
    private void submitRequest(Contact subject) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            jsonObject.put("student_id", studentId);
            jsonObject.put("class_id", classId);
            jsonObject.put("subject_id", subject.getAddress());
            // The academic year comes from GridActivity's static field.
            jsonObject.put("academic_year", GridActivity.academicYear);
            new ProgressJsonPoster(this, jsonObject, apiConfig.getBaseUrl() + ApiPaths.subjectRequestPath, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (TextUtils.isEmpty(response)) {
                        Toast.makeText(Subjectrequest.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        JSONObject result = new JSONObject(response);
                        // This screen finishes before RequestedSubjects starts, so back from that
                        // list goes to the screen before this one.
                        if (result.getString("status").equals("success")) {
                            Toast.makeText(Subjectrequest.this, "Subject requested", Toast.LENGTH_SHORT).show();
                            finish();
                            startActivity(new Intent(Subjectrequest.this, RequestedSubjects.class));
                        } else {
                            // Failure shows the server's message field. If the answer has no
                            // message, getString throws and the catch only prints the trace.
                            Toast.makeText(Subjectrequest.this, result.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The up arrow set in onCreate acts as back; every item is then also passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
