/*
 * Shows a student's marks grouped under the names the server returns. onCreate reads the school
 * and student ids from the first row of the local SchoolParent table and, when online, posts them
 * to the results endpoint. The reply's result object maps each group name to an array of subject
 * rows. Each non-empty group becomes a GroupRecord header, and its rows are appended to one flat
 * Product list. FeeHeaderAdapter receives both lists, and each header records where its rows start
 * in the flat list and how many there are.
 */
package com.pridevio.rainbow.activities;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter2.FeeHeaderAdapter;

import app.model.GroupRecord;
import app.model.Product;
import app.network.ProgressJsonPoster;

import api.ApiEndpoints;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import network.NetworkChecker;
import network.ResponseListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("Range")
public class CheckResults extends BaseActivity {
    private static String databaseDir = "";
    private static String databaseName = "SchoolParent";
    String classId, schoolId;
    /**
     * subjectResults holds the rows of all groups in reply order, while resultGroups holds one
     * header per non-empty group.
     */
    RecyclerView resultsList;
    String classType = "", studentId = "";
    ArrayList<Product> subjectResults = new ArrayList<>();
    ArrayList<GroupRecord> resultGroups = new ArrayList<>();
    SQLiteDatabase database;
    String databasePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkmain);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("Check Results");
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setIcon(new ColorDrawable(Color.TRANSPARENT));
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ab.setDisplayHomeAsUpEnabled(true);
        // Only the first row of SchoolParent is read. If it is missing, the read throws, the
        // exception is printed and the ids stay null.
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
        resultsList = findViewById(R.id.checkresultsmain_lv);

        // Results are requested only once, from onCreate, and are not reloaded when the activity
        // resumes.
        if (new NetworkChecker(this).isConnected()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("school_id", schoolId);
                obj.put("student_id", studentId);
                loadResults(obj, apiConfig.getBaseUrl() + ApiEndpoints.RESULTS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both lists are cleared before each reply is parsed, so a second reply replaces the earlier
     * rows instead of adding to them.
     */
    private void loadResults(final JSONObject obj, String url) {
        ProgressJsonPoster poster = new ProgressJsonPoster(CheckResults.this, obj, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null && !response.equals("")) {
                    try {
                        subjectResults.clear();
                        resultGroups.clear();
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("result", response);
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            int itemCount = 0;
                            JSONObject resultsObject = jsonObject.getJSONObject("result");
                            // Groups are visited in the order returned by resultsObject.keys(),
                            // and offsets are assigned in that same order.
                            Iterator<String> iterator = resultsObject.keys();

                            while (iterator.hasNext()) {
                                GroupRecord group = new GroupRecord();
                                String resultGroupName = iterator.next();
                                // Empty groups are skipped before setCount, so they take no
                                // offset. For groups A with 2 rows, B with 0 and C with 3, A gets
                                // offset 0 and total 2, and C gets offset 2 and total 3.
                                if (resultsObject.getJSONArray(resultGroupName).length() == 0)
                                    continue;
                                group.setLabel(resultGroupName);
                                // offset of this group's first row in the flat result list
                                group.setCount(itemCount);
                                JSONArray resultsArray = resultsObject.getJSONArray(resultGroupName);

                                int totalResults = resultsArray.length();
                                Log.e("resultsArrayLength", String.valueOf(resultsArray.length()));
                                group.setTotal(resultsArray.length());
                                for (int i = 0; i < resultsArray.length(); i++) {
                                    Log.e("KeyValue_Fees", resultGroupName);
                                    JSONObject result = resultsArray.getJSONObject(i);
                                    Product product = new Product();
                                    // Product is used as a holder: name is the group, category the
                                    // subject, weight the maximum marks, barcode the minimum
                                    // marks, description the marks obtained and price the exam
                                    // date.
                                    product.setName(resultGroupName);
                                    product.setCategory(result.getString("subject_name"));
                                    product.setWeight(result.getString("max_marks"));
                                    // A blank min_marks, or the text "null" that getString returns
                                    // for a JSON null, is stored as "0". The other fields are
                                    // copied as given.
                                    product.setBarcode(((result.getString("min_marks").equals(null) || result.getString("min_marks").equals("null") || result.getString("min_marks").equals(""))) ? "0" : result.getString("min_marks"));
                                    product.setDescription(result.getString("marks"));
                                    product.setPrice(result.getString("exam_date"));
                                    subjectResults.add(product);
                                    // Every group is given the same shared list of all rows, not
                                    // its own slice; its count and total mark which part of that
                                    // list belongs to it.
                                    group.setItems(subjectResults);
                                }
                                resultGroups.add(group);
                                // The layout manager and adapter are recreated after each group is
                                // added, so the one left attached is built after the last
                                // non-empty group.
                                LinearLayoutManager layoutManager = new LinearLayoutManager(CheckResults.this, LinearLayoutManager.VERTICAL, false);
                                resultsList.setLayoutManager(layoutManager);
                                resultsList.setHasFixedSize(false);
                                resultsList.setAdapter(new FeeHeaderAdapter(CheckResults.this, subjectResults, resultGroups));
                                // Advanced only after the group is stored, so the next group's
                                // offset begins right after this group's rows.
                                itemCount += totalResults;
                            }
                        } else {
                            Toast.makeText(CheckResults.this, "" + status + ", No data found", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(CheckResults.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        poster.send();
    }
}
