/*
 * Lets a parent add a student account by registration ID and password, checked against the
 * branches the server lists for this app. On start it requests those branches. A single branch is
 * picked automatically; several are offered in a spinner whose selection sets schoolId. On login
 * it posts the credentials with device details. Each student in a successful reply is written both
 * to the local SchoolParent table and as an entry appended to the JSON array kept under
 * "user_data" in the "Users" preferences. The click handler reads that same array to refuse a
 * registration ID that was already added.
 */
package com.pridevio.rainbow.MobileLogin;

import android.app.AlertDialog;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.Changepassword;
import com.pridevio.rainbow.R;

import api.ApiEndpoints;
import app.network.ProgressJsonPoster;
import network.ResponseListener;
import network.NetworkChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NormalLogin_SingleSchool extends BaseActivity implements AdapterView.OnItemSelectedListener {

    Context activityPageContext;

    String username, password, schoolId;
    EditText usernameEt, passwordEt;

    Button login;
    String dbfilePath, gcm_id;
    /**
     * Filled in onCreate with the app's databases folder; the database file name below is appended
     * to it.
     */
    static String databasePath = "";
    /**
     * Used as both the database file name and the table name.
     */
    static String tableName = "SchoolParent";

    /**
     * Handle used only in onCreate to create the table and count its rows.
     */
    SQLiteDatabase db = null;
    /**
     * Second handle on the same database file as db, opened by absolute path; all inserts and
     * updates of student rows go through it.
     */
    SQLiteDatabase loginDb;

    SharedPreferences userPrefs;

    HashMap<String, String> valueMap = new HashMap<String, String>();
    ArrayList<String> itemList = new ArrayList<String>();
    List<String> schoolNames = new ArrayList<String>();
    ArrayList<String> schoolIdArray = new ArrayList<String>();
    int maxCount = 15;

    int position = 0;
    boolean mode = false;
    /**
     * Snapshot taken once in onCreate; the login click reads this value and does not recheck
     * connectivity.
     */
    Boolean isOnline = Boolean.FALSE;

    Spinner schoolSpinner;
    ArrayAdapter<String> dataAdapter;
    NetworkChecker nw;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userPrefs = getSharedPreferences("Users", MODE_PRIVATE);

        // The response handler of this request touches schoolSpinner, dataAdapter and
        // activityPageContext, which are only assigned further down in onCreate, so it relies on
        // the reply arriving after onCreate has finished.
        loadBranches();

        getSupportActionBar().hide();


        try {

            // Context.openOrCreateDatabase puts the "SchoolParent" file in the app's databases
            // directory, which is the same path later built into dbfilePath.
            db = openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS SchoolParent(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,school_name varchar,student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,class_type varchar,class_id varchar,mute varchar,ulogin varchar)");
            activityPageContext = this;

            // rowCount decides later whether a student is inserted or written over row id=1: an
            // empty table gives 0 and the insert path, any stored row gives the update path.
            Cursor c = db.rawQuery("select count(*) from SchoolParent", null);

            android.util.Log.e("Cursor", DatabaseUtils.dumpCursorToString(c));
            c.moveToFirst();
            rowCount = c.getInt(0);
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        databasePath = getApplicationInfo().dataDir + "/databases/";
        dbfilePath = databasePath + tableName;

        // Opens the file the block above already created, so the table exists by the time
        // registerStudent writes to it.
        loginDb = SQLiteDatabase.openOrCreateDatabase(dbfilePath, null);

        nw = new NetworkChecker(getApplicationContext());
        isOnline = nw.isConnected();

        setContentView(R.layout.paren_newlogin1_single);
        usernameEt = (EditText) findViewById(R.id.etparenUsername1);
        passwordEt = (EditText) findViewById(R.id.etparenpwd1);

        schoolSpinner = findViewById(R.id.mrng1);
        // Stays hidden unless the branch reply lists more than one school.
        schoolSpinner.setVisibility(View.GONE);

        login = (Button) findViewById(R.id.login_parensub1);

        passwordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action triggers a login; other actions return false so
                // the editor handles them normally.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    login.callOnClick();
                    return true;
                }
                return false;
            }
        });


        // Spinner Drop down elements

        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, schoolNames);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        schoolSpinner.setAdapter(dataAdapter);

        // Keeps schoolId in step with the branch the user picks.
        schoolSpinner.setOnItemSelectedListener(this);

        login.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                if (isOnline) {

                    // Lengths are checked before trimming, so input of only spaces passes this
                    // check and is then sent as an empty string.
                    if (usernameEt.length() > 0 && passwordEt.length() > 0) {

                        username = usernameEt.getText().toString().trim();
                        password = passwordEt.getText().toString().trim();

                        // "empty" is the default meaning no student has been saved yet, in which
                        // case registration goes ahead without a duplicate check.
                        if(!userPrefs.getString("user_data","empty").equals("empty")){

                            try {
                                // Collects the lowercased uemail of every saved student and
                                // compares the lowercased input, so the check ignores case: a
                                // saved "AB12" blocks a new "ab12".
                                JSONArray jsonMainNode = new JSONArray(userPrefs.getString("user_data", "empty"));
                                ArrayList<String> students = new ArrayList<>();
                                for (int i = 0; i < jsonMainNode.length(); i++) {
                                    JSONObject jsonChildNode = null;

                                    jsonChildNode = jsonMainNode.getJSONObject(i);
                                    String uemail = jsonChildNode.getString("uemail").toLowerCase();
                                    students.add(uemail);

                                }

                                if(!students.contains(username.toLowerCase())) {
                                    registerStudent();
                                }else{
                                    Toast.makeText(NormalLogin_SingleSchool.this,"Student Already Added !",Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A malformed saved array ends the click here with neither a
                                // registration nor a toast.
                                e.printStackTrace();
                            }
                        }else{
                            registerStudent();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "fields should not be empty", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Posts the app's package name to the branches endpoint and fills schoolId, or the spinner
     * lists, from the reply.
     */
    private void loadBranches() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("package_name", apiConfig.getPackageName());
            String url = apiConfig.getBaseUrl() + ApiEndpoints.BRANCHES;
            ProgressJsonPoster task = new ProgressJsonPoster(NormalLogin_SingleSchool.this, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    Log.e("Branches", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // org.json's NULL object equals null, so a JSON null "schools" value takes
                        // this branch; a reply with no "schools" key throws and is swallowed
                        // below.
                        if (jsonObject.get("schools").equals(null)) {
                            schoolSpinner.setVisibility(View.GONE);
                            Toast.makeText(activityPageContext, "Branches Not Available", Toast.LENGTH_SHORT).show();
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("schools");
                            // isNull(0) is also true for an empty array, so both an empty list and
                            // a null first entry show the same toast.
                            if (!jsonArray.isNull(0)) {
                                // With exactly one branch its id is used directly and the spinner
                                // stays hidden.
                                if (jsonArray.length() == 1) {
                                    schoolSpinner.setVisibility(View.GONE);

                                    JSONObject object = jsonArray.getJSONObject(0);

                                    schoolId = object.getString("school_id");
                                    Log.e("ArraySize", schoolId);
                                } else {
                                    for (int k = 0; k < jsonArray.length(); k++) {
                                        JSONObject object = jsonArray.getJSONObject(k);

                                        String curr_branch = object.getString("school_id");
                                        String curr_branch_name = object.getString("school_name");

                                        // Names and ids are appended in the same order, so a
                                        // spinner position indexes schoolIdArray directly; a
                                        // second reply would append to the existing entries.
                                        schoolNames.add(curr_branch_name);
                                        schoolIdArray.add(curr_branch);
                                        schoolSpinner.setVisibility(View.VISIBLE);

                                    }
                                    // Refreshes the spinner, which was bound to schoolNames before
                                    // any names were added.
                                    dataAdapter.notifyDataSetChanged();

                                }
                            } else {
                                Toast.makeText(activityPageContext, "Branches Not Available", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            task.send();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Relies on schoolIdArray being filled in step with schoolNames by loadBranches.
        schoolId = schoolIdArray.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }


    /**
     * Sends the trimmed username and password, the chosen schoolId, the push id, the device name
     * and the app version code to the parent login endpoint, then stores and navigates on success.
     * It reads the username, password and schoolId fields set earlier by the click handler and by
     * the branch reply or spinner.
     */
    public void registerStudent() {

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reg_id", username);
            // If schoolId is still null, org.json's put removes the key, so the request goes out
            // without a school id.
            jsonObject.put("school_id", schoolId);
            jsonObject.put("password", password);
            jsonObject.put("gcm_id", apiConfig.getGcmId());
            String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
            int version  = 0;
            try {
                // If the package lookup fails, version stays 0 and "0" is sent as app_version.
                version = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String stringVer = String.valueOf(version);
            jsonObject.put("device_name", deviceName);
            jsonObject.put("app_version", stringVer);

            String requestUrl = apiConfig.getBaseUrl() + ApiEndpoints.PARENT_LOGIN;
            ProgressJsonPoster task = new ProgressJsonPoster(NormalLogin_SingleSchool.this, jsonObject, requestUrl, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    boolean isLoggedIn = false;
                    try{
                        // An empty reply stops here with a toast; nothing is stored and isLoggedIn
                        // stays false.
                        if (response == null || TextUtils.isEmpty(response)){
                            Toast.makeText(NormalLogin_SingleSchool.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Log.e("response", "response length " + response.length());
                        JSONObject jsonObject = new JSONObject(response);
                        // The key holding the result code comes from a string resource, not a
                        // literal.
                        String resultcode = jsonObject.getString(getString(R.string.resp));
                        if (resultcode.equals("success")) {

                            // login goes on once at least one student was fully stored
                            try {
                                // Each element of student_details becomes one stored student; a
                                // missing field throws, which ends the loop with only the earlier
                                // students stored.
                                JSONArray userJsonArray = jsonObject.getJSONArray("student_details");
                                for (int i = 0; i < userJsonArray.length(); i++) {
                                    JSONObject object = userJsonArray.getJSONObject(i);

                                    String current_username = object.getString("first_name");
                                    String current_middlename = object.getString("middle_name");
                                    String current_school_id = object.getString("school_id");
                                    String current_class_id = object.getString("class_id");
                                    String current_user_type = object.getString("user_type");
                                    String current_class_type = object.getString("class_type");

                                    String studentId = object.getString("student_id");

                                    // The school name is always stored empty.
                                    String current_school_name = "";

                                    // The table gets the first name only, while the preferences
                                    // entry below gets first and middle name joined by a space.
                                    String current_student_name = current_username;

                                    ContentValues values = new ContentValues();
                                    values.put("school_id", current_school_id);

                                    // Credentials are read again from the inputs rather than from
                                    // the username and password fields sent in the request.
                                    values.put("uemail", usernameEt.getText().toString().trim());
                                    values.put("upwd", passwordEt.getText().toString().trim());
                                    values.put("utype", current_user_type);
                                    values.put("mute", "1");
                                    values.put("ulogin", "1");
                                    values.put("school_name", current_school_name);
                                    values.put("student_name", current_student_name);
                                    values.put("student_id", studentId);
                                    values.put("class_id", current_class_id);
                                    values.put("class_type", current_class_type);
                                    values.put("gcm_id", gcm_id);

                                    // rowCount is not updated after an insert, so starting from an
                                    // empty table every student in one reply is inserted; with any
                                    // existing row, each student overwrites row id=1 in turn and
                                    // the last one remains.
                                    if(rowCount==0){

                                        loginDb.insert("SchoolParent", null, values);

                                    }else{
                                        loginDb.update("SchoolParent",values,"id=1",null);

                                    }

                                    try {
                                        SharedPreferences.Editor user_data = userPrefs.edit();

                                        // The first save creates a one-element array and uses
                                        // apply(); later saves parse the stored array and append,
                                        // so a stored [A] plus a reply with B becomes [A, B],
                                        // written with commit().
                                        if(userPrefs.getString("user_data","empty").equals("empty")){
                                            JSONArray jsonMainNode = new JSONArray();
                                            JSONObject jsonChildNode = new JSONObject();

                                            jsonChildNode.put("school_id", current_school_id);

                                            jsonChildNode.put("uemail", usernameEt.getText().toString().trim());
                                            jsonChildNode.put("upwd", passwordEt.getText().toString().trim());
                                            jsonChildNode.put("utype", current_user_type);
                                            jsonChildNode.put("mute", "1");
                                            jsonChildNode.put("ulogin", "1");
                                            jsonChildNode.put("school_name", current_school_name);
                                            jsonChildNode.put("student_name", current_username+" "+current_middlename);
                                            jsonChildNode.put("student_id", studentId);
                                            jsonChildNode.put("class_id", current_class_id);
                                            jsonChildNode.put("class_type", current_class_type);
                                            jsonChildNode.put("gcm_id", gcm_id);
                                            // The profile URL is the configured profile_image_url
                                            // base (with a built-in default), then the school id,
                                            // a slash, and the student's image field.
                                            jsonChildNode.put("student_profile",apiConfig.getUrl("profile_image_url", "https://schoolportal.example/uploads/schools/")+current_school_id+"/"+object.getString("image"));

                                            jsonMainNode.put(jsonChildNode);

                                            user_data.putString("user_data", jsonMainNode.toString());
                                            user_data.apply();
                                        }else {

                                            JSONArray jsonMainNode = new JSONArray(userPrefs.getString("user_data",""));
                                            JSONObject jsonChildNode = new JSONObject();
                                            jsonChildNode.put("school_id", current_school_id);

                                            jsonChildNode.put("uemail", usernameEt.getText().toString().trim());
                                            jsonChildNode.put("upwd", passwordEt.getText().toString().trim());
                                            jsonChildNode.put("utype", current_user_type);
                                            jsonChildNode.put("mute", "1");
                                            jsonChildNode.put("ulogin", "1");
                                            jsonChildNode.put("school_name", current_school_name);
                                            jsonChildNode.put("student_name", current_username+" "+current_middlename);
                                            jsonChildNode.put("student_id", studentId);
                                            jsonChildNode.put("class_id", current_class_id);
                                            jsonChildNode.put("class_type", current_class_type);
                                            jsonChildNode.put("gcm_id", gcm_id);
                                            jsonChildNode.put("student_profile",apiConfig.getUrl("profile_image_url", "https://schoolportal.example/uploads/schools/")+current_school_id+"/"+object.getString("image"));

                                            jsonMainNode.put(jsonChildNode);

                                            user_data.putString("user_data", jsonMainNode.toString());
                                            user_data.commit();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A failure saving one student stops the loop before
                                        // isLoggedIn is set for it; earlier students that were
                                        // stored still count.
                                        break;
                                    }

                                    // Set after both stores succeed for this student, so one fully
                                    // stored student is enough to move on.
                                    isLoggedIn = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }else if(resultcode.equals("failed") && jsonObject.has("message")){

                            if (jsonObject.getString("message").equals("inactive")) {

                                // The inactive dialog only appears when the reply has a "contact"
                                // key; without it nothing is shown.
                                if (jsonObject.has("contact")) {
                                    final String contact;

                                    contact = jsonObject.getString("contact");

                                    AlertDialog.Builder alert = new AlertDialog.Builder(NormalLogin_SingleSchool.this);

                                    alert.setTitle("Alert!!");

                                    alert.setMessage("Your Account is Inactive.\nPlease Contact School Admin.");

                                    // The contact value is compared with the literal text "null"
                                    // because getString turns a JSON null into that string; the
                                    // Call Now button is added only for a real number.
                                    if (!contact.equals("null") && !contact.equals("")) {

                                        alert.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent dial = new Intent(Intent.ACTION_DIAL);
                                                // ACTION_DIAL opens the dialer with the number
                                                // filled in and does not place the call itself.
                                                dial.setData(Uri.parse("tel:" + contact));
                                                startActivity(dial);
                                            }
                                        });

                                    }

                                    alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alert.show();
                                }
                            }else {

                                Toast.makeText(activityPageContext, "Invalid Login Credentials" , Toast.LENGTH_SHORT).show();

                            }
                        }

                        // Marks the session as a normal login before opening the change-password
                        // screen; this screen is not finished, so pressing back returns to it.
                        if (isLoggedIn) {
                            userPrefs.edit().putString("isNormalLogin","true").apply();
                            startActivity(new Intent(NormalLogin_SingleSchool.this,Changepassword.class));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            task.send();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Instance field read by the response handler in registerStudent; its only write is the row
     * count in onCreate.
     */
    int rowCount = 0;

    @Override
    protected void onDestroy() {
        // Closes only the handle used for inserts and updates.
        if (loginDb != null && loginDb.isOpen()) {
            loginDb.close();
        }
        super.onDestroy();
    }
}
