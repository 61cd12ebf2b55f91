/*
 * Runs a two-step phone login for a parent app. It loads the school branches for the app package,
 * takes a 10-digit mobile number and asks the server for an OTP. It then checks the typed code
 * against the one the server returned. With several linked students it hands off to a chooser
 * screen; with one student it registers the device token and saves the login. The submit button's
 * label decides which step a tap performs. Server replies fill fields such as selectedSchoolId,
 * otp, studentCount, studentId and responseJson, which later steps read, so sendOtp must succeed
 * before SUBMIT or proceedLogin can work.
 */
package com.pridevio.rainbow.MobileLogin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.api.GoogleApiClient;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.ResponseListener;
import network.NetworkChecker;
import api.ApiEndpoints;
import com.google.android.gms.common.ConnectionResult;
import app.network.ProgressJsonPoster;

/**
 * Acts as its own spinner listener, so the chosen branch reaches selectedSchoolId through
 * onItemSelected. The Google API client callbacks it implements are left empty.
 */
public class MobileLogin_SingleSchool extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        AdapterView.OnItemSelectedListener {
    /**
     * The "Users" preferences opened in onCreate; proceedLogin clears them and writes mobile and
     * school_id, and updateToken adds user_data.
     */
    SharedPreferences prefs;
    EditText mobileInput;
    Button submitButton;
    ArrayAdapter<String> branchAdapter;
    Spinner branchSpinner;
    /**
     * Kept parallel to branchIds: index i in both lists describes the same branch, which lets
     * onItemSelected turn a spinner position into a school id.
     */
    List<String> branchNames = new ArrayList<String>();
    OtpEditText otpInput;
    ArrayList<String> branchIds = new ArrayList<String>();
    /**
     * Last parsed sendOtp reply, forwarded whole to the student chooser when more than one student
     * is linked.
     */
    JSONObject responseJson = new JSONObject();
    HashMap<String, String> studentMap = new HashMap<String, String>();
    ArrayList<String> studentNames = new ArrayList<>();
    /**
     * Distinct parent emails gathered from sendOtp replies; being a field, it keeps entries from
     * earlier sends made by the same activity instance.
     */
    ArrayList<String> parentEmails = new ArrayList<>();
    /**
     * Student count reported by the server. It is updated only when a reply has a "count" key;
     * otherwise the earlier value, initially 0, is kept and steers proceedLogin.
     */
    int studentCount;
    private static String dbDirectory = "";
    /**
     * Serves both as the database file name and as the table name inside that file.
     */
    private static String tableName = "SchoolParent";
    /**
     * Rows found in the table when onCreate ran. A value of 0 makes updateToken insert; any other
     * value makes it update the row with id 1. It stays 0 if the count query throws.
     */
    int savedRowCount;
    String dbPath;
    LinearLayout stepOneLayout, stepTwoLayout;
    /**
     * localDatabase is opened by name through the Context and used to create the table and count
     * its rows. dataDatabase is a second connection to the same file, opened by full path, and it
     * is the one updateToken writes to.
     */
    SQLiteDatabase localDatabase, dataDatabase;
    /**
     * School id sent with OTP requests. It is set automatically when only one branch exists, or by
     * the spinner otherwise, and stays null until then, which blocks SEND OTP.
     */
    String selectedSchoolId;
    Context toastContext;
    CircularProgressBar progressBar;
    /**
     * otp holds the code from the OTP-send reply as text, for comparison with the typed code;
     * gcmId is read from apiConfig in onCreate.
     */
    String otp, gcmId;
    TextView otpTextView, emailOtpView, normalLoginView;
    /**
     * Captured when SEND OTP passes validation; resendOtp and proceedLogin reuse it.
     */
    String mobileNumber;
    ImageView logoView;
    long focusCount = 1;
    /**
     * Starts at 1, so the first back press only warns. It is never reset, so after one warning
     * every later press exits.
     */
    long backPressCount = 1;
    TextView resendView;
    String imageUrl;
    /**
     * Id of the single linked student, set by sendOtp when the count is 1 and sent by
     * proceedLogin.
     */
    String studentId;

