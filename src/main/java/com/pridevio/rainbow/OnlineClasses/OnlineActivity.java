/*
 * Lists a student's online classes fetched from a server. onCreate reads the student and school
 * ids from the first row of the local SchoolParent SQLite table, puts them in a JSON body, and
 * calls loadClasses, which posts it to the base URL plus the ONLINE_CLASSES path through
 * ProgressJsonPoster. The response is handled after a delay read from the loader_delay string
 * resource. Handling it hides the shimmer placeholder, refills the shared classes list, and
 * toggles the refresh, home, empty-state and list views. The refresh button shows the shimmer
 * again and repeats the same request; the home button closes the screen.
 */
package com.pridevio.rainbow.OnlineClasses;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ProgressJsonPoster;
import api.ApiEndpoints;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;
import network.ResponseListener;
import onlineclass.OnlineClass;
import onlineclass.OnlineClassAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint "Range" check, which flags passing getColumnIndex results (possibly -1)
 * straight to getString, as onCreate does.
 */
@SuppressLint("Range")
public class OnlineActivity extends BaseActivity {

    RecyclerView recyclerSubjects;
    LinearLayoutManager layoutManager;
    /**
     * Created in bindViews and reused across requests; each response clears and refills it, and
     * each new adapter is built over it.
     */
    ArrayList<OnlineClass> classes;
    OnlineClassAdapter adapter;
    Button refreshButton, homeButton;
    TextView notifyText, noDataText;
    ConstraintLayout rootLayout;
    LinearLayout shimmerFrame;
    /**
     * Set in onCreate to the app's data directory plus "/databases/"; because it is static, the
     * value is shared by all instances.
     */
    private static String DATABASE_PATH = "";
    private static String DATABASE_NAME = "SchoolParent";
    SQLiteDatabase db;
    /**
     * classId, student_id and school_id come from the database row. The last two form the request
     * body, and all three go to each adapter. They stay null if the database read fails.
     */
    String path, muteFlag = "", loginFlag = "", classId;
    String userName = "", userEmail = "", student_id, school_id;

    private void bindViews() {
        this.recyclerSubjects = (RecyclerView) findViewById(R.id.recycler_subjects);
        this.refreshButton = (Button) findViewById(R.id.btnRefresh);
        this.homeButton = (Button) findViewById(R.id.btnHome);
        this.notifyText = (TextView) findViewById(R.id.tv_notifiy);
        this.noDataText = (TextView) findViewById(R.id.tvnoData);
        this.rootLayout = (ConstraintLayout)findViewById(R.id.rllay);
        this.shimmerFrame = (LinearLayout)findViewById(R.id.shimmerFrame);
        classes = new ArrayList<>();
    }

