/*
 * Shows a student's leave requests as a scrolling list. onCreate reads the school and student ids
 * from the first row of the local SchoolParent table. If the device is online, it posts them to
 * the student-leaves endpoint through loadLeaves. loadLeaves turns each entry of the reply's
 * student_leaves array into an OrderDetail in the shared leaves list, then binds that list to the
 * RecyclerView through a new LeaveStatusAdapter. The same request is sent again from onPause and
 * onRestart, so the list is fetched again after going to the apply screen and coming back.
 */
package com.pridevio.rainbow;

import network.ResponseListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ProgressJsonPoster;
import network.NetworkChecker;

import java.util.ArrayList;

import app.model.OrderDetail;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter2.LeaveStatusAdapter;
import api.ApiEndpoints.ApiPaths;

@SuppressLint("Range")
public class LeaveStatuspage extends BaseActivity {

String schoolImagePath;
TextView applyButton,backButton;
RecyclerView recyclerView;
    /**
     * Static, and filled in onCreate from the app's data directory before the database is opened.
     */
    private static String databasePath = "";
     private static String databaseName = "SchoolParent";
     /**
      * Holds the full database path; it is set as a side effect of the open call in onCreate.
      */
     String databaseFile;
/**
 * Created in onCreate before any request is sent; loadLeaves clears and refills this same list,
 * and each new adapter is built from it.
 */
ArrayList<OrderDetail> leaves;
LeaveStatusAdapter leaveAdapter;
/**
 * Holds whichever row is being built; it is replaced for each array entry.
 */
private OrderDetail currentLeave;

String nameField = "";
String imagesPath="";
String pendingNote = "",remarkText="";
SQLiteDatabase database;

    String baseImagePath = "";
    String statusFilter = "no";
/**
 * sid and stid come from the local database and are posted with every leave request; if the read
 * fails they stay empty and are sent empty.
 */
String classType="",sid="",cid="",stid="";

    ArrayList<Object> objectList = new ArrayList<>();
    ArrayList<String> nameList = new ArrayList<>();
    String uemail="",upwd="";


    /**
     * Posts params to url, then rebuilds the list from the reply; the progress indicator opened by
     * the caller is dismissed on each reply path, including a parse failure.
     */
    private void loadLeaves(JSONObject params, String url) {

        new ProgressJsonPoster(this, params, url, new ResponseListener() {

                    String inittime = "0";

                    @Override
                    public void onResponse(String resultdata) {

                        Log.e("LeavepageResponse",resultdata.toString());
                        // An empty body only shows a retry toast; the current list is left as it
                        // is.
                        if(resultdata.equals(""))
                        {
                            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                            progressHud.dismiss();

                        }
                        else
                        {
                            try {
                                JSONObject jobj = new JSONObject(resultdata);
                                Log.e("LeavepageResponse",jobj.toString());
                                Toast toast;

                                // A missing status or student_leaves key throws JSONException,
                                // which lands in the catch below.
                                if(jobj.getString("status").equals("success"))
                                    {
                                    JSONArray response = jobj.getJSONArray("student_leaves");

                                        if(response.length()>0)
                                        {
                                            // Cleared before refilling because this runs again on
                                            // every pause and restart; without it, each reload
                                            // would append duplicates.
                                            leaves.clear();
                                            // The entry count is passed to the adapter as its
                                            // size; for a three-entry array this is 3.
                                            int end = response.length();
                                            for (int i = 0; i < response.length(); i++) {
                                                JSONObject leavesobj = response.getJSONObject(i);
                                                leavesobj.getString("leave_name");


                                                currentLeave = new OrderDetail();
                                                // id and status arrive as strings and are parsed to
                                                // int, so "12" becomes 12; a non-numeric value
                                                // throws and skips the adapter rebuild, leaving
                                                // leaves partly filled.
                                                currentLeave.setLineNumber(Integer.parseInt(leavesobj.getString("id")));
                                                // The OrderDetail setters serve as plain slots: sku
                                                // holds leave_name, productName apply_on, currency
                                                // student_comments, reference remarks, status
                                                // approver_name, trackingId leave_type, notes
                                                // leave_date and fileName file.
                                                currentLeave.setSku(leavesobj.getString("leave_name"));
                                                currentLeave.setProductName(leavesobj.getString("apply_on"));
                                                currentLeave.setCurrency(leavesobj.getString("student_comments"));
                                                currentLeave.setReference(leavesobj.getString("remarks"));
                                                currentLeave.setStatus(leavesobj.getString("approver_name"));
                                                currentLeave.setTrackingId(leavesobj.getString("leave_type"));
                                                currentLeave.setNotes(leavesobj.getString("leave_date"));
                                                currentLeave.setFileName(leavesobj.getString("file"));
                                                // images_path sits on the top-level reply, not on
                                                // the entry, so the same value is copied into every
                                                // row.
                                                currentLeave.setChannel(jobj.getString("images_path"));
                                                currentLeave.setQuantity(Integer.parseInt(leavesobj.getString("status")));
                                                leaves.add( currentLeave);

                                            }

                                            // Each successful load makes a new layout manager and
                                            // adapter, replacing the ones from any earlier load.
                                            LinearLayoutManager layoutManager = new LinearLayoutManager(LeaveStatuspage.this, LinearLayoutManager.VERTICAL, false);
                                            recyclerView.setLayoutManager(layoutManager);
                                            recyclerView.setHasFixedSize(true);
                                            leaveAdapter = new LeaveStatusAdapter(LeaveStatuspage.this,leaves,end,baseImagePath,schoolImagePath);
                                            recyclerView.setAdapter(leaveAdapter);
                                            recyclerView.setVisibility(View.VISIBLE);

                                        }
                                        else
                                        {
                                            // On an empty array the list is not cleared, so rows
                                            // from an earlier load stay on screen.
                                            toast = Toast.makeText(LeaveStatuspage.this, "Leaves Not Available", Toast.LENGTH_SHORT);
                                            toast.show();

                                        }
                                }else{
                                   // A non-success status hides the list instead of clearing it.
                                   recyclerView.setVisibility(View.GONE);

                                    toast = Toast.makeText(LeaveStatuspage.this, "no data found", Toast.LENGTH_SHORT);
                                    toast.show();

                                }

                                progressHud.dismiss();
                            } catch (Exception e) {
                                Log.e("exception",e.toString());
                                progressHud.dismiss();
                                e.printStackTrace();
                            }
                        }
                    }
                }

        ).send();
    }







