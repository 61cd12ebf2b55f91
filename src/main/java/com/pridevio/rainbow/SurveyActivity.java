/*
 * Shows the surveys for the current student. onCreate reads the first row of the local
 * SchoolParent database for the student, school and class IDs, then posts the student and school
 * IDs to the survey-list endpoint. After a configured delay, the response is turned into Invoice
 * objects used as survey holders and handed, with the IDs, to SurveyAdapter in a vertical
 * RecyclerView. The progress overlay is shown before the request and dismissed when the response
 * is handled.
 */
package com.pridevio.rainbow;

import network.ResponseListener;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ProgressJsonPoster;

import java.util.ArrayList;

import app.model.Invoice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter2.SurveyAdapter;

/**
 * Suppresses the lint check on getColumnIndex results, which are -1 for a missing column. The
 * onCreate query selects every column read by name.
 */
@SuppressLint("Range")
public class SurveyActivity extends BaseActivity {

    ArrayList<Invoice> surveys;
    SurveyAdapter adapter;
    /**
     * dataDirPrefix is static and is rebuilt in each onCreate from the app's data directory.
     */
    private static String dataDirPrefix = "", databaseName = "SchoolParent";
    /**
     * Filled from the first SchoolParent row. classId, studentId and schoolId stay null if that
     * read fails.
     */
    String databasePath, userEmail = "", muteFlag = "", uLogin = "", studentName = "", classId, studentId, schoolId;
    //UI
    TextView backView;
    RecyclerView surveyList;
    SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surveyview);
        getSupportActionBar().hide();

        //Getting data from database
        try {
            dataDirPrefix = this.getApplicationInfo().dataDir + "/databases/";
            databasePath = dataDirPrefix + databaseName;
            // Opens the SchoolParent file created by the splash screen, using its full path. With
            // no rows, moveToFirst returns false and the first getString throws, which is caught
            // and leaves the defaults in place.
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor cursor = database.rawQuery("select uemail,student_name,mute,ulogin,class_id,school_id,student_id from SchoolParent", null);
            cursor.moveToFirst();
            userEmail = cursor.getString(cursor.getColumnIndex("uemail"));
            studentName = cursor.getString(cursor.getColumnIndex("student_name"));
            muteFlag = cursor.getString(cursor.getColumnIndex("mute"));
            uLogin = cursor.getString(cursor.getColumnIndex("ulogin"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Init views
        backView = findViewById(R.id.backinsurvey);
        surveyList = findViewById(R.id.recycler_subsurveys);
        surveys = new ArrayList<>();


        //Starting spinner
        progressHud.show();

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // If studentId or schoolId is null, JSONObject.put removes that key, so the request is
        // sent without it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("student_id", studentId);
            jsonObject.put("school_id", schoolId);
            loadSurveys(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    Function to get list of surveys
    @param = jsonObject
     */
    private void loadSurveys(JSONObject jsonObject) {
        new ProgressJsonPoster(this, jsonObject, apiConfig.getBaseUrl() + "getSurveyList.php", new ResponseListener() {
            @Override
            public void onResponse(final String response) {
                // The response is handled after the delay held in the loader_delay string, parsed
                // as milliseconds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject result = new JSONObject(response);
                            Log.e("getsurveylist", result.toString());
                            String status = String.valueOf(result.getString("status"));
                            // Cleared before parsing so the list holds only this response's
                            // surveys.
                            surveys.clear();
                            if (status.equals("success")) {
                                if (result.has("survey_list")) {
                                    JSONArray surveysArray = result.getJSONArray("survey_list");
                                    // isNull(0) is true both for an empty array and for a null
                                    // first element. In either case the no-surveys toast shows and
                                    // the list is hidden.
                                    if (surveysArray.isNull(0)){
                                        Toast.makeText(getApplicationContext(), "No surveys available", Toast.LENGTH_LONG).show();
                                        surveyList.setVisibility(View.GONE);
                                    }else {
                                        surveyList.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < surveysArray.length(); i++) {
                                            JSONObject object = surveysArray.getJSONObject(i);
                                            // id must be a number or a numeric string. Any missing
                                            // or mistyped field throws JSONException, which shows
                                            // the failure toast, and surveys already added stay in
                                            // the list.
                                            String id = String.valueOf(surveysArray.getJSONObject(i).getInt("id"));
                                            String school_id = surveysArray.getJSONObject(i).getString("school_id");
                                            String surveyTitle = surveysArray.getJSONObject(i).getString("survey_title");
                                            String start_date = surveysArray.getJSONObject(i).getString("start_date");
                                            String end_date = surveysArray.getJSONObject(i).getString("end_date");
                                            String survey_status = surveysArray.getJSONObject(i).getString("status");
                                            // Each survey is packed into an Invoice: school_id
                                            // goes in invoiceNumber, start and end dates in
                                            // dueDate and issueDate, id in total, title in tax and
                                            // status in currency. Any reader of these objects has
                                            // to use the same mapping.
                                            Invoice survey = new Invoice();
                                            survey.setInvoiceNumber(school_id);
                                            survey.setDueDate(start_date);
                                            survey.setIssueDate(end_date);
                                            survey.setTotal(id);
                                            survey.setTax(surveyTitle);
                                            survey.setCurrency(survey_status);
                                            surveys.add(survey);
                                        }
                                    }
                                }
                                //stopping spinner
                                progressHud.dismiss();
                            } else {
                                Toast.makeText(getApplicationContext(), "failed try again later", Toast.LENGTH_LONG).show();
                                //stopping spinner
                                progressHud.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "failed try again later", Toast.LENGTH_LONG).show();
                            //stopping spinner
                            progressHud.dismiss();
                        }
                        // The adapter is set after every handled outcome, so on failure the list
                        // shows whatever surveys holds, possibly nothing.
                        LinearLayoutManager manager = new LinearLayoutManager(SurveyActivity.this, LinearLayoutManager.VERTICAL, false);
                        surveyList.setLayoutManager(manager);
                        surveyList.setHasFixedSize(true);
                        adapter = new SurveyAdapter(getApplicationContext(), surveys, schoolId, classId, studentId);
                        surveyList.setAdapter(adapter);
                    }
                }, Long.parseLong(getString(R.string.loader_delay)));
            }
        }).send();
    }
}
