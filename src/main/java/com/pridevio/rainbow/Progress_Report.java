/*
 * Shows a student's exam marks as collapsible groups, one per exam, each listing subjects with
 * their marks. onCreate reads the school, class, class type and student identifiers from the first
 * row of the local SchoolParent table. When the device is online and all four identifiers are
 * non-empty, it calls fetchReports, which posts them to the progress report endpoint. The response
 * listener turns the exam_marks object into examReports, caches the raw response in shared
 * preferences and calls buildReportList to inflate views into reportContainer. reportCount, taken
 * from the response's count, decides whether the action bar's view button opens the graph screen.
 */
package com.pridevio.rainbow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import app.network.ProgressJsonRequest;
import json.GsonSerializer;
import network.ResponseListener;
import api.ApiEndpoints.ApiPaths;
import network.NetworkChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Range lint is silenced because getColumnIndex results go straight into getString in onCreate; a
 * missing column gives -1, the read throws and the catch block there absorbs it.
 */
@SuppressLint("Range")
public class Progress_Report extends BaseActivity {
    ArrayList<String> subjectNames=new ArrayList<>();
    /**
     * One flag shared by all groups: buildReportList reads it to pick each group's starting state,
     * and every header's touch listener overwrites it, so it reflects the group touched last.
     */
    boolean expanded=false;
    String examName;
    String  subjectName,marksValue,lastMarks;
    NetworkChecker connectionChecker;TextView marksText;
    private LinearLayout  reportContainer;

    TextView nameText; boolean loaded=false;
    TextView titleText;Boolean connected=false ;
    /**
     * Holds one ItemGroup per key of exam_marks; the response listener fills it and
     * buildReportList reads it.
     */
    public ArrayList<ItemGroup> examReports;
    HashMap<String,String> extras=new HashMap<>();
     SQLiteDatabase reportDatabase;
    /**
     * These start empty so that, if the database read fails before assigning them, the length
     * checks in onCreate skip the request.
     */
    String schoolId="",classId="",classType="",studentId="";
    /**
     * Static, so it is shared by all instances and rebuilt from the app's data directory in each
     * onCreate.
     */
    private static String databasesPath = "";
    private static String databaseName = "SchoolParent";
    String databasePath;
    SharedPreferences   preferences;
    /**
     * Set from the numeric count of the last parsed response; 0, also the value before any
     * response, makes the view button show a toast instead of opening the graph.
     */
    int reportCount=0;