    /**
     * Posts the token payload to url. On a "success" reply it turns student_details into stored
     * login data and opens the grid screen. The reply must carry images_path even when it reports
     * failure, because that key is read before the status is checked. Without it, the outer catch
     * logs the error and no message appears.
     */
    private void updateToken(final JSONObject test, String url) {

        new ProgressJsonPoster(this, test, url, new ResponseListener() {
            @Override
            public void onResponse(String s) {
                try {

                    JSONObject jsonObject = new JSONObject(s);
                    // The status key name comes from a string resource, so that resource must
                    // match the key the server sends.
                    String response = jsonObject.getString(getString(R.string.resp));
                    String images_path = jsonObject.getString("images_path");

                    // Any other status text is shown to the user as-is in a toast.
                    if (response.equals("success")) {
                        stepTwoLayout.setVisibility(View.VISIBLE);
                        stepOneLayout.setVisibility(View.GONE);

                        try {
                            JSONArray student_detailsArray = jsonObject.getJSONArray("student_details");

                            // Collects one login object per student; the whole array becomes the
                            // user_data preference.
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jobj;
                            SharedPreferences.Editor prefsEditor = prefs.edit();

                            // The first pass builds the preference copy; a second pass below
                            // builds the SQLite values from the same array.
                            for (int i = 0; i < student_detailsArray.length(); i++) {
                                JSONObject dataJSObject = student_detailsArray.getJSONObject(i);
                                String first_name = dataJSObject.getString("first_name");
                                String middle_name = dataJSObject.getString("middle_name");
                                String schoolId = dataJSObject.getString("school_id");
                                String classId = dataJSObject.getString("class_id");
                                String userType = dataJSObject.getString("user_type");
                                String classType = dataJSObject.getString("class_type");
                                String studentId = dataJSObject.getString("student_id");
                                String email = dataJSObject.getString("student_reg_id");
                                String schoolName = dataJSObject.getString("school_name");
                                String password = dataJSObject.getString("dob");

                                jobj = new JSONObject();
                                jobj.put("school_id", schoolId);
                                jobj.put("uemail", email);
                                jobj.put("upwd", password);
                                jobj.put("utype", userType);
                                jobj.put("mute", "1");
                                jobj.put("ulogin", "1");
                                jobj.put("school_name", schoolName);
                                // The preference copy joins first and middle name with a space,
                                // while the SQLite row below stores only the first name.
                                jobj.put("student_name", first_name + " " + middle_name);
                                jobj.put("student_id", studentId);
                                jobj.put("class_id", classId);
                                jobj.put("class_type", classType);

                                jobj.put("gcm_id", gcmId);

                                // The profile URL is images_path and the image file name joined by
                                // a slash; for example, path "p" and image "a.jpg" give "p/a.jpg".
                                jobj.put("student_profile", images_path + "/" + dataJSObject.getString("image"));

                                jsonArray.put(jobj);

                            }

                            // SAVE DATA IN PREFERENCES

                            String user_data = jsonArray.toString();

                            // apply() updates the in-memory preferences at once and writes to disk
                            // later, so GridActivity, started below, can already read user_data.
                            prefsEditor.putString("user_data", user_data);
                            prefsEditor.apply();

                            // SAVE DATA IN SQLITE

                            for (int i = 0; i < student_detailsArray.length(); i++) {
                                JSONObject dataJSObject = student_detailsArray.getJSONObject(i);
                                String first_name = dataJSObject.getString("first_name");
                                String schoolId = dataJSObject.getString("school_id");
                                String classId = dataJSObject.getString("class_id");
                                String userType = dataJSObject.getString("user_type");
                                String classType = dataJSObject.getString("class_type");
                                String studentId = dataJSObject.getString("student_id");
                                String email = dataJSObject.getString("student_reg_id");
                                String schoolName = dataJSObject.getString("school_name");
                                String password = dataJSObject.getString("dob");

                                ContentValues values = new ContentValues();
                                values.put("school_id", schoolId);
                                values.put("uemail", email);
                                values.put("upwd", password);
                                values.put("utype", userType);
                                values.put("mute", "1");
                                values.put("ulogin", "1");
                                values.put("school_name", schoolName);
                                values.put("student_name", first_name);
                                values.put("student_id", studentId);
                                values.put("class_id", classId);
                                values.put("class_type", classType);

                                values.put("gcm_id", gcmId);


                                // The choice depends on the row count taken in onCreate: an empty
                                // table gets an insert, otherwise the row whose id is 1 is
                                // overwritten. dataDatabase is closed right after the write.
                                if (savedRowCount == 0) {
                                    dataDatabase.insert(tableName, null, values);
                                    dataDatabase.close();
                                } else {
                                    dataDatabase.update(tableName, values,
                                            "id=1",
                                            null);
                                    dataDatabase.close();
                                }
                            }

                            // Finishing first, then starting GridActivity with CLEAR_TASK and
                            // NEW_TASK, empties the task, so pressing back from the grid does not
                            // return to this login screen.
                            finish();
                            startActivity(new Intent(MobileLogin_SingleSchool.this, GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(MobileLogin_SingleSchool.this, "" + response, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }).send();


    }

    /**
     * Left empty, so connection events from the Google API client have no effect on the login
     * flow.
     */
    @Override
    public void onConnectionFailed(ConnectionResult resultOfLocationFinder) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Two-press exit: the first press shows a toast and bumps the counter, and any later press
     * closes every activity in this task with finishAffinity. The toast uses toastContext, which
     * onCreate assigns.
     */
    @Override
    public void onBackPressed() {
        if (backPressCount == 1) {
            backPressCount++;
            Toast.makeText(toastContext, "Press Again to Exit", Toast.LENGTH_SHORT).show();
        } else {
            finishAffinity();
        }
    }

    /**
     * Fetches the branches for this app's package and fills the spinner. The reply handler uses
     * branchSpinner, branchAdapter and toastContext, which onCreate assigns after calling this
     * method, so it relies on the reply arriving once onCreate has finished.
     */
    private void loadBranches() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("package_name", apiConfig.getPackageName());

            new ProgressJsonPoster(MobileLogin_SingleSchool.this, jsonObject, apiConfig.getBaseUrl() + ApiEndpoints.BRANCHES, new ResponseListener() {
                @Override
                public void onResponse(String s) {
                    Log.e("Branches", s);
                    try {
                        JSONObject parentObject = new JSONObject(s);
                        // org.json returns JSONObject.NULL for a JSON null, and NULL.equals(null)
                        // is true, so this catches "schools": null. A missing "schools" key throws
                        // instead and is only logged.
                        if (parentObject.get("schools").equals(null)) {
                            branchSpinner.setVisibility(View.GONE);
                            Toast.makeText(toastContext, "Branches Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            JSONArray childArray = parentObject.getJSONArray("schools");
                            // isNull also returns true for an index past the end, so an empty
                            // array falls through to the "Branches Not Available" toast below.
                            if (!childArray.isNull(0)) {
                                // With one branch there is nothing to choose. The spinner stays
                                // hidden and the id is taken directly; for example,
                                // [{"school_id":"7",...}] sets selectedSchoolId to "7".
                                if (childArray.length() == 1) {
                                    branchSpinner.setVisibility(View.GONE);
                                    selectedSchoolId = childArray.getJSONObject(0).getString("school_id");
                                } else {
                                    // Names and ids are appended in the same pass to keep both
                                    // lists index-aligned for onItemSelected.
                                    for (int i = 0; i < childArray.length(); i++) {
                                        String branchId = childArray.getJSONObject(i).getString("school_id");
                                        String branchName = childArray.getJSONObject(i).getString("school_name");
                                        branchNames.add(branchName);
                                        branchIds.add(branchId);
                                        branchSpinner.setVisibility(View.VISIBLE);
                                    }

                                    // The adapter wraps branchNames itself, so a change notice is
                                    // all it needs to show the new entries.
                                    branchAdapter.notifyDataSetChanged();
                                }

                            } else {
                                Toast.makeText(toastContext, "Branches Not Available", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).send();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard for whichever view has focus. getCurrentFocus can return null, for
     * instance early in onCreate, so a fresh View is used instead to avoid dereferencing null when
     * asking for a window token.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Asks the server to send an OTP (otpStatus "1") or to log in without one ("2"), then drives
     * the UI from the reply. For one linked student it checks the account status and shows the
     * masked parent email; for several it lists all distinct masked emails. Connectivity is
     * checked first, and when offline a dialog closes the activity.
     */
    private void sendOtp(String schoolId, final String mobile, final String otpStatus) {
        NetworkChecker nt = new NetworkChecker(this);
        if (nt.isConnected()) {
            final JSONObject data = new JSONObject();
            try {
                data.put("school_id", schoolId);
                data.put("mobile", mobile);
                data.put("otp_status", otpStatus);
                // 1- SEND OTP
                // 2- LOGIN WITHOUT OTP
                String url = apiConfig.getBaseUrl() + ApiEndpoints.LOGIN_OTP;
                new ProgressJsonPoster(this, data, url, new ResponseListener() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject parentObj = new JSONObject(s);
                            // Saved before any other check, so proceedLogin can forward the full
                            // reply to the student chooser.
                            responseJson = parentObj;
                            String status = parentObj.getString("status");
                            // Without a "count" key the previous studentCount stays in force for
                            // every branch below.
                            if (parentObj.has("count")) {
                                studentCount = parentObj.getInt("count");
                            }
                            if (status.equals("success")) {
                                JSONArray studentsArray = null;
                                // image_url is read for every success reply, so a success reply
                                // without it throws, and the rest of this handler is skipped.
                                imageUrl = parentObj.getString("image_url");
                                if (parentObj.has("student_details")) {
                                    studentsArray = parentObj.getJSONArray("student_details");

                                }
                                if (otpStatus.equals("1")) {// BY OTP
                                    // The server's code is read as an int and kept as text; for
                                    // example, 4821 becomes "4821", and SUBMIT compares the typed
                                    // string with it.
                                    otp = String.valueOf(parentObj.getInt("otp"));
                                    normalLoginView.setVisibility(View.GONE);
                                    otpTextView.setText("OTP Sent to " + mobile);

                                    // With exactly one student, only the first array entry is
                                    // read.
                                    if (studentCount == 1) {// SHOW OTP & EMAIL VISIBLE
                                        studentId = studentsArray.getJSONObject(0).getString("student_id");

                                        String email = studentsArray.getJSONObject(0).getString("parent_email");
                                        String studentStatus = studentsArray.getJSONObject(0).getString("status");

                                        final String schoolTel = studentsArray.getJSONObject(0).getString("school_tel");
                                        // Status values 1, 3 and 4 count as an inactive account. A
                                        // dialog then offers a dial action when a phone number
                                        // exists, and its Close button ends the activity. Any
                                        // other status switches to the OTP entry layout.
                                        if (studentStatus.equals("1") || studentStatus.equals("3") || studentStatus.equals("4")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MobileLogin_SingleSchool.this);
                                            builder.setTitle("Alert!!");
                                            builder.setMessage("Your Account is Inactive.\nPlease Contact School Admin.");
                                            // Both the literal text "null" and an empty string
                                            // count as no phone, so no Call Now button is added.
                                            if (!schoolTel.equals("null") && !schoolTel.equals("")) {
                                                builder.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                                        // ACTION_DIAL only opens the dialer with the number
                                                        // filled in; the user still places the call.
                                                        callIntent.setData(Uri.parse("tel:" + schoolTel));
                                                        startActivity(callIntent);
                                                    }
                                                });
                                            }
                                            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                            builder.show();
                                        } else {
                                            stepTwoLayout.setVisibility(View.VISIBLE);
                                            stepOneLayout.setVisibility(View.GONE);
                                        }
                                        // An empty email hides the email line; otherwise the
                                        // masked address is shown.
                                        if (email.isEmpty()) {
                                            emailOtpView.setVisibility(View.GONE);
                                        } else {
                                            emailOtpView.setVisibility(View.VISIBLE);
                                            // Masks the local part: every character from the
                                            // fourth up to, but not including, the last one before
                                            // @ becomes *. For example, "abcdefgh@mail" becomes
                                            // "abc****h@mail". The domain is untouched because no
                                            // @ follows it.
                                            String email1 = email.replaceAll("(?<=.{3}).(?=[^@]*?.@)", "*");
                                            emailOtpView.setText("" + email1);
                                        }

                                    } else {// SHOW OTP & ALL EMAILS
                                        stepTwoLayout.setVisibility(View.VISIBLE);
                                        stepOneLayout.setVisibility(View.GONE);

                                        // contains() drops duplicates, so students who share a
                                        // parent email show it once, in order of first appearance.
                                        for (int i = 0; i < studentsArray.length(); i++) {
                                            String email = studentsArray.getJSONObject(i).getString("parent_email");
                                            if (!parentEmails.contains(email)) {
                                                parentEmails.add(email);
                                            }
                                        }
                                        ArrayList<String> finalList = new ArrayList<>();

                                        for (int j = 0; j < parentEmails.size(); j++) {
                                            String email = parentEmails.get(j);
                                            // Empty emails are skipped here, so they never appear
                                            // in the list.
                                            if (!email.isEmpty()) {
                                                String email1 = email.replaceAll("(?<=.{3}).(?=[^@]*?.@)", "*");
                                                finalList.add(email1 + "\n");
                                            }
                                        }
                                        emailOtpView.setVisibility(View.VISIBLE);
                                        // ArrayList.toString gives "[a\n, b\n]". Stripping the
                                        // brackets and spaces leaves "a\n,b\n": one email per
                                        // line, with every line after the first starting with a
                                        // comma. Spaces inside an email are removed too.
                                        String newEmails = finalList.toString().replace("[", "").replace("]", "").replace(" ", "");
                                        emailOtpView.setText("" + newEmails);
                                    }

                                    mobileInput.setClickable(false);
                                    submitButton.setVisibility(View.VISIBLE);
                                    // Thirty-second cooldown that ticks each second. The circular
                                    // bar shows the whole seconds left (for example, 29500 ms
                                    // shows 29), and each tick locks the branch spinner and mobile
                                    // field again. When the countdown ends, the bar is hidden and
                                    // the spinner and field become focusable and clickable.
                                    new CountDownTimer(30000, 1000) {
                                        @Override
                                        public void onTick(long leftTimeInMilliseconds) {
                                            progressBar.setTitleColor(getResources().getColor(R.color.red));
                                            long seconds = leftTimeInMilliseconds / 1000;
                                            progressBar.setTitle(seconds + "");
                                            branchSpinner.setEnabled(false);
                                            mobileInput.setFocusable(false);
                                            mobileInput.setClickable(false);
                                            mobileInput.setEnabled(false);
                                        }

                                        @Override
                                        public void onFinish() {

                                            progressBar.setVisibility(View.GONE);
                                            branchSpinner.setEnabled(true);
                                            mobileInput.setFocusable(true);
                                            mobileInput.setClickable(true);
                                            submitButton.setVisibility(View.VISIBLE);
                                        }
                                    }.start();
                                    // Changing the label changes what the submit listener does:
                                    // the next tap checks the typed OTP instead of requesting a
                                    // new one.
                                    submitButton.setText("SUBMIT");
                                } else if (otpStatus.equals("2")) {// WITHOUT OTP
                                    if (studentCount == 1) {// SHOW EMAIL VISIBLE
                                        studentId = studentsArray.getJSONObject(0).getString("student_id");
                                        String email = studentsArray.getJSONObject(0).getString("parent_email");
                                        String studentStatus = studentsArray.getJSONObject(0).getString("status");
                                        final String schoolTel = studentsArray.getJSONObject(0).getString("school_tel");
                                        if (studentStatus.equals("1") || studentStatus.equals("3") || studentStatus.equals("4")) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(MobileLogin_SingleSchool.this);
                                            builder.setTitle("Alert!!");
                                            builder.setMessage("Your Account is Inactive.\nPlease Contact School Admin.");
                                            if (!schoolTel.equals("null") && !schoolTel.equals("")) {
                                                builder.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                                        callIntent.setData(Uri.parse("tel:" + schoolTel));
                                                        startActivity(callIntent);
                                                    }
                                                });
                                            }
                                            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                            builder.show();
                                        } else {
                                            proceedLogin();
                                        }
                                        if (email.isEmpty()) {
                                            emailOtpView.setVisibility(View.GONE);
                                        } else {
                                            emailOtpView.setVisibility(View.VISIBLE);
                                            String email1 = email.replaceAll("(?<=.{3}).(?=[^@]*?.@)", "*");
                                            emailOtpView.setText(" " + email1);
                                        }

                                    } else {// NO OTP, SHOW ALL EMAILS
                                        for (int i = 0; i < studentsArray.length(); i++) {
                                            String email = studentsArray.getJSONObject(i).getString("parent_email");
                                            if (!parentEmails.contains(email)) {
                                                parentEmails.add(email);
                                            }
                                        }

                                        ArrayList<String> finalList = new ArrayList<>();

                                        for (int j = 0; j < parentEmails.size(); j++) {
                                            String email = parentEmails.get(j);
                                            if (!email.isEmpty()) {
                                                String email1 = email.replaceAll("(?<=.{3}).(?=[^@]*?.@)", "*");
                                                finalList.add(email1 + "\n");
                                            }
                                        }
                                        emailOtpView.setVisibility(View.VISIBLE);
                                        String newEmails = finalList.toString().replace("[", "").replace("]", "").replace(" ", "");
                                        emailOtpView.setText("" + newEmails);
                                        proceedLogin();
                                    }
                                }

                            } else {// failed
                                // Only these three server messages get a dialog. Any other failure
                                // text, or any status other than "success" and "failed", shows
                                // nothing. get() throws when "message" is absent, which ends in
                                // the logged JSONException.
                                if (status.equals("failed") && parentObj.get("message").equals("There is no students are linked with this mobile")) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MobileLogin_SingleSchool.this);
                                    alertDialog.setMessage("Your Mobile Number Doesn't match with Students in Selected School");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setPositiveButton(
                                            "Okay",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();

                                                }
                                            });
                                    alertDialog.show();
                                } else if (status.equals("failed") && parentObj.get("message").equals("No active Students")) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MobileLogin_SingleSchool.this);
                                    alertDialog.setMessage("The Student Linked with this Mobile Number is inactive, Please contact School Admin");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setPositiveButton(
                                            "Okay",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();

                                                }
                                            });
                                    alertDialog.show();
                                } else if (status.equals("failed") && parentObj.get("message").equals("Mandatory fields are required")) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(MobileLogin_SingleSchool.this);
                                    alertDialog.setMessage("Mandatory fields are required");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setPositiveButton(
                                            "Okay",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();

                                                }
                                            });
                                    alertDialog.show();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).send();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Offline: the dialog's only button closes the login screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Check Your Internet Connection");
            builder.setCancelable(false);
            builder.setPositiveButton(
                    "Okay",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();

                        }
                    });
            builder.show();
        }
    }

    /**
     * Asks the server to resend the current code for the stored school and mobile, sending that
     * code along. This reply does not replace the otp field, so SUBMIT still compares against the
     * code from the first send. On success the 30-second lock restarts; on "failed" the user is
     * sent to a fresh copy of this screen.
     */
    private void resendOtp() {
        NetworkChecker nt = new NetworkChecker(this);
        if (nt.isConnected()) {
            final JSONObject data = new JSONObject();
            try {
                data.put("school_id", selectedSchoolId);
                data.put("mobile", mobileNumber);
                data.put("otp", otp);

                String url = apiConfig.getBaseUrl() + ApiEndpoints.RESEND_OTP;
                new ProgressJsonPoster(this, data, url, new ResponseListener() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject parentObj = new JSONObject(s);
                            String status = parentObj.getString("status");
                            if (status.equals("success")) {
                                submitButton.setVisibility(View.VISIBLE);
                                new CountDownTimer(30000, 1000) {
                                    @Override
                                    public void onTick(long leftTimeInMilliseconds) {
                                        progressBar.setTitleColor(getResources().getColor(R.color.red));
                                        long seconds = leftTimeInMilliseconds / 1000;
                                        progressBar.setTitle(seconds + "");
                                        branchSpinner.setEnabled(false);
                                        mobileInput.setFocusable(false);
                                        mobileInput.setClickable(false);
                                        mobileInput.setEnabled(false);
                                    }

                                    @Override
                                    public void onFinish() {

                                        progressBar.setVisibility(View.GONE);
                                        branchSpinner.setEnabled(true);
                                        mobileInput.setFocusable(true);
                                        mobileInput.setClickable(true);
                                        submitButton.setVisibility(View.VISIBLE);
                                    }
                                }.start();
                                submitButton.setText("SUBMIT");
                            } else if (status.equals("failed")) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MobileLogin_SingleSchool.this);
                                alertDialog.setMessage("Please Provide a Mobile Number Registered with School");
                                alertDialog.setCancelable(false);
                                alertDialog.setPositiveButton(
                                        "Okay",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Finishing and then starting this same activity
                                                // resets every field, including the branch list and
                                                // the stored code.
                                                finish();
                                                startActivity(new Intent(MobileLogin_SingleSchool.this, MobileLogin_SingleSchool.class));

                                            }
                                        });
                                alertDialog.show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).send();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Check Your Internet Connection");
            builder.setCancelable(false);
            builder.setPositiveButton(
                    "Okay",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();

                        }
                    });
            builder.show();
        }
    }

    /**
     * Picks the next screen once the login is confirmed. With more than one student, the whole
     * sendOtp reply goes to ChooseStudentActivity along with the school id, image URL and mobile.
     * Otherwise it registers this device through updateToken, which saves the login when the
     * server replies with success.
     */
    private void proceedLogin() {
        if (studentCount > 1) {// GO TO CHOOSE STUDENTS ACTIVITY
            finish();
            startActivity(new Intent(MobileLogin_SingleSchool.this, ChooseStudentActivity.class)
                    .putExtra("student_data", responseJson.toString())
                    .putExtra("school_id", selectedSchoolId).putExtra("image_url", imageUrl).putExtra("mobile", mobileNumber));
        } else {// GO TO DASHBOARD ACTIVITY
            // Clears earlier login data first. The mobile and school_id puts below are applied
            // after this clear, so they survive it.
            prefs.edit().clear().apply();

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("school_id", selectedSchoolId);
                jsonObject.put("student_id", studentId);
                jsonObject.put("gcm_id", gcmId);
                // Device name is the manufacturer and model joined by a space.
                String device_name = Build.MANUFACTURER + " " + Build.MODEL;

                int version = 0;

                try {
                    // version stays 0 if the package lookup fails, and is sent as text, so a
                    // failed lookup sends "0".
                    version = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String versionCode = String.valueOf(version);
                jsonObject.put("device_name", device_name);
                jsonObject.put("app_version", versionCode);
                prefs.edit().putString("mobile", mobileNumber).apply();
                prefs.edit().putString("school_id", selectedSchoolId).apply();
                // The token endpoint path is built inline here rather than taken from
                // ApiEndpoints.
                updateToken(jsonObject, apiConfig.getBaseUrl() + "parentLoginUpdateToken.php");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobilelogin_singleschool);
        hideKeyboard(this);
        getSupportActionBar().hide();
        // The branch request starts before the views and toastContext below are assigned, and its
        // reply handler needs them.
        loadBranches();
        prefs = getSharedPreferences("Users", Context.MODE_PRIVATE);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        mobileInput = (EditText) findViewById(R.id.etMobileNumber);
        logoView = (ImageView) findViewById(R.id.ivLogo);
        branchSpinner = (Spinner) findViewById(R.id.SpSchools);
        branchSpinner.setVisibility(View.GONE);
        stepOneLayout = (LinearLayout) findViewById(R.id.lay1);
        stepTwoLayout = (LinearLayout) findViewById(R.id.lay2);
        otpTextView = (TextView) findViewById(R.id.otp_text);
        resendView = (TextView) findViewById(R.id.tvResend);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_to_right_anim);
        logoView.startAnimation(animation);
        otpInput = (OtpEditText) findViewById(R.id.etOtp);
        progressBar = (CircularProgressBar) findViewById(R.id.progressbar);
        emailOtpView = (TextView) findViewById(R.id.tvEmailOtp);
        normalLoginView = (TextView) findViewById(R.id.tvNormalLogin);
        // Backed by branchNames itself, so loadBranches only has to add to that list and notify
        // the adapter.
        branchAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, branchNames);
        branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        branchSpinner.setAdapter(branchAdapter);
        branchSpinner.setOnItemSelectedListener(this);

        normalLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), NormalLogin_SingleSchool.class));

            }
        });

        try {
            // Opens, or creates, a database file named after the table in the app's private
            // database directory.
            localDatabase = openOrCreateDatabase(tableName, MODE_PRIVATE, null);
            // IF NOT EXISTS keeps an existing table and its rows, so the count below can find a
            // login saved earlier.
            localDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "school_id varchar," +
                    "school_name varchar," +
                    "student_name varchar," +
                    "student_id varchar," +
                    "uemail varchar," +
                    "upwd varchar," +
                    "utype varchar," +
                    "class_type varchar," +
                    "class_id varchar," +
                    "mute varchar," +
                    "ulogin varchar" +
                    ")");

            // Assigned inside this try, after the table statements; if they throw, toastContext
            // stays null for the toasts that use it.
            toastContext = this;

            // count(*) yields one row; moveToFirst puts the cursor on it before getInt(0) reads
            // the total.
            Cursor c = localDatabase.rawQuery("select count(*) from " + tableName, null);

            String row = DatabaseUtils.dumpCursorToString(c);
            Log.e("Cursor", "" + row);
            c.moveToFirst();

            savedRowCount = c.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds dataDir/databases/ plus the file name, the location Context.openOrCreateDatabase
        // uses, so dataDatabase reaches the same file as localDatabase.
        dbDirectory = this.getApplicationInfo().dataDir + "/databases/";
        dbPath = dbDirectory + tableName;
        dataDatabase = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

        // Read once here and copied into every token request, preference entry and table row.
        gcmId = apiConfig.getGcmId();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label serves as the step state: "SEND OTP" checks the number and requests a
                // code, and "SUBMIT" checks the typed code. Any other label does nothing.
                if (submitButton.getText().toString().equals("SEND OTP")) {
                    if (mobileInput.getText().toString().isEmpty()) {
                        mobileInput.setError("Cannot Be Empty");
                        return;
                    } else if ((mobileInput.getText().toString().length() != 10)) {
                        mobileInput.setError("Length should be 10");
                        return;
                    } else if (mobileInput.getText().toString().length() != 10) {
                        return;
                    } else {
                        mobileNumber = mobileInput.getText().toString();
                        // A school must be known first, from the single-branch case or the
                        // spinner; otherwise a toast asks the user to pick a branch.
                        if (selectedSchoolId != null && !selectedSchoolId.equals("")) {
                            sendOtp(selectedSchoolId, mobileNumber, "1");
                        } else {
                            Toast.makeText(MobileLogin_SingleSchool.this, "Please Choose School Branch", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else if (submitButton.getText().toString().equals("SUBMIT")) {
                    if (otpInput.getText().toString().isEmpty()) {
                        Toast.makeText(MobileLogin_SingleSchool.this, "OTP Required", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (otp.equals(otpInput.getText().toString())) {
                        proceedLogin();
                    } else {
                        Toast.makeText(MobileLogin_SingleSchool.this, "Invalid OTP", Toast.LENGTH_SHORT).show();
                    }
                }
            }


        });
        mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (focusCount == 1) {
                        focusCount++;
                    }
                }
            }
        });
        // Tapping the OTP box hides the countdown and makes sure the submit button is visible.
        otpInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
            }
        });
        // Each tap sends a resend request, including while the countdown is still running.
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendOtp();
            }
        });
    }

    /**
     * Spinner position i indexes branchIds, which loadBranches filled alongside branchNames in the
     * same order.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        selectedSchoolId = branchIds.get(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
