package com.pridevio.rainbow.activities;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import adapter2.WeeklyTestAdapter;
import api.ApiEndpoints.ApiPaths;
import app.model.Attributes;
import app.network.ProgressJsonPoster;
import network.NetworkChecker;
import network.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The child's weekly test marks (dashboard, when the school's weekly_test setting is on). */
@SuppressLint("Range")
public class WeeklyTestActivity extends BaseActivity {

    String schoolId = "", studentId = "";
    ArrayList<Attributes> tests = new ArrayList<>();
    RecyclerView testList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weeklytest);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Weekly Tests");
        actionBar.setDisplayHomeAsUpEnabled(true);
        testList = findViewById(R.id.weeklytestlist);
        testList.setLayoutManager(new LinearLayoutManager(this));

        SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("select school_id,student_id from SchoolParent", null);
        if (cursor.moveToFirst()) {
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
        }
        cursor.close();
        database.close();

        if (new NetworkChecker(this).isConnected()) {
            loadWeeklyTests();
        } else {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadWeeklyTests() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            jsonObject.put("student_id", studentId);
            new ProgressJsonPoster(this, jsonObject, apiConfig.getBaseUrl() + ApiPaths.weeklyTestsPath, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (TextUtils.isEmpty(response)) {
                        Toast.makeText(WeeklyTestActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        JSONObject result = new JSONObject(response);
                        if (!result.getString("status").equals("success")) {
                            Toast.makeText(WeeklyTestActivity.this, "" + result.getString("status"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        tests.clear();
                        JSONArray rows = result.getJSONArray("weekly_tests");
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            Attributes test = new Attributes();
                            test.setLabel(row.getString("subject_name"));
                            test.setGroup(row.getString("test_name"));
                            test.setUnit(row.getString("test_date"));
                            test.setHint(row.getString("marks"));
                            test.setTooltip(row.getString("total_marks"));
                            tests.add(test);
                        }
                        if (tests.isEmpty()) {
                            Toast.makeText(WeeklyTestActivity.this, "No Weekly Tests", Toast.LENGTH_SHORT).show();
                        }
                        testList.setAdapter(new WeeklyTestAdapter(WeeklyTestActivity.this, tests));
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