    static {
        // Runs once when the class loads and lets AppCompat use vector drawables referenced from
        // resources in this process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressLint("InflateParams")
    private void buildReportList() {
        for(int i=0;i<examReports.size();i++ ){
            final LayoutInflater inflater = (LayoutInflater) getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View reportView = inflater.inflate(R.layout.p_homewrk_listitem,null);
            nameText = (TextView) reportView.findViewById(R.id.textViewName);
            final   RelativeLayout  firstLayout=(RelativeLayout)reportView.findViewById(R.id.linearFirst);
            final   ImageView arrowView=(ImageView)reportView.findViewById(R.id.imageFirstArrow);
            final   LinearLayout scrollView=(LinearLayout)reportView.findViewById(R.id.linear_scroll);

            // A new group starts collapsed with a right arrow unless the shared flag is currently
            // true.
            if(expanded==false) {
                scrollView.setVisibility(View.GONE);
                arrowView.setImageResource(R.drawable.ic_right_arrow);
            }
            else {
                scrollView.setVisibility(View.VISIBLE);
                arrowView.setImageResource(R.drawable.ic_down_arrow);
            }
            // Each touch flips this group's container and arrow and records the new state in the
            // shared flag; returning false leaves the event unconsumed.
            firstLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {


                    if (scrollView.getVisibility() != View.VISIBLE) {
                        expanded = true;
                        arrowView.setImageResource(R.drawable.ic_down_arrow);
                        scrollView.setVisibility(View.VISIBLE);


                    } else {
                        expanded = false;
                        arrowView.setImageResource(R.drawable.ic_right_arrow);
                        scrollView.setVisibility(View.GONE);


                    }
                    return false;
                }
            });
            examName=examReports.get(i).getTitle();
            nameText.setText(examName);
            // For example, a group holding (Math, 80) and (Science, 75) gets two rows in its
            // container, with each item's label as the title and its code as the marks.
            for(int j=0;j<examReports.get(i).getItems().size();j++){
                final LayoutInflater inflater1 = (LayoutInflater) getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                View subjectView = inflater1.inflate(R.layout.progress_textalign,null);
                titleText = (TextView)subjectView.findViewById(R.id.textViewTitle);
                marksText = (TextView)subjectView.findViewById(R.id.marks);

                final   RelativeLayout  secondLayout=(RelativeLayout)subjectView.findViewById(R.id.linearSecond);
                final   LinearLayout  thirdLayout=(LinearLayout)subjectView.findViewById(R.id.linear_scroll_third);
                subjectName=examReports.get(i).getItems().get(j).getLabel();
                marksValue=examReports.get(i).getItems().get(j).getCode();
                titleText.setText(subjectName);
                marksText.setText(marksValue);
                scrollView.addView(subjectView);
            }
            // The header is attached only after all its subject rows, so each group arrives
            // complete.
            reportContainer.addView(reportView);}

    }

    /**
     * Sends the four identifiers as a JSON body; all parsing happens in the listener, and an
     * exception while building the request is only printed.
     */
    public void fetchReports(){
        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("school_id",schoolId);
            jsonRequest.put("class_id",classId);
            jsonRequest.put("student_id",studentId);
            jsonRequest.put("class_type",classType);

            String url = apiConfig.getBaseUrl() + ApiPaths.progressReport;
            Log.e("url", url);
            Log.e("sending", jsonRequest.toString());

            new ProgressJsonRequest(Progress_Report.this, jsonRequest, url, new ResponseListener() {

                @Override
                public void onResponse(String response) {
                    try
                    {
                    // A null or empty body shows the server toast and builds nothing.
                    if (response !=null  && !TextUtils.isEmpty(response)) {

                        Log.e("response", response);


                        try {
                            // The same text is parsed twice; finalResult is an equal object and is
                            // used only to read exam_marks.
                            JSONObject jObject = new JSONObject(response);
                            JSONTokener tokener = new JSONTokener(response);
                            JSONObject finalResult = (JSONObject) tokener.nextValue();
                            // The status key name comes from a string resource, while the expected
                            // value is the literal "success".
                            String resp = jObject.getString(getString(R.string.resp));
                            String count = jObject.getString("count");
                            // getInt throws when count is not numeric; the inner catch then logs
                            // it, nothing is built and reportCount keeps its previous value.
                            reportCount=jObject.getInt("count");
                            if (resp.equals("success")) {
                                if(count.equals("0")){
                                    Toast.makeText(getApplicationContext(),"No report is available",Toast.LENGTH_LONG).show();
                                }else
                                {
                                    JSONObject geoArray = finalResult.getJSONObject("exam_marks");

                                    // The whole response is cached under graph_data before the
                                    // marks are read, so the cache is written even if a later
                                    // entry fails to parse.
                                    cacheReportJson("graph_data",response);

                                    Iterator<String> keys = geoArray.keys();

                                    // Each key is an exam name mapped to an array of subject
                                    // objects; e.g. {"Term
                                    // 1":[{"subject_name":"Math","marks":"80"}]} yields
                                    // ItemGroup("Term 1") with one GroupItem("Math","80",null),
                                    // with marks kept as text.
                                    while(keys.hasNext())
                                    {

                                        String examName = keys.next();
                                        JSONArray geoArray1 = geoArray.getJSONArray(examName);

                                        ArrayList<ItemGroup.GroupItem> reportList = new ArrayList<>();

                                        for(int i=0;i<geoArray1.length();i++){

                                            JSONObject innerJObject=geoArray1.getJSONObject(i);
                                            Log.e("innerJObject ",innerJObject.toString());
                                            final String subjectname=innerJObject.getString("subject_name");
                                            final   String marks=innerJObject.getString("marks");
                                            lastMarks=marks;
                                            reportList.add(new ItemGroup.GroupItem(subjectname,marks,null));



                                        }
                                        examReports.add(new ItemGroup(examName,reportList));


                                    }

                                }
                                // This runs on every success, including count "0", so the list is
                                // built from whatever examReports already holds.
                                buildReportList();

                            }

                        } catch (Exception a) {
                            Log.e("Null pointer exception ",a.toString());

                        }

                    }
                    else
                    {
                        Toast.makeText(Progress_Report.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                    }
                    }
                catch (Exception e){
                        Log.e("exce",e.toString());
                            e.printStackTrace();
                }
                }
            }).send();
        }catch (Exception a){a.printStackTrace();}
    }



    @Override
    public void onBackPressed() {

        finish();  startActivity(new Intent(this,GridActivity.class));
    }
    /**
     * Serializes the value with GsonSerializer and stores the text under the key in this screen's
     * preferences; apply writes it asynchronously.
     */
    public void cacheReportJson(String key, Object object){
        SharedPreferences.Editor editor=preferences.edit();
        final GsonSerializer gson = new GsonSerializer();
        String jsonString = gson.toJson(object);
        editor.putString(key,jsonString);
        editor.apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_report);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // Opened before any request starts, because cacheReportJson depends on it.
        preferences=getSharedPreferences("Progreaa_report_data",Context.MODE_PRIVATE);
        ColorDrawable colorDrawable = new ColorDrawable( ContextCompat.getColor(this,R.color.ab_bg));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("PROGRESS REPORT");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        try {
            // Only the first row is used; on an empty table getString throws, the catch prints it,
            // and the identifiers stay empty.
            databasesPath = getApplicationInfo().dataDir + "/databases/";
            databasePath = databasesPath + databaseName;
            reportDatabase = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor c = reportDatabase.rawQuery("select school_name,school_id,class_id,class_type,student_id from SchoolParent", null);
            c.moveToFirst();
            String  schoolName = c.getString(c.getColumnIndex("school_name"));
            schoolId =c.getString(c.getColumnIndex("school_id"));
            classId = c.getString(c.getColumnIndex("class_id"));
            classType = c.getString(c.getColumnIndex("class_type"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            c.close();
            reportDatabase.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Created before fetchReports so the response listener has a list to add to.
        examReports=new ArrayList<>();
        examReports.clear();
        connectionChecker=new NetworkChecker(getApplicationContext());
        connected=connectionChecker.isConnected();
        if(connected==true){
            if(schoolId.length()>0&&classId.length()>0&&classType.length()>0&&studentId.length()>0){
                fetchReports();
            }
        }
        else{ Toast.makeText(getApplicationContext(),"Please Check your internet connection",Toast.LENGTH_LONG).show();}
        // buildReportList adds to this container and is reached only from the response listener,
        // so the container must be assigned before a response is handled.
        reportContainer=(LinearLayout) findViewById(R.id.linear_listview);


    }
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.view,menu);

        // The view_button's action view is a LinearLayout, and clicks are handled on that layout
        // instead of through onOptionsItemSelected.
        LinearLayout oblayout = (LinearLayout)menu.findItem(R.id.view_button).getActionView();

        oblayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(reportCount!=0){
                    Intent    intent=new Intent(Progress_Report.this, Graph_updated.class);

                    startActivity(intent);
                }


                else{
                    Toast.makeText(Progress_Report.this,"You Don't have any reports",Toast.LENGTH_SHORT).show();}

            }
        });
        // Returning true makes the inflated menu visible.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow reuses onBackPressed, so it also finishes and relaunches the grid; super is
        // still called afterwards.
        if (id == android.R.id.home) {

            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
