/*
 * Shows the signed-in student's homework remarks in a list that can be narrowed by subject. On
 * creation it reads the student's identifiers from a local SQLite table, then posts the student
 * and school ids to the homework-remarks endpoint. The response callback fills the subject
 * spinner, builds HomeWorkItem objects and binds them through a freshly created HomeWorkAdapter.
 * subjectNames and subjectIds are parallel lists whose index 0 is a "Select Subject"/"0"
 * placeholder, and a spinner position indexes into both. loadStudentData must run before
 * loadHomework because it sets schoolId and studentId, which the request body reads.
 */
package com.pridevio.rainbow.ViewHwRemarks;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import api.ApiEndpoints;
import network.ResponseListener;
import homework.HomeWorkAdapter;
import homework.HomeWorkItem;
import app.network.ProgressJsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Range")
public class HwRemarksActivity extends BaseActivity {
    /**
     * Static, but reassigned in loadStudentData to the app's data directory plus "/databases/"
     * before it is used.
     */
    private static String databaseDir = "";
    private static String databaseName = "SchoolParent";
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    Spinner subjectSpinner;
    ConstraintLayout noDataLayout;
    LinearLayout contentLayout;
    Button homeButton;
    /**
     * Cleared and rebuilt on each response; the same list instance is handed to the adapter.
     */
    ArrayList<HomeWorkItem> homeworkItems = new ArrayList<>();
    HomeWorkAdapter adapter;
    String schoolId, userEmail, studentName, classId, studentId, databaseFilePath;
    SQLiteDatabase database;
    String imagesPath;
    /**
     * subjectNames and subjectIds stay index-aligned, so spinner position i maps to
     * subjectIds.get(i). fileNames gets one entry per homework item: the raw files string for
     * category 1, or the full download URL for category 2.
     */
    ArrayList<String> subjectNames = new ArrayList<>(), subjectIds = new ArrayList<>(), fileNames = new ArrayList<>();

