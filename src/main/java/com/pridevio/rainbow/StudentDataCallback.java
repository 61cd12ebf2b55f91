/*
 * Handles the server's student-details response for a GridActivity, branching on its status field.
 * On success it fills the activity's views, static fields, preferences and saved config, loads the
 * profile photo and may start a fee lookup. It also updates the student's entries in the user_data
 * preference and in the SchoolParent table. Status 9 logs the student out; status 10 with the
 * already-logged-in message shows a dialog whose button logs out through ForceLoginListener. Any
 * other status is shown as a toast, and a null or empty response asks the user to try again.
 */
package com.pridevio.rainbow;

import network.ResponseListener;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StudentDataCallback implements ResponseListener {

    final GridActivity gridActivity;
    final String studentId;
    /**
     * Path segment placed between the server's image_url and the image name when the profile URL
     * is saved to user_data.
     */
    final String imagePath;

    StudentDataCallback(GridActivity gridActivity, String studentId, String imagePath) {
        this.gridActivity = gridActivity;
        this.studentId = studentId;
        this.imagePath = imagePath;
    }

    /**
     * Every step writes to the activity's views and fields directly, so this must run on the main
     * thread.
     */
    @Override
    public void onResponse(String response) {
        if (response != null && !TextUtils.isEmpty(response)) {
            Log.e("StudentData", response);
            // Any exception, including a JSONException from getString on a missing key, stops
            // processing at that point, while earlier steps keep their effects.
            try {
                JSONObject responseJson = new JSONObject(response);
                if (responseJson.getString("status").equals("success")) {
                    // Most values come from student_details, but sport_assign_by,
                    // student_leave_status, edit_student_profile and class_time_table are read
                    // from the top level of the response.
                    JSONObject jsonObject = responseJson.getJSONObject("student_details");
                    gridActivity.apiConfig.setSchoolName(jsonObject.getString("school_name"));
                    gridActivity.schoolNameView.setText(jsonObject.getString("school_name"));
                    // first_name, middle_name, last_name, student_reg_id, class_name and
                    // academic_value are all required; for example A, B, C, R1, 5 and X give "A B
                    // C (R1)" and then "Class : 5 (X)" on a second line.
                    gridActivity.studentNameView.setText(jsonObject.getString("first_name") + " " + jsonObject.getString("middle_name") + " " + jsonObject.getString("last_name") + " (" + jsonObject.getString("student_reg_id") + ")\nClass : " + jsonObject.getString("class_name") + " (" + jsonObject.getString("academic_value") + ")");
                    gridActivity.prefs.edit().putString("parent_email", jsonObject.getString("parent_email")).apply();
                    gridActivity.prefs.edit().putString("residence_phone", jsonObject.getString("residence_phone")).apply();
                    // Both static year fields get the same value, which is also saved under
                    // current_academicyear.
                    GridActivity.academicYear = GridActivity.currentAcademicYear = jsonObject.getString("academic_year");
                    gridActivity.apiConfig.saveValue("current_academicyear", GridActivity.academicYear);
                    GridActivity.sportAssignBy = String.valueOf(responseJson.getInt("sport_assign_by"));
                    // Keys guarded by has are optional; when one is absent, the value saved
                    // earlier is left as it was.
                    if (jsonObject.has("gatepass_qr"))
                        gridActivity.apiConfig.saveValue("gatepass_qr", jsonObject.getString("gatepass_qr"));
                    if (responseJson.has("edit_student_profile"))
                        gridActivity.apiConfig.saveValue("edit_student_profile", responseJson.getString("edit_student_profile"));
                    if (responseJson.has("class_time_table"))
                        gridActivity.apiConfig.saveValue("class_time_table", responseJson.getString("class_time_table"));
                    GridActivity.studentLeaveStatus = responseJson.getString("student_leave_status");
                    if (jsonObject.has("student_attendance_type")) {
                        gridActivity.apiConfig.setAttendanceType(jsonObject.getString("student_attendance_type"));
                        gridActivity.attendanceMode = jsonObject.getString("student_attendance_type");
                    }
                    Log.e("applyleave_status", GridActivity.studentLeaveStatus + "   " + jsonObject.optString("gatepass_qr"));
                    // The photo URL here is image_url plus image, without imagePath, unlike the
                    // URL saved to user_data below; the duser drawable shows until the load
                    // finishes.
                    Glide.with(gridActivity).asBitmap().load(jsonObject.getString("image_url") + jsonObject.getString("image")).placeholder(R.drawable.duser).into(new ProfileImageTarget(this, gridActivity.profileImage));
                    GridActivity.weeklyTest = jsonObject.getString("weekly_test");
                    gridActivity.showSchoolTiles();

                    // A reminder is requested only when fee_reminder_status is Yes and the saved
                    // "date" JSON maps today's dd/MM/yyyy key to "0". Its own try keeps a bad
                    // saved value from stopping the steps after it.
                    if (jsonObject.has("fee_reminder_status") && jsonObject.getString("fee_reminder_status").equals("Yes")) {
                        Date date = new Date();
                        String today = new SimpleDateFormat("dd/MM/yyyy").format(date);
                        try {
                            JSONObject reminderDates = new JSONObject(gridActivity.apiConfig.getValue("date"));
                            if (reminderDates.has(today)) {
                                if (reminderDates.getString(today).equals("0")) {
                                    gridActivity.fetchFeeDetails("1");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // An absent user_data preference yields "", which makes the JSONArray
                        // constructor throw; that is caught here. Each entry whose student_id
                        // matches gets student_profile set to image_url + imagePath + "/" + image
                        // (U, p and a.jpg give Up/a.jpg), and the whole array is written back
                        // after each match.
                        JSONArray dataArr = new JSONArray(gridActivity.prefs.getString("user_data", ""));
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject ob = dataArr.getJSONObject(i);
                            if (ob.getString("student_id").equals(studentId)) {
                                ob.put("student_profile", jsonObject.getString("image_url") + imagePath + "/" + jsonObject.getString("image"));

                                SharedPreferences.Editor editor1 = gridActivity.prefs.edit();
                                dataArr.put(i, ob);
                                editor1.putString("user_data", dataArr.toString());
                                editor1.apply();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Cursor cursor = null;
                    try {
                        // The table is created if absent so the update below has a table to run
                        // on; the row count is written to the log.
                        gridActivity.database = gridActivity.openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
                        gridActivity.database.execSQL("CREATE TABLE IF NOT EXISTS SchoolParent" + "(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,school_name varchar,student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,class_type varchar,class_id varchar,mute varchar,ulogin varchar)");
                        cursor = gridActivity.database.rawQuery("select count(*) from SchoolParent", null);
                        Log.e("Cursor", DatabaseUtils.dumpCursorToString(cursor));
                        cursor.moveToFirst();
                        cursor.getInt(0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String first_name = jsonObject.getString("first_name");
                    String school_id = jsonObject.getString("school_id");
                    String class_id = jsonObject.getString("class_id");
                    String user_type = jsonObject.getString("user_type");
                    String class_type = jsonObject.getString("class_type");
                    String student_id = jsonObject.getString("student_id");
                    String student_reg_id = jsonObject.getString("student_reg_id");
                    String school_name = jsonObject.getString("school_name");
                    String dob = jsonObject.getString("dob");
                    // The row keeps login data in fixed columns: uemail holds the registration id,
                    // upwd the date of birth, and mute and ulogin are set to 1.
                    ContentValues cv = new ContentValues();
                    cv.put("school_id", school_id);
                    cv.put("uemail", student_reg_id);
                    cv.put("upwd", dob);
                    cv.put("utype", user_type);
                    cv.put("mute", "1");
                    cv.put("ulogin", "1");
                    cv.put("school_name", school_name);
                    cv.put("student_name", first_name);
                    cv.put("student_id", student_id);
                    cv.put("class_id", class_id);
                    cv.put("class_type", class_type);
                    cv.put("gcm_id", gridActivity.apiConfig.getGcmId());
                    // Only rows whose student_id equals the response's student_id change; when
                    // none match, no row is inserted.
                    gridActivity.database.update("SchoolParent", cv, "student_id=?", new String[]{student_id});
                    if (cursor != null) {
                        cursor.close();
                    }
                    // The activity's database handle is closed here, so later users of
                    // gridActivity.database must reopen it.
                    gridActivity.database.close();
                } else if (responseJson.getString("status").equals("9")) {
                    // Shows the server's message, then logs out with the activity's school id and
                    // this callback's student id.
                    Toast.makeText(gridActivity.getApplicationContext(), "" + responseJson.getString("message"), Toast.LENGTH_LONG).show();
                    gridActivity.logout(gridActivity.schoolId, studentId);
                } else if (responseJson.getString("status").equals("10")) {
                    if (responseJson.getString("message").equals("Already Loggedin")) {
                        // The dialog cannot be dismissed by back or outside taps; its only button,
                        // LOGIN, logs out through ForceLoginListener.
                        AlertDialog.Builder builder = new AlertDialog.Builder(gridActivity);
                        builder.setTitle("Alert!!");
                        builder.setMessage("You are logged in to another Device. You can Login with this device however you will be logged out from the previous device.");
                        builder.setNegativeButton("LOGIN", new ForceLoginListener(this));
                        builder.setCancelable(false);
                        builder.show();
                    } else {
                        Toast.makeText(gridActivity, responseJson.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Any other status value is itself shown as the toast text.
                    Toast.makeText(gridActivity.getApplicationContext(), "" + responseJson.getString("status"), Toast.LENGTH_LONG).show();
                }
                if (responseJson.has("payment_status")) {
                    if (responseJson.getString("payment_status").equals("due")) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reached for null or empty responses; nothing else is changed.
            Toast.makeText(gridActivity.getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
        }
    }
}
