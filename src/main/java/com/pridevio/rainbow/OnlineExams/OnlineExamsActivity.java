/*
 * Lists the online exams of one child and opens the subject page for a tapped exam. onCreate reads
 * the school, student and class ids from the first SchoolParent row and stores the student id in
 * the "ol_exam" preferences. It then wires the list's click handler and requests the exams. The
 * response fills the exams array and one text row per exam in the same order, so a list position
 * indexes straight into the array when an exam is tapped.
 */
package com.pridevio.rainbow.OnlineExams;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.OnlineObjectives.OnlineObjectivesActivity;
import com.pridevio.rainbow.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import api.ApiEndpoints;
import app.network.ProgressJsonRequest;
import network.NetworkChecker;
import network.ResponseListener;

/** The online exams of the current child's class; an exam opens its subject page (OnlineObjectivesActivity). */
public class OnlineExamsActivity extends BaseActivity {

    ListView examsList;
    TextView noExamsView;
    SharedPreferences prefs;
    /**
     * The empty strings stay when the table has no row, and are then sent to the server as they
     * are.
     */
    String schoolId = "", studentId = "", classId = "";
    /**
     * Starts empty and is replaced by the server's list; the click handler reads it by list
     * position.
     */
    JSONArray exams = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exams);
        getSupportActionBar().setTitle("Online Exams");
        examsList = findViewById(R.id.lvExams);
        noExamsView = findViewById(R.id.tvNoExams);

        SQLiteDatabase db = openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("select school_id,student_id,class_id from SchoolParent", null);
        // moveToFirst returns false on an empty table, leaving the defaults.
        if (cursor.moveToFirst()) {
            schoolId = cursor.getString(0);
            studentId = cursor.getString(1);
            classId = cursor.getString(2);
        }
        cursor.close();

        // the exam screens read the child from here
        prefs = getSharedPreferences("ol_exam", MODE_PRIVATE);
        prefs.edit().putString("student_id", studentId).apply();

        examsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    JSONObject exam = exams.getJSONObject(position);
                    // Every extra the next screen gets comes from the tapped exam object; a
                    // missing key throws JSONException and nothing opens.
                    startActivity(new Intent(OnlineExamsActivity.this, OnlineObjectivesActivity.class)
                            .putExtra("title", exam.getString("title"))
                            .putExtra("subject_name", exam.getString("subject_name"))
                            .putExtra("subject_id", exam.getString("subject_id"))
                            .putExtra("exam_id", exam.getString("online_exam_id"))
                            .putExtra("school_id", schoolId)
                            .putExtra("qrStatus", exam.getString("qr_status")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // When offline, the screen stays with an empty list and without the no-exams message.
        if (!new NetworkChecker(this).isConnected()) {
            Toast.makeText(this, "Please Check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("school_id", schoolId);
            params.put("student_id", studentId);
            params.put("class_id", classId);
            new ProgressJsonRequest(this, params, apiConfig.getBaseUrl() + ApiEndpoints.Paths.ONLINE_EXAMS, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response.isEmpty()) {
                        Toast.makeText(OnlineExamsActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(response);
                        // optJSONArray gives null instead of throwing when the key is absent or
                        // not an array, hence the null test below.
                        exams = json.optJSONArray("online_exams");
                        if (!json.getString("status").equals("success") || exams == null || exams.length() == 0) {
                            // Reset to an empty array so the click handler never indexes into a
                            // null or stale list.
                            exams = new JSONArray();
                            noExamsView.setVisibility(View.VISIBLE);
                            return;
                        }
                        ArrayList<String> rows = new ArrayList<>();
                        for (int i = 0; i < exams.length(); i++) {
                            // Each row reads "title - subject_name", e.g. "Unit Test 1 - Maths".
                            rows.add(exams.getJSONObject(i).getString("title") + " - " + exams.getJSONObject(i).getString("subject_name"));
                        }
                        examsList.setAdapter(new ArrayAdapter<>(OnlineExamsActivity.this, android.R.layout.simple_list_item_1, rows));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
