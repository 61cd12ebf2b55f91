/*
 * Shows the students saved under user_data after refreshing their details from the server, and
 * logs the device out when the server returns none of them. onCreate reads the first SchoolParent
 * row and builds a comma-joined id list from user_data, then calls loadStudents. A non-empty
 * student_details array fills the list through StudentSwitchAdapter. An empty array sends one
 * logout request per saved student, and the response for the last index clears preferences,
 * notifications, stored config, the SchoolParent table and app data, then restarts at
 * SplashActivity.
 */
package com.pridevio.rainbow.MobileLogin;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;
import com.pridevio.rainbow.SplashActivity;

import api.ApiEndpoints;
import app.model.Profile;
import app.network.ProgressJsonRequest;
import network.ResponseListener;
import students.Student;
import students.StudentSwitchAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses lint's warning about passing getColumnIndex results, which may be -1, straight to
 * getString in onCreate.
 */
@SuppressLint("Range")
public class UserSwitchActivity extends BaseActivity {

    SharedPreferences prefs;
    RecyclerView studentList;
    LinearLayoutManager layoutManager;
    StudentSwitchAdapter adapter;
    ArrayList<Student> students = new ArrayList<>();
    /**
     * Student ids from user_data, joined and sent as the student_id list in onCreate.
     */
    ArrayList<String> studentIds = new ArrayList<>();
    SQLiteDatabase database;
    private static String databaseDir = "";
    private static String tableName = "SchoolParent";
    String databasePath;
    /**
     * Filled from the first SchoolParent row in onCreate. They stay empty when the table has no
     * rows, because moveToFirst fails and getString throws into the catch.
     */
    String muteFlag = "", loginFlag = "";
    String studentId;
    String schoolId;
    String status="";