    /**
     * Each call creates a new poster and, on response, a new adapter, so repeated refreshes
     * replace the list rather than stack onto it.
     */
    private void loadClasses(JSONObject params) {

        ProgressJsonPoster poster = new ProgressJsonPoster(this, params, apiConfig.getBaseUrl() + ApiEndpoints.Paths.ONLINE_CLASSES, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                // Parsing waits loader_delay milliseconds, read with Long.parseLong, so that
                // resource must hold a plain integer or the parse throws.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("Online_Classes", jsonObject.toString());
                            // The shimmer is hidden only once the body parses as JSON. If it does
                            // not, the exception skips this step and the placeholder stays, while
                            // the adapter below is still rebuilt over the previous list.
                            shimmerFrame.setVisibility(View.GONE);
                            // A missing or non-numeric "success" value throws here, before the
                            // list is cleared.
                            String flag = String.valueOf(jsonObject.getInt("success"));
                            classes.clear();
                            if (flag.equals("1")) {
                                if (jsonObject.has("classes")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("classes");
                                    // isNull(0) is true both when the first entry is JSON null and
                                    // when the array is empty. So an empty "classes" array shows
                                    // the no-data layout with the refresh button hidden.
                                    if(jsonArray.isNull(0)){

                                        rootLayout.setVisibility(View.VISIBLE);
                                        refreshButton.setVisibility(View.GONE);
                                    }
                                    else{

                                        refreshButton.setVisibility(View.VISIBLE);
                                        homeButton.setVisibility(View.GONE);
                                        recyclerSubjects.setVisibility(View.VISIBLE);
                                        notifyText.setVisibility(View.GONE);
                                        noDataText.setVisibility(View.GONE);
                                        rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            // Each entry needs all nine keys, and "id" must be
                                            // numeric. A missing key throws, ends the loop, and
                                            // keeps only the classes added before it.
                                            String id = String.valueOf(jsonArray.getJSONObject(i).getInt("id"));
                                            String subjectName = jsonArray.getJSONObject(i).getString("subject_name");
                                            String startDate = jsonArray.getJSONObject(i).getString("start_date");
                                            String startTime = jsonArray.getJSONObject(i).getString("start_time");
                                            String endTime = jsonArray.getJSONObject(i).getString("end_time");
                                            String teacherName = jsonArray.getJSONObject(i).getString("first_name");
                                            String description = jsonArray.getJSONObject(i).getString("description");
                                            String availability = jsonArray.getJSONObject(i).getString("availability");
                                            String onlineClassId = jsonArray.getJSONObject(i).getString("online_class_id");

                                            OnlineClass classInstace = new OnlineClass();
                                            classInstace.setSubjectName(subjectName);
                                            classInstace.setStartDate(startDate);
                                            classInstace.setStartTime(startTime);
                                            classInstace.setId(id);
                                            classInstace.setOnlineClassId(onlineClassId);
                                            classInstace.setEndTime(endTime);
                                            classInstace.setAvailability(availability);
                                            classInstace.setDescription(description.trim());
                                            classInstace.setTeacherName(teacherName);
                                            classes.add(classInstace);

                                        }
                                    }

                                }

                            } else if (flag.equals("4")) {

                                // Success code 4 shows the same empty state as an empty list. Any
                                // other code leaves the views unchanged but the list cleared.
                                rootLayout.setVisibility(View.VISIBLE);
                                refreshButton.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after every response, even when parsing failed, so the list always
                        // gets a fresh layout manager and adapter over the current classes.
                        layoutManager = new LinearLayoutManager(OnlineActivity.this, LinearLayoutManager.VERTICAL, false);
                        recyclerSubjects.setLayoutManager(layoutManager);
                        recyclerSubjects.setHasFixedSize(true);
                        adapter = new OnlineClassAdapter(getApplicationContext(), classes, school_id, classId, student_id);
                        recyclerSubjects.setAdapter(adapter);

                    }
                }, Long.parseLong(getString(R.string.loader_delay)));
            }
        });
        poster.send();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Online Classes");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        bindViews();

        try {
            // Opens the database file directly by path. openOrCreateDatabase creates an empty file
            // if none exists, in which case the query below throws and is caught.
            DATABASE_PATH = this.getApplicationInfo().dataDir + "/databases/";
            path = DATABASE_PATH + DATABASE_NAME;
            db = SQLiteDatabase.openOrCreateDatabase(path, null);
            Cursor cursor = db.rawQuery("select uemail,student_name,mute,ulogin,class_id,school_id,student_id from SchoolParent", null);
            // Only the first row is read. With no rows, moveToFirst returns false and getString
            // throws, so the catch leaves every value at its initial default.
            cursor.moveToFirst();
            userEmail = cursor.getString(cursor.getColumnIndex("uemail"));
            userName = cursor.getString(cursor.getColumnIndex("student_name"));
            muteFlag = cursor.getString(cursor.getColumnIndex("mute"));
            loginFlag = cursor.getString(cursor.getColumnIndex("ulogin"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            student_id = cursor.getString(cursor.getColumnIndex("student_id"));
            school_id = cursor.getString(cursor.getColumnIndex("school_id"));

            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        JSONObject params = new JSONObject();
        try {
            params.put("student_id", student_id);
            params.put("school_id", school_id);

            loadClasses(params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown again here and hidden by the response handler in loadClasses once the body
                // is parsed.
                shimmerFrame.setVisibility(View.VISIBLE);
                JSONObject params = new JSONObject();
                try {
                    params.put("student_id", student_id);
                    params.put("school_id", school_id);

                    loadClasses(params);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up arrow: go back, then still pass the item to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
