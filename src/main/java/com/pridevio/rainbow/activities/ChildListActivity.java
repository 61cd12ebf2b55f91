/*
 * Serves as the base for the child's list screens. loadForChild reads the school, student and name
 * from the first SchoolParent row and checks the network. It then posts school_id and student_id
 * to the base URL plus the given path, and passes the array found under rowsKey to the subclass's
 * showRows. Subclasses call loadForChild from onCreate after setting their layout and finding
 * their list view, because showRows fills that view when the answer arrives.
 */
package com.pridevio.rainbow.activities;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.pridevio.rainbow.BaseActivity;

import app.network.ProgressJsonPoster;
import network.NetworkChecker;
import network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list screen of the logged-in child's rows: the child from the SchoolParent row, a network check, one post of
 * school_id and student_id, the list, and the no-data text when it is empty.
 */
@SuppressLint("Range")
public abstract class ChildListActivity extends BaseActivity {

    /**
     * Set from the first SchoolParent row by loadForChild. They stay empty strings when that table
     * has no row, and subclasses pass them on to their adapters.
     */
    String schoolId = "", studentId = "", studentName = "";

    /** Titles the screen, reads the child, then loads the rows under rowsKey from the path when online. */
    void loadForChild(String title, String path, final String rowsKey, final String noData) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(true);

        SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("select school_id,student_id,student_name from SchoolParent", null);
        // Only the first row counts; any later rows in SchoolParent are ignored.
        if (cursor.moveToFirst()) {
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            studentName = cursor.getString(cursor.getColumnIndex("student_name"));
        }
        cursor.close();
        database.close();

        // Offline, the method returns after the toast, so no request is sent and showRows is never
        // called.
        if (!new NetworkChecker(this).isConnected()) {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            jsonObject.put("student_id", studentId);
            // The listener gets the raw response text; an empty or null text is treated as failure
            // to reach the server.
            new ProgressJsonPoster(this, jsonObject, apiConfig.getBaseUrl() + path, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (TextUtils.isEmpty(response)) {
                        Toast.makeText(ChildListActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        JSONObject result = new JSONObject(response);
                        // Any status other than success becomes the toast text itself. A missing
                        // status key throws, and the catch below only prints the trace.
                        if (!result.getString("status").equals("success")) {
                            Toast.makeText(ChildListActivity.this, "" + result.getString("status"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONArray rows = result.getJSONArray(rowsKey);
                        // An empty array still goes on to showRows after the toast, so the list is
                        // reset to an empty adapter.
                        if (rows.length() == 0) {
                            Toast.makeText(ChildListActivity.this, noData, Toast.LENGTH_SHORT).show();
                        }
                        showRows(rows);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Fills the screen's list from the rows of the answer. */
    abstract void showRows(JSONArray rows) throws JSONException;

    /**
     * The up arrow enabled in loadForChild acts as back; every item is then also passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