    /**
     * Must run after setContentView so the ids resolve. The home button starts GridActivity
     * without finishing this screen.
     */
    private void initViews() {
        recyclerView = findViewById(R.id.rvHwRemarks);
        subjectSpinner = findViewById(R.id.spSubjects);
        homeButton = findViewById(R.id.btnHome);
        noDataLayout = findViewById(R.id.rllay);
        contentLayout = findViewById(R.id.liner_lay);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), GridActivity.class));
            }
        });
    }

    /**
     * Only builds and sends the request; all parsing and binding happens later in onResponse. The
     * body uses the schoolId field, not a parameter, so loadStudentData has to have filled it
     * first.
     */
    private void loadHomework(String studentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("student_id", studentId);
            jsonObject.put("school_id", schoolId);
            new ProgressJsonRequest(this, jsonObject, apiConfig.getBaseUrl() + ApiEndpoints.Urls.HOMEWORK_REMARKS, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // Clearing and re-adding the placeholder keeps exactly one "Select
                    // Subject"/"0" pair at index 0, even though onCreate already seeded one.
                    subjectNames.clear();
                    subjectIds.clear();
                    Log.e("HwRemarksResult", response);
                    if (response != null) {
                        subjectNames.add("Select Subject");
                        subjectIds.add("0");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // count and images_path are read before status. If either key is
                            // missing, a JSONException is logged and the screen keeps its current
                            // state.
                            int count = jsonObject.getInt("count");
                            imagesPath = jsonObject.getString("images_path");
                            // A count of zero or less shows the no-data panel through the else
                            // branch further down.
                            if (count > 0) {
                                noDataLayout.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);
                                String status = jsonObject.getString("status");
                                // On any other status nothing is bound, although the content panel
                                // has already been made visible.
                                if (status.equals("success")) {

                                    // The subjects array is optional. Without it, no adapter or
                                    // listener is set on the spinner.
                                    if (jsonObject.has("subjects")) {
                                        JSONArray subjectsArray = jsonObject.getJSONArray("subjects");
                                        for (int i = 0; i < subjectsArray.length(); i++) {
                                            JSONObject subject = subjectsArray.getJSONObject(i);
                                            subjectNames.add(subject.getString("subject_name"));
                                            subjectIds.add(subject.getString("subject_id"));
                                        }
                                        subjectSpinner.setAdapter(new ArrayAdapter(HwRemarksActivity.this, android.R.layout.simple_dropdown_item_1line, subjectNames));
                                        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                // Position 0 passes the placeholder id "0" with an
                                                // empty second argument; any other position passes
                                                // "1". For example, position 2 passes the id of the
                                                // second subject in the response.
                                                adapter.filterBySubject(subjectIds.get(position), position == 0 ? "" : "1");
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {

                                            }
                                        });
                                    }
                                    // Unlike subjects, homework is required; if it is absent,
                                    // getJSONArray throws and the list is not rebuilt.
                                    JSONArray homeworkArray = jsonObject.getJSONArray("homework");
                                    homeworkItems.clear();
                                    if (homeworkArray.length() != 0) {
                                        for (int i = 0; i < homeworkArray.length(); i++) {
                                            JSONObject object = homeworkArray.getJSONObject(i);
                                            // Entries whose category is neither "1" nor "2" are
                                            // skipped. For category 1 the thumbnail is the first
                                            // comma-separated name: files "a.jpg,b.jpg" with
                                            // imagesPath "P" gives "P/a.jpg".
                                            if (object.getString("category").equals("1")) {
                                                HomeWorkItem item = new HomeWorkItem();
                                                item.setThumbnailUrl(imagesPath + "/" + object.getString("files").split(",")[0]);
                                                // Parses the server timestamp, then reuses the same
                                                // formatter with a 12-hour pattern, so 14:05 becomes
                                                // 02:05 PM. If parsing fails, the item's date is
                                                // left unset.
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                                try {
                                                    Date parsedDate = simpleDateFormat.parse(object.getString("created_date"));
                                                    simpleDateFormat.applyPattern("dd/MM/yyyy hh:mm a");
                                                    item.setDate(simpleDateFormat.format(parsedDate));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                item.setType("1");
                                                item.setTitle(object.getString("subject_name"));
                                                item.setRemarks(object.getString("comments"));
                                                item.setMediaName(object.getString("files"));
                                                item.setAttachment(object.getString("correction_files"));
                                                item.setSubject(object.getString("subject_id"));
                                                fileNames.add(object.getString("files"));
                                                homeworkItems.add(item);
                                            } else if (object.getString("category").equals("2")) {
                                                HomeWorkItem item = new HomeWorkItem();
                                                item.setDownloadUrl(imagesPath + "/" + object.getString("files"));
                                                // drawable resource id used as the thumbnail for file attachments
                                                item.setThumbnailUrl(String.valueOf(R.drawable.img_placeholder));
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                                try {
                                                    Date parsedDate = simpleDateFormat.parse(object.getString("created_date"));
                                                    simpleDateFormat.applyPattern("dd/MM/yyyy hh:mm a");
                                                    item.setDate(simpleDateFormat.format(parsedDate));
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                item.setTitle(object.getString("subject_name"));
                                                item.setRemarks(object.getString("comments"));
                                                item.setMediaName(object.getString("files"));
                                                item.setAttachment(object.getString("correction_files"));
                                                item.setSubject(object.getString("subject_id"));
                                                item.setType("2");
                                                homeworkItems.add(item);
                                                // Category 2 stores the full download URL in
                                                // fileNames, whereas category 1 stores the raw files
                                                // string.
                                                fileNames.add(item.getDownloadUrl());
                                            }
                                        }
                                    } else {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        contentLayout.setVisibility(View.GONE);
                                    }
                                    // A new layout manager and adapter are created on every
                                    // response, replacing any previous ones on the RecyclerView.
                                    layoutManager = new LinearLayoutManager(HwRemarksActivity.this, LinearLayoutManager.VERTICAL, false);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setHasFixedSize(true);
                                    adapter = new HomeWorkAdapter(HwRemarksActivity.this, homeworkItems, fileNames, imagesPath);
                                    recyclerView.setAdapter(adapter);
                                    adapter.updateItems(homeworkItems);
                                }

                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                contentLayout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).send();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * The up arrow is routed to onBackPressed; the event is still passed to the superclass
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens or creates the database file at dataDir/databases/SchoolParent and reads only the
     * first row of the SchoolParent table. Any exception is caught and logged, for example on an
     * empty table, where getString after a failed moveToFirst throws. In that case the identifier
     * fields stay null. The database handle is kept in the field.
     */
    private void loadStudentData() {
        try {
            databaseDir = getApplicationInfo().dataDir + "/databases/";
            databaseFilePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFilePath, null);
            Cursor dbCursor = database.rawQuery("select uemail,student_name,class_id,school_id,student_id from SchoolParent", null);
            dbCursor.moveToFirst();
            userEmail = dbCursor.getString(dbCursor.getColumnIndex("uemail"));
            studentName = dbCursor.getString(dbCursor.getColumnIndex("student_name"));
            classId = dbCursor.getString(dbCursor.getColumnIndex("class_id"));
            schoolId = dbCursor.getString(dbCursor.getColumnIndex("school_id"));
            studentId = dbCursor.getString(dbCursor.getColumnIndex("student_id"));
            dbCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: layout, then action bar styling, views, stored student ids, the
     * placeholder subject and finally the network request that depends on those ids.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwremarks);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("My HomeWork");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // A transparent icon keeps the home area enabled without showing an app icon beside the
        // title.
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        initViews();
        loadStudentData();
        // Seeds index 0 before any response arrives; onResponse clears the list and re-adds this
        // pair.
        subjectNames.add("Select Subject");
        subjectIds.add("0");
        loadHomework(studentId);
    }
}
