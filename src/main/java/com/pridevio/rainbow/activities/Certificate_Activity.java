/*
 * Lists a student's activity certificates for a chosen academic year. onCreate reads the school
 * and student ids from the first row of the local SchoolParent table and, when online, posts the
 * school id to fetch academic years. That reply fills the spinner with at most the last three
 * years and attaches a selection listener, and each selection posts school, student and year id to
 * the certificates endpoint. The certificate reply is parsed after a delay taken from a string
 * resource and becomes Attributes rows for a CertificateAdapter, or switches the screen to its
 * no-data layout.
 */
package com.pridevio.rainbow.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import adapter2.CertificateAdapter;

import app.model.Attributes;
import app.network.ProgressJsonPoster;

import api.ApiEndpoints;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import network.NetworkChecker;
import network.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("Range")
public class Certificate_Activity extends BaseActivity {

    /**
     * Static, so it is shared by every instance; onCreate recomputes it from the app's data
     * directory.
     */
    private static String databaseDir = "";
    private static String databaseName = "SchoolParent";
    /**
     * Filled from the local table in onCreate; they stay null if that read fails.
     */
    String classId, schoolId;
    String classType = "", studentId = "";
    SQLiteDatabase database;
    String databasePath;
    ListView certificateList;
    /**
     * Reused across year changes and cleared before each refill.
     */
    ArrayList<Attributes> certificates;
    /**
     * loadingLayout is shown when a certificate request starts and hidden only after a reply's
     * status and count have both parsed.
     */
    LinearLayout loadingLayout, noDataLayout;
    Button homeButton;
    Spinner academicYearSpinner;
    /**
     * academicYearLabels and academicYearIds are parallel lists. The label shown at spinner
     * position i belongs to the year id at index i, and that id is what the certificate request
     * sends.
     */
    ArrayList<String> academicYearLabels;
    ArrayList<String> academicYearIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cerificatepdf);
        academicYearLabels = new ArrayList<>();
        academicYearIds = new ArrayList<>();
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("ACTIVITY CERTIFICATES");
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setIcon(new ColorDrawable(Color.TRANSPARENT));
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ab.setDisplayHomeAsUpEnabled(true);
        certificateList = findViewById(R.id.progressList);
        noDataLayout = findViewById(R.id.nodataLay);
        homeButton = findViewById(R.id.homebutton);
        academicYearSpinner = findViewById(R.id.academic_year);
        loadingLayout = findViewById(R.id.shimmerFrame);
        // The home button closes the screen, like Back.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        certificates = new ArrayList<>();
        // Only the first row of SchoolParent is read. If the table is empty, the read throws, the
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

        // Academic years are requested only here. Without a connection the spinner stays empty and
        // no certificates are ever requested.
        if (new NetworkChecker(this).isConnected()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("school_id", schoolId);
                loadAcademicYears(obj, apiConfig.getBaseUrl() + "get-academic-years.php");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The argument is a year id from academicYearIds, not the spinner label. The loading layout is
     * shown before the connectivity check, so when offline it stays visible beside the toast.
     */
    private void loadCertificatesForYear(String itemAtPosition) {
        loadingLayout.setVisibility(View.VISIBLE);
        if (new NetworkChecker(this).isConnected()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("school_id", schoolId);
                obj.put("student_id", studentId);
                obj.put("academic_year", itemAtPosition);
                loadCertificates(obj, apiConfig.getBaseUrl() + ApiEndpoints.CERTIFICATES);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the filter. On a non-empty reply, parsing is posted to a Handler bound to the calling
     * thread's looper.
     */
    private void loadCertificates(final JSONObject obj, String url) {
        ProgressJsonPoster poster = new ProgressJsonPoster(Certificate_Activity.this, obj, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null && !response.equals("")) {
                    Log.e("getCertificatesReport", obj.toString() + url + ": " + response);
                    // The delay is the loader_delay string resource parsed as a long number of
                    // milliseconds.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");
                                // count is required. If a reply lacks it, getInt throws before the
                                // loading layout is hidden.
                                int count = jsonObject.getInt("count");
                                loadingLayout.setVisibility(View.GONE);
                                // A status other than "success" changes neither the list nor the
                                // no-data layout and shows no message.
                                if (status.equals("success")) {
                                    if (count > 0) {
                                        // pdf is a shared prefix; each certificate's value is this
                                        // prefix followed by its id.
                                        String pdf = jsonObject.getString("pdf");
                                        JSONArray certificateArr = jsonObject.getJSONArray("certificates");
                                        certificates.clear();
                                        for (int i = 0; i < certificateArr.length(); i++) {
                                            final JSONObject object = certificateArr.getJSONObject(i);
                                            Attributes a = new Attributes();
                                            a.setKey(object.getString("event_name"));
                                            a.setUnit(object.getString("created_date"));
                                            // Android's JSONObject.getString returns the text
                                            // "null" for a JSON null. So a blank or null
                                            // rank_title, and likewise score below, is stored as
                                            // an empty string.
                                            if (!object.getString("rank_title").equals(null) && !object.getString("rank_title").equals("null") && !object.getString("rank_title").equals(""))
                                                a.setGroup(object.getString("rank_title"));
                                            else
                                                a.setGroup("");
                                            if (!object.getString("score").equals(null) && !object.getString("score").equals("null") && !object.getString("score").equals(""))
                                                a.setHint(object.getString("score"));
                                            else
                                                a.setHint("");
                                            // Attributes is used as a holder: key is the event
                                            // name, unit the created date, group the rank, hint
                                            // the score, value the prefixed pdf id, label the
                                            // type, and type a file name made from the event name
                                            // plus ".pdf".
                                            a.setValue(pdf + object.getString("id"));
                                            a.setLabel(object.getString("type"));
                                            a.setType(object.getString("event_name") + ".pdf");
                                            certificates.add(a);
                                        }

                                        certificateList.setAdapter(new CertificateAdapter(Certificate_Activity.this, certificates));
                                        int qn = certificateList.getAdapter().getCount();
                                        Intent intent = new Intent("ques");
                                        intent.putExtra("qn", qn);
                                        // Showing the list and hiding the no-data layout undoes an
                                        // earlier year that had no certificates.
                                        certificateList.setVisibility(View.VISIBLE);
                                        noDataLayout.setVisibility(View.GONE);

                                    } else {
                                        // A zero count hides the list, so rows from a previously
                                        // selected year are not left on screen.
                                        certificateList.setVisibility(View.GONE);
                                        noDataLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, Long.parseLong(getString(R.string.loader_delay)));
                } else
                    Toast.makeText(Certificate_Activity.this, "Please Retry", Toast.LENGTH_SHORT).show();
            }
        });

        poster.send();
    }

    /**
     * Fetches the school's academic years and configures the spinner. The selection listener is
     * attached only after a successful reply, so certificate loads start only from this path.
     */
    private void loadAcademicYears(final JSONObject obj, final String url) {
        ProgressJsonPoster poster = new ProgressJsonPoster(Certificate_Activity.this, obj, url, new ResponseListener() {
            @Override
            public void onResponse(final String response) {
                if (response != null && !response.equals("")) {
                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        final String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            JSONArray results = jsonObject.getJSONArray("academicYears");
                            academicYearIds.clear();
                            academicYearLabels.clear();
                            // Only the last three academic years are offered
                            for (int i = Math.max(0, results.length() - 3); i < results.length(); i++) {
                                // With five years in the reply, i runs from 2 to 4; with two
                                // years, it runs from 0 to 1, keeping both.
                                JSONObject obj = results.getJSONObject(i);
                                academicYearIds.add(obj.getString("id"));
                                academicYearLabels.add(obj.getString("academic_year"));
                            }
                            academicYearSpinner.setAdapter(new ArrayAdapter<>(Certificate_Activity.this, android.R.layout.simple_dropdown_item_1line, academicYearLabels));
                            // Starts on the second entry. The loop below then moves the selection
                            // to the entry whose id equals current_academicyear, and the last
                            // match wins.
                            academicYearSpinner.setSelection(1);
                            for (int i = 0; i < academicYearIds.size(); i++) {
                                if (apiConfig.getValue("current_academicyear").equals(academicYearIds.get(i))) {
                                    academicYearSpinner.setSelection(i);
                                }
                            }
                            academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    String itemAtPosition = academicYearSpinner.getItemAtPosition(i).toString();
                                    loadCertificatesForYear(academicYearIds.get(i));
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        } else {
                            Toast.makeText(Certificate_Activity.this, "" + status, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    Toast.makeText(Certificate_Activity.this, "Please Retry", Toast.LENGTH_SHORT).show();
            }
        });

        poster.send();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
