/*
 * Reads the signed-in student's details from the first row of the local SchoolParent SQLite table,
 * posts the student and school ids to the submitted-answer-sheets endpoint, and turns the JSON
 * reply into AnswerSheet rows in a RecyclerView. A subject spinner is filled from the same reply
 * and filters the list through the adapter. subjectNames and subjectIds are kept in step index by
 * index, with a "Select Subject"/"0" entry at index 0, so a spinner position maps straight to a
 * subject id. The adapter and layout manager are created only inside the response callback, after
 * the reply has been parsed.
 */
package com.pridevio.rainbow.SubmittedAnswerSheets;

import network.ResponseListener;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import app.answersheet.AnswerSheet;
import app.answersheet.AnswerSheetAdapter;
import api.ApiEndpoints;
import app.network.ProgressJsonPoster;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Range")
public class SubmittedAnswerSheetActivity extends BaseActivity {

    RecyclerView answerSheetsView;
    /**
     * These start as "" so they stay non-null if the local query fails, while studentId, schoolId
     * and classId stay null in that case; filePath is set from each server reply.
     */
    String studentId,schoolId,classId, userEmail = "",studentName = "",muteFlag = "",filePath,userLogin = "";
    /**
     * sheetItems is cleared at the start of each parse, while fileNames only has entries appended
     * to it, one per accepted sheet.
     */
    ArrayList<AnswerSheet> sheetItems = new ArrayList<>();
    ArrayList<String> fileNames = new ArrayList<>();
    AnswerSheetAdapter answerSheetAdapter;
    LinearLayoutManager layoutManager;
    Spinner subjectSpinner;
    /**
     * Parallel lists: the name at index i belongs to the id at index i.
     */
    ArrayList<String> subjectNames = new ArrayList<>(),subjectIds = new ArrayList<>();
    /**
     * dbDir is static and is recomputed in onCreate from the app's data directory.
     */
    private static String dbName = "SchoolParent", dbDir = "";
    SQLiteDatabase database;
    String databasePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitted_answer_sheet);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.ab_bg)));
        actionBar.setTitle("View Answer Sheets");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        subjectSpinner = findViewById(R.id.spSubjects);
        answerSheetsView = findViewById(R.id.rvAnswerSheets);

        try {
            // Builds a path such as <dataDir>/databases/SchoolParent and opens that file, creating
            // it if it is absent.
            dbDir = getApplicationInfo().dataDir + "/databases/";
            databasePath = dbDir + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Only the first row is read; if the table is empty, getString throws and the catch
            // below leaves the fields at their defaults.
            Cursor cursor = database.rawQuery("select uemail,student_name,mute,ulogin,class_id,school_id,student_id from SchoolParent", null);
            cursor.moveToFirst();
            userEmail = cursor.getString(cursor.getColumnIndex("uemail"));
            studentName = cursor.getString(cursor.getColumnIndex("student_name"));
            muteFlag = cursor.getString(cursor.getColumnIndex("mute"));
            userLogin = cursor.getString(cursor.getColumnIndex("ulogin"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
        } catch (Exception e){
            e.printStackTrace();
        }

        // Index 0 exists before any reply arrives; the callback clears both lists and adds this
        // entry again.
        subjectNames.add("Select Subject");
        subjectIds.add("0");

        JSONObject postdata = new JSONObject();
        try {
            postdata.put("student_id",studentId);
            postdata.put("school_id",schoolId);
            // The request is sent even if the local read failed, in which case the ids put here
            // are null.
            loadAnswerSheets(postdata);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts data through ProgressJsonPoster to the base URL plus the submitted-sheets path; all
     * parsing and view setup happen in onResponse.
     */
    private void loadAnswerSheets(JSONObject data){
        String url = apiConfig.getBaseUrl() + ApiEndpoints.AnswerSheets.SUBMITTED_SHEETS;
        new ProgressJsonPoster(SubmittedAnswerSheetActivity.this, data, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("Data", response);

                // Resetting to the single placeholder keeps a repeated reply from duplicating
                // subjects in the spinner.
                subjectNames.clear();
                subjectIds.clear();
                subjectNames.add("Select Subject");
                subjectIds.add("0");

                try {
                    JSONObject respObj = new JSONObject(response);
                    // count and file_path are read before the status check, so a missing key
                    // throws a JSONException that the outer catch logs, and the views are left as
                    // they were.
                    int homeWorkCount = respObj.getInt("count");
                    filePath = respObj.getString("file_path");

                    // Nothing is rendered unless count is above zero and status is "success".
                    if (homeWorkCount > 0){
                        if (respObj.getString("status").equals("success")) {
                            // The spinner and its listener are set up only when the reply has a
                            // subjects array.
                            if (respObj.has("subjects")){
                                JSONArray subjectsArray = respObj.getJSONArray("subjects");
                                for (int i = 0; i<subjectsArray.length(); i++){
                                    JSONObject subJobject = subjectsArray.getJSONObject(i);
                                    subjectNames.add(subJobject.getString("subject_name"));
                                    subjectIds.add(subJobject.getString("subject_id"));
                                }
                                subjectSpinner.setAdapter(new ArrayAdapter(SubmittedAnswerSheetActivity.this,android.R.layout.simple_dropdown_item_1line,subjectNames));
                                subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // Position 0 sends id "0" with an empty flag; any other
                                        // position sends its subject id with "1", so choosing the
                                        // entry at position 2 filters by subjectIds.get(2).
                                        answerSheetAdapter.filterBySubject(subjectIds.get(position),(position == 0) ? "" : "1");
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }

                            // Only category "1" (image sheets) and "2" (downloadable files) become
                            // rows; entries with any other category are skipped.
                            JSONArray homeworkFiles = respObj.getJSONArray("homework");
                            sheetItems.clear();
                            if (homeworkFiles.length() != 0){
                                for (int i = 0; i < homeworkFiles.length(); i++){
                                    JSONObject jsonObject = homeworkFiles.getJSONObject(i);
                                    if (jsonObject.getString("category").equals("1")) {
                                        AnswerSheet sheetItem = new AnswerSheet();
                                        // Only the first comma-separated name is used for the
                                        // preview, so filePath "P" with files "a.jpg,b.jpg" gives
                                        // "P/a.jpg".
                                        sheetItem.setImageUrl(filePath + "/" + jsonObject.getString("files").split(",")[0]);

                                        // Parses the server's 24-hour timestamp, then applyPattern
                                        // reuses the same formatter to print day/month/year with a
                                        // 12-hour clock and an AM/PM marker; on ParseException the
                                        // date stays unset and the item is still added.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                        try {
                                            Date date = sdf.parse(jsonObject.getString("created_date"));
                                            sdf.applyPattern("dd/MM/yyyy hh:mm a");
                                            sheetItem.setDate(sdf.format(date));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        sheetItem.setSheetType("1");
                                        sheetItem.setSubjectName(jsonObject.getString("subject_name"));
                                        sheetItem.setRemarks(jsonObject.getString("comments"));
                                        sheetItem.setFilePath(jsonObject.getString("files"));
                                        sheetItem.setSheetId("");
                                        sheetItem.setExamType(jsonObject.getString("type_of_exam"));
                                        sheetItem.setSubject(jsonObject.getString("subject_id"));

                                        // For image sheets the raw files string is stored, whereas
                                        // downloadable files store their full download URL.
                                        fileNames.add(jsonObject.getString("files"));
                                        sheetItems.add(sheetItem);
                                    } else if (jsonObject.getString("category").equals("2")) {
                                        AnswerSheet sheetItem = new AnswerSheet();

                                        // Unlike category "1", the whole files string is appended
                                        // to filePath without splitting.
                                        sheetItem.setDownloadUrl(filePath + "/" + jsonObject.getString("files"));
                                        // drawable resource id shown in place of a preview image
                                        sheetItem.setImageUrl(String.valueOf(R.drawable.img_placeholder));

                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                        try {
                                            Date date = sdf.parse(jsonObject.getString("created_date"));
                                            sdf.applyPattern("dd/MM/yyyy hh:mm a");
                                            sheetItem.setDate(sdf.format(date));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        sheetItem.setSubjectName(jsonObject.getString("subject_name"));
                                        sheetItem.setRemarks(jsonObject.getString("comments"));
                                        sheetItem.setFilePath(jsonObject.getString("files"));
                                        sheetItem.setSheetId("");
                                        sheetItem.setExamType(jsonObject.getString("type_of_exam"));
                                        sheetItem.setSubject(jsonObject.getString("subject_id"));
                                        sheetItem.setSheetType("2");
                                        sheetItems.add(sheetItem);

                                        // Keeps fileNames one entry per added sheet, matching
                                        // sheetItems.
                                        fileNames.add(sheetItem.getDownloadUrl());
                                    }
                                }

                            }

                            // A new layout manager and adapter are built on every successful
                            // reply, so the spinner listener filters whichever adapter was created
                            // last.
                            layoutManager = new LinearLayoutManager(SubmittedAnswerSheetActivity.this, LinearLayoutManager.VERTICAL,false);
                            answerSheetsView.setLayoutManager(layoutManager);
                            answerSheetsView.setHasFixedSize(true);
                            // The adapter is given the sheet list, the file names and the base
                            // file path, and updateList is then called with the same sheet list.
                            answerSheetAdapter = new AnswerSheetAdapter(SubmittedAnswerSheetActivity.this,sheetItems,fileNames,filePath);
                            answerSheetsView.setAdapter(answerSheetAdapter);
                            answerSheetAdapter.updateList(sheetItems);

                        }

                    }
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }).send();
    }
}