    /**
     * Only a "success" status is handled. An empty user_data string makes the JSONArray
     * constructor throw, which is caught below and skips the rest of the handler.
     */
    private void loadStudents(JSONObject request, String url) {
        Log.e("SendingData", request.toString());
        ProgressJsonRequest jsonReq = new ProgressJsonRequest(this, request, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resp = new JSONObject(response);
                    if (resp.getString("status").equals("success")) {

                        String url = apiConfig.getUrl("profile_image_url", "https://portal.example/uploads/schools/");
                        JSONArray array = resp.getJSONArray("student_details");

                        // An empty array means the server no longer returns any saved student, so
                        // each one is logged out.
                        if (array.length() == 0) {

                            JSONArray oldStudents = new JSONArray(prefs.getString("user_data", ""));
                            // Each logout receives last - 1 and its own index, so only the request
                            // for the final saved student performs the device-wide cleanup. For
                            // three students, only index 2 matches.
                            int last = oldStudents.length();
                            for (int i = 0; i < oldStudents.length(); i++) {
                                JSONObject obj = oldStudents.getJSONObject(i);
                                Profile profile=new Profile();
                                profile.setSignature(obj.getString("student_profile"));
                                profile.setLocation(obj.getString("student_name"));

                                    // The requests go out one after another without waiting;
                                    // cleanup follows the final index's response, whatever order
                                    // the others return in.
                                    logoutWhenLast(oldStudents.getJSONObject(i).getString("school_id"), oldStudents.getJSONObject(i).getString("student_id"), last - 1, i);
                                }

                        }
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
                            String studentClass = obj.getString("class_name");
                            // Image path is the configured base plus this student's school id, a
                            // slash and the image name.
                            String imageUrl = url + sId + "/" + obj.getString("image");
                            String dobString = obj.getString("dob");
                            Student student = new Student();
                            student.setName(studentFName);
                            student.setClassName(studentClass);
                            student.setStudentId(studentId);
                            student.setImageUrl(imageUrl);
                            student.setSchoolId(sId);
                            student.setClassId(cId);
                            student.setUserType(userType);
                            student.setClassType(classType);
                            student.setRegId(studentReg);
                            student.setSchoolName(schoolName);
                            student.setDob(dobString);
                            students.add(student);
                        }

                        // Runs even after the logout branch, so an empty array still attaches an
                        // adapter over whatever the list already holds.
                        layoutManager = new LinearLayoutManager(UserSwitchActivity.this, LinearLayoutManager.VERTICAL, false);
                        studentList.setLayoutManager(layoutManager);
                        studentList.setHasFixedSize(true);
                        adapter = new StudentSwitchAdapter(UserSwitchActivity.this, students);
                        studentList.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        jsonReq.send();
    }

    /**
     * Sends {school_id, student_id, gcm_id} to the logout endpoint. An empty response shows a
     * connection toast, and a non-success status shows that status text. Only when current equals
     * last does a success also wipe local state and restart the app at SplashActivity.
     */
    public void  logoutWhenLast(String sId, String studentid, int last, int current) {

        try {
            JSONObject object = new JSONObject();
            object.put("school_id", sId);
            object.put("student_id", studentid);
            object.put("gcm_id", apiConfig.getGcmId());

            final String url = apiConfig.getBaseUrl() + ApiEndpoints.LOGOUT ;
            ProgressJsonRequest request = new ProgressJsonRequest(this, object, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (response != null && !TextUtils.isEmpty(response)) {
                            Log.e("response", response + object.toString() + url);
                            JSONObject resp = new JSONObject(response);
                            String status = resp.getString(getString(R.string.resp));
                            if (status.equals("success")) {
                                if (current == last) {
                                    ContentValues contentValues = new ContentValues();
                                    // Reopens by path because the handle from onCreate may already
                                    // be closed or stale by the time this response arrives.
                                    database= SQLiteDatabase.openOrCreateDatabase(databasePath,null);
                                    SharedPreferences.Editor e = getSharedPreferences("Users", 0).edit();

                                    // Clears every key in "Users", not only user_data, so the
                                    // mobile number and school id are gone too.
                                    e.clear();
                                    e.apply();
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.cancelAll();
                                    apiConfig.clearData();

                                    contentValues.put("ulogin", "0");
                                    // Removes every stored student row before the database is
                                    // closed.
                                    database.execSQL("delete from SchoolParent");
                                    database.close();

                                    Toast.makeText(getApplicationContext(), "You are Logged out", Toast.LENGTH_SHORT).show();
                                    finish();
                                    clearAppData();
                                    // The clear-task and new-task flags make SplashActivity the
                                    // root of a fresh task, with no way back to this screen.
                                    startActivity(new Intent(UserSwitchActivity.this, SplashActivity.class)
                                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                }

                            } else {
                                Toast.makeText(getApplicationContext(), "" + status, Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(UserSwitchActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            request.send();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_choosing);
        getSupportActionBar().hide();
        prefs = getSharedPreferences("Users", 0);
        studentList = findViewById(R.id.rvStudentSwitch);
        try {
            // Reads the flags and ids from the first row only; with several rows, the others are
            // ignored here.
            databaseDir = getApplicationInfo().dataDir + "/databases/";
            databasePath = databaseDir + tableName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor cursor = database.rawQuery("select mute,ulogin,school_id,student_id from SchoolParent", null);
            cursor.moveToFirst();
            muteFlag = cursor.getString(cursor.getColumnIndex("mute"));
            loginFlag = cursor.getString(cursor.getColumnIndex("ulogin"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONArray oldStudents = new JSONArray(prefs.getString("user_data", ""));
            for (int i = 0; i < oldStudents.length(); i++) {
                String studentIds1 = oldStudents.getJSONObject(i).getString("student_id");
                studentIds.add(studentIds1);
            }
            JSONObject object = new JSONObject();
            object.put("school_id", prefs.getString("school_id", ""));
            // Turns the list's "[3, 7]" form into "3,7" for the request; school_id comes from
            // preferences, not from the row read above.
            object.put("student_id", studentIds.toString().replace("[", "").replace("]", "").replace(" ",""));
            String url = apiConfig.getBaseUrl() +  ApiEndpoints.STUDENT_DETAILS;

            loadStudents(object, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
