/*
 * Registers a parent account on this device and stores the returned students locally. onCreate
 * opens the SchoolParent SQLite table and counts its rows. If the one-time network check passes it
 * fetches the school list into the auto-complete field; otherwise it shows a retry dialog that
 * restarts SplashActivity. The login button checks that all three fields are filled, maps the
 * typed school name to an id through schoolnames_id, and calls sendRegistration unless the email
 * is already in the user_data JSON array held in the Users preferences. sendRegistration posts
 * credentials and device details, saves each returned student to both the database and user_data,
 * and opens Changepassword once a student has been saved.
 */
package com.pridevio.rainbow;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiEndpoints.ApiPaths;
import app.network.ProgressJsonRequest;
import network.ResponseListener;
import network.NetworkChecker;

public class NormalLogin extends  BaseActivity {
    NetworkChecker checker;
    EditText editText_username,editText_pwd;
    AutoCompleteTextView autoCompleteTextView1;
    /**
     * db is used only in onCreate, to create the table and count its rows. db1 opens the file
     * under dataDir/databases; sendRegistration writes through it and onDestroy closes it.
     */
    SQLiteDatabase db,db1;
    String databasePath;
    Context cc;
    Button btnundslogin;
    ImageView logoView;
    int counter=0;
    SharedPreferences shareprefs;
    /**
     * Set in onCreate from the application data directory before db1 is opened.
     */
    private static String DB_Path = "";
    private static String dbname = "SchoolParent";
    /**
     * Maps each trimmed school name to its id. loadSchools fills it and the login click reads it.
     */
    HashMap<String,String> schoolnames_id = new HashMap<>();
    /**
     * Untrimmed school names in response order; this list backs the auto-complete adapter.
     */
    ArrayList<String> schoolnames = new ArrayList<>();
    String item;
    /**
     * Captured on the login click and read by sendRegistration when it builds the request body.
     */
    String user,pwd,school_id;
    int CONNECTION_TIMEOUT = 15;
    boolean loginStarted = false;
    /**
     * Set once in onCreate; the login click reads this snapshot instead of checking the network
     * again.
     */
    Boolean isConnected = false;
    /**
     * Row count of the table when onCreate ran. When it is zero, sendRegistration inserts rows;
     * otherwise it updates the row with id 1.
     */
    int count=0;

    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // db1 is opened outside the try block, so it is normally open here. db itself is never
        // closed in this class.
        if (db1 != null && db1.isOpen()) {
            db1.close();
        }
        super.onDestroy();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        try{
            // Any failure in this block is only printed, and count then stays 0.
            db=openOrCreateDatabase(dbname, 0, null);

            db.execSQL("CREATE TABLE IF NOT EXISTS " +
                    "SchoolParent" + "(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar," +
                    "school_name varchar,student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,class_type varchar,class_id varchar,mute varchar,ulogin varchar)");

            cc=this;
            // The table name equals dbname, so this counts the rows of the table created just
            // above.
            Cursor cur=db.rawQuery("select count(*) from "+dbname+"",null);
            cur.moveToFirst();
            count=cur.getInt(0);
            cur.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        DB_Path =this.getApplicationInfo().dataDir + "/databases/";
        databasePath = DB_Path + dbname;
        // Not guarded by the try above, so a failure here ends onCreate with an exception.
        db1 = SQLiteDatabase.openOrCreateDatabase(DB_Path + dbname, null);
        checker=new NetworkChecker(getApplicationContext());
        isConnected = checker.isConnected();




        setContentView(R.layout.paren_newlogin1);
        shareprefs = getSharedPreferences(
                "Users", 0);
        cc =getApplicationContext();
        editText_username=findViewById(R.id.etparenUsername1);
        editText_pwd=findViewById(R.id.etparenpwd1);
        autoCompleteTextView1=findViewById(R.id.mrng1);
        btnundslogin=findViewById(R.id.login_parensub1);
        logoView = findViewById(R.id.ivLogo);
        // The keyboard's Done action on the password field runs the same listener as tapping the
        // login button.
        editText_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
            {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    btnundslogin.callOnClick();
                    return true;
                }
                return false;
            }
        });
        // Schools load only when online; without them schoolnames_id stays empty and any login
        // sends a null school_id.
        if(isConnected){
            loadSchools();
        }else{

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Info");
            alertDialog.setMessage("Internet not available, Please check your internet connectivity and try again");
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);

            // Retry does not recheck the network here. It goes back to SplashActivity and closes
            // this screen.
            alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent ii = new Intent(NormalLogin.this, SplashActivity.class);
                    startActivity(ii);
                    finish();
                }
            });
            // Not cancelable, so pressing Retry is the only way out of the dialog.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        btnundslogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(!isConnected){
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }else{
                    // Lengths are taken before trimming and compared as strings. A username of two
                    // spaces has length 2, passes this check, and becomes an empty user after
                    // trim.
                    String el=String.valueOf(editText_username.length());
                    String el1=String.valueOf(editText_pwd.length());
                    String el2=String.valueOf(autoCompleteTextView1.length());
                    if((el.equals("0") || el1.equals("0")) || el2.equals("0")){
                        Toast.makeText(getApplicationContext(),"fields should not be empty",Toast.LENGTH_LONG).show();
                    }else{
                        item = autoCompleteTextView1.getText().toString().trim();
                        // Looks up the exact trimmed text. A name typed with different case or
                        // spelling gives a null school_id.
                        school_id=schoolnames_id.get(item);
                        user = editText_username.getText().toString().trim();
                        pwd = editText_pwd.getText().toString().trim();

                        // The "empty" default marks that no student has ever been saved to
                        // preferences.
                        if(shareprefs.getString("user_data","empty").equals("empty")) {

                            sendRegistration();

                        }
                        else{

                            try {
                                JSONArray mainArray = new JSONArray(shareprefs.getString("user_data", "empty"));
                                ArrayList emailList = new ArrayList();
                                for (int i = 0; i < mainArray.length(); i++) {

                                    JSONObject single = mainArray.getJSONObject(i);
                                    String email = single.getString("uemail");
                                    emailList.add(email.toLowerCase());
                                }
                                if (!emailList.contains(user.toLowerCase())) {

                                    sendRegistration();

                                } else {
                                    Toast.makeText(NormalLogin.this, "Student Already Added!", Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }

                        }
                    }
                }

            }

        });
    }

    /**
     * Builds the registration body from user, pwd and school_id as set by the login click, so it
     * must run after them. The result arrives later in the listener.
     */
    public void sendRegistration()
    {
        try {
            JSONObject param = new JSONObject();
            param.put("reg_id", user);
            param.put("school_id", school_id);
            param.put("password", pwd);
            param.put("gcm_id", apiConfig.getGcmId());
            String device_name = Build.MANUFACTURER + " " + Build.MODEL;
            // Stays 0 if the package lookup fails, so app_version is then sent as "0".
            int versionCode = 0;
            try {
                versionCode = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String app_version = String.valueOf(versionCode);
            param.put("device_name",device_name);
            param.put("app_version",app_version);
            String url= apiConfig.getBaseUrl() + ApiPaths.REGISTRATION;

            // The response is handled in this listener. The body below decides whether to save
            // students and move on to Changepassword.
            new ProgressJsonRequest(this,param,url,new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // Every path that reaches the final check first reassigns this value, so "1"
                    // here never triggers navigation by itself.
                    String status="1";
                    try{
                        // An empty reply returns early, without saving or navigating.
                        if (response == null || TextUtils.isEmpty(response))
                        {
                            Toast.makeText(NormalLogin.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Log.e("response", "response length " + response.length());
                        JSONObject obj = new JSONObject(response);
                        // The key holding the status is read from a string resource instead of
                        // being written inline.
                        String resp=obj.getString(getString(R.string.resp));
                        if (resp.equals("success"))
                        {
                            JSONArray jsonArray = obj.getJSONArray("student_details");
                            // stays "0" unless at least one student has been written to the database
                            status="0";
                            //parse json data and put into db

                            for (int i = 0; i < jsonArray.length(); i++)
                            {

                                JSONObject jsonObject;
                                String fn,mn,school_id,class_id,user_type,class_type,student_id;
                                try {
                                    // getString throws on any missing key, which jumps to the
                                    // catch and stops the loop. status keeps its value from the
                                    // previous student. For example, if the first student is saved
                                    // and the second lacks class_id, status is "1" and
                                    // Changepassword still opens.
                                    jsonObject = jsonArray.getJSONObject(i);
                                    fn=jsonObject.getString("first_name");
                                    mn=jsonObject.getString("middle_name");
                                    school_id=jsonObject.getString("school_id");
                                    class_id=jsonObject.getString("class_id");
                                    user_type=jsonObject.getString("user_type");
                                    class_type=jsonObject.getString("class_type");
                                    student_id=jsonObject.getString("student_id");


                                    ContentValues cv = new ContentValues();
                                    cv.put("school_id", school_id);
                                    // Credentials and school name are read again from the views at
                                    // response time, not from the user and pwd fields.
                                    cv.put("uemail",editText_username.getText().toString().trim());
                                    cv.put("upwd",editText_pwd.getText().toString().trim());
                                    cv.put("utype",user_type);
                                    cv.put("mute","1");
                                    cv.put("ulogin","1");
                                    cv.put("school_name", autoCompleteTextView1.getText().toString().trim());
                                    // The database gets only the first name, while preferences get
                                    // the first and middle name joined by a space.
                                    cv.put("student_name",fn);
                                    cv.put("student_id",student_id);
                                    cv.put("class_id",class_id);
                                    cv.put("class_type",class_type);
                                    cv.put("gcm_id",apiConfig.getGcmId());
                                    // count is not updated inside the loop. With an empty table
                                    // every student gets its own row. With an existing table each
                                    // student in turn overwrites row id 1, so the last one
                                    // remains.
                                    if(count==0){
                                        db1.insert(dbname,null,cv);
                                    }else{
                                        db1.update(dbname,cv,"id=1",null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }

                                // Set after the database step succeeds. It stays "1" even if the
                                // preference step below fails and breaks the loop.
                                status="1";
                                try {
                                    SharedPreferences.Editor editor = shareprefs.edit();

                                    // Checked again for each student. apply updates the in-memory
                                    // preferences at once, so the second student finds the array
                                    // written for the first and goes to the append branch.
                                    if (shareprefs.getString("user_data", "empty").equals("empty")) {
                                        JSONArray mainArray = new JSONArray();
                                        JSONObject single_student = new JSONObject();

                                        single_student.put("school_id", school_id);
                                        single_student.put("uemail", editText_username.getText().toString().trim());
                                        single_student.put("upwd", editText_pwd.getText().toString().trim());
                                        single_student.put("utype", user_type);
                                        single_student.put("mute", "1");
                                        single_student.put("ulogin", "1");
                                        single_student.put("school_name", autoCompleteTextView1.getText().toString().trim());
                                        single_student.put("student_name", fn + " " + mn);
                                        single_student.put("student_id", student_id);
                                        single_student.put("class_id", class_id);
                                        single_student.put("class_type", class_type);
                                        single_student.put("gcm_id", apiConfig.getGcmId());
                                        // The profile URL joins a configured base, with a default,
                                        // to school_id and the image name. A missing image key
                                        // throws and stops the loop.
                                        single_student.put("student_profile",apiConfig.getUrl("profile_image_url", "https://portal.example/uploads/schools/") +school_id+"/"+jsonObject.getString("image"));

                                        mainArray.put(single_student);
                                        editor.putString("user_data", mainArray.toString());
                                        editor.apply();
                                    } else {

                                        // Re-reads the stored array, appends this student, and
                                        // writes it back synchronously with commit.
                                        JSONArray mainArray = new JSONArray(shareprefs.getString("user_data", "empty"));
                                        JSONObject single_student = new JSONObject();
                                        single_student.put("school_id", school_id);
                                        single_student.put("uemail", editText_username.getText().toString().trim());
                                        single_student.put("upwd", editText_pwd.getText().toString().trim());
                                        single_student.put("utype", user_type);
                                        single_student.put("mute", "1");
                                        single_student.put("ulogin", "1");
                                        single_student.put("school_name", autoCompleteTextView1.getText().toString().trim());
                                        single_student.put("student_name", fn + " " + mn);
                                        single_student.put("student_id", student_id);
                                        single_student.put("class_id", class_id);
                                        single_student.put("class_type", class_type);
                                        single_student.put("gcm_id", apiConfig.getGcmId());
                                        single_student.put("student_profile",apiConfig.getUrl("profile_image_url", "https://portal.example/uploads/schools/") +school_id+"/"+jsonObject.getString("image"));

                                        mainArray.put(single_student);
                                        editor.putString("user_data", mainArray.toString());
                                        editor.commit();

                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    break;
                                }

                            }
                        }else{
                            // Only a "failed" reply with a message shows anything. Any other
                            // non-success reply falls through silently, with status "0".
                            if(resp.equals("failed")){
                                if(obj.has("message")){
                                    if(obj.getString("message").equals("inactive")){
                                        // An inactive account without a contact field shows no
                                        // dialog at all.
                                        if(obj.has("contact")){
                                            final String contact=obj.getString("contact");
                                            AlertDialog.Builder builder = new AlertDialog.Builder(NormalLogin.this);
                                            builder.setTitle("Alert!!");
                                            builder.setMessage("Your Account is Inactive.\nPlease Contact School Admin.");
                                            // getString returns the text "null" for a JSON null,
                                            // so both that and an empty string hide the Call Now
                                            // button.
                                            if(!contact.equals("null") && !contact.equals("")){
                                                builder.setPositiveButton("Call Now", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                            // ACTION_DIAL opens the dialer with the number
                                                            // filled in; the user still has to place the call.
                                                            Intent call_intent = new Intent(Intent.ACTION_DIAL);
                                                            call_intent.setData(Uri.parse("tel:" + contact));
                                                            startActivity(call_intent);
                                                    }
                                                });
                                            }

                                            builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.show();
                                        }
                                    }else{
                                        // Any failure message other than inactive is shown as a
                                        // credentials error.
                                        Toast.makeText(cc,"Invalid Login Credentials",Toast.LENGTH_SHORT).show();
                                    }

                                }

                            }
                            status="0";
                        }

                        // Reached with "1" only when at least one student was written to the
                        // database. The flag is stored as the string "true".
                        if(!status.equals("0")){
                            SharedPreferences.Editor editor = shareprefs.edit();
                            editor.putString("isNormalLogin", "true");
                            editor.apply();
                            // This screen is not finished, so returning from Changepassword comes
                            // back here.
                            startActivity(new Intent(NormalLogin.this, Changepassword.class));
                        }
                    }catch(Exception e){e.printStackTrace();}
                }
            }).send();

        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Posts an empty JSON body. On success it fills schoolnames_id and schoolnames and attaches
     * them to the auto-complete field; otherwise it shows a toast.
     */
    public void loadSchools()
    {
        try {
            JSONObject param = new JSONObject();
            String url= apiConfig.getBaseUrl() + ApiPaths.SCHOOLS;

            new ProgressJsonRequest(this,param,url,new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    {
                        try
                        {
                            Toast toast1;
                            if (response != null && !TextUtils.isEmpty(response))
                            {
                                JSONObject obj = new JSONObject(response);
                                String resp=obj.getString(getString(R.string.resp));
                                if (resp.equals("success"))
                                {
                                    // The count is compared as a string, so only the exact text
                                    // "0" is treated as no schools.
                                    String count=obj.getString("count");
                                    if(!count.equals("0")){
                                        try
                                        {
                                            JSONArray jsonArray= obj.getJSONArray("schools");
                                            for (int i = 0; i < jsonArray.length(); i++)
                                            {

                                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                String school_name=jsonObject.getString("school_name");
                                                String school_id=jsonObject.getString("school_id");
                                                // The key is trimmed to match the trimmed text the
                                                // login click looks up, while the list keeps the
                                                // name as received.
                                                schoolnames_id.put(school_name.trim(),school_id);
                                                // Inserting at index i keeps the list in response
                                                // order, because this runs once, on an empty list.
                                                schoolnames.add(i,school_name);
                                                // Initialize the adapter
                                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.act, R.id.ac_textView1, schoolnames);
                                                autoCompleteTextView1.setAdapter(adapter);
                                                // A threshold of 1 shows suggestions after the first
                                                // typed character. The adapter is rebuilt on every
                                                // pass, and the last one holds the full list.
                                                autoCompleteTextView1.setThreshold(1);

                                            }
                                        }
                                        catch (JSONException je) {
                                            je.printStackTrace();
                                        }
                                    }else{
                                        toast1=Toast.makeText(cc, "Schools Not Available",Toast.LENGTH_SHORT);
                                        toast1.show();
                                    }
                                }
                                else{
                                    // Shows the raw status text from the server.
                                    toast1=Toast.makeText(NormalLogin.this, "" + resp,Toast.LENGTH_LONG);
                                    toast1.show();
                                }


                            }else{
                                // A null or empty reply only asks the user to try again; there is
                                // no automatic retry.
                                toast1=Toast.makeText(cc, "Please try again",Toast.LENGTH_SHORT);
                                toast1.show();
                            }
                        }catch(Exception e){e.printStackTrace();}
                    }
                }
            }).send();

        } catch (Exception je) {
            je.printStackTrace();
        }
    }

}
