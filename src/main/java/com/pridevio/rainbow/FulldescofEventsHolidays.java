/*
 * Shows one event's title, start and end dates and times, and description, fetched from the
 * backend for the event id passed in the intent. onCreate binds the six text views and reads the
 * school id from the first row of the local SchoolParent table. It calls loadDetails only when the
 * device is online and both ids are non-empty. The asynchronous response then writes into those
 * views. Leaving by back or the up arrow opens the events-and-holidays list and finishes this
 * activity.
 */
package com.pridevio.rainbow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiEndpoints;
import app.network.ProgressJsonRequest;
import network.NetworkChecker;
import network.ResponseListener;
import prefs.ApiConfig;

@SuppressLint("Range")
public class FulldescofEventsHolidays extends  AppCompatActivity {
    /**
     * These six views are written only by the response callback in loadDetails.
     */
    TextView title;
    TextView startdate;
    TextView starttime;
    TextView enddate;
    TextView endtime;
    TextView desc;
    static ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
    String eventid;

    private static String DB_PATH = "";
    NetworkChecker connection;
    Boolean isConnected = false;
    private static String DB_NAME = "SchoolParent";
    SQLiteDatabase myDataBase;
    String DATABASINSTANCE = "",schoolid="",uemail="";


    @Override
    public void onBackPressed() {

        // Starts the list screen as a new activity rather than calling super, then finishes this
        // one so back does not return here.
        Intent intent=new Intent(FulldescofEventsHolidays.this,Parent_EvAndHolActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_desc_evholidays);
        ActionBar actionBar1 = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this,R.color.ab_bg));
        actionBar1.setBackgroundDrawable(colorDrawable);
        actionBar1.setTitle("EVENTS");
        actionBar1.setDisplayShowCustomEnabled(true);
        actionBar1.setDisplayShowHomeEnabled(true);
        actionBar1.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar1.setDisplayShowTitleEnabled(true);
        actionBar1.setHomeAsUpIndicator(R.drawable.back_arrow);
        actionBar1.setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        // eventid is assigned only when the "event_id" extra is present; otherwise it keeps its
        // unset default.
        if(extras.getString("event_id")!=null){
            eventid = extras.getString("event_id");
        }
        // Views are bound before the database read and network check, so they are in place before
        // loadDetails can deliver a response.
        title = (TextView) this.findViewById(R.id.title);
        startdate = (TextView) this.findViewById(R.id.startdate);
        starttime=(TextView)this.findViewById(R.id.starttime);
        enddate = (TextView) this.findViewById(R.id.enddate);
        endtime=(TextView)this.findViewById(R.id.endtime);
        desc= (TextView) this.findViewById(R.id.desc);
        try {
            DB_PATH = this.getApplicationInfo().dataDir + "/databases/";
            DATABASINSTANCE = DB_PATH + DB_NAME;
            // openOrCreateDatabase creates an empty file if none exists. In that case the query on
            // the SchoolParent table throws, the catch below prints it, and schoolid remains "".
            myDataBase = SQLiteDatabase.openOrCreateDatabase(DATABASINSTANCE, null);
            Cursor c = myDataBase.rawQuery("select school_id from SchoolParent", null);
            c.moveToFirst();
            schoolid = c.getString(c.getColumnIndex("school_id"));
            c.close();
            myDataBase.close();


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Offline shows a long toast. Online with an empty school or event id does nothing, so the
        // views stay blank.
        connection=new NetworkChecker(getApplicationContext());
        isConnected = connection.isConnected();
        if (isConnected)
        {
            if(schoolid.length()>0){
                if(eventid.length()>0){
                    loadDetails();
                }

            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }
    /** The full description of the chosen event, from the school backend. */
    void loadDetails() {
        try {
            // The request body carries both ids, e.g. {"school_id":"12","event_id":"7"}, and goes
            // to the ApiConfig base URL joined with the event-details endpoint.
            JSONObject params = new JSONObject().put("school_id", schoolid).put("event_id", eventid);
            new ProgressJsonRequest(this, params, new ApiConfig(this).getBaseUrl() + ApiEndpoints.EVENT_DETAILS, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        // An empty body shows "Please Retry". Any status other than "success"
                        // shows "No data found", and nothing is written to the views.
                        if (response.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "Please Retry", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject object = new JSONObject(response);
                        if (!object.getString("status").equals("success")) {
                            Toast.makeText(getApplicationContext(), "No data found", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject details = object.getJSONObject("event");
                        title.setText(details.getString("title"));
                        startdate.setText(details.getString("start_date"));
                        // The time fields sit between the date fields, so a missing "start_time"
                        // leaves title and start date set but start time, end date, end time and
                        // description unchanged.
                        starttime.setText(details.getString("start_time"));
                        enddate.setText(details.getString("end_date"));
                        endtime.setText(details.getString("end_time"));
                        desc.setText(details.getString("description"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed; with no break, control then falls through
            // to return the superclass result.
            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
