/*
 * Shows a student's hall tickets as a list fetched from the server. onCreate reads the school,
 * class, class type and student ids from the first row of the local SchoolParent table into
 * fields. loadHallTickets packs those ids into a JSON body, and sendHallTicketRequest posts it.
 * The response is parsed after a delay taken from the loader_delay string resource. Parsing fills
 * the exams list behind a HallTicketAdapter and hides the shimmer placeholder, then shows either
 * the list or the no-data layout depending on the returned count.
 */
package com.pridevio.rainbow.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.model.Attributes;
import adapter2.HallTicketAdapter;
import app.network.ProgressJsonPoster;
import network.NetworkChecker;
import network.ResponseListener;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hallticket of the students displayed here
 */
@SuppressLint("Range")
public class HallTicket_Activity extends BaseActivity {

    /**
     * Bound to R.id.progressList in onCreate; gets a fresh HallTicketAdapter over exams on every
     * successful response that has rows.
     */
    ListView examListView;
    /**
     * Created once in onCreate and cleared before each refill, so a repeated request replaces the
     * rows instead of appending to them.
     */
    ArrayList<Attributes> exams;

    /**
     * Opened and closed inside onCreate only, so it is not usable after onCreate returns.
     */
    SQLiteDatabase databaseHandler;
    String dbFilePath;

    /**
     * Static, and overwritten in onCreate with the app's data directory plus "/databases/".
     */
    private static String dbDirectory = "";
    private static String dbName = "SchoolParent";

    /**
     * Filled from the local database in onCreate. If that read fails, schoolId and classId stay
     * null while classType and studentId keep their empty-string defaults, and these values are
     * sent as they are.
     */
    String schoolId,  classId, classType = "";
    String studentId = "";
LinearLayout noDataLayout;
    Button homeButton;
    ArrayList<String> nameBuffer, labelBuffer;
    Spinner academicYearSpinner;
    LinearLayout shimmerLayout;
    /**
     * Posts the id body to url, and hands the parsed exam rows to the list view once the loader
     * delay has passed.
     */
    private void sendHallTicketRequest(JSONObject jsonObject, String url){

        ProgressJsonPoster progressJsonPoster = new ProgressJsonPoster(HallTicket_Activity.this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(final String response) {

                // A null or empty response skips parsing and shows the retry toast instead.
                if (response != null && !response.equals(""))
                {
                    Log.e("hallticketReport",response);
                    // The delay is in milliseconds and comes from Long.parseLong on the
                    // loader_delay resource, so that resource must hold a plain integer string.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString and getInt throw when "status" or "count" is missing.
                                // The catch below then swallows the error before the shimmer is
                                // hidden.
                                String status = jsonObject.getString("status");

                                int count = jsonObject.getInt("count");

                                shimmerLayout.setVisibility(View.GONE);

                                // For any status other than "success", only the shimmer is hidden;
                                // the list and no-data views keep whatever visibility they had.
                                if (status.equals("success"))
                                {

                                    if (count>0)
                                    {
                                        JSONArray jsonArray = jsonObject.getJSONArray("exams");
                                        exams.clear();

                                        for (int i = 0; i < jsonArray.length(); i++)
                                        {
                                            JSONObject examsObj = jsonArray.getJSONObject(i);

                                            Attributes hmAtr = new Attributes();
                                            // Each exam maps to key = type_of_exam label, value =
                                            // file_path, and type = examtype_id plus ".pdf". For
                                            // example, an examtype_id of "12" gives "12.pdf".
                                            hmAtr.setKey(examsObj.getString("type_of_exam"));
                                            hmAtr.setValue(examsObj.getString("file_path"));
                                            hmAtr.setType(examsObj.getString("examtype_id")+".pdf");
                                            exams.add(hmAtr);
                                        }

                                        examListView.setAdapter(new HallTicketAdapter(HallTicket_Activity.this, exams));

                                        int qn = examListView.getAdapter().getCount();
                                        Intent intent = new Intent("ques");
                                        intent.putExtra("qn", qn);
                                        examListView.setVisibility(View.VISIBLE);
                                        noDataLayout.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        // A success response with count 0 swaps in the no-data
                                        // layout.
                                        examListView.setVisibility(View.GONE);
                                        noDataLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }



                        }
                    }, Long.parseLong(getString(R.string.loader_delay)));

                }
                else
                {
                    Toast.makeText(HallTicket_Activity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });

        progressJsonPoster.send();
    }

