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

import adapter2.RequestAdapter;
import api.ApiEndpoints.ApiPaths;
import app.model.BookItem;
import app.network.ProgressJsonPoster;
import network.NetworkChecker;
import network.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The child's NOC and bonafide requests with their status (opened after a request and from "NOC / Bonafide"). */
@SuppressLint("Range")
public class viewNocBonafied extends BaseActivity {

    String schoolId = "", studentId = "";
    ArrayList<BookItem> requests = new ArrayList<>();
    ListView requestList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_noc_bonafied);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("NOC / Bonafide Requests");
        actionBar.setDisplayHomeAsUpEnabled(true);
        requestList = findViewById(R.id.requestlist);

        SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("select school_id,student_id from SchoolParent", null);
        if (cursor.moveToFirst()) {
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
        }
        cursor.close();
        database.close();

        if (new NetworkChecker(this).isConnected()) {
            loadRequests();
        } else {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadRequests() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            jsonObject.put("student_id", studentId);
            new ProgressJsonPoster(this, jsonObject, apiConfig.getBaseUrl() + ApiPaths.requestListPath, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (TextUtils.isEmpty(response)) {
                        Toast.makeText(viewNocBonafied.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        JSONObject result = new JSONObject(response);
                        String status = result.getString(getString(R.string.resp));
                        if (!status.equals("success")) {
                            Toast.makeText(viewNocBonafied.this, "" + status, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        requests.clear();
                        JSONArray rows = result.getJSONArray("requests");
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            BookItem item = new BookItem();
                            item.setTitle(row.getString("request_type").equals("1") ? "NOC" : "Bonafide");
                            String dates = row.getString("requested_date");
                            if (!row.optString("start_date").isEmpty()) {
                                dates += " (" + row.getString("start_date") + " to " + row.getString("end_date") + ")";
                            }
                            item.setAmount(dates);
                            item.setStatus(row.getString("status"));
                            item.setImageUrl(row.optString("image"));
                            requests.add(item);
                        }
                        if (requests.isEmpty()) {
                            Toast.makeText(viewNocBonafied.this, "No Requests", Toast.LENGTH_SHORT).show();
                        }
                        requestList.setAdapter(new RequestAdapter(viewNocBonafied.this, requests));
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
