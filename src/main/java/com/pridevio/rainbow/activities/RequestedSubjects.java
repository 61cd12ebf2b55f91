package com.pridevio.rainbow.activities;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import api.ApiEndpoints.ApiPaths;
import app.network.ProgressJsonPoster;
import network.NetworkChecker;
import network.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The optional subjects the parent requested for the child, with their status (opened from Assigned Subjects). */
@SuppressLint("Range")
public class RequestedSubjects extends BaseActivity {

    String schoolId = "", studentId = "";
    ListView requestedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requestedsubjects);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Requested Subjects");
        actionBar.setDisplayHomeAsUpEnabled(true);
        requestedList = findViewById(R.id.requestedlist);

        SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("select school_id,student_id from SchoolParent", null);
        if (cursor.moveToFirst()) {
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
        }
        cursor.close();
        database.close();

        if (new NetworkChecker(this).isConnected()) {
            loadRequestedSubjects();
        } else {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadRequestedSubjects() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            jsonObject.put("student_id", studentId);
            new ProgressJsonPoster(this, jsonObject, apiConfig.getBaseUrl() + ApiPaths.requestedSubjectsPath, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (TextUtils.isEmpty(response)) {
                        Toast.makeText(RequestedSubjects.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        JSONObject result = new JSONObject(response);
                        if (!result.getString("status").equals("success")) {
                            Toast.makeText(RequestedSubjects.this, "" + result.getString("status"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        ArrayList<String> rows = new ArrayList<>();
                        JSONArray requests = result.getJSONArray("requests");
                        for (int i = 0; i < requests.length(); i++) {
                            JSONObject r = requests.getJSONObject(i);
                            String status = r.getString("status").equals("1") ? "Pending"
                                    : r.getString("status").equals("2") ? "Approved" : "Rejected";
                            rows.add(r.getString("subject_name") + " - " + status + " (" + r.getString("requested_date") + ")");
                        }
                        if (rows.isEmpty()) {
                            Toast.makeText(RequestedSubjects.this, "No subjects requested", Toast.LENGTH_SHORT).show();
                        }
                        requestedList.setAdapter(new ArrayAdapter<>(RequestedSubjects.this, android.R.layout.simple_list_item_1, rows));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
