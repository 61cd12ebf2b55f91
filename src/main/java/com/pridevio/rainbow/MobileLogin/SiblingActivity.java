/*
 * Lets a parent pick which children linked to their stored mobile number to log in, then registers
 * those children with the server and saves them locally. onCreate reads the mobile number and
 * school id from the "Users" preferences, opens the SchoolParent database, and asks the server for
 * the students; loadSiblings fills the list, passing this activity to the adapter as its selection
 * callback. Each onChildSelected call rebinds the confirm button to the latest selection. A
 * confirm tap sends that selection through updateToken, which on success writes the students to
 * preferences under user_data and to SQLite, then opens GridActivity.
 */
package com.pridevio.rainbow.MobileLogin;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;

import app.network.ProgressJsonRequest;
import network.ResponseListener;
import students.ChildSelectListener;
import students.SiblingAdapter;
import students.Student;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives selection changes from SiblingAdapter through ChildSelectListener and turns the final
 * selection into a login request.
 */
public class SiblingActivity extends BaseActivity implements ChildSelectListener {

    RecyclerView siblingList;
    SharedPreferences prefs;
    /**
     * gcmId is read once in onCreate and copied into both the login request and every saved
     * student record.
     */
    String mobile, schoolId, gcmId;
    ArrayList<Student> students = new ArrayList<>();
    LinearLayoutManager layoutManager;
    SiblingAdapter adapter;
    Button confirmButton;
    /**
     * Handle opened by absolute path in onCreate; updateToken writes student rows through it, not
     * through the database field.
     */
    SQLiteDatabase dataDatabase;
    /**
     * Rebuilt in onCreate from the app's data directory; being static, it is shared by every
     * instance of this activity.
     */
    private static String databaseDir = "";
    /**
     * Names both the table and the database file, since databasePath is databaseDir plus this
     * value.
     */
    private static String tableName = "SchoolParent";
    String databasePath;
    SQLiteDatabase database;
    /**
     * Opened in onCreate for the row count and left open until updateToken closes it.
     */
    Cursor countCursor;
    int studentCount;
    /**
     * Set to this activity in onCreate before loadSiblings runs, so the adapter built there gets a
     * non-null callback.
     */
    ChildSelectListener listener;

    private void bindViews() {
        siblingList = findViewById(R.id.rvSiblings);
        confirmButton = findViewById(R.id.btnConfirm);
    }

