/*
 * Lists school circulars and lets the user search them. onCreate reads the school, class and
 * student ids from the first row of the local SchoolParent SQLite table. It then requests a
 * Firebase Messaging token to refresh the device id on the server and, when online, posts the ids
 * to getCirculars.php. fetchCirculars parses the reply after a delay, turns category "1" posts
 * into image items and category "2" posts into link items, and gives them to a new
 * CircularsAdapter. The search box then filters through that adapter and restores the full list
 * when it is emptied.
 */
package com.pridevio.rainbow.CircularsModule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import circulars.CircularItem;
import circulars.CircularsAdapter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import network.NetworkChecker;
import network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network.ProgressJsonPoster;

@SuppressLint("Range")
public class CircularsActivity extends BaseActivity {

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Full list from the last successful response. The search watcher passes it back to the
     * adapter when the query is cleared.
     */
    ArrayList<CircularItem> circulars;
    CircularsAdapter circularsAdapter;
    Button homeButton;

    /**
     * Receives the raw files value of each category "1" post and the built link of each category
     * "2" post. It is handed to the adapter together with circulars.
     */
    ArrayList<String> fileNames=new ArrayList<>();


    private static String databaseName ="SchoolParent";
    private static String databaseDir = "";
    String databaseFile;
    SQLiteDatabase database;
    String studentId, schoolId, classId, mute = "", userLogin = "";
    LinearLayout noDataLayout;
    EditText searchBox;
    /**
     * Base path from the response, joined with "/" to the first file name of each post.
     */
    String imagesPath;
    LinearLayout shimmerLayout;