    /**
     * Loads the stored ids, then starts the leave request. Views and click handlers are bound
     * after the request is sent, so recyclerView must be found before any reply arrives.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.getSupportActionBar().hide();

        setContentView( R.layout.activity_leavestatus);
        // The list must exist before loadLeaves runs, since the reply handler clears and fills it.
        leaves = new ArrayList<OrderDetail>();
        // Create a progress popup while loading
        progressHud.show();
         
        Intent intent = getIntent();



        try {
            // Reads only the first row of SchoolParent. If the table is missing or empty,
            // moveToFirst leaves no row and getString throws. The catch then keeps the ids empty.
            databasePath = getApplicationInfo().dataDir + "/databases/";
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile = (databasePath + databaseName), null);
            @SuppressLint("Recycle") Cursor cursor = database.rawQuery("select school_name,school_id,class_id,student_id,class_type,uemail,upwd from SchoolParent", null);
            cursor.moveToFirst();
            cursor.getString(cursor.getColumnIndex("school_name"));
            sid = cursor.getString(cursor.getColumnIndex("school_id"));
            cid = cursor.getString(cursor.getColumnIndex("class_id"));
            stid = cursor.getString(cursor.getColumnIndex("student_id"));
            classType = cursor.getString(cursor.getColumnIndex("class_type"));
            uemail = cursor.getString(cursor.getColumnIndex("uemail"));
            upwd = cursor.getString(cursor.getColumnIndex("upwd"));
            cursor.close();
            database.close();
        }
        catch (Exception e)
        {e.printStackTrace();}


        NetworkChecker connectionChecker = new NetworkChecker(getApplicationContext());
        if(connectionChecker.isConnected()) {
            JSONObject params = null;

            try {
                params = new JSONObject();

                params.put("school_id", sid);
                params.put("academic_year", "8");
                params.put("student_id", stid);

                Log.e("Leave_jsonData",params.toString());


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else
        {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_leavepagestatus);


        // The leave request is sent only when connected.
        NetworkChecker leaveconnect = new NetworkChecker(getApplicationContext());
        if(leaveconnect.isConnected())
        {
            JSONObject params = null;
    
            try {
                params = new JSONObject();
                params.put("school_id", sid);
                params.put("student_id", stid);
    
                Log.e("Leave_jsonData",params.toString());
    
                // The endpoint path is appended to the configured base URL.
                String leavesurl = apiConfig.getBaseUrl() + ApiPaths.STUDENT_LEAVES;
                loadLeaves(params,leavesurl);
    
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else
        {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
            // No request is sent on this path, so the indicator shown above has to be dismissed
            // here.
            progressHud.dismiss();
        }


        // Opens the apply form. Leaving for it triggers onPause, which refetches the list.
        applyButton = (TextView)findViewById(R.id.applylv_btn);

        applyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                startActivity(new Intent(LeaveStatuspage.this, LeaveApplypage.class));


            }
        });


        backButton = (TextView)findViewById(R.id.backinpage);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                onBackPressed();


            }
        });


        
    }




    /**
     * Refetches leaves each time the screen pauses, using the ids read in onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        JSONObject params = null;
    
        try {
            params = new JSONObject();
            params.put("school_id", sid);
            params.put("student_id", stid);
    
            Log.e("Leave_jsonData",params.toString());
            String leavesurl = apiConfig.getBaseUrl() + ApiPaths.STUDENT_LEAVES;
            loadLeaves(params,leavesurl);
    
        } catch (Exception e) {
            e.printStackTrace();
        }
}
/**
 * Refetches leaves when the user returns to this screen, so a leave just applied for can show up.
 */
@Override
public void onRestart(){
    super.onRestart();
    JSONObject params = null;
    
    try {
        params = new JSONObject();
        params.put("school_id", sid);
        params.put("student_id", stid);
    
        Log.e("Leave_jsonData",params.toString());
        String leavesurl = apiConfig.getBaseUrl() + ApiPaths.STUDENT_LEAVES;
        loadLeaves(params,leavesurl);
    
    } catch (Exception e) {
        e.printStackTrace();
    }
}

}
