/*
 * Runs a parent sign-in screen: it loads a school list, sends a one-time code to a mobile number
 * for the chosen school, checks the typed code against the one the server returned, then registers
 * the device and stores the linked students before opening the main grid screen. onCreate wires
 * the views, counts rows in a local SchoolParent table and fetches schools. The submit button's
 * label ("SEND OTP" or "SUBMIT") acts as the screen's state and decides whether a click calls
 * sendOtp or checks the code. sendOtp fills otp, studentCount, studentId and studentData, which
 * loginStudent reads to either open ChooseStudentActivity or call updateTokenAndLogin.
 * updateTokenAndLogin writes students to both the "Users" preferences and the local database,
 * using rowCount from onCreate to choose insert or update.
 */
package com.pridevio.rainbow.MobileLogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.NormalLogin;
import com.pridevio.rainbow.R;
import com.pridevio.rainbow.SplashActivity;
import network.NetworkChecker;
import api.ApiEndpoints;
import network.ResponseListener;
import app.network.ProgressJsonPoster;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.common.ConnectionResult;

/**
 * The Google API client callback interfaces are implemented with empty bodies; apiConfig, used for
 * every URL and the gcm id, is not declared here and so comes from a superclass.
 */
public class MobileLogin extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * database is opened by name through the Context and is used only in onCreate to create the
     * SchoolParent table and count its rows; databaseFile is opened by absolute path and receives
     * the writes in updateTokenAndLogin.
     */
    SQLiteDatabase database, databaseFile;
    Button submitButton;
    EditText mobileInput;
    /**
     * otp holds the code from the last send reply and is what the typed code is compared with;
     * schoolId and mobileNumber are captured on a valid SEND OTP click and reused by resendOtp and
     * loginStudent; studentId is set only when exactly one student is linked.
     */
    String schoolId, mobileNumber, otp, studentId, gcmId;
    ImageView logoImage;
    SharedPreferences preferences;

    LinearLayout mobileLayout, otpLayout;
    TextView otpText, normalLoginText, emailOtpText, resendText;

    /**
     * Replaced by every parsed send reply, before its status is checked, and passed as a string to
     * ChooseStudentActivity when more than one student is linked.
     */
    JSONObject studentData = new JSONObject();
    AutoCompleteTextView schoolField;
    Context context;
    /**
     * rowCount is the SchoolParent row count read in onCreate, left at 0 if that read fails;
     * studentCount comes from the send reply's "count" and keeps its previous value, starting at
     * 0, when that key is absent.
     */
    int rowCount, studentCount;
    long focusCount = 1;
    /**
     * Raised to 2 on the first back press and never lowered, so every later press exits.
     */
    long backPressCount = 1;
    /**
     * Maps trimmed school names to ids; filled by loadSchools and read on SEND OTP, so the typed
     * text must equal a loaded name after trimming. If a name repeats, the id of its last
     * occurrence wins.
     */
    HashMap<String, String> schoolIds = new HashMap<>();
    ArrayList<String> schoolNames = new ArrayList<>();
    /**
     * Distinct parent e-mails from multi-student replies; because this is a field, entries persist
     * across repeated sends, and the contains check keeps one copy of each.
     */
    ArrayList<String> parentEmails = new ArrayList<>();

    OtpEditText otpInput;
    CircularProgressBar progressBar;

    /**
     * Set in onCreate to the app data directory plus "/databases/" before databaseFilePath is
     * built from it.
     */
    private static String databasePath = "";
    private static String databaseName = "SchoolParent";
    String databaseFilePath;

    /**
     * Posts the device registration body to url. When the value under the key named by
     * R.string.resp is "success", it stores every returned student and opens GridActivity; any
     * other value is shown as a toast and the screen stays. The panel switch to the code layout
     * happens before student parsing, so a parse failure leaves that panel showing with a "Please
     * try again" toast.
     */
    private void updateTokenAndLogin(JSONObject jsonBody, String url) {

        Log.e("updatetoken", jsonBody.toString() + url);
        ProgressJsonPoster jsonPostTask = new ProgressJsonPoster(MobileLogin.this, jsonBody, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The result key is looked up through the R.string.resp resource, as
                    // loadSchools also does.
                    String resp = jsonObject.getString(MobileLogin.this.getString(R.string.resp));
                    if (resp.equals("success")) {
                        otpLayout.setVisibility(View.VISIBLE);
                        mobileLayout.setVisibility(View.GONE);

                        try {
                            // getJSONArray throws when student_details is missing; the catch below
                            // turns that into the retry toast.
                            JSONArray studentDetails = jsonObject.getJSONArray("student_details");
                            // First pass builds one JSON object per student for the "user_data"
                            // preference; the stored name joins first and middle name with a
                            // space, e.g. "X" and "Y" give "X Y".
                            JSONArray infoArray = new JSONArray();
                            SharedPreferences.Editor editor = preferences.edit();
                            for (int j = 0; j < studentDetails.length(); j++) {
                                JSONObject info = studentDetails.getJSONObject(j);
                                String first_name = info.getString("first_name");
                                String middle_name = info.getString("middle_name");
                                String school_id = info.getString("school_id");
                                String class_id = info.getString("class_id");

                                String user_type = info.getString("user_type");
                                String class_type = info.getString("class_type");
                                String student_id = info.getString("student_id");
                                String student_reg_id = info.getString("student_reg_id");

                                String school_name = info.getString("school_name");
                                String dob = info.getString("dob");
                                JSONObject studentInfo = new JSONObject();

                                studentInfo.put("school_id", school_id);
                                studentInfo.put("uemail", student_reg_id);
                                // upwd takes the dob value and uemail takes student_reg_id, and
                                // the database row below copies the same mapping; mute and ulogin
                                // always start as "1".
                                studentInfo.put("upwd", dob);

                                studentInfo.put("utype", user_type);
                                studentInfo.put("mute", "1");
                                studentInfo.put("ulogin", "1");

                                studentInfo.put("school_name", school_name);
                                studentInfo.put("student_name", first_name + " " + middle_name);
                                studentInfo.put("student_id", student_id);
                                studentInfo.put("class_id", class_id);

                                studentInfo.put("class_type", class_type);
                                studentInfo.put("gcm_id", gcmId);
                                // The profile URL is apiConfig's profile_image_url (given the
                                // shown base as a fallback argument) followed by the school id, a
                                // slash and the image name, e.g. base + "12" + "/" + "a.jpg".
                                studentInfo.put("student_profile", apiConfig.getUrl("profile_image_url", "https://media.example/uploads/schools/") + school_id + "/" + info.getString("image"));
                                infoArray.put(studentInfo);
                            }
                            // The whole array replaces any earlier user_data value, and the single
                            // apply after the loop writes every student at once.
                            editor.putString("user_data", infoArray.toString());
                            editor.apply();

                            // Second pass writes the same students into the SchoolParent table;
                            // here student_name is the first name only.
                            for (int j = 0; j < studentDetails.length(); j++) {
                                JSONObject info = studentDetails.getJSONObject(j);
                                String first_name = info.getString("first_name");
                                String school_id = info.getString("school_id");
                                String class_id = info.getString("class_id");

                                String user_type = info.getString("user_type");
                                String class_type = info.getString("class_type");
                                String student_id = info.getString("student_id");
                                String student_reg_id = info.getString("student_reg_id");

                                String school_name = info.getString("school_name");
                                String dob = info.getString("dob");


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


                                cv.put("gcm_id", gcmId);

                                // Inserting or updating the row
                                if (rowCount == 0) {
                                    // An empty table at onCreate time selects an insert; otherwise
                                    // the row with id 1 is updated. databaseFile is closed right
                                    // after the write.
                                    databaseFile.insert("SchoolParent", null, cv);
                                    databaseFile.close();
                                } else {
                                    databaseFile.update("SchoolParent", cv, "id=1", null);
                                    databaseFile.close();
                                }

                            }
                        } catch (Exception e) {
                            // Any failure in either pass, including a missing key, lands here: the
                            // toast is shown and the method returns before finish, so the user
                            // stays on this screen.
                            e.printStackTrace();
                            Toast.makeText(MobileLogin.this, "Please try again", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        finish();
                        // The clear-task and new-task flags start GridActivity as the only
                        // activity of a fresh task, so back does not lead into the login flow.
                        Intent intent = new Intent(MobileLogin.this, GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        // The resp value itself becomes the message.
                        Toast.makeText(MobileLogin.this, "" + resp, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The reply arrives later in onResponse; nothing after send waits for it.
        jsonPostTask.send();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobilelogin);
        // Hides any soft keyboard left open as the screen appears.
        MobileLogin.hideKeyboard(this);
        getSupportActionBar().hide();

        // The "Users" preferences later hold user_data, mobile and school_id; loginStudent clears
        // them before a single-student login.
        preferences = getSharedPreferences("Users", MODE_PRIVATE);

        submitButton = (Button) findViewById(R.id.btnSubmit);
        mobileInput = (EditText) findViewById(R.id.etMobileNumber);
        logoImage = (ImageView) findViewById(R.id.ivLogo);
        mobileLayout = (LinearLayout) findViewById(R.id.lay1);
        schoolField = (AutoCompleteTextView) findViewById(R.id.autoTextview);

        otpLayout = (LinearLayout) findViewById(R.id.lay2);
        otpText = (TextView) findViewById(R.id.otp_text);
        resendText = (TextView) findViewById(R.id.tvResend);
        Animation imgAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_to_right_anim);
        logoImage.startAnimation(imgAnim);

        otpInput = (OtpEditText) findViewById(R.id.etOtp);
        progressBar = (CircularProgressBar) findViewById(R.id.progressbar);

        emailOtpText = (TextView) findViewById(R.id.tvEmailOtp);

        normalLoginText = (TextView) findViewById(R.id.tvNormalLogin);
        // Opens NormalLogin on top of this screen without finishing it.
        normalLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MobileLogin.this.getApplicationContext(), NormalLogin.class));
            }
        });

        try {
            database = openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
            // The table is created only if absent, so rows stored on earlier visits survive.
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS SchoolParent(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,school_name varchar,student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,class_type varchar,class_id varchar,mute varchar,ulogin varchar)");
            // context is assigned inside the try, after the database calls; it is passed to
            // NetworkChecker and used for toasts and the back-press message.
            context = this;
            // count(*) yields one row, so moveToFirst followed by getInt(0) reads the number of
            // stored rows; a value of 0 later makes updateTokenAndLogin insert instead of update.
            Cursor cursor = database.rawQuery("select count(*) from SchoolParent", null);
            Log.e("Cursor", DatabaseUtils.dumpCursorToString(cursor));
            cursor.moveToFirst();
            rowCount = cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }


        NetworkChecker checker = new NetworkChecker(context);
        // Schools load only when connected; otherwise a dialog that cannot be cancelled offers
        // only Retry, which restarts through SplashActivity and finishes this screen.
        if (checker.isConnected()) {
            loadSchools();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(MobileLogin.this).create();
            alertDialog.setTitle("Info");
            alertDialog.setMessage("Internet not available, Please check your internet connectivity and try again");
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent refresh = new Intent(MobileLogin.this, SplashActivity.class);
                    startActivity(refresh);
                    MobileLogin.this.finish(); //finish activity
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();

        }

        // databasePath is static and rebuilt on each creation; the second handle is opened at this
        // absolute path.
        databasePath = getApplicationInfo().dataDir + "/databases/";
        databaseFilePath = databasePath + databaseName;
        databaseFile = SQLiteDatabase.openOrCreateDatabase(databaseFilePath, null);


        // Read once here; it is sent as gcm_id in the registration body and stored with each
        // student.
        gcmId = apiConfig.getGcmId();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "SEND OTP" validates input and requests a code, while "SUBMIT" checks the typed
                // code; a successful first send or resend switches the label to "SUBMIT".
                if (submitButton.getText().toString().equals("SEND OTP")) {
                    // Checks run in order: empty, then length, then school lookup; any failure
                    // stops before a request is made.
                    if (mobileInput.getText().toString().isEmpty()) {
                        mobileInput.setError("Cannot Be Empty");
                    } else if (mobileInput.getText().toString().length() != 10) {
                        mobileInput.setError("Length should be 10");
                    } else if (mobileInput.getText().toString().length() == 10) {

                        mobileNumber = mobileInput.getText().toString();
                        // The school text is trimmed to match the trimmed keys in schoolIds; text
                        // that is not exactly a loaded name gives null and the toast.
                        String schoolField_ = schoolField.getText().toString().trim();
                        schoolId = schoolIds.get(schoolField_);
                        if (schoolId != null && !schoolId.isEmpty()) {
                            // otpStatus "1" selects the branch that shows the code panel and
                            // starts the countdown.
                            sendOtp(schoolId, mobileNumber, "1");
                        } else {
                            Toast.makeText(MobileLogin.this, "Please Choose School Branch", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (submitButton.getText().toString().equals("SUBMIT")) {
                    // An empty code shows a toast and sends nothing.
                    if (otpInput.getText().toString().isEmpty()) {
                        Toast.makeText(MobileLogin.this, "OTP Required", Toast.LENGTH_SHORT).show();
                    } else if (otp.equals(otpInput.getText().toString())) {
                        loginStudent();
                    } else {
                        Toast.makeText(MobileLogin.this, "Invalid OTP", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Counts the first focus on the mobile number field
        mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (focusCount == 1) {
                        focusCount += 1;
                    }
                }
            }
        });

        // Hiding the counter and showing the submit button
        otpInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
            }
        });

        // Resending the OTP on click
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendOtp();
            }
        });

    }

    /**
     * Posts school id, mobile, otp_status, device name and app version code to the SEND_OTP
     * endpoint and drives the screen from the reply. On "success", status "1" stores the code,
     * shows masked parent e-mails, starts a 30-second countdown and relabels the button, while
     * status "2" goes straight to loginStudent. In both, a single linked student whose status is
     * "1", "3" or "4" gets an inactive-account dialog instead. On "failed", three known messages
     * each get a dialog and others are ignored.
     */
    private void sendOtp(String schoolID, String mobile, String otpStatus) {

        NetworkChecker networkChecker = new NetworkChecker(MobileLogin.this);
        if (networkChecker.isConnected()) {
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("school_id", schoolID);
                jsonBody.put("mobile", mobile);
                jsonBody.put("otp_status", otpStatus);

                // The device name is manufacturer and model joined by a space; the version code
                // stays 0 if the package lookup fails.
                String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
                int versionCode = 0;
                try {
                    PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                String appVersion = String.valueOf(versionCode);

                jsonBody.put("device_name", deviceName);
                jsonBody.put("app_version", appVersion);

                String url = apiConfig.getBaseUrl() + ApiEndpoints.SEND_OTP;

                ProgressJsonPoster jsonPostTask = new ProgressJsonPoster(MobileLogin.this, jsonBody, url, new ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // studentData and studentCount are updated before the status check, so
                            // a failed reply also replaces them.
                            studentData = jsonObject;
                            String status = jsonObject.getString("status");
                            if (jsonObject.has("count")) {
                                studentCount = jsonObject.getInt("count");
                            }
                            if (status.equals("success")) {
                                // Stays null when the reply has no student_details key.
                                JSONArray studentDetails = null;
                                if (jsonObject.has("student_details")) {
                                    studentDetails = jsonObject.getJSONArray("student_details");
                                }

                                if (otpStatus.equals("1")) {
                                    // The code is read as an int and kept as its decimal text, the
                                    // form the submit check compares against.
                                    otp = String.valueOf(jsonObject.getInt("otp"));
                                    normalLoginText.setVisibility(View.GONE);
                                    otpText.setText("OTP Sent to " + mobile);

                                    // With exactly one student, only the first entry decides the
                                    // flow; any other count takes the multi-student branch.
                                    if (studentCount == 1) {
                                        // This first-entry student_id is the one loginStudent
                                        // later sends.
                                        studentId = studentDetails.getJSONObject(0).getString("student_id");
                                        String parentTel = studentDetails.getJSONObject(0).getString("parent_email");
                                        String studentStatus = studentDetails.getJSONObject(0).getString("status");
                                        String schooltel = studentDetails.getJSONObject(0).getString("school_tel");

                                        // Statuses "1", "3" and "4" count as inactive: the dialog
                                        // is shown instead of the code panel.
                                        if (studentStatus.equals("1") || studentStatus.equals("3") || studentStatus.equals("4")) {

                                            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MobileLogin.this);
                                            builder.setTitle("Alert!!");
                                            builder.setMessage("Your Account is Inactive.\nPlease Contact School Admin.");

                                            // Call Now is added only when school_tel is neither
                                            // empty nor the literal text "null"; it opens the
                                            // dialer with the number filled in, without placing
                                            // the call.
                                            if (!schooltel.equals("null") && !schooltel.equals("")) {
                                                builder.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                                        intent.setData(Uri.parse("tel:" + schooltel));
                                                        startActivity(intent);

                                                    }
                                                });

                                            }

                                            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // Close dismisses the dialog and finishes this
                                                    // activity, leaving the login flow.
                                                    finish();
                                                }
                                            });
                                            builder.show();


                                        } else {
                                            otpLayout.setVisibility(View.VISIBLE);
                                            mobileLayout.setVisibility(View.GONE);
                                        }


                                        // parentTel holds the parent_email value; an empty one
                                        // hides the e-mail label.
                                        if (parentTel.isEmpty()) {
                                            emailOtpText.setVisibility(View.GONE);
                                        } else {
                                            emailOtpText.setVisibility(View.VISIBLE);
                                            String maskedEmail = parentTel.replaceAll("(?<=.{3}).(?=[^@]*?.@)", "*");
                                            emailOtpText.setText("" + maskedEmail);
                                        }

                                    } else {
                                        // With several students, the code panel is shown at once
                                        // and no per-student status is checked.
                                        otpLayout.setVisibility(View.VISIBLE);
                                        mobileLayout.setVisibility(View.GONE);

                                        // Every student's parent_email goes into the parentEmails
                                        // field unless it is already there.
                                        for (int i = 0; i < studentDetails.length(); i++) {
                                            String parentEmail = studentDetails.getJSONObject(i).getString("parent_email");
                                            if (!parentEmails.contains(parentEmail)) {
                                                parentEmails.add(parentEmail);
                                            }
                                        }

                                        // Empty e-mails are dropped; each remaining one is masked
                                        // as above and given a trailing newline.
                                        ArrayList<String> maskedEmails = new ArrayList<>();
                                        for (int j = 0; j < parentEmails.size(); j++) {
                                            String email = parentEmails.get(j);
                                            if (!email.isEmpty()) {
                                                String maskedEmail = email.replaceAll("(?<=.{3}).(?=[^@]*?.@)", "*") + "\n";
                                                maskedEmails.add(maskedEmail);
                                            }
                                        }

                                        emailOtpText.setVisibility(View.VISIBLE);
                                        // The list's toString gives "[a\n, b\n]"; removing
                                        // brackets and spaces leaves "a\n,b\n", so each masked
                                        // e-mail is on its own line and later lines start with a
                                        // comma. Spaces inside an address are removed too.
                                        emailOtpText.setText("" + maskedEmails.toString().replace("[", "").replace("]", "").replace(" ", ""));

                                    }

                                    mobileInput.setClickable(false);
                                    submitButton.setVisibility(View.VISIBLE);
                                    // Counts down 30 seconds in one-second ticks. Each tick shows
                                    // the remaining whole seconds (milliseconds divided by 1000,
                                    // truncated) in red and keeps the school field and mobile
                                    // input disabled. On finish, the progress bar is hidden,
                                    // schoolField is re-enabled, and the mobile input is made
                                    // focusable and clickable again.
                                    CountDownTimer countDownTimer = new CountDownTimer(30 * 1000, 1000) {
                                        @Override
                                        public void onTick(long l) {
                                            progressBar.setTitleColor(getResources().getColor(R.color.red));
                                            progressBar.setTitle("" + l / 1000);
                                            schoolField.setEnabled(false);
                                            mobileInput.setFocusable(false);
                                            mobileInput.setClickable(false);
                                            mobileInput.setEnabled(false);
                                        }

                                        @Override
                                        public void onFinish() {
                                            progressBar.setVisibility(View.GONE);

                                            schoolField.setEnabled(true);
                                            mobileInput.setFocusable(true);
                                            mobileInput.setClickable(true);

                                            submitButton.setVisibility(View.VISIBLE);
                                        }
                                    }.start();
                                    // Relabelling sends the next click to the code check.
                                    submitButton.setText("SUBMIT");
                                } else if (otpStatus.equals("2")) {
                                    if (studentCount == 1) {
                                        studentId = studentDetails.getJSONObject(0).getString("student_id");
                                        String parentTel = studentDetails.getJSONObject(0).getString("parent_email");
                                        String studentStatus = studentDetails.getJSONObject(0).getString("status");
                                        String schooltel = studentDetails.getJSONObject(0).getString("school_tel");
                                        if (studentStatus.equals("1") || studentStatus.equals("3") || studentStatus.equals("4")) {

                                            final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MobileLogin.this);
                                            builder.setTitle("Alert!!");
                                            builder.setMessage("Your Account is Inactive.\nPlease Contact School Admin.");

                                            if (!schooltel.equals("null") && !schooltel.equals("")) {
                                                builder.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                                        intent.setData(Uri.parse("tel:" + schooltel));
                                                        startActivity(intent);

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
                                            loginStudent();
                                        }


                                        if (parentTel.isEmpty()) {
                                            emailOtpText.setVisibility(View.GONE);
                                        } else {
                                            emailOtpText.setVisibility(View.VISIBLE);
                                            String maskedEmail = parentTel.replaceAll("(?<=.{3}).(?=[^@]*?.@)", "*");
                                            // Same masking as in the first branch, here prefixed
                                            // with a space.
                                            emailOtpText.setText(" " + maskedEmail);
                                        }
                                    } else {
                                        for (int i = 0; i < studentDetails.length(); i++) {
                                            String parentEmail = studentDetails.getJSONObject(i).getString("parent_email");
                                            if (!parentEmails.contains(parentEmail)) {
                                                parentEmails.add(parentEmail);
                                            }
                                        }

                                        ArrayList<String> maskedEmails = new ArrayList<>();
                                        for (int j = 0; j < parentEmails.size(); j++) {
                                            String email = parentEmails.get(j);
                                            if (!email.isEmpty()) {
                                                String maskedEmail = email.replaceAll("(?<=.{3}).(?=[^@]*?.@)", "*") + "\n";
                                                maskedEmails.add(maskedEmail);
                                            }
                                        }
                                        emailOtpText.setVisibility(View.VISIBLE);
                                        emailOtpText.setText(maskedEmails.toString().replace("[", "").replace("]", "").replace(" ", ""));
                                        // loginStudent opens the chooser here only when
                                        // studentCount is above 1.
                                        loginStudent();

                                    }
                                }

                            } else if (status.equals("failed")) {
                                // Only these three exact message texts produce a dialog, and each
                                // dialog can be closed only with Okay.
                                if (jsonObject.get("message").equals("There is no students are linked with this mobile")) {
                                    androidx.appcompat.app.AlertDialog.Builder dialogue = new androidx.appcompat.app.AlertDialog.Builder(MobileLogin.this);
                                    dialogue.setMessage("Your Mobile Number Doesn't match with Students in Selected School");
                                    dialogue.setCancelable(false);
                                    dialogue.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialogue.show();
                                } else if (jsonObject.get("message").equals("No active Students")) {
                                    androidx.appcompat.app.AlertDialog.Builder dialogue = new androidx.appcompat.app.AlertDialog.Builder(MobileLogin.this);
                                    dialogue.setMessage("The Student Linked with this Mobile Number is inactive, Please contact School Admin");
                                    dialogue.setCancelable(false);
                                    dialogue.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialogue.show();
                                } else if (jsonObject.get("message").equals("Mandatory fields are required")) {
                                    androidx.appcompat.app.AlertDialog.Builder dialogue = new androidx.appcompat.app.AlertDialog.Builder(MobileLogin.this);
                                    dialogue.setMessage("Mandatory fields are required");
                                    dialogue.setCancelable(false);
                                    dialogue.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialogue.show();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                jsonPostTask.send();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Without a connection, Okay finishes this activity.
            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            dialog.setMessage("Check Your Internet Connection");
            dialog.setCancelable(false);
            dialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MobileLogin.this.finish();
                    dialogInterface.dismiss();
                }
            });
            dialog.show();

        }

    }

    /**
     * Asks RESEND_OTP to resend, using the school id, mobile number and code kept from the last
     * send; the reply does not change otp, so the submit check still compares against the earlier
     * code. On "success" the countdown restarts; on "failed" a dialog restarts this activity.
     */
    private void resendOtp() {
        NetworkChecker networkChecker = new NetworkChecker(MobileLogin.this);
        if (networkChecker.isConnected()) {
            JSONObject jsonBody = new JSONObject();

            try {
                jsonBody.put("school_id", schoolId);
                jsonBody.put("mobile", mobileNumber);
                jsonBody.put("otp", otp);

                String url = apiConfig.getBaseUrl() + ApiEndpoints.RESEND_OTP;

                ProgressJsonPoster jsonPostTask = new ProgressJsonPoster(MobileLogin.this, jsonBody, url, new ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");

                            if (status.equals("success")) {
                                submitButton.setVisibility(View.VISIBLE);
                                // Same 30-second countdown as after the first send; each
                                // successful resend starts a new timer.
                                CountDownTimer countDownTimer = new CountDownTimer(30 * 1000, 1000) {
                                    @Override
                                    public void onTick(long l) {
                                        progressBar.setTitleColor(getResources().getColor(R.color.red));
                                        progressBar.setTitle("" + l / 1000);
                                        schoolField.setEnabled(false);
                                        mobileInput.setFocusable(false);
                                        mobileInput.setClickable(false);
                                        mobileInput.setEnabled(false);
                                    }

                                    @Override
                                    public void onFinish() {
                                        progressBar.setVisibility(View.GONE);

                                        schoolField.setEnabled(true);
                                        mobileInput.setFocusable(true);
                                        mobileInput.setClickable(true);

                                        submitButton.setVisibility(View.VISIBLE);
                                    }
                                }.start();
                                submitButton.setText("SUBMIT");

                            } else if (status.equals("failed")) {
                                androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(MobileLogin.this);
                                dialog.setMessage("Please Provide a Mobile Number Registered with School");
                                dialog.setCancelable(false);
                                dialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // Finishing and starting MobileLogin again gives a new
                                        // instance with freshly initialised fields.
                                        MobileLogin.this.finish();
                                        MobileLogin.this.startActivity(new Intent(MobileLogin.this, MobileLogin.class));
                                    }
                                });
                                dialog.show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                jsonPostTask.send();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {


            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this);
            dialog.setMessage("Check Your Internet Connection");
            dialog.setCancelable(false);
            dialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MobileLogin.this.finish();
                    dialogInterface.dismiss();
                }
            });
            dialog.show();

        }
    }

    /**
     * Completes the login once a code is accepted, or directly from status "2". With more than one
     * student, it finishes this screen and passes the send reply, school id and mobile to
     * ChooseStudentActivity. Otherwise it registers the single studentId with device details
     * through updateTokenAndLogin.
     */
    private void loginStudent() {
        if (studentCount > 1) {
            finish();
            Intent intent = new Intent(MobileLogin.this, ChooseStudentActivity.class);
            intent.putExtra("student_data", studentData.toString());
            intent.putExtra("school_id", schoolId);
            intent.putExtra("mobile", mobileNumber);
            startActivity(intent);
        } else {

            // Clearing the Users preferences removes an earlier login's data; the puts below still
            // survive because each apply takes effect in call order.
            preferences.edit().clear().apply();

            try {
                JSONObject jsonBody = new JSONObject();
                jsonBody.put("school_id", schoolId);
                jsonBody.put("student_id", studentId);
                jsonBody.put("gcm_id", gcmId);


                String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
                int versionCode = 0;
                try {
                    PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionCode = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                String appVersion = String.valueOf(versionCode);

                jsonBody.put("device_name", deviceName);
                jsonBody.put("app_version", appVersion);

                // The mobile number and school id are saved before the registration request is
                // sent, so they remain stored even if that request fails.
                preferences.edit().putString("mobile", mobileNumber).apply();
                preferences.edit().putString("school_id", schoolId).apply();
                // The endpoint name is appended directly to the base URL here, unlike the
                // ApiEndpoints constants used by the other requests.
                updateTokenAndLogin(jsonBody, apiConfig.getBaseUrl() + "parentLoginUpdateToken.php");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Static, so any activity can call it; the flag 0 asks for no special hide conditions.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Posts an empty body to SCHOOL_LIST and fills schoolIds and schoolNames from the reply. A
     * null or empty response, a count of "0", or a non-success resp value each end with a toast; a
     * successful list returns early without one.
     */
    public void loadSchools() {
        try {

            JSONObject jsonBody = new JSONObject();

            String url = apiConfig.getBaseUrl() + ApiEndpoints.SCHOOL_LIST;

            ProgressJsonPoster jsonPostTask = new ProgressJsonPoster(MobileLogin.this, jsonBody, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {

                    try {
                        Toast toast = null;
                        if (response == null || TextUtils.isEmpty(response)) {
                            toast = Toast.makeText(MobileLogin.this.context, "Please try again", Toast.LENGTH_SHORT);

                        } else {
                            JSONObject jsonObject = new JSONObject(response);
                            String resp = jsonObject.getString(MobileLogin.this.getString(R.string.resp));
                            if (resp.equals("success")) {

                                // count is compared as text, so only the exact string "0" means no
                                // schools.
                                String count = jsonObject.getString("count");
                                if (!count.equals("0")) {
                                    try {
                                        JSONArray schools = jsonObject.getJSONArray("schools");
                                        for (int i = 0; i < schools.length(); i++) {
                                            JSONObject school = schools.getJSONObject(i);
                                            String school_name = school.getString("school_name");
                                            String school_id = school.getString("school_id");
                                            // Keys are trimmed to match the trimmed lookup in the
                                            // submit handler, while the suggestion list keeps the
                                            // original text.
                                            schoolIds.put(school_name.trim(), school_id);
                                            schoolNames.add(i, school_name);
                                            // The adapter is rebuilt and set on every iteration
                                            // over the growing list, so after the loop it holds
                                            // all schools; threshold 1 shows suggestions after one
                                            // typed character.
                                            ArrayAdapter<String> adapter = new ArrayAdapter<>(MobileLogin.this.getApplicationContext(), R.layout.act, R.id.ac_textView1, schoolNames);
                                            schoolField.setAdapter(adapter);
                                            schoolField.setThreshold(1);
                                        }
                                        return;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                } else {
                                    toast = Toast.makeText(MobileLogin.this.context, "Schools Not Available", Toast.LENGTH_SHORT);
                                }
                            } else {
                                toast = Toast.makeText(MobileLogin.this, "" + resp, Toast.LENGTH_LONG);
                            }
                        }

                        // Every path that reaches here has set toast, because the successful-list
                        // path returns earlier.
                        toast.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            jsonPostTask.send();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Google API client callbacks do nothing on this screen.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult resultEvent) {

    }

    /**
     * Only delegates to the base class; this screen handles no results itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // The first press only warns; any later press calls finishAffinity, which finishes this
        // activity and those below it in the task with the same affinity.
        if (backPressCount == 1) {
            backPressCount += 1;
            Toast.makeText(context, "Press Again to Exit", Toast.LENGTH_SHORT).show();
        } else {
            MobileLogin.this.finishAffinity();
        }

    }
}