    /**
     * Loads the layout animation, refreshes the adapter and schedules the animation so the rows
     * animate in. The adapter must already be set, which is why this is called only after
     * setAdapter.
     */
    private void animateList(RecyclerView recyclerView){
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(recyclerView.getContext()
                , R.anim.layout_anim);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    /**
     * Posts the ids through ProgressJsonPoster and rebuilds the list from the reply. A null or
     * empty reply only shows a "Please Retry" toast.
     */
    private void fetchCirculars(JSONObject dataToBeSent, String endPoint) {
        new ProgressJsonPoster(this, dataToBeSent,  endPoint, new ResponseListener() {
            @Override
            public void onResponse(final String response) {
                if (response != null && !response.equals(""))
                {
                    Log.e("CircularsResponse", response);
                    // Parsing waits for the delay in R.string.loader_delay, read as milliseconds.
                    // The shimmer placeholder stays on screen until this runnable hides it.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A reply with no "status" key throws here, before the shimmer is
                                // hidden. The catch below then leaves the shimmer showing and the
                                // list unchanged.
                                String status = jsonObject.getString("status");
                                shimmerLayout.setVisibility(View.GONE);
                                if (status.equals("success")) {

                                    imagesPath=jsonObject.getString("images_path");

                                    JSONArray jsonArray=jsonObject.getJSONArray("posts");
                                    // The list is cleared before it is refilled, so a later fetch
                                    // does not append duplicates.
                                    circulars.clear();
                                    if(jsonArray.length()!=0) {

                                        noDataLayout.setVisibility(View.GONE);
                                        searchBox.setVisibility(View.VISIBLE);

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1=jsonArray.getJSONObject(i);

                                            // Only categories "1" and "2" produce items; posts
                                            // with any other category are skipped.
                                            if (jsonObject1.getString("category").equals("1")) {

                                                CircularItem circularItem = new CircularItem();
                                                // Only the first comma-separated file becomes the
                                                // thumbnail, so files "a.jpg,b.jpg" with imagesPath
                                                // "img" gives "img/a.jpg".
                                                circularItem.setImage(imagesPath+"/"+jsonObject1.getString("files").split(",")[0]);
                                                circularItem.setTitle(jsonObject1.getString("title"));


                                                String startDate = jsonObject1.getString("created_date");
                                                // The server time is read as year-month-day with a
                                                // 24-hour clock and rewritten as day/month/year with
                                                // a 12-hour clock and AM/PM marker. If parsing
                                                // fails, the item is still added but without a date.
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                                try {
                                                    Date date = sdf.parse(startDate);
                                                    sdf.applyPattern("dd/MM/yyyy hh:mm a");
                                                    startDate = sdf.format(date);
                                                    circularItem.setDate(startDate);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }

                                                circularItem.setCategory("1");
                                                circularItem.setFiles(jsonObject1.getString("files"));

                                                fileNames.add(jsonObject1.getString("files"));

                                                circulars.add(circularItem);
                                            } else if (jsonObject1.getString("category").equals("2")) {

                                                CircularItem circularItem = new CircularItem();
                                                // For link posts the first file becomes the link.
                                                // The image field holds the placeholder drawable's
                                                // resource id written as a string.
                                                circularItem.setLink(imagesPath+"/"+jsonObject1.getString("files").split(",")[0]);
                                                // drawable resource id
                                                circularItem.setImage(String.valueOf(R.drawable.img_placeholder));
                                                circularItem.setTitle(jsonObject1.getString("title"));

                                                String startDate = jsonObject1.getString("created_date");
                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                                try {
                                                    Date date = sdf.parse(startDate);
                                                    sdf.applyPattern("dd/MM/yyyy hh:mm a");
                                                    startDate = sdf.format(date);
                                                    circularItem.setDate(startDate);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }

                                                circularItem.setCategory("2");
                                                circulars.add(circularItem);
                                                // For link posts the built link, not the raw files
                                                // value, goes into fileNames.
                                                fileNames.add(circularItem.getLink());
                                            }
                                        }

                                    }
                                    else {
                                        // A success reply with an empty posts array shows the
                                        // no-data layout and hides search.
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        searchBox.setVisibility(View.GONE);
                                    }

                                    // A fresh layout manager and adapter are created on every
                                    // successful reply. The list is then pushed with updateList
                                    // and animated.
                                    layoutManager = new LinearLayoutManager(CircularsActivity.this, LinearLayoutManager.VERTICAL, false);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setHasFixedSize(true);
                                    circularsAdapter = new CircularsAdapter(CircularsActivity.this,circulars,fileNames,imagesPath);
                                    recyclerView.setAdapter(circularsAdapter);
                                    circularsAdapter.updateList(circulars);
                                    animateList(recyclerView);
                                }
                                else {
                                    // Any status other than "success" also shows the no-data
                                    // layout.
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    searchBox.setVisibility(View.GONE);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, Long.parseLong(getString(R.string.loader_delay)));
                }
                else {
                    Toast.makeText(CircularsActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        }).send();

    }

    /**
     * Falls back to a new View when nothing has focus, so hideSoftInputFromWindow still gets a
     * view to take a window token from.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Sends the stored old and new messaging token ids for this student to updateStudentgcmId.php.
     * Only a "success" status copies the new id into the old one, so the next update reports the
     * current token as old.
     */
    public void updateGcmId(String schoolId,String studentId)
    {
        try {

            JSONObject dataToSend = new JSONObject();
            dataToSend.put("school_id", schoolId);
            dataToSend.put("student_id", studentId);
            dataToSend.put("old_gcm_id", apiConfig.getOldGcmId());
            dataToSend.put("new_gcm_id", apiConfig.getNewGcmId());
            final String endPoint = apiConfig.getBaseUrl() + "updateStudentgcmId.php";
            Log.e("urlgcm", endPoint);
            Log.e("sendinggcm", dataToSend.toString());
            new ProgressJsonPoster(this, dataToSend, endPoint, new ResponseListener() {
                @Override
                public void onResponse(String response) {

                    Log.e("logout_responsegcm", response);

                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");

                        if (status.equals("success")) {
                            apiConfig.setOldGcmId(apiConfig.getNewGcmId());

                        }

                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }).send();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen directly with finish instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circulars);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("CIRCULARS");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Run before the views are looked up, so no soft keyboard is left open on entry.
        hideKeyboard(this);
        recyclerView =findViewById(R.id.circularlist);
        homeButton=findViewById(R.id.homebutton);
        noDataLayout=findViewById(R.id.laynoData);
        searchBox = findViewById(R.id.search_box);
        shimmerLayout = findViewById(R.id.shimmerFrame);

        // Clears focus so the search box does not start with the keyboard raised.
        searchBox.clearFocus();

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        circulars = new ArrayList<>();

        try {
            // Builds the path as the app data directory plus "/databases/SchoolParent".
            databaseDir = getApplicationInfo().dataDir + "/databases/";
            databaseFile = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            // Only the first row is read. If the query or a column lookup fails, the catch leaves
            // the ids at their previous values, which are null on first launch.
            String selectQ = "select mute,ulogin,school_id,student_id,class_id from SchoolParent";
            Cursor cursor = database.rawQuery(selectQ, null);
            cursor.moveToFirst();
            mute = cursor.getString(cursor.getColumnIndex("mute"));
            userLogin = cursor.getString(cursor.getColumnIndex("ulogin"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            cursor.close();
            database.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }


        // The token arrives asynchronously. On success it is stored as the new id and sent with
        // the ids read above, while the circulars request below goes out without waiting for it.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if(task.isSuccessful()) {
                    String gcmId = task.getResult();
                    apiConfig.setNewGcmId(gcmId);
                    updateGcmId(schoolId, studentId);
                }
            }
        });

        // The fetch is made only when NetworkChecker reports a connection; otherwise a toast is
        // shown.
        if(new NetworkChecker(this).isConnected()) {

            try {

                JSONObject dataToBeSent = new JSONObject();
                dataToBeSent.put("school_id", schoolId);
                dataToBeSent.put("class_id", classId);
                dataToBeSent.put("student_id", studentId);
                String endPoint = apiConfig.getBaseUrl() + "getCirculars.php";
                fetchCirculars(dataToBeSent, endPoint);
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        }
        else
        {
            Toast.makeText(CircularsActivity.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }


        // Only afterTextChanged acts; the other two callbacks are required by TextWatcher.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text filters on its trimmed form. Empty text restores the full list
                // held in circulars.
                if(s.length()>0) {
                    String searchString = searchBox.getText().toString().trim();
                    circularsAdapter.filter(searchString);
                } else {
                    circularsAdapter.updateList(circulars);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            // The toolbar up arrow behaves like back and finishes the activity. The switch has one
            // case, so the missing break changes nothing.
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
