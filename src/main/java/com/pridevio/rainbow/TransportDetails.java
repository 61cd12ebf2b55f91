/*
 * Shows a student's school transport details and lets the parent track the bus or set a home
 * location. onCreate reads the school and student ids from the first row of the local SchoolParent
 * table. If the device is online, it then posts two requests: one fetches transport details, fills
 * the pickup and route views and wires the track-bus button; the other fetches student data and
 * saves home coordinates into session. A spinner built from the student list in the Users
 * preferences repeats both requests for the chosen student. The track-bus button either opens a
 * tracking link in a web view or asks the vehicle-status endpoint whether the bus has started.
 */
package com.pridevio.rainbow;

import network.NetworkChecker;
import network.ResponseListener;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.model.Profile;
import app.network.ProgressJsonPoster;

import com.pridevio.rainbow.LocationPin.LocationActivity;

import java.util.ArrayList;
import java.util.List;

import api.ApiEndpoints.ApiPaths;
import prefs.ApiConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences lint's warning that getColumnIndex may return -1 before its result is passed straight
 * to getString.
 */
@SuppressLint("Range")
public class TransportDetails extends BaseActivity{
    TextView transportView,pickView,dropView,routeView,trackBusView,homeLocationView;
    LinearLayout pickLayout,dropLayout,routeLayout;
    TextView studentNameView;
    String recordId = "";
    String schoolName = "";
    String schoolId = "";
    /**
     * Id of the student on screen. It starts from the SchoolParent row, changes on each spinner
     * selection, and is overwritten by the student_id in each "Yes" transport response.
     */
    String studentId = "";
    String databasePath;
    String unusedText = "";
    /**
     * Filled from pickup_vehicle_tracking_id. The track-bus click treats an empty value, "null",
     * or a value equal to pickup_vehicle as having no tracking link.
     */
    String pickupTrackingId = "";
    String latitude,longitude;
    int unusedNumber = 0;
    /**
     * Static, and rebuilt from the app's data directory on every onCreate.
     */
    private static String databaseDir = "";
    private static String databaseName = "SchoolParent";
    SQLiteDatabase database;
    Cursor cursor;
    boolean hasInternet;
    private Spinner studentSpinner;
    SharedPreferences userPreferences;
    /**
     * Spinner labels in the same order as the user_data array, so spinner position i maps to array
     * index i.
     */
    List<String> studentNames = new ArrayList<>();

