/*
 * Shows the subjects a student takes, as reported by a server. On creation it reads the school,
 * class and student ids from the first row of the local SchoolParent table. It then posts them,
 * with the academic year held in GridActivity, to a subjects endpoint. The reply's first student
 * entry is filtered into a list of Contact objects, which a CategoryAdapter renders in the
 * RecyclerView. onResume sends the same request again, and two buttons open the subject request
 * form and the request status list.
 */
package com.pridevio.rainbow.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;

import adapter2.CategoryAdapter;

import app.model.Contact;
import app.network.ProgressJsonPoster;

import network.NetworkChecker;
import network.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("Range")
public class AssignedSubjects extends BaseActivity {

    /**
     * Static, so every instance of this activity shares it; onCreate rebuilds it from the app's
     * data directory before it is used.
     */
    private static String databaseDir = "";
    private static String databaseName = "SchoolParent";
    /**
     * Filled from the local table in onCreate and null if that read fails; JSONObject.put with a
     * null value removes the key, so a missing id is left out of the request body.
     */
    String classId, schoolId;
    String classType = "", studentId = "", ss = "";
    /**
     * Refilled on each successful reply and cleared first, so repeated loads from onResume do not
     * duplicate rows.
     */
    ArrayList<Contact> subjects = new ArrayList<>();
    RecyclerView subjectsList;
    Button subjectRequestButton, requestStatusButton;
    SQLiteDatabase database;
    String databasePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignedsubj);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("Assigned Subjects");
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setIcon(new ColorDrawable(Color.TRANSPARENT));
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ab.setDisplayHomeAsUpEnabled(true);

        // Only the first row of SchoolParent is read. If the table is empty, getString on the
        // cursor throws, the exception is printed and the ids keep their earlier values.
        try {
            databaseDir = getApplicationInfo().dataDir + "/databases/";
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor db2 = database.rawQuery("select school_name,school_id,class_id,class_type,student_id from SchoolParent", null);
            db2.moveToFirst();
            String sname = db2.getString(db2.getColumnIndex("school_name"));
            schoolId = db2.getString(db2.getColumnIndex("school_id"));
            classId = db2.getString(db2.getColumnIndex("class_id"));
            classType = db2.getString(db2.getColumnIndex("class_type"));
            studentId = db2.getString(db2.getColumnIndex("student_id"));
            db2.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        subjectsList = findViewById(R.id.assgsubjry);
        subjectRequestButton = findViewById(R.id.subjreq);
        requestStatusButton = findViewById(R.id.subjreqstatus);
        // Only this first load checks connectivity; onResume calls loadAssignedSubjects without
        // checking.
        if (new NetworkChecker(this.getApplicationContext()).isConnected()) {
            loadAssignedSubjects();
        } else {
            Toast.makeText(this.getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
        }

        requestStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AssignedSubjects.this, RequestedSubjects.class));
            }
        });

        subjectRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(AssignedSubjects.this, Subjectrequest.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAssignedSubjects();
    }

    /**
     * Builds the request from the stored ids and the shared academic year, chooses the endpoint
     * and posts it. The progress HUD shown here is dismissed at the start of the response
     * callback.
     */
    private void loadAssignedSubjects() {
        progressHud.show();
        try {
            final JSONObject obj = new JSONObject();
            obj.put("school_id", schoolId);
            obj.put("student_id", studentId);
            obj.put("class_id", classId);
            obj.put("academic_year", GridActivity.academicYear);
            final String url;
            // apiConfig may supply its own subjects_url. Only the fallback endpoint changes with
            // the base URL that apiConfig currently holds.
            if (apiConfig.getBaseUrl().equals("https://portal.example/schoolapp-updated/")) {
                url = apiConfig.getUrl("subjects_url", "https://portal.example/api_new/admin_dashboard/student_subjects.php");
            } else {
                url = apiConfig.getUrl("subjects_url", "https://testing.portal.example/api_new/admin_dashboard/student_subjects.php");
            }
            final String requestUrl = url;
            ProgressJsonPoster poster = new ProgressJsonPoster(AssignedSubjects.this, obj, requestUrl, new ResponseListener() {
                @Override
                public void onResponse(final String response) {
                    Log.e("resp", response + "\n" + requestUrl + obj);
                    progressHud.dismiss();
                    try {
                        // A null or empty reply is reported as a failure to reach the server. A
                        // parsed reply whose status is not "success" shows that status text as the
                        // toast.
                        if (response != null && !TextUtils.isEmpty(response)) {
                            final JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("success")) {
                                // Only the first element of students is used. An empty array
                                // throws here, the catch below prints it, and the previous list
                                // stays on screen.
                                final JSONObject student = jsonObject.getJSONArray("students").getJSONObject(0);
                                String className = student.getString("class_name");
                                subjects.clear();
                                JSONArray subjectArray = student.getJSONArray("subjects");
                                for (int j = 0; j < subjectArray.length(); j++) {
                                    JSONObject sub = subjectArray.getJSONObject(j);
                                    Contact c = new Contact();
                                    String subid = sub.getString("subject_id");
                                    String subcat = sub.getString("subject_name");
                                    String opt = sub.getString("subject_category");
                                    // Contact is used as a plain holder: address carries the
                                    // subject id, email the category and phone the subject name.
                                    c.setAddress(subid);
                                    c.setEmail(opt);
                                    c.setPhone(subcat);
                                    // Category "2" subjects are always listed, others only when assigned
                                    if (sub.getString("subject_category").equals("2")) {
                                        subjects.add(c);
                                    } else if (sub.getString("assigned_to_student").equals("Yes")) {
                                        subjects.add(c);
                                    }
                                }
                                // With no subjects the header row is hidden. A later reload that
                                // finds subjects does not make it visible again.
                                if (subjects.size() == 0) {
                                    LinearLayout layout = findViewById(R.id.headll);
                                    layout.setVisibility(View.GONE);
                                    Toast.makeText(AssignedSubjects.this, "No subjects Assigned", Toast.LENGTH_SHORT).show();
                                }
                                // A new layout manager and adapter are attached on every
                                // successful reply, replacing the previous ones rather than
                                // updating the old adapter.
                                LinearLayoutManager subjectLayoutManager = new LinearLayoutManager(AssignedSubjects.this, LinearLayoutManager.VERTICAL, false);
                                subjectsList.setLayoutManager(subjectLayoutManager);
                                subjectsList.setHasFixedSize(true);
                                CategoryAdapter subjectAdapter = new CategoryAdapter(AssignedSubjects.this, subjects);
                                subjectsList.setAdapter(subjectAdapter);
                            } else {
                                Toast.makeText(AssignedSubjects.this, "" + jsonObject.getString("status"), Toast.LENGTH_SHORT).show();
                            }
                        } else
                            Toast.makeText(AssignedSubjects.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            poster.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
