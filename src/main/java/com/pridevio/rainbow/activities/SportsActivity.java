package com.pridevio.rainbow.activities;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import adapter2.SportsAdapter;
import api.ApiEndpoints.ApiPaths;
import app.model.Attributes;
import app.network.ProgressJsonPoster;
import network.NetworkChecker;
import network.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The sports the child is assigned (dashboard, when the school's sport_assign_by setting is on). */
@SuppressLint("Range")
public class SportsActivity extends BaseActivity {

    String schoolId = "", studentId = "";
    ArrayList<Attributes> sports = new ArrayList<>();
    ListView sportsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Sports");
        actionBar.setDisplayHomeAsUpEnabled(true);
        sportsList = findViewById(R.id.sportslist);

        SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("select school_id,student_id from SchoolParent", null);
        if (cursor.moveToFirst()) {
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
        }
        cursor.close();
        database.close();

        if (new NetworkChecker(this).isConnected()) {
            loadSports();
        } else {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadSports() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            jsonObject.put("student_id", studentId);
            new ProgressJsonPoster(this, jsonObject, apiConfig.getBaseUrl() + ApiPaths.sportsPath, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (TextUtils.isEmpty(response)) {
                        Toast.makeText(SportsActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        JSONObject result = new JSONObject(response);
                        if (!result.getString("status").equals("success")) {
                            Toast.makeText(SportsActivity.this, "" + result.getString("status"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        sports.clear();
                        JSONArray rows = result.getJSONArray("sports");
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            Attributes sport = new Attributes();
                            sport.setKey(row.getString("sport_name"));
                            sport.setType(row.getString("sport_type"));
                            sports.add(sport);
                        }
                        if (sports.isEmpty()) {
                            Toast.makeText(SportsActivity.this, "No Sports", Toast.LENGTH_SHORT).show();
                        }
                        sportsList.setAdapter(new SportsAdapter(SportsActivity.this, sports));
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