    JSONObject selectedStudent;
    String homeLatitude,homeLongitude;
    /**
     * A second ApiConfig, separate from the inherited apiConfig. It supplies the base URL, the GCM
     * id and the saved home coordinates.
     */
    public ApiConfig session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transportdetails);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("TRANSPORT DETAILS");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        // The up arrow enabled here is handled as back in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        session = new ApiConfig(context);

        // Dismissed only inside loadStudentTransport's delayed response handler.
        progressHud.show();
        try {
            databaseDir = getApplicationInfo().dataDir + "/databases/";
            databasePath = databaseDir + databaseName;

            // Opens the database by path and reads only the first row. Any failure, including an
            // empty table where moveToFirst finds no row, is printed and leaves the id fields as
            // empty strings.
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor query = database.rawQuery("select id,school_name,school_id,student_name,student_id,gcm_id,uemail,upwd,utype,mute,ulogin,class_id,class_type from SchoolParent", null);
            cursor = query;
            query.moveToFirst();
            recordId = cursor.getString(cursor.getColumnIndex("id"));
            schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            cursor.close();
            database.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both requests use the ids read above. When offline, only a toast is shown and the views
        // keep their layout defaults.
        hasInternet = new NetworkChecker(getApplicationContext()).isConnected();
        if (hasInternet){
            loadStudentTransport(studentId);
            loadStudentLocation(schoolId,studentId);
        }else{
            Toast.makeText(getApplicationContext(),"No Internet", Toast.LENGTH_SHORT).show();
        }


        trackBusView = (TextView)findViewById(R.id.trackbus);
        homeLocationView = (TextView)findViewById(R.id.homeloc);
        routeView = (TextView) findViewById(R.id.routeid);
        dropView = (TextView) findViewById(R.id.dropid);
        pickView = (TextView) findViewById(R.id.pickid);
        transportView = (TextView) findViewById(R.id.trasportid);
        studentNameView = (TextView) findViewById(R.id.studname);
        pickLayout = (LinearLayout)findViewById(R.id.pickll);
        dropLayout = (LinearLayout)findViewById(R.id.dropll);
        routeLayout = (LinearLayout)findViewById(R.id.routell);

        studentSpinner = (Spinner)findViewById(R.id.spinner);

        studentNames.clear();

        try {
            userPreferences = getSharedPreferences("Users", Context.MODE_PRIVATE);
            // user_data must be a JSON array of objects with student_name and student_id. A
            // missing value parses as "", which throws JSONException and skips all spinner setup,
            // including the initial selection.
            JSONArray studentsDb = new JSONArray(userPreferences.getString("user_data",""));
            for (int i = 0; i < studentsDb.length(); i++) {
                JSONObject student = studentsDb.getJSONObject(i);
                // After the loop this holds the last entry of the array.
                selectedStudent = student;
                Profile profile = new Profile();
                profile.setNickname(student.getString("student_name"));
                studentNames.add(student.getString("student_name"));

            }

            // Overrides getView so the closed spinner shows bold white 18sp text; dropdown rows
            // use the stock dropdown layout set below.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item,studentNames)
            {
                @Override
                public View getView(int position, View convertView, ViewGroup parent)
                {

                    View itemView = super.getView(position, convertView, parent);
                    TextView view = (TextView) itemView.findViewById(android.R.id.text1);

                    view.setTextColor(getResources().getColor(R.color.white));
                    view.setTextSize(18);
                    view.setTypeface(view.getTypeface(), Typeface.BOLD);
                    return itemView;
                }
            };
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            studentSpinner.setAdapter(arrayAdapter);
            // The array is parsed again to find the position whose student_id matches the id from
            // SchoolParent. With duplicates the last match wins; with no match the spinner stays
            // at position 0.
            JSONArray savedStudents = new JSONArray(userPreferences.getString("user_data",""));

            for (int x = 0; x< savedStudents.length(); x++){
                JSONObject savedStudent = savedStudents.getJSONObject(x);
                if (savedStudent.getString("student_id").equals(studentId)){
                    studentSpinner.setSelection(x);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        studentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> adapterView,final View view,final int i,final long l) {


                progressHud.show();
                try {
                    JSONArray students = new JSONArray(userPreferences.getString("user_data",""));
                    String selectedName = studentSpinner.getSelectedItem().toString();
                    // Position i indexes a freshly parsed user_data array, relying on the same
                    // order that was used to fill studentNames.
                    JSONObject student = students.getJSONObject(i);
                    String studentid = student.getString("student_id");



                    Log.e("selected_issue",selectedName + studentid);
                    loadStudentTransport(studentid);
                    loadStudentLocation(schoolId,studentid);
                    // Updated only after both requests have started, so they use the local value.
                    // The transport response may later replace it with the server's student_id.
                    studentId = studentid;
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onNothingSelected(final AdapterView<?> adapterView) {

            }
        });


        homeLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These come from session, which loadStudentLocation fills with either the
                // server's coordinates or a fixed fallback pair.
                homeLatitude = session.getHomeLatitude();
                homeLongitude = session.getHomeLongitude();
                Log.e("ProfileLatLongs",homeLatitude +" "+homeLongitude);

                // null, the text "null", empty and "0" all count as unset for either value. In
                // that case "0.00" is sent for both coordinates instead of the stored ones.
                if (homeLatitude == null || homeLongitude == null ||homeLatitude.equals("null") || homeLongitude.equals("null") ||
                        homeLatitude.equals("") || homeLongitude.equals("") || homeLatitude.equals("0") || homeLongitude.equals("0")) {
                    Log.e("LocationactivityCalling", "loop1");
                    startActivity(new Intent(getApplicationContext(), LocationActivity.class)
                            .putExtra("school_id", schoolId)
                            .putExtra("student_id", studentId).putExtra("latitude", "0.00").putExtra("longitude","0.00"));
                }else{
                    Log.e("LocationactivityCalling", "loop2");
                    startActivity(new Intent(getApplicationContext(), LocationActivity.class)
                            .putExtra("school_id", schoolId)
                            .putExtra("student_id", studentId).putExtra("latitude", homeLatitude).putExtra("longitude",homeLongitude));
                }

            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow arrives as android.R.id.home and is treated as back; the superclass call
        // still runs for every item.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the vehicle-status endpoint whether the student's bus is running. Its keys are
     * camelCase schoolId and studentId, unlike the snake_case keys of the other two requests.
     */
    private void requestTransportStatus(String schoolId, String studentId) {
        try {
            JSONObject transportStatusRequest = new JSONObject();
            transportStatusRequest.put("schoolId", schoolId);
            transportStatusRequest.put("studentId", studentId);
            final String transportStatusUrl = session.getBaseUrl()+ ApiPaths.VEHICLE_STATUS;

            Log.e("url",transportStatusUrl);
            Log.e("sending",transportStatusRequest.toString());
            new ProgressJsonPoster(this, transportStatusRequest, transportStatusUrl, new ResponseListener() {

                @Override
                public void onResponse(String response) {
                    if (response == null || TextUtils.isEmpty(response)) {
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Log.e("response", "" + response);
                    try {
                        JSONObject jsonResponse = new JSONObject(response);

                        // "1" opens Transport, "2" shows a not-started dialog, and any other
                        // status gets a retry toast. A missing key throws, and the exception is
                        // only printed.
                        String status_id = jsonResponse.getString("status");

                        if (status_id.equals("1")) {
                            Intent i = new Intent(TransportDetails.this, Transport.class);
                            i.putExtra("vehicle_type", jsonResponse.getString("vehicle_type"));

                            // Vehicle type "2" also passes vehicleNumber and transport_account_id;
                            // other types pass only the type.
                            if (jsonResponse.getString("vehicle_type").equals("2")) {
                                i.putExtra("vehicleNumber", jsonResponse.getString("vehicleNumber"));
                                i.putExtra("transport_account_id", jsonResponse.getString("transport_account_id"));
                            }

                            startActivity(i);

                        }else if (jsonResponse.getString("status").equals("2")) {
                            final Dialog d = new Dialog(TransportDetails.this);
                            d.getWindow();
                            d.setCancelable(true);
                            d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            d.getWindow().setGravity(Gravity.CENTER);
                            d.setContentView(R.layout.ocnfrm_pop);
                            Button dismiss = (Button) d.findViewById(R.id.ocp_button);
                            Button ignore = (Button) d.findViewById(R.id.ignore);
                            // The layout's ignore button is hidden, leaving dismiss as the only
                            // button; setCancelable(true) also lets back close the dialog.
                            ignore.setVisibility(View.GONE);
                            TextView offconfirm1 = (TextView) d.findViewById(R.id.ocp_tv1);
                            TextView offconfirm2 = (TextView) d.findViewById(R.id.ocp_tv2);
                            TextView offconfirm3 = (TextView) d.findViewById(R.id.ocp_tv3);

                            offconfirm2.setText("Bus has not started yet. Please wait! We will notify you once it starts.");

                            dismiss.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    d.dismiss();
                                }
                            });
                            d.show();
                        }
                        else{Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();}


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches transport details and updates the screen. school_id always comes from the schoolId
     * field; only the student id is taken from the parameter.
     */
    private void loadStudentTransport(String studentId) {
        try {
            JSONObject transportDetailsRequest = new JSONObject();
            transportDetailsRequest.put("school_id", this.schoolId);
            transportDetailsRequest.put("student_id", studentId);
            final String transportDetailsUrl = session.getBaseUrl()+ ApiPaths.STUDENT_TRANSPORT;


            Log.e("url",transportDetailsRequest+transportDetailsUrl);



            new ProgressJsonPoster(this, transportDetailsRequest, transportDetailsUrl, new ResponseListener() {

                @Override
                public void onResponse(final String response) {
                    // new Handler() binds to the calling thread's Looper, so onResponse must run
                    // on a thread that has one. The delay is the loader_delay string resource
                    // parsed as a long number of milliseconds.
                    final Handler handler = new Handler();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                            if (response != null && !TextUtils.isEmpty(response)) {
                                Log.e("transResponse", "" + response);

                        // Dismissed for any non-empty response before parsing, so a parse error
                        // does not leave the HUD showing.
                        progressHud.dismiss();
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // The status key name comes from the resp string resource, and its
                            // value must be "success".
                            String status_id = jsonResponse.getString(getString(R.string.resp));
                            if (status_id.equals("success")) {

                                // "Yes" fills and shows the detail rows and the track-bus button,
                                // and "No" hides them all. Any other value leaves the views as
                                // they were.
                                String towhichh = jsonResponse.getString("transport");


                                        if (towhichh.equals("Yes")) {
                                            JSONObject john = jsonResponse.getJSONObject("student_transport");
                                            // studentId is replaced with the server's student_id;
                                            // later track-bus and home-location clicks use it.
                                            schoolName = john.getString("school_id");
                                            TransportDetails.this.studentId = john.getString("student_id");
                                            String studentName = john.getString("first_name");
                                            String pickUpPoint = john.getString("pickup_point");
                                            String dropPoint = john.getString("Drop_point");
                                            String routeName = john.getString("route_name");
                                            pickupTrackingId = john.getString("pickup_vehicle_tracking_id");
                                            final String pickupVehicle = john.getString("pickup_vehicle");


                                            studentNameView.setText(studentName);
                                            transportView.setText(towhichh);
                                            pickView.setText(pickUpPoint);
                                            dropView.setText(dropPoint);
                                            routeView.setText(routeName);
                                            pickView.setVisibility(View.VISIBLE);
                                            dropView.setVisibility(View.VISIBLE);
                                            routeView.setVisibility(View.VISIBLE);
                                            pickLayout.setVisibility(View.VISIBLE);
                                            // Pickup and route rows are shown. The drop row's
                                            // container is GONE, which also hides dropView inside
                                            // it.
                                            dropLayout.setVisibility(View.GONE);
                                            routeLayout.setVisibility(View.VISIBLE);
                                            trackBusView.setBackgroundResource(R.drawable.border2_new);
                                            trackBusView.setVisibility(View.VISIBLE);


                                            // Replaced on every "Yes" response; it captures
                                            // pickupVehicle from that response.
                                            trackBusView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    NetworkChecker networkChecker = new NetworkChecker(TransportDetails.this);
                                                    if (networkChecker.isConnected()) {
                                                        // A missing tracking id, or one equal to the pickup
                                                        // vehicle, sends the parent to
                                                        // requestTransportStatus. Any other id is passed as
                                                        // the url extra to Connect_webview.
                                                        if (pickupTrackingId.isEmpty() || pickupTrackingId.equals("null") || pickupVehicle.equals(pickupTrackingId)) {
                                                            requestTransportStatus(schoolId, TransportDetails.this.studentId);
                                                        } else {

                                                            startActivity(new Intent(TransportDetails.this, Connect_webview.class)
                                                                    .putExtra("url", pickupTrackingId));
                                                        }
                                                    }else{
                                                        Toast.makeText(TransportDetails.this, "Please Turnon Internet", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });


                                        }else if (towhichh.equals("No")){
                                            JSONObject john = jsonResponse.getJSONObject("student_transport");
                                            String studentName = john.getString("first_name");
                                            studentNameView.setText(studentName);
                                            transportView.setText(towhichh);
                                            trackBusView.setBackgroundResource(R.drawable.border2_gray);
                                            // Clickability is cleared here, but a later "Yes"
                                            // response calls setOnClickListener, which makes the
                                            // view clickable again.
                                            trackBusView.setClickable(false);
                                            trackBusView.setFocusable(false);
                                            trackBusView.setVisibility(View.GONE);
                                            pickView.setVisibility(View.GONE);
                                            dropView.setVisibility(View.GONE);
                                            routeView.setVisibility(View.GONE);
                                            pickLayout.setVisibility(View.GONE);
                                            dropLayout.setVisibility(View.GONE);
                                            routeLayout.setVisibility(View.GONE);

                                        }


                            } else {

                                // Any status other than success gets this toast, and the views
                                // keep their previous content.
                                Toast.makeText(getApplicationContext(), "Failed try again", Toast.LENGTH_SHORT).show();
                                Log.e("else",status_id);

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                            } else {
                                // An empty or null response still dismisses the HUD and tells the
                                // user the server could not be reached.
                                progressHud.dismiss();
                                Toast.makeText(TransportDetails.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                            }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, Long.parseLong(getString(R.string.loader_delay)));
                }
            }).send();



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches student data to learn the home coordinates. The first parameter is sent as
     * school_id, and both callers pass schoolId. The GCM id from session is included in the
     * request.
     */
    private void loadStudentLocation(String schoolName, String studentId) {
        try {
            JSONObject studentDataRequest = new JSONObject();
            studentDataRequest.put("school_id", schoolName);
            studentDataRequest.put("student_id", studentId);
            studentDataRequest.put("gcm_id", session.getGcmId());
            final String studentDataUrl = session.getBaseUrl() +ApiPaths.StudentApi.STUDENT_DATA;

            new ProgressJsonPoster(this, studentDataRequest, studentDataUrl, new ResponseListener() {

                @Override
                public void onResponse(String response) {
                    if (response == null || TextUtils.isEmpty(response)) {
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Log.e("StudentData",""+response);
                    try {
                        JSONObject jsonResponse = new JSONObject(response);
                        String status_id = jsonResponse.getString("status");

                        // Only a success status whose student_details contain a latitude key
                        // touches the coordinates; otherwise session keeps its earlier values.
                        if(status_id.equals("success")) {

                            JSONObject john = jsonResponse.getJSONObject("student_details");
                            if(john.has("latitude")) {

                                        String incomingLatitude = john.getString("latitude");
                                        String incomingLongitude = john.getString("longitude");

                                        // null, "", "null" and "0" are rejected for either value.
                                        // An accepted pair is stored in the latitude and longitude
                                        // fields and in session, where the home-location click
                                        // reads it.
                                        if (incomingLatitude != null && incomingLongitude != null && !incomingLatitude.equals("") && !incomingLongitude.equals("") &&
                                                !incomingLatitude.equals("null") && !incomingLongitude.equals("null") && !incomingLatitude.equals("0") && !incomingLongitude.equals("0")) {
                                            Log.e("LocationactivityCalling", "loop2");
                                            latitude = incomingLatitude;
                                            longitude = incomingLongitude;
                                            session.setHomeLatitude(incomingLatitude);
                                            session.setHomeLongitude(incomingLongitude);
                                        } else {
                                            Log.e("LocationactivityCalling", "loop1");
                                            // A rejected pair is replaced by a fixed pair. After
                                            // this branch the home-location click therefore sends
                                            // these values rather than "0.00".
                                            session.setHomeLatitude("17.395523");
                                            session.setHomeLongitude("78.3681636");
                                        }

                                        Log.e("incomingLatlongs", incomingLatitude + "  " + incomingLongitude);

                                        john.getString("student_loc_update_status");


                            }

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