    /**
     * Posts the login request and, on a "success" status, rebuilds the stored student list in two
     * passes over student_details: first into preferences, then into SQLite. A non-success status
     * shows a toast and stays on this screen. If the response cannot be parsed, the handler
     * returns quietly.
     */
    private void updateToken(final JSONObject request, String url) {
        ProgressJsonRequest jsonReq = new ProgressJsonRequest(this, request, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("UpdateToken", "request sent");
                Log.e("ResponseToken", "response length " + response.length());
                try {
                    JSONObject resp = new JSONObject(response);
                    // The key for the status field comes from the R.string.resp resource, not from
                    // a literal.
                    String status = resp.getString(getString(R.string.resp));
                    if (status.equals("success")) {
                        try {
                            JSONArray array = resp.getJSONArray("student_details");
                            JSONArray detailsArray = new JSONArray();
                            SharedPreferences.Editor editor = prefs.edit();
                            // Empties user_data at once through a separate editor, so the old list
                            // is gone even if building the new array fails; the editor from the
                            // line above later writes the full array.
                            prefs.edit().putString("user_data", "").apply();
                            // Builds one preference record per student. student_name is first and
                            // middle name joined by a space, and mute and ulogin are always "1".
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String studentFName = obj.getString("first_name");
                                String middleName = obj.getString("middle_name");
                                String sId = obj.getString("school_id");
                                String cId = obj.getString("class_id");
                                String userType = obj.getString("user_type");
                                String classType = obj.getString("class_type");
                                String studentId = obj.getString("student_id");
                                String studentReg = obj.getString("student_reg_id");
                                String schoolN = obj.getString("school_name");
                                String dobString = obj.getString("dob");
                                JSONObject studentObj= new JSONObject();
                                studentObj.put("school_id", sId);
                                studentObj.put("uemail", studentReg);
                                studentObj.put("upwd", dobString);
                                studentObj.put("utype", userType);
                                studentObj.put("mute", "1");
                                studentObj.put("ulogin", "1");
                                studentObj.put("school_name",schoolN);
                                studentObj.put("student_name", studentFName+" "+middleName);
                                studentObj.put("student_id", studentId);
                                studentObj.put("class_id", cId);
                                studentObj.put("class_type", classType);
                                studentObj.put("gcm_id", gcmId);
                                // Profile URL is the configured image base plus the student's own
                                // school id, a slash and the image file name, e.g. school "12" and
                                // image "a.jpg" give base + "12/a.jpg".
                                studentObj.put("student_profile", apiConfig.getUrl("profile_image_url", "https://portal.example/uploads/schools/")+sId+"/"+obj .getString("image"));
                                detailsArray.put(studentObj);
                            }
                            editor.putString("user_data",detailsArray.toString());
                            editor.apply();
                            // Second pass over the same array for the database; here student_name
                            // holds only the first name.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                String studentFName = obj.getString("first_name");
                                String sId = obj.getString("school_id");
                                String cId = obj.getString("class_id");
                                String userType = obj.getString("user_type");
                                String classType = obj.getString("class_type");
                                String studentId = obj.getString("student_id");
                                String studentReg = obj.getString("student_reg_id");
                                String schoolName = obj.getString("school_name");
                                String dobString = obj.getString("dob");

                                ContentValues insertValues = new ContentValues();
                                insertValues.put("school_id", sId);
                                insertValues.put("uemail", studentReg);
                                insertValues.put("upwd", dobString);
                                insertValues.put("utype", userType);
                                insertValues.put("mute", "1");
                                insertValues.put("ulogin", "1");
                                insertValues.put("school_name",schoolName);
                                insertValues.put("student_name", studentFName);
                                insertValues.put("student_id", studentId);
                                insertValues.put("class_id", cId);
                                insertValues.put("class_type", classType);
                                insertValues.put("gcm_id", gcmId);

                                // update returns the number of rows changed. Every row with
                                // ulogin=1 is overwritten with this student's values, and an
                                // insert happens only when no such row exists. With two students
                                // and an empty table, the first is inserted and the second then
                                // overwrites that row.
                                if (dataDatabase.update(tableName,insertValues,"ulogin=1",null) == 0) {
                                    dataDatabase.insert(tableName, null, insertValues);
                                }

                                // Runs on every iteration; closing the count cursor from onCreate
                                // again after the first time has no further effect.
                                if (countCursor != null) {
                                    countCursor.close();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(SiblingActivity.this, "Login failed, please try again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Reached only on a "success" status. The new task flag is set, and this activity
                // is not finished.
                startActivity(new Intent(SiblingActivity.this, GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            }
        });

        jsonReq.send();
    }

    /**
     * Turns the student_details array into Student rows and attaches a fresh layout manager and
     * adapter each time. The response status is not checked; a missing array throws JSONException,
     * which is logged and leaves the list unchanged.
     */
    private void loadSiblings(JSONObject request, String url) {
        ProgressJsonRequest jsonReq = new ProgressJsonRequest(this, request, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("Sibling_Response", "_Sending" + request.toString() + "Response" + response);
                try {
                    JSONObject resp = new JSONObject(response);
                    // Cleared before parsing so that repeated responses do not append duplicates.
                    students.clear();

                    JSONArray array = resp.getJSONArray("student_details");
                    for (int i = 0; i < array.length(); i++) {
                        String studentFName = array.getJSONObject(i).getString("first_name");
                        String studentClass = array.getJSONObject(i).getString("class_name");
                        String studentId = array.getJSONObject(i).getString("student_id");
                        String studentStatus = array.getJSONObject(i).getString("status");
                        String schoolTel = array.getJSONObject(i).getString("school_tel");
                        // Unlike updateToken, the image path uses the school id from preferences,
                        // not each student's own school_id.
                        String imageUrl=apiConfig.getUrl("profile_image_url", "https://portal.example/uploads/schools/")+schoolId+"/"+array.getJSONObject(i).getString("image");
                        Student student = new Student();
                        student.setName(studentFName);
                        student.setClassName(studentClass);
                        student.setStudentId(studentId);
                        student.setImageUrl(imageUrl);
                        student.setStatus(studentStatus);
                        student.setSchoolTel(schoolTel);
                        students.add(student);
                    }
                    layoutManager = new LinearLayoutManager(SiblingActivity.this, LinearLayoutManager.VERTICAL, false);
                    siblingList.setLayoutManager(layoutManager);
                    siblingList.setHasFixedSize(true);
                    adapter = new SiblingAdapter(SiblingActivity.this, students, listener);
                    siblingList.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        jsonReq.send();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sibling);
        // Must come before loadSiblings so the adapter created in its response receives this
        // activity as the listener.
        listener = this;
        gcmId=apiConfig.getGcmId();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Select Sibling");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Mode 0 is private mode; the same "Users" file holds mobile, school_id and user_data.
        prefs = getSharedPreferences("Users", 0);
        bindViews();
        try {
            // Creates the SchoolParent table if absent and counts its rows. The cursor stays open
            // in countCursor, and any failure is logged so the screen still loads.
            database = openOrCreateDatabase("SchoolParent", 0, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS SchoolParent(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,school_name varchar,student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,class_type varchar,class_id varchar,mute varchar,ulogin varchar)");
            countCursor = database.rawQuery("select count(*) from SchoolParent", null);
            Log.e("Cursor", DatabaseUtils.dumpCursorToString(countCursor));
            countCursor.moveToFirst();
            studentCount = countCursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Opens the SchoolParent file in the app's databases directory by absolute path, giving
        // the separate handle that updateToken writes to.
        databaseDir = getApplicationInfo().dataDir + "/databases/";
        databasePath = databaseDir + tableName;
        dataDatabase = SQLiteDatabase.openOrCreateDatabase(databasePath, null);

        mobile = prefs.getString("mobile", "");
        schoolId = prefs.getString("school_id", "");
        // An empty stored mobile means no mobile login happened, so the activity closes and sends
        // the user to MobileLogin instead of querying the server.
        if (!mobile.equals("")) {
            JSONObject object = new JSONObject();
            try {
                object.put("mobile", mobile);
                object.put("school_id", schoolId);
                // Request body is {mobile, school_id}, both taken from preferences.
                String url = apiConfig.getBaseUrl() + "getStudentsbyMobile.php";
                loadSiblings(object, url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            finish();
            startActivity(new Intent(SiblingActivity.this, MobileLogin.class));
            Toast.makeText(SiblingActivity.this, "Please Login With Mobile Number", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow behaves like the system back button; super is still called for
        // every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onChildSelected(final String selectedIds) {
        confirmButton.setVisibility(View.VISIBLE);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedIds.equals("[]")) {
                    Toast.makeText(SiblingActivity.this, "Please Choose a Child to Login", Toast.LENGTH_SHORT).show();
                } else {
                    // Strips brackets and spaces so "[3, 7]" becomes "3,7", the comma-joined form
                    // sent as student_id.
                    String noSpaces = selectedIds.replace("[","").replace("]", "").replace(" ","");
                    try {
                        JSONObject object = new JSONObject();
                        object.put("school_id", schoolId);
                        object.put("student_id", noSpaces);
                        object.put("gcm_id", gcmId);
                        object.put("device_name", Build.MANUFACTURER + " " + Build.MODEL);

                        // Stays 0 if the package lookup fails, so app_version is then sent as "0".
                        int versionCode = 0;
                        try {
                            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(
                                    getPackageName(), 0);
                            versionCode = pInfo.versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        String appVersion = String.valueOf(versionCode);
                        object.put("app_version", appVersion);

                        String url = apiConfig.getBaseUrl() + "parentLoginUpdateToken.php";
                        updateToken(object, url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        });

    }
}
