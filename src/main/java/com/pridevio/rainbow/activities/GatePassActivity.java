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
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;

import adapter2.GatepassAdapter;
import api.ApiEndpoints.ApiPaths;
import app.model.Customer;
import app.network.ProgressJsonPoster;
import network.NetworkChecker;
import network.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The child's gate passes (dashboard): status, pass file to download, QR when the school's setting says so. */
@SuppressLint("Range")
public class GatePassActivity extends BaseActivity {

    String schoolId = "", studentId = "", studentName = "";
    ArrayList<Customer> gatepasses = new ArrayList<>();
    RecyclerView gatepassList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gatepass);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Gate Pass");
        actionBar.setDisplayHomeAsUpEnabled(true);
        gatepassList = findViewById(R.id.gatepasslist);
        gatepassList.setLayoutManager(new LinearLayoutManager(this));

        SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("select school_id,student_id,student_name from SchoolParent", null);
        if (cursor.moveToFirst()) {
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            studentName = cursor.getString(cursor.getColumnIndex("student_name"));
        }
        cursor.close();
        database.close();

        if (new NetworkChecker(this).isConnected()) {
            loadGatepasses();
        } else {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadGatepasses() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            jsonObject.put("student_id", studentId);
            new ProgressJsonPoster(this, jsonObject, apiConfig.getBaseUrl() + ApiPaths.gatepassPath, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (TextUtils.isEmpty(response)) {
                        Toast.makeText(GatePassActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        JSONObject result = new JSONObject(response);
                        if (!result.getString("status").equals("success")) {
                            Toast.makeText(GatePassActivity.this, "" + result.getString("status"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        gatepasses.clear();
                        JSONArray rows = result.getJSONArray("gatepasses");
                        for (int i = 0; i < rows.length(); i++) {
                            JSONObject row = rows.getJSONObject(i);
                            Customer pass = new Customer();
                            pass.setId(row.getString("gatepass_id"));
                            pass.setBirthday(row.getString("status"));
                            pass.setEmail(row.getString("student_name"));
                            pass.setPhone(row.getString("class_name"));
                            pass.setCity(row.getString("parent_name"));
                            pass.setStreet(row.getString("file"));
                            pass.setRegion(row.getString("reason"));
                            pass.setZip(row.getString("out_time"));
                            pass.setFax(row.getString("approved_by"));
                            pass.setWebsite(row.getString("created_by"));
                            pass.setCountry(row.getString("comments"));
                            gatepasses.add(pass);
                        }
                        if (gatepasses.isEmpty()) {
                            Toast.makeText(GatePassActivity.this, "No Gate Passes", Toast.LENGTH_SHORT).show();
                        }
                        gatepassList.setAdapter(new GatepassAdapter(GatePassActivity.this, gatepasses, schoolId, schoolId,
                                GridActivity.academicYear, studentId, studentId, studentName, false, false, "Parent"));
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
