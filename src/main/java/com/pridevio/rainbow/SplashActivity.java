/*
 * Runs the launch screen. A background task reads the saved login row from the local SchoolParent
 * database while a fade-in animation plays, and whichever of the two finishes second decides where
 * to go next. Meanwhile onCreate seeds default API settings, records today's date in a JSON map,
 * fetches a push token if none is stored, registers two notification channels and asks for
 * notification permission. A logged-in user with a connection is re-registered and has the
 * school's status checked before moving on. Otherwise the user goes to a login screen.
 */
package com.pridevio.rainbow;

import network.NetworkChecker;
import network.ResponseListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pridevio.rainbow.MobileLogin.MobileLogin;
import com.pridevio.rainbow.MobileLogin.MobileLogin_SingleSchool;
import com.pridevio.rainbow.MobileLogin.NormalLogin_SingleSchool;
import com.pridevio.rainbow.MobileLogin.UserSwitchActivity;

import api.ApiEndpoints;
import app.network.ProgressJsonPoster;

import utils.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * loginState comes from the ulogin column of the first SchoolParent row. It stays "0" when the
     * table is empty or the read fails, which routes to a login screen. gcmId holds the stored
     * push token as read in onCreate.
     */
    String loginState = "0", schoolId = "", studentId = "", fcmToken,gcmId;
    SharedPreferences prefs;
    /**
     * Number of rows in SchoolParent at load time. registerStudent inserts a row when it is 0 and
     * updates by student_id otherwise.
     */
    int rowCount;
    /**
     * Opened by the load task and closed by registerStudent after it writes class_id.
     */
    SQLiteDatabase database;
    /**
     * Each flag is set by one of the two racing events, the background load and the fade-in. Both
     * are written on the main thread, so whichever finishes second sees the other's flag and runs
     * the routing step without locking.
     */
    boolean dbLoaded = false, animationEnded = false;
    /**
     * Kept so the load task can replay the animation-end handler when the animation finished
     * first.
     */
    Animation.AnimationListener fadeInListener;

    /**
     * Registers channel ID "1" on API 26 and above, with high importance and the app's bundled
     * noti sound resource. Older versions have no channels, so nothing is done there.
     */
    private void createDefaultChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = "This is a Channel for " + name;
            String CHANNEL_ID = "1";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            Uri defaultTone = Uri.parse("android.resource://"+ getApplicationContext().getPackageName() + "/" + R.raw.noti);
            //AudioAttributes adding helps for setting sound on NotificationChannel
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .build();

            // Instantiate a Notification Manager
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // Creating a channel whose ID already exists does not change its sound or importance.
            // Changes here only reach devices where the channel does not exist yet.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setImportance(importance);
            mChannel.setDescription(description);
            mChannel.setLightColor(Color.RED);
            mChannel.setSound(defaultTone, audioAttributes);

            //register Channel with NotificationManager
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Works like createDefaultChannel but uses ID "2" and the device's default ringtone as the
     * sound, so notifications posted to this channel ring instead of playing the bundled tone.
     */
    private void createSoundChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            Uri defaultTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            String description = "This is a Channel2 for " + name;
            String CHANNEL2_ID = "2";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            //AudioAttributes adding helps for setting sound on NotificationChannel
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                    .build();

            // Instantiate a Notification Manager
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            NotificationChannel mChannel2 = new NotificationChannel(CHANNEL2_ID, name, importance);
            mChannel2.setImportance(importance);
            mChannel2.setDescription(description);
            mChannel2.setLightColor(Color.RED);
            mChannel2.setSound(defaultTone, audioAttributes);

            //register Channel with NotificationManager
            mNotificationManager.createNotificationChannel(mChannel2);
        }
    }

    /**
     * Starts the next screen based on loginState. "0" goes to a login screen, "1" goes to the user
     * switcher or the main grid, and any other value starts nothing. It is reached from the
     * animation-end handler when loginState is not "1", and from checkSchoolStatus on success.
     */
    private void routeToNextScreen() {

        // The retry dialog and the status dialogs both call finish, so this check stops a late
        // callback from starting a second screen.
        if (isFinishing()) return;

        if (loginState.equals("0")) {
            this.finish();
            Intent intent;
            // The isNormalLogin string resource picks the login style, and "no" selects the mobile
            // login screens. The package-name check then picks MobileLogin or NormalLogin for that
            // one package, and the _SingleSchool variant for every other build.
            if (getString(R.string.isNormalLogin).equals("no")) {
                if (getPackageName().equals("com.pridevio.parent")) {
                    intent = new Intent(SplashActivity.this, MobileLogin.class);
                } else {
                    intent = new Intent(SplashActivity.this, MobileLogin_SingleSchool.class);
                }
            } else {
                if (getPackageName().equals("com.pridevio.parent")) {
                    intent = new Intent(SplashActivity.this, NormalLogin.class);
                } else {
                    intent = new Intent(SplashActivity.this, NormalLogin_SingleSchool.class);
                }
            }
            startActivity(intent);
        }
        else if (loginState.equals("1"))
        {
            try {
                // prefs is assigned only in the animation-end handler, just before
                // checkSchoolStatus, which is the only path into this branch. user_data is a JSON
                // array of accounts: with 2 or more entries the switcher opens, with 0 or 1 the
                // grid opens. An empty or malformed value throws JSONException, which is only
                // logged, so no screen starts.
                JSONArray jsonArray = new JSONArray(prefs.getString("user_data", ""));
                Intent intent;
                if (jsonArray.length() > 1)
                {
                    finish();
                    intent = new Intent(SplashActivity.this, UserSwitchActivity.class);
                }
                else
                {
                    finish();
                    intent = new Intent(SplashActivity.this, GridActivity.class);
                }
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * REGISTERING USER TO CALL NOTIFICATION
     */
    private void registerStudent() {
        // Posts the school, student and push token to the register endpoint. On a "success"
        // status, the returned student_details.class_id is written into SchoolParent.
        try {
            JSONObject params = new JSONObject();
            params.put("school_id", schoolId);
            params.put("student_id", studentId);
            // gcmId is the value read in onCreate. A token fetched by fetchFcmToken during this
            // launch reaches apiConfig but not this field.
            params.put("gcm_id", gcmId);

            final String url = apiConfig.getBaseUrl() + ApiEndpoints.registerStudent;
            ProgressJsonPoster progressJsonPoster = new ProgressJsonPoster(this, params,
                    url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    Log.e("Sending_Data", params.toString());
                    try {
                        // A null or empty body is treated as the server being unreachable and is
                        // shown as a long toast.
                        if (response != null && !TextUtils.isEmpty(response)) {
                            Log.e("response123", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only class_id is written back. The cursor opened here only feeds
                                // the logged row count.
                                if (jsonObject.getString("status").equals("success")) {
                                    String selectQuery="select * from SchoolParent";
                                    Cursor cursor = database.rawQuery(selectQuery,null);
                                    Log.e("DataDb", "rows: " + cursor.getCount());

                                    //Replace data in SQLite Database
                                    JSONObject result_st_data = jsonObject.getJSONObject("student_details");
                                    String classID = result_st_data.getString("class_id");
                                    String StudentID = result_st_data.getString("student_id");
                                    ContentValues cv = new ContentValues();
                                    cv.put("class_id", classID);

                                    // With rowCount 0, a new row holding only class_id is
                                    // inserted. Otherwise every row whose student_id equals the
                                    // returned one gets the new class_id, and rows for other
                                    // students are left untouched. In both cases the database is
                                    // closed afterwards.
                                    if(rowCount==0)
                                    {
                                        database.insert("SchoolParent", null, cv);
                                        database.close();
                                    }
                                    else
                                    {
                                        String where = "student_id=?";
                                        database.update("SchoolParent", cv, where, new String[]{StudentID});
                                        database.close();
                                    }
                                } else {
                                    Toast.makeText(SplashActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(SplashActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            progressJsonPoster.send();
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Asks Firebase Messaging for the device token asynchronously and stores it in fcmToken and in
     * apiConfig, so later getGcmId reads return it. On failure both keep their old values.
     */
    private void fetchFcmToken() {
        FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
        firebaseMessaging.getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    fcmToken = task.getResult();
                    apiConfig.setGcmId(fcmToken);
                }
            }
        });
    }

    /**
     * Posts params to url and acts on the response's status field. "success" routes onward. Any
     * other status, including "3", shows a dialog asking the user to call the school
     * administrator. An empty body does nothing and leaves the splash showing.
     */
    public void checkSchoolStatus(final JSONObject params, String url) {
        new ProgressJsonPoster(SplashActivity.this, params, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (!response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equals("success")) {
                            routeToNextScreen();
                        } else if (jsonObject.getString("status").equals("3")) {

                            // The dialog is not cancelable and back presses are ignored, so the OK
                            // button is the only way out. It finishes the splash without opening
                            // another screen.
                            final Dialog dialog = new Dialog(SplashActivity.this);
                            dialog.getWindow();
                            dialog.setCancelable(false);
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            // requestWindowFeature has to run before setContentView, which is why
                            // the layout is set after it.
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setGravity(Gravity.CENTER);
                            dialog.setContentView(R.layout.ocnfrm_pop);
                            Button okButton = dialog.findViewById(R.id.ocp_button);
                            Button ignoreButton = dialog.findViewById(R.id.ignore);
                            ignoreButton.setVisibility(View.GONE);
                            TextView msg1 = dialog.findViewById(R.id.ocp_tv1);
                            TextView msg2 = dialog.findViewById(R.id.ocp_tv2);
                            TextView msg3 = dialog.findViewById(R.id.ocp_tv3);
                            msg2.setText("Please Call School Administrator");
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SplashActivity.this.finish();
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {

                            // The same dialog is used for any other status. Here it is dismissed
                            // before the activity finishes.
                            final Dialog dialog = new Dialog(SplashActivity.this);
                            dialog.getWindow();
                            dialog.setCancelable(false);
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setGravity(Gravity.CENTER);
                            dialog.setContentView(R.layout.ocnfrm_pop);
                            Button okButton = dialog.findViewById(R.id.ocp_button);
                            Button ignoreButton = dialog.findViewById(R.id.ignore);
                            ignoreButton.setVisibility(View.GONE);
                            TextView msg1 = dialog.findViewById(R.id.ocp_tv1);
                            TextView msg2 = dialog.findViewById(R.id.ocp_tv2);
                            TextView msg3 = dialog.findViewById(R.id.ocp_tv3);
                            msg2.setText("Please Call School Administrator");

                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    SplashActivity.this.finish();
                                }
                            });
                            dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).send();
    }

    /**
     * Left empty so the back key cannot leave the splash while loading or routing is in progress.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();

        // Opens the database and reads the first row off the main thread. onPostExecute runs on
        // the main thread, so it can show toasts and touch the shared flags.
        class LoadDatabaseTask extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... params) {
                try
                {
                // Context.openOrCreateDatabase puts SchoolParent in the app's databases directory,
                // the same file SurveyActivity opens by path. The table is created on first run
                // with the columns SurveyActivity reads among them.
                database = openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
                String createTableQuery = "CREATE TABLE IF NOT EXISTS SchoolParent(" +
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
                        "ulogin varchar," +
                        "gcm_id text)";

                database.execSQL(createTableQuery);

                //Getting count of table
                String selectQuery = "select ulogin,school_id,student_id from SchoolParent";
                Cursor cursor = database.rawQuery(selectQuery, null);
                if (cursor == null) {
                    Log.e("Cursor null", "Cursor null");
                } else {
                    // Only the first row supplies the login state and IDs, while rowCount counts
                    // all rows. For example, 3 saved rows give rowCount 3 and the first row's
                    // ulogin.
                    if (cursor.getCount() == 0) {
                        loginState = "0";
                        rowCount = 0;
                    } else {
                        cursor.moveToFirst();
                        rowCount = cursor.getCount();
                        loginState = cursor.getString(0);
                        schoolId = cursor.getString(1);
                        studentId = cursor.getString(2);
                    }
                }
            }
            catch (Exception e)
            {
                // On failure the fields keep their defaults, so loginState stays "0" and the user
                // is sent to login.
                e.printStackTrace();
            }
                return null;
            }

            @Override
            protected void onPostExecute(final String exampleData) {
                // Set before the checks below so that a later animation end can proceed.
                dbLoaded = true;
                if (new NetworkChecker(SplashActivity.this).isConnected()) {
                    // Re-registration runs only for a logged-in user with a connection. Offline, a
                    // toast is shown and routing still continues below.
                    if (loginState.equals("1")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                registerStudent();
                            }
                        });
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
                // If the fade-in already ended, its handler returned early to wait for this task,
                // so it is replayed here. The Animation argument is unused, hence null.
                if (animationEnded) {
                    fadeInListener.onAnimationEnd(null);
                }
            }
        }

        // Started before setContentView so the database read overlaps the rest of onCreate and the
        // animation.
        new LoadDatabaseTask().execute();


        /*
         *  Storing data into Sharedpref
         */
        if (!apiConfig.isInitialized().equals("1")) {
            // Defaults are written whenever apiConfig does not report initialized as "1".
            apiConfig.setStatus("0");
            apiConfig.setBaseUrl("https://app-backend.example/schoolapp-updated/");
            apiConfig.setPackageName("com.pridevio.rainbow");
        }

        Date todayDate = new Date();
        // The date value is a JSON object keyed by today's dd/MM/yyyy string with the value "0".
        // Each new day adds one key and an existing key is left alone, so a second launch on the
        // same day saves nothing. A stored value that is not valid JSON throws at parse time and
        // is only logged.
        String fileDate = new SimpleDateFormat("dd/MM/yyyy").format(todayDate);
        try {
            if (apiConfig.getValue("date").equals("")) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(fileDate, "0");
                    apiConfig.saveValue("date", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                JSONObject jsonObject = new JSONObject(apiConfig.getValue("date"));
                if (!jsonObject.has(fileDate)) {
                    try {
                        jsonObject.put(fileDate, "0");
                        apiConfig.saveValue("date", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // A token is fetched only when none is stored. The fetch completes later and does not hold
        // up the splash.
        gcmId = apiConfig.getGcmId();
        if (gcmId.isEmpty()) {
            fetchFcmToken();
        }

        // Both channels are registered on every launch, before the splash routes anywhere.
        createDefaultChannel();
        createSoundChannel();
        setContentView(R.layout.activity_splash);

        ImageView imageView = findViewById(R.id.imageView);

        Animation fadeInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        imageView.startAnimation(fadeInAnim);
        imageView.setVisibility(View.VISIBLE);
        // Notification permission is requested at runtime only above API 32, and only when the
        // rationale check returns false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            if (!this.shouldShowRequestPermissionRationale("112")) {
                ImageUtils.requestNotificationPermission(this);
            }
        }
        // Storing the listener in fadeInListener lets the load task call onAnimationEnd itself
        // when it finishes after the animation.
        fadeInAnim.setAnimationListener(fadeInListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationEnded = true;
                // If the database read has not finished, onPostExecute calls this handler again
                // once it has.
                if (!dbLoaded) return;
                if (loginState.equals("1")) {
                    if (new NetworkChecker(SplashActivity.this).isConnected()) {
                        try {

                            JSONObject params = new JSONObject();
                            params.put("school_id", schoolId);
                            // prefs is assigned here so routeToNextScreen can read user_data after
                            // a successful status check. school_id is also saved to the same Users
                            // preferences.
                            prefs = getSharedPreferences("Users", Context.MODE_PRIVATE);
                            prefs.edit().putString("school_id",schoolId).apply();
                            checkSchoolStatus(params, apiConfig.getBaseUrl() + "school-status.php");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this).create();
                        alertDialog.setTitle("Info");
                        alertDialog.setMessage("Internet not available, Please check your internet connectivity and try again");
                        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                        // Retry starts a new splash and finishes this one, re-running the whole
                        // load, animation and status-check sequence.
                        alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent refresh = new Intent(SplashActivity.this, SplashActivity.class);
                                startActivity(refresh);
                                finish();
                            }
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                } else {
                    routeToNextScreen();
                }
            }
        });
    }
}
