/*
 * Runs a parent-facing request screen where a student's TC, NOC and bonafide requests are made,
 * after reading the school and student ids from a local SQLite table named SchoolParent. onCreate
 * hides the four request buttons and posts to a school-menu endpoint whose flags make each button
 * visible again. When the device is online it also checks the TC status and loads fee details in
 * background mode "2", which fills totalBalance and the gateway fields without showing anything.
 * The TC button reloads fee details in mode "1", which opens either a pay-first dialog or a TC
 * form that ends in submitTcApplication. The NOC and bonafide buttons go through submitRequest
 * with request types "1" and "2". Every request shares schoolId and studentId, and the NOC button
 * reads the last computed totalBalance.
 */
package com.pridevio.rainbow;

import network.ResponseListener;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.pridevio.rainbow.activities.AssignedSubjects;
import com.pridevio.rainbow.activities.viewNocBonafied;

import app.network.ProgressJsonPoster;
import api.ApiEndpoints.ApiPaths;
import app.model.DeviceProfile;
import network.NetworkChecker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Silences the lint range check on cursor.getColumnIndex, which may return -1, so the getString
 * calls in onCreate compile without a warning.
 */
@SuppressLint("Range")
public class ParentRequestActivity extends BaseActivity {

    /**
     * schoolId and classId come from the first SchoolParent row in onCreate. If that read fails
     * they stay null, and org.json's put with a null value drops the key from every request body
     * built later.
     */
    String schoolId, classId, classType = "";
    /**
     * Static and rebuilt from the app data directory on each onCreate, so each instance resolves
     * the same databases folder.
     */
    private static String databaseDir = "";
    private static String databaseName = "SchoolParent";
    /**
     * hasGateway is set to "Yes" or "No" by each successful fee-details response. gatewayType is
     * filled only in the "Yes" case. studentId is sent as student_id, and for TC also as
     * requester_id.
     */
    String pendingMessage = "", hasGateway = "", gatewayType = "", studentId = "";
    /**
     * Holds the gateway_details object from the last fee response that carried an object rather
     * than false; it is left as is when the response reports no gateway.
     */
    JSONObject gatewayDetails = null;
    /**
     * totalBalance is zeroed and re-summed from the feeDetails balances on every successful fee
     * load. It starts at 0, so a NOC tap before the first fee response arrives passes the balance
     * check. totalPaid adds each row's paid_amount.
     */
    int totalBalance = 0, totalPaid = 0;
    /**
     * Opened and closed inside the onCreate try block; no other method touches it.
     */
    SQLiteDatabase database;
    String databasePath;
    /**
     * The TC button is also relabelled and disabled by checkTcStatus and submitTcApplication once
     * a TC is on record.
     */
    Button applyTcButton;
    Button  applyNocButton, applyBonafideButton, applySubjectsButton;
    /**
     * Opens the NOC/bonafide list screen. It becomes visible when either the NOC flag or the
     * bonafide flag is "2".
     */
    Button nocBonafideButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parentrequest);

        ActionBar actionBar = getSupportActionBar();
        // Sets the bar colour from R.color.ab_bg with a transparent stacked background and a
        // custom back arrow; the arrow's clicks reach onOptionsItemSelected as android.R.id.home.
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Parent Request");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayUseLogoEnabled(true);
        try {
            // Builds the standard app databases path by hand so openOrCreateDatabase can take a
            // full file path instead of a name.
            databaseDir = getApplicationInfo().dataDir + "/databases/";
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            String sql = "select school_name,school_id,class_id,class_type,student_id from SchoolParent";
            Cursor cursor = database.rawQuery(sql, null);
            // Only the first row is read. With an empty table moveToFirst returns false, and the
            // getString call throws into the catch, leaving every id unset.
            cursor.moveToFirst();
            String schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            classType = cursor.getString(cursor.getColumnIndex("class_type"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            cursor.close();
            // Closed straight away because every later step uses the ids copied into fields, not
            // the database.
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        applyTcButton = findViewById(R.id.applytc);
        applyNocButton = findViewById(R.id.applynoc);
        applyBonafideButton = findViewById(R.id.applybonafide);
        applySubjectsButton = findViewById(R.id.applysubj);
        nocBonafideButton = findViewById(R.id.nocbonafide);
        // Shows the submitted NOC and bonafide requests; it needs no network check here because
        // the target screen handles its own loading.
        nocBonafideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               startActivity(new Intent(ParentRequestActivity.this, viewNocBonafied.class));
            }
        });

        // A TC tap does not submit anything directly: it refetches fee details in mode "1", so the
        // decision between the pay-first dialog and the TC form uses the current balance.
        applyTcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new NetworkChecker(ParentRequestActivity.this).isConnected()) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("school_id", schoolId);
                        jsonObject.put("student_id", studentId);
                        jsonObject.put("academic_year", GridActivity.academicYear);
                        // The academic year comes from GridActivity's static field. It is passed
                        // to loadFeeDetails, but the body already carries it as academic_year.
                        loadFeeDetails(jsonObject, apiConfig.getBaseUrl() + "get-fee-details.php", GridActivity.academicYear, "1");
                    } catch (Exception exo) {
                        Log.e("Exception", exo.toString());
                    }
                } else {
                    Toast.makeText(ParentRequestActivity.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });


        applyNocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Zero or a negative balance allows NOC. Any positive sum from the last fee load
                // shows the pending-fee toast instead of the date dialog.
                if (totalBalance <= 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ParentRequestActivity.this);
                    builder.setTitle("Apply NOC");
                    builder.setMessage("Enter start-date and end-date to apply");
                    // The two date views are read-only TextViews. Tapping one opens
                    // showDatePicker, which writes dd/MM/yyyy text, the format submitRequest
                    // parses.
                    final TextView startDateView = new TextView(ParentRequestActivity.this);
                    startDateView.setHint("start date");
                    Drawable drawableRight = getResources().getDrawable(R.drawable.ic_date);
                    startDateView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                    startDateView.setBackgroundResource(R.drawable.border1_new);
                    // Both date fields fill the dialog width with 10-pixel margins. Each gets its
                    // own params object rather than sharing one instance.
                    LinearLayout.MarginLayoutParams marginParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    marginParams.setMargins(10, 10, 10, 10);
                    startDateView.setLayoutParams(marginParams);
                    startDateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDatePicker(startDateView);
                        }
                    });
                    final TextView endDateView = new TextView(ParentRequestActivity.this);
                    endDateView.setHint("end date");
                    endDateView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_date), null);
                    endDateView.setBackgroundResource(R.drawable.border1_new);
                    LinearLayout.MarginLayoutParams marginParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    marginParams2.setMargins(10, 10, 10, 10);
                    endDateView.setLayoutParams(marginParams2);
                    endDateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDatePicker(endDateView);
                        }
                    });
                    // The container is built on the application context while the date views
                    // inside it use the activity context.
                    LinearLayout mainLayout = new LinearLayout(ParentRequestActivity.this.getApplicationContext());
                    mainLayout.setOrientation(LinearLayout.VERTICAL);
                    mainLayout.addView(startDateView);
                    mainLayout.addView(endDateView);
                    builder.setView(mainLayout);
                    // AlertDialog buttons dismiss the dialog after their listener runs. With a
                    // date missing, the toast appears and the dialog still closes, so the user
                    // must reopen it.
                    builder.setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if ((!TextUtils.isEmpty(startDateView.getText().toString())) && (!TextUtils.isEmpty(endDateView.getText().toString()))) {
                                // Request type "1" marks NOC. The dates pass as dd/MM/yyyy
                                // strings, and submitRequest converts them to yyyy-MM-dd.
                                submitRequest(dialog, "1", startDateView.getText().toString(),
                                        endDateView.getText().toString());
                            } else {
                                Toast.makeText(ParentRequestActivity.this, "date selection is required", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    // Left empty because the AlertDialog button closes the dialog by itself.
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(ParentRequestActivity.this, "Need to pay pending Fee balance", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Bonafide needs no fee check and no dates. A YES confirmation goes straight to
        // submitRequest with request type "2".
        applyBonafideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ParentRequestActivity.this);
                builder.setTitle("Are you sure to apply bonafide?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty dates are never parsed because submitRequest only reads dates when
                        // the type is "1".
                        submitRequest(dialog, "2", "", "");
                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        // Subject requests are handled on the AssignedSubjects screen, not through submitRequest.
        applySubjectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ParentRequestActivity.this, com.pridevio.rainbow.activities.AssignedSubjects.class));
            }
        });


        // The four request buttons start hidden and only the school-menu response can show them.
        // nocBonafideButton keeps its layout visibility until that response runs.
        applyTcButton.setVisibility(View.GONE);
        applyNocButton.setVisibility(View.GONE);
        applyBonafideButton.setVisibility(View.GONE);
        applySubjectsButton.setVisibility(View.GONE);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            jsonObject.put("student_id", studentId);
            // last_launch_time comes from the "Users" preferences, and it is sent as an empty
            // string when no launch time was stored.
            SharedPreferences pref = getSharedPreferences("Users", MODE_PRIVATE);
            String lastLaunchTime = pref.getString("launchTime", "");
            jsonObject.put("last_launch_time", lastLaunchTime);
            /*schoolMenuApi*/
            loadSchoolMenu(jsonObject, apiConfig.getBaseUrl() + "get-school-menu.php");
        } catch (Exception ec) {
            progressHud.dismiss();
            ec.printStackTrace();
        }


        // With no connection the TC status check and the background fee load are both skipped, so
        // totalBalance stays 0 for this screen.
        if (new NetworkChecker(ParentRequestActivity.this).isConnected())
        {
            // The TC status request and the mode "2" fee request are sent one after the other
            // without waiting, so their responses can arrive in either order.
            checkTcStatus();
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("school_id", schoolId);
                jsonObject.put("student_id", studentId);
                jsonObject.put("academic_year", GridActivity.academicYear);
                // Mode "2" only refreshes totalBalance, totalPaid and the gateway fields; no
                // dialog is built because the dialog code runs for mode "1" only.
                loadFeeDetails(jsonObject, apiConfig.getBaseUrl() + "get-fee-details.php", GridActivity.academicYear,"2");
            } catch (Exception exo) {
                Log.e("Exception", exo.toString());
            }
        }
        else
            {
            Toast.makeText(ParentRequestActivity.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }

    /*to hide and show tc,noc,bonafide,subject*/
    private void loadSchoolMenu(JSONObject jsonData, String api) {
        // The response decides visibility flag by flag: only the value "2" shows a button, and
        // nothing here hides a button again.
        Log.e("SendingData", jsonData.toString());
        ProgressJsonPoster poster = new ProgressJsonPoster(ParentRequestActivity.this, jsonData, api, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                String result = response;
                // A null or empty body counts as a failure and asks the user to retry; the buttons
                // stay hidden.
                if (result != null && !result.equals(""))
                {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // status and payment_status are read but do not affect visibility. A body
                        // missing either key throws into the catch before any button is shown.
                        final String resultStatus = jsonObj.getString("status");
                        final String paymentStatus = jsonObj.getString("payment_status");

                        JSONObject jSchoolData = jsonObj.getJSONObject("school_details");

                        // && binds tighter than ||, so the toast appears only when all four flags
                        // are "1", or all four are the text "null". For example, tc "1" with noc
                        // "2" matches neither group, no toast appears, and only NOC and the list
                        // button are shown.
                        if (jSchoolData.getString("pa_tc").equals("1") && jSchoolData.getString("pa_noc").equals("1") && jSchoolData.getString("pa_bonafide").equals("1") && jSchoolData.getString("pa_sub_req").equals("1") || jSchoolData.getString("pa_tc").equals("null") && jSchoolData.getString("pa_noc").equals("null") && jSchoolData.getString("pa_bonafide").equals("null") && jSchoolData.getString("pa_sub_req").equals("null")){
                            Toast.makeText(ParentRequestActivity.this, "No features added", Toast.LENGTH_SHORT).show();
                        }
                        if (jSchoolData.getString("pa_tc").equals("2")){
                            applyTcButton.setVisibility(View.VISIBLE);

                        }
                        // The NOC and bonafide flags both reveal the shared list button, so it
                        // shows when either one is "2".
                        if (jSchoolData.getString("pa_noc").equals("2")){
                            nocBonafideButton.setVisibility(View.VISIBLE);
                            applyNocButton.setVisibility(View.VISIBLE);

                        }
                        if (jSchoolData.getString("pa_bonafide").equals("2")){
                            nocBonafideButton.setVisibility(View.VISIBLE);
                            applyBonafideButton.setVisibility(View.VISIBLE);

                        }
                        if (jSchoolData.getString("pa_sub_req").equals("2")){
                            applySubjectsButton.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    progressHud.dismiss();
                    Toast.makeText(ParentRequestActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        poster.send();
    }

    private void showDatePicker(final TextView dateView) {
        // The picker opens on today's date. Each call creates its own dialog, and the TextView
        // passed in receives the result.
        final Calendar currentDate = Calendar.getInstance();
        int mYear = currentDate.get(Calendar.YEAR);
        int mMonth = currentDate.get(Calendar.MONTH);
        int mDay = currentDate.get(Calendar.DATE);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // DatePicker months count from zero, so 1 is added. For day 5 of month index 2 in
                // year Y, the view shows "05/03/Y" and apiDate becomes "Y-03-05".
                selectedMonth = monthOfYear + 1;
                selectedYear = year;
                selectedDay = dayOfMonth;
                String sday = String.valueOf(selectedDay);
                String smonth = String.valueOf(selectedMonth);
                // Day and month are padded to two digits so the text always fits the fixed
                // dd/MM/yyyy pattern that submitRequest parses.
                if (selectedMonth < 10) {
                    smonth = "0" + selectedMonth;
                }
                if (selectedDay < 10) {
                    sday = "0" + selectedDay;
                }
                displayDate = sday + "/" + smonth + "/" + selectedYear;
                apiDate = selectedYear + "-" + smonth + "-" + sday;
                dateView.setText(displayDate);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Shared by both date fields, so these hold whichever date was picked last; each TextView
     * keeps its own text.
     */
    private int selectedMonth;
    private int selectedYear;
    private int selectedDay;
    private String displayDate;
    private String apiDate;

    private void loadFeeDetails(JSONObject data, String api, String academicYear, final String type) {
        // This spinner belongs to this method and is dismissed only inside the delayed task, which
        // runs once a non-empty response has arrived.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        progressDialog.show();
        final String json_data = data.toString();
        String URl = api;
        Log.e("fee_detailspre", json_data + URl);
        ProgressJsonPoster poster = new ProgressJsonPoster(ParentRequestActivity.this, data, api, new ResponseListener() {
            @Override
            public void onResponse(final String result) {
                if (result != null && !result.equals("")) {
                    Log.e("fee_details", result);
                    // Handling waits for the number of milliseconds in R.string.loader_delay. A
                    // non-numeric value there throws NumberFormatException while the response is
                    // being handled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            try {
                                JSONObject feeObject = new JSONObject(result);
                                String status = feeObject.getString("status");
                                // Any status other than "success" skips the whole block, leaving
                                // totalBalance and the gateway fields as the previous load left
                                // them.
                                if (status.equals("success")) {
                                    JSONArray detailsArray = feeObject.getJSONArray("feeDetails");
                                    Dialog dialog;

                                    // isNull(0) is true for an empty array or a null first
                                    // element. In mode "1" that path only adds an offline toast,
                                    // then falls through with a balance of 0.
                                    if (detailsArray.isNull(0)) {
                                        if (type.equals("1")) {
                                            if (!new NetworkChecker(ParentRequestActivity.this).isConnected()) {
                                                Toast.makeText(ParentRequestActivity.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    }
                                    // The server sends either the boolean false or an object.
                                    // JSONObject.get returns a Boolean for false, which
                                    // equals(false) matches; any other value is read as an object
                                    // and throws if it is not one.
                                    if (feeObject.get("gateway_details").equals(false)) {
                                        hasGateway = "No";
                                    } else {
                                        hasGateway = "Yes";
                                        gatewayDetails = feeObject.getJSONObject("gateway_details");
                                        gatewayType = gatewayDetails.getString("gateway_type");
                                    }
                                    // Zeroed first so a repeat load, such as the TC tap after the
                                    // startup load, does not add the same balances twice.
                                    totalBalance = 0;
                                    if (detailsArray.length() != 0) {
                                        for (int i = 0; i < detailsArray.length(); i++) {
                                            JSONObject jsonObject = detailsArray.getJSONObject(i);
                                            // Each fee row is mapped into a DeviceProfile: the fee
                                            // id, "head/ term" label, term date and total fee go
                                            // into its name, model, brand and MAC fields.
                                            DeviceProfile deviceProfile = new DeviceProfile();

                                            deviceProfile.setDeviceName(jsonObject.getString("fee_dts_id"));
                                            deviceProfile.setModel(jsonObject.getString("fee_head") + "/ " + jsonObject.getString("term_name"));
                                            deviceProfile.setBrand(jsonObject.getString("term_date"));
                                            deviceProfile.setMacAddress(jsonObject.getString("total_fee"));

                                            // The pending balance is the plain sum of row
                                            // balances. For rows with balances 500 and 0,
                                            // totalBalance is 500, which blocks NOC and leads TC
                                            // to the pay-first dialog.
                                            totalBalance = totalBalance + jsonObject.getInt("balance");
                                            totalPaid = totalPaid + jsonObject.getInt("paid_amount");
                                            // Serial "1" marks a fully paid row and "2" one with a
                                            // balance left.
                                            if (jsonObject.getInt("balance") == 0) {
                                                deviceProfile.setSerial("1");
                                            } else {
                                                deviceProfile.setSerial("2");
                                            }
                                            // discount is a whole-number percent applied with
                                            // integer arithmetic. Balance 999 with discount 10
                                            // gives 9990/100 = 99 off and bal = 900.
                                            int bal = (jsonObject.getInt("balance") - (jsonObject.getInt("balance")
                                                    * jsonObject.getInt("discount") / 100));
                                            deviceProfile.setHardwareRev(String.valueOf(jsonObject.getInt("balance")
                                                    * jsonObject.getInt("discount") / 100));
                                            deviceProfile.setManufacturer(String.valueOf(bal));
                                            deviceProfile.setFirmware(String.valueOf(jsonObject.getInt("discount")));
                                            deviceProfile.setOsVersion(jsonObject.getString("balance"));

                                        }
                                    }

                                    if (type.equals("1")) {
                                        // A positive balance turns the TC tap into a
                                        // non-cancelable prompt that offers the Fees_Act screen or
                                        // CANCEL.
                                        if (totalBalance > 0) {
                                            dialog = new Dialog(ParentRequestActivity.this);
                                            Window view = dialog.getWindow();
                                            dialog.setCancelable(false);
                                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                            // requestWindowFeature has to run before
                                            // setContentView, or Android throws; the window calls
                                            // above it do not have that constraint.
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.getWindow().setGravity(Gravity.CENTER);
                                            dialog.setContentView(R.layout.ocnfrm_pop);
                                            Button btn = (Button) dialog.findViewById(R.id.ocp_button);

                                            Button closeBtn = (Button) dialog.findViewById(R.id.ignore);
                                            closeBtn.setText("CANCEL");
                                            TextView tv1 = (TextView) dialog.findViewById(R.id.ocp_tv1);

                                            TextView tv2 = (TextView) dialog.findViewById(R.id.ocp_tv2);

                                            TextView tv3 = (TextView) dialog.findViewById(R.id.ocp_tv3);
                                            // Only tv2 gets text; tv1 and tv3 keep whatever the
                                            // ocnfrm_pop layout sets.
                                            tv2.setText("To Apply TC , Need to pay pending balance..");

                                            final Dialog finalDialog = dialog;
                                            btn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // This screen is finished before Fees_Act starts, so
                                                    // going back from the fees screen does not return
                                                    // here.
                                                    finish();
                                                    startActivity(new Intent(ParentRequestActivity.this, Fees_Act.class));

                                                    finalDialog.dismiss();
                                                }
                                            });
                                            closeBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    finalDialog.dismiss();
                                                }
                                            });
                                        } else {
                                            // A zero balance builds a two-field TC form in code: a
                                            // reason capped at 50 characters and the target school
                                            // name.
                                            LinearLayout layout = new LinearLayout(ParentRequestActivity.this);
                                            layout.setOrientation(LinearLayout.VERTICAL);

                                            final TextView textView = new TextView(ParentRequestActivity.this);
                                            textView.setText(" Reason for Apply TC..");
                                            textView.setTextSize(16);
                                            textView.setTextColor(getResources().getColor(R.color.black));
                                            layout.addView(textView);

                                            final EditText reason_apply_tc = new EditText(ParentRequestActivity.this);
                                            reason_apply_tc.setFocusableInTouchMode(true);
                                            reason_apply_tc.setFilters(new InputFilter[]{
                                                    new InputFilter.LengthFilter(50)});
                                            reason_apply_tc.requestFocus();

                                            layout.addView(reason_apply_tc);

                                            final TextView schoolTV = new TextView(ParentRequestActivity.this);
                                            schoolTV.setText(" Which school are you changing to ?");
                                            schoolTV.setTextSize(16);
                                            schoolTV.setTextColor(getResources().getColor(R.color.black));
                                            layout.addView(schoolTV);


                                            final EditText changingSchool = new EditText(ParentRequestActivity.this);
                                            layout.addView(changingSchool);


                                            AlertDialog.Builder builder = new AlertDialog.Builder(ParentRequestActivity.this)
                                                    .setTitle("TC APPLY :")
                                                    .setView(layout)
                                                    .setPositiveButton("Submit TC Apply", new DialogInterface.OnClickListener() {

                                                        // The reason is checked first, then the school name,
                                                        // then connectivity. Each failure shows its own
                                                        // toast, and the AlertDialog closes after the click
                                                        // in every case.
                                                        @SuppressLint("LongLogTag")
                                                        public void onClick(DialogInterface dialog, int whichButton) {
                                                            String reason_tc = reason_apply_tc.getText().toString();
                                                            String school_name = changingSchool.getText().toString();
                                                            Log.d("onclick", "editext value is: " + reason_tc);
                                                            if (!reason_tc.equals("")) {
                                                                if (!school_name.equals("")) {
                                                                    if (new NetworkChecker(ParentRequestActivity.this).isConnected()) {
                                                                        try {
                                                                            JSONObject json = new JSONObject();
                                                                            json.put("school_id", schoolId);
                                                                            json.put("student_id", studentId);
                                                                            // requested_type "1" and requester_id equal to the
                                                                            // student id are sent with the free-text answers to
                                                                            // addTCdetails.php.
                                                                            json.put("requested_type", "1");
                                                                            json.put("requester_id", studentId);
                                                                            json.put("reason_for_tc", reason_apply_tc.getText().toString());
                                                                            json.put("school_you_applying", changingSchool.getText().toString());
                                                                            submitTcApplication(json, apiConfig.getBaseUrl() + "addTCdetails.php");

                                                                            Log.e("tcreport", json.toString());

                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    } else {
                                                                        Toast.makeText(ParentRequestActivity.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                                                                    }
                                                                } else {
                                                                    Toast.makeText(ParentRequestActivity.this, "Changing School Name is Required", Toast.LENGTH_SHORT).show();
                                                                }
                                                            } else {
                                                                Toast.makeText(ParentRequestActivity.this, "Reason is required", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    })
                                                    .setNegativeButton("Cancel", null);
                                            AlertDialog create = builder.create();
                                            // Both branches assign dialog before the show below:
                                            // the custom pay-first dialog or the built TC form.
                                            dialog = create;
                                        }
                                        dialog.show();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }, Long.parseLong(getString(R.string.loader_delay)));
                } else {
                    // No spinner dismissal happens on this path, unlike the delayed success path
                    // above.
                    Toast.makeText(ParentRequestActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        poster.send();
    }

    /**
     * On success, or when the server reports the student already exists, the TC button becomes a
     * grey, disabled "TC Applied". Any other status is shown as a toast.
     */
    private void submitTcApplication(JSONObject jsonData, String api) {
        final String URl = api;
        ProgressJsonPoster poster = new ProgressJsonPoster(ParentRequestActivity.this, jsonData, api, new ResponseListener() {
            @Override
            public void onResponse(final String result) {
                if (result != null && !result.equals("")) {
                    try {
                        Log.e("result", result + URl);
                        JSONObject jObject = new JSONObject(result);

                        String status = jObject.getString("status");
                        if (status.equals("success")) {
                            // The button is changed only after students[0] is read. A missing or
                            // empty array throws first and leaves the TC button enabled.
                            JSONArray myJSONarray = jObject.getJSONArray("students");
                            JSONObject jsonObject = myJSONarray.getJSONObject(0);
                            applyTcButton.setText("TC Applied");
                            applyTcButton.setBackgroundResource(R.drawable.border2_gray);
                            applyTcButton.setEnabled(false);
                            applyTcButton.setClickable(false);

                        } else {
                            String message = jObject.getString("message");
                            // Compared with the server's message text character for character; any
                            // other wording falls to the generic status toast.
                            if (message.equals("Student already exsist")) {
                                applyTcButton.setText("TC Applied");
                                applyTcButton.setBackgroundResource(R.drawable.border2_gray);
                                applyTcButton.setEnabled(false);
                                applyTcButton.setClickable(false);
                                Toast.makeText(ParentRequestActivity.this, "Student already applied", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ParentRequestActivity.this, "" + status, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(ParentRequestActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        poster.send();
    }

    /**
     * Sends NOC (type "1", with dates) or bonafide (type "2") to ApiPaths.requestPath. The dialog
     * passed in is closed after the response delay rather than on submit.
     */
    private void submitRequest(final DialogInterface dialog, final String requestType,
                               String startDate, String endDate) {
        progressHud.show();
        try {
            JSONObject jSonData = new JSONObject();
            jSonData.put("school_id", schoolId);
            jSonData.put("student_id", studentId);
            jSonData.put("request_type", requestType);
            // Dates are reparsed from the view text, so "05/03/Y" is sent as "Y-03-05".
            // SimpleDateFormat is lenient by default, so an out-of-range day rolls into the next
            // month instead of failing.
            if (requestType.equals("1")) {
                jSonData.put("start_date",
                        new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd/MM/yyyy").parse(startDate)));
                jSonData.put("end_date",
                        new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd/MM/yyyy").parse(endDate)));
            }
            final String URl = ParentRequestActivity.this.apiConfig.getBaseUrl() + ApiPaths.requestPath;
            ProgressJsonPoster poster = new ProgressJsonPoster(ParentRequestActivity.this, jSonData, URl,
                    new ResponseListener() {
                        @Override
                        public void onResponse(final String rslt) {
                            // The shared progressHud closes as soon as any response arrives. The
                            // request dialog closes only after the loader_delay pause.
                            progressHud.dismiss();
                            final String json_data = jSonData.toString();
                            Log.e("nocbb", rslt + json_data + URl);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    try {
                                        if (rslt != null && !TextUtils.isEmpty(rslt)) {
                                            Log.e("response", rslt);
                                            try {
                                                JSONObject jsonObject = new JSONObject(rslt);
                                                // The status key name comes from the R.string.resp
                                                // resource rather than a literal.
                                                String status = jsonObject.getString(getString(R.string.resp));
                                                if (status.equals("success")) {
                                                    Toast.makeText(ParentRequestActivity.this,
                                                            "" + status, Toast.LENGTH_SHORT).show();
                                                    // A successful request opens the NOC/bonafide list
                                                    // so the new entry can be seen; this screen stays on
                                                    // the back stack.
                                                    startActivity(new Intent(ParentRequestActivity.this, viewNocBonafied.class));

                                                } else {
                                                    Log.e("else", status);
                                                    Toast.makeText(ParentRequestActivity.this, "" + status, Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }  else {
                                            Toast.makeText(ParentRequestActivity.this,
                                                    "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, Long.parseLong(getString(R.string.loader_delay)));
                        }
                    });
            poster.send();
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Asks the server whether a TC already exists for this student. After the loader_delay pause,
     * a "success" reply with tc_status "1", "2" or "4" turns the TC button into a disabled "TC
     * Applied"; other values or a missing key leave it untouched.
     */
    public void checkTcStatus() {
        try {
            JSONObject jSonData = new JSONObject();
            jSonData.put("school_id", schoolId);
            jSonData.put("student_id", studentId);
            final String URl = ParentRequestActivity.this.apiConfig.getBaseUrl() + ApiPaths.tcStatusPath;
            ProgressJsonPoster poster = new ProgressJsonPoster(ParentRequestActivity.this, jSonData, URl,
                    new ResponseListener() {
                        @Override
                        public void onResponse(final String rslt) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (rslt != null && !TextUtils.isEmpty(rslt)) {
                                            Log.e("response", rslt);
                                            try {
                                                JSONObject jsonObject = new JSONObject(rslt);
                                                String status = jsonObject.getString(getString(R.string.resp));
                                                if (status.equals("success")) {
                                                    if (jsonObject.has("tc_status")) {
                                                        String tcStatus = jsonObject.getString("tc_status");
                                                        // For example, tc_status "3" matches none of the
                                                        // three values, so the button keeps its normal label
                                                        // and can still be tapped.
                                                        if (tcStatus.equals("1") || tcStatus.equals("2") || tcStatus.equals("4")) {
                                                            applyTcButton.setText("TC Applied");
                                                            applyTcButton.setBackgroundResource(R.drawable.border2_gray);
                                                            applyTcButton.setEnabled(false);
                                                            applyTcButton.setClickable(false);
                                                        }
                                                    }
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        } else {
                                            // An empty reply only shows a long toast; the TC
                                            // button keeps its current state.
                                            Toast.makeText(ParentRequestActivity.this,
                                                    "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, Long.parseLong(getString(R.string.loader_delay)));
                        }
                    });
            poster.send();
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar back arrow behaves like the system back button. super still runs afterwards,
        // and its boolean is returned.
        if (id == android.R.id.home) {
            ParentRequestActivity.this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
