/*
 * Shows the student's assignments as a vertical list. onCreate reads the student, school and class
 * ids from the first row of the local SchoolParent SQLite table and passes them to
 * loadAssignments, which posts them as JSON to getAssignments.php. Once the response arrives,
 * parsing waits for a delay taken from the loader_delay string resource. Each array entry becomes
 * an AssignmentItem, and the list feeds an AssignmentAdapter. A non-success status or an empty
 * array hides the shimmer placeholder and shows the no-data layout instead.
 */
package com.pridevio.rainbow.NewAssignments;

import network.ResponseListener;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.network.ProgressJsonPoster;
import assignments.AssignmentAdapter;
import assignments.AssignmentItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint check on Cursor.getColumnIndex results, which may be -1, for the column reads
 * in onCreate.
 */
@SuppressLint("Range")
public class New_AssignmentsActivity extends BaseActivity {

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    AssignmentAdapter adapter;
    Button homeButton;
    LinearLayout shimmerFrame;
    ConstraintLayout noDataLayout;

    /**
     * Created in the constructor, so it is never null. Each successful response appends its parsed
     * items to it before it is handed to the adapter.
     */
    ArrayList<AssignmentItem> assignments;

    /**
     * Filled from the local table in onCreate. They stay null if that read fails, and the request
     * is still built from them.
     */
    String studentId, classId, schoolId;
    String mute = "", uLogin = "", studentName = "", userEmail = "";

    SQLiteDatabase database;
    String databasePath;
    /**
     * Static, so the value set in onCreate is shared by every instance. It becomes the app data
     * directory followed by /databases/.
     */
    private static String dbDirectory = "";
    private static String dbName = "SchoolParent";

    /**
     * Base path that the server returns alongside the assignments. It is passed to
     * AssignmentAdapter together with the list.
     */
    String imagePath;

    public New_AssignmentsActivity() {
        assignments = new ArrayList<>();
    }

    /**
     * Posts the id payload through ProgressJsonPoster. The listener receives the raw response
     * text, shows the shimmer, and defers all parsing and view changes by loader_delay
     * milliseconds, so the placeholder stays up for at least that long.
     */
    private void loadAssignments(JSONObject jsonObject) {

        Log.e("getnewAssignments", jsonObject.toString());
        String url = apiConfig.getBaseUrl() + "getAssignments.php";

        ProgressJsonPoster jsonPoster = new ProgressJsonPoster(New_AssignmentsActivity.this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(final String response) {

                Log.e("Response", response);

                shimmerFrame.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {

                            JSONObject json = new JSONObject(response);
                            String status = json.getString("status");

                            // Any status other than success falls through to the outer else and
                            // shows the no-data layout.
                            if (status.equals("success")) {

                                imagePath = json.getString("imageUri");

                                JSONArray array = json.getJSONArray("assignments");
                                // isNull is true both for a JSON null and for an index past the
                                // end, so an empty assignments array also takes the no-data
                                // branch.
                                if (!array.isNull(0)) {

                                    shimmerFrame.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.GONE);

                                    for (int i = 0; i < array.length(); i++) {

                                        AssignmentItem item = new AssignmentItem();

                                        String subjectName = array.getJSONObject(i).getString("subject_name");
                                        String description = array.getJSONObject(i).getString("description");
                                        String title = array.getJSONObject(i).getString("title");
                                        String file = array.getJSONObject(i).getString("file");
                                        String subjectId = array.getJSONObject(i).getString("subject_id");
                                        String uploadButtonStatus = array.getJSONObject(i).getString("upload_button_status");
                                        String uploadStatus = array.getJSONObject(i).getString("upload_status");
                                        // Read only when upload_status is uploaded. Other statuses
                                        // keep the empty string, so the key need not be present in
                                        // those entries.
                                        String studentUploadedFile = "";
                                        if (uploadStatus.equals("uploaded")) {
                                            studentUploadedFile = array.getJSONObject(i).getString("student_uploaded_file");
                                        }

                                        item.setUploadButtonStatus(uploadButtonStatus);
                                        item.setUploadStatus(uploadStatus);
                                        item.setStudentUploadedFile(studentUploadedFile);

                                        // The server date in yyyy-MM-dd form is shown as an
                                        // abbreviated month and day. For example, month 03 and day
                                        // 05 become Mar 05 under an English default locale. If
                                        // parsing fails, the item gets no date but is still added.
                                        String date = array.getJSONObject(i).getString("date");
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                                        try {
                                            Date date1 = dateFormat.parse(date);
                                            dateFormat = new SimpleDateFormat("MMM dd");
                                            String newDate = dateFormat.format(date1);
                                            item.setDate(newDate);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        String assignmentId = array.getJSONObject(i).getString("assignment_id");
                                        String submissionLastDate = array.getJSONObject(i).getString("submission_last_date");
                                        item.setAssignmentId(assignmentId);
                                        item.setSubmissionLastDate(submissionLastDate);
                                        item.setSubjectId(subjectId);

                                        item.setFile(file);
                                        item.setTitle(title);
                                        item.setDescription(description);
                                        item.setSubjectName(subjectName);

                                        assignments.add(item);

                                    }

                                    // The layout manager and adapter are built only after the
                                    // whole array is parsed, so the list appears in one step. A
                                    // fresh adapter is attached on each successful response.
                                    layoutManager = new LinearLayoutManager(New_AssignmentsActivity.this, LinearLayoutManager.VERTICAL, false);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setHasFixedSize(true);
                                    adapter = new AssignmentAdapter(New_AssignmentsActivity.this, assignments, imagePath);
                                    recyclerView.setAdapter(adapter);

                                } else {
                                    shimmerFrame.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }

                            } else {
                                shimmerFrame.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, Long.parseLong(getString(R.string.loader_delay)));

            }
        });
        jsonPoster.send();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_assignments);

        // The activity theme must supply an action bar, since the result is used without a null
        // check.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("My Assignments");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        apiConfig.setStatus("no");

        recyclerView = findViewById(R.id.rvAssignments);
        homeButton = findViewById(R.id.btnHome);
        shimmerFrame = findViewById(R.id.shimmerFrame);
        noDataLayout = findViewById(R.id.nodataLay);

        // The home button closes this screen, returning to whichever activity launched it.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Reads the first row of SchoolParent. On an empty table moveToFirst returns false and the
        // following getString throws. The catch swallows that, leaving the ids null.
        try {
            dbDirectory = getApplicationInfo().dataDir + "/databases/";
            databasePath = dbDirectory + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor cursor = database.rawQuery("select uemail,student_name,mute,ulogin,class_id,school_id,student_id from SchoolParent", null);
            cursor.moveToFirst();

            userEmail = cursor.getString(cursor.getColumnIndex("uemail"));
            studentName = cursor.getString(cursor.getColumnIndex("student_name"));
            mute = cursor.getString(cursor.getColumnIndex("mute"));
            uLogin = cursor.getString(cursor.getColumnIndex("ulogin"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built only after the database read, because the payload carries the ids read there.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("student_id", studentId);
            jsonObject.put("school_id", schoolId);
            jsonObject.put("class_id", classId);
            loadAssignments(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The action-bar up arrow behaves like the system back key, then the superclass still
        // handles the item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