    /**
     * Requests the student's hall tickets from the server
     */
    private void loadHallTickets(String forYear) {
        // The placeholder is shown before the connectivity check, and sendHallTicketRequest hides
        // it again after parsing.
        shimmerLayout.setVisibility(View.VISIBLE);
        NetworkChecker networkChecker = new NetworkChecker(HallTicket_Activity.this);

        // Repeats the check onCreate makes, so this method can also be called on its own.
        if (networkChecker.isConnected()) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("school_id", schoolId);
                jsonObject.put("student_id", studentId);
                jsonObject.put("class_id", classId);
                jsonObject.put("class_type", classType);

                // The endpoint name is appended to apiConfig's base URL, so that base must end
                // with a path separator.
                String url = apiConfig.getBaseUrl() + "DownloadStudentHallTicket.php";
                sendHallTicketRequest(jsonObject, url);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        } else {

            Toast.makeText(HallTicket_Activity.this,
                    "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {

        // Closes this screen without starting another one; the action bar arrow routes here too.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hallticket);

        nameBuffer = new ArrayList<>();
        labelBuffer = new ArrayList<>();

        ActionBar ab = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(HallTicket_Activity.this, R.color.ab_bg));
        // Styles the action bar and replaces the app icon with a transparent drawable, so only the
        // title and the back arrow show.
        ab.setBackgroundDrawable(colorDrawable);
        ab.setTitle("HALL TICKET");
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setIcon(new ColorDrawable(Color.TRANSPARENT));
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ab.setDisplayHomeAsUpEnabled(true);

        examListView = (ListView) findViewById(R.id.progressList);
        noDataLayout = (LinearLayout)findViewById(R.id.nodataLay);
        homeButton = (Button)findViewById(R.id.homebutton);
        academicYearSpinner = (Spinner) findViewById(R.id.academic_year);
        shimmerLayout = (LinearLayout)findViewById(R.id.shimmerFrame);
        // The academic-year picker exists in the layout but is hidden on this screen.
        academicYearSpinner.setVisibility(View.GONE);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exams = new ArrayList<>();

        try {
            // The database file resolves to <app data dir>/databases/SchoolParent and is created
            // if absent.
            dbDirectory = getApplicationInfo().dataDir + "/databases/";
            dbFilePath = dbDirectory + dbName;
            databaseHandler = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
            String data = "select school_name,school_id,class_id,class_type,student_id from SchoolParent";
            Cursor cursor = databaseHandler.rawQuery(data, null);
            // Only the first row is read. On an empty table, moveToFirst returns false and the
            // getString calls throw, which the catch logs and the id fields keep their defaults.
            cursor.moveToFirst();
            cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            classType = cursor.getString(cursor.getColumnIndex("class_type"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            cursor.close();
           databaseHandler.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkChecker networkChecker = new NetworkChecker(HallTicket_Activity.this);
        // The connectivity check happens here and again inside loadHallTickets, so the offline
        // toast can come from either place.
        if (networkChecker.isConnected())
        {
            try {
                // Passes the static academic year held by GridActivity.
                loadHallTickets(GridActivity.academicYear);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {

            Toast.makeText(HallTicket_Activity.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }

    }

    /*
    * Handles the action bar back button
    * */

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        // Sends the action bar arrow through the same path as the device back button.
        if(menuItem.getItemId()==android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
