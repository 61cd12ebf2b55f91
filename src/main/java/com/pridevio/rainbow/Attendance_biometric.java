/*
 * Shows a student's biometric attendance for one month: it reads school, class and student ids
 * from a local SQLite table, posts them to an attendance endpoint, and fills a summary panel and a
 * list of in and out times per day. At creation it loads the current calendar month, and it
 * separately asks the server for the academic year's months to fill a spinner. Picking a month
 * sets monthValue and selectedYear, then reloads the list for that month. Both loaders rebuild the
 * static dateEntries and timeEntries lists, whose first entries form a header row, and pass them
 * to AttendanceAdapter, which draws one row per index and bolds the header. The options menu adds
 * a Leaves button that is gated by GridActivity.leaveAccess.
 */
package com.pridevio.rainbow;

import network.ResponseListener;
import network.NetworkChecker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import api.ApiEndpoints.Config;
import app.network.ProgressJsonPoster;
import app.network.ProgressJsonRequest;

import java.text.DecimalFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Range suppression covers the cursor.getString(cursor.getColumnIndex(...)) calls in onCreate,
 * where lint warns that getColumnIndex may return -1.
 */
@SuppressLint("Range")
public class Attendance_biometric extends BaseActivity {

    Spinner monthSpinner;
    /**
     * Year text taken from yearValues at the chosen spinner position; it is both the request year
     * and the year part of each day key in loadAttendanceForMonth.
     */
    private String selectedYear;
    /**
     * Two-digit month code from "01" to "12" for the spinner month; updateMonthCode sets it and
     * loadAttendanceForMonth sends it.
     */
    String monthValue;
    private  String selectedMonthName;
    TextView absentLabel;
    ListView attendanceList;
    LinearLayout listLayout, noDataLayout,summaryLayout;
    Button homeButton;
    NetworkChecker connectionDetector;
    Boolean isOnline = Boolean.FALSE;
    /**
     * Static path prefix, rebuilt in onCreate from the application's data directory so the
     * database file resolves to dataDir/databases/SchoolParent.
     */
    private static String databaseDirectory = "";
    private static String databaseName = "SchoolParent";
    SQLiteDatabase database;
    String databaseFile;
    /**
     * Filled from the first SchoolParent row in onCreate; if that read throws they stay empty, and
     * onCreate then skips loadAttendance.
     */
    String schoolId = "", classId = "", studentId = "", classType = "", userEmail = "", userPassword = "";
    TextView presentDaysView, absentDaysView, workingDaysView, percentageView;
    /**
     * The Calendar is read when the activity object is built, so year, monthIndex and dayOfMonth
     * reflect that moment; monthIndex is zero-based, with January as 0.
     */
    final Calendar calendar = Calendar.getInstance();
    int year = calendar.get(Calendar.YEAR);
    int monthIndex = calendar.get(Calendar.MONTH);
    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    private int monthNumber, displayMonth;
    /**
     * Zero-padded current month: monthIndex 2 gives monthNumber 3 and monthCode "03".
     * loadAttendance sends it, and updateMonthCode falls back to it.
     */
    private String monthCode;
    /**
     * Set by updateYearForMonth: 1 for August to December, 2 for January to July.
     */
    private int monthGroup;
    private String currentYearValue,previousYearText,currentYearText;
    private  String selectedDate,dateLabel;
    /**
     * Filled from the academic-months response so that index i of yearValues is the year for month
     * i of monthNames; a spinner position indexes both lists.
     */
    ArrayList<String> monthNames = new ArrayList<>();
    ArrayList<String> yearValues = new ArrayList<>();
    /**
     * Static, so every instance of this activity shares them. AttendanceAdapter stores these same
     * list objects rather than copies, so clearing or adding here changes what a live adapter
     * reads. Index 0 of each list is the header row.
     */
    static ArrayList<String> timeEntries = new ArrayList<>();
    static ArrayList<String> dateEntries = new ArrayList<>();
    /**
     * Action view of the Leaves menu item; onCreateOptionsMenu assigns it and
     * loadAttendanceForMonth shows or hides it.
     */
    LinearLayout leaveMenuLayout;
    private int counter = 0;

    @Override
    public void onBackPressed() {
        // Closes this screen and explicitly opens GridActivity rather than relying on the back
        // stack; the toolbar Up arrow also comes through here.
        finish();
        startActivity(new Intent(Attendance_biometric.this, GridActivity.class));
    }

    @Override
    @SuppressLint("MissingInflatedId")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar mActionbar = getSupportActionBar();
        mActionbar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        mActionbar.setTitle("ATTENDANCE");
        // timeEntries is static, so rows left by an earlier instance are dropped before this one
        // renders.
        timeEntries.clear();
        mActionbar.setDisplayShowCustomEnabled(true);
        mActionbar.setDisplayShowHomeEnabled(true);
        mActionbar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        mActionbar.setDisplayShowTitleEnabled(true);
        mActionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        mActionbar.setDisplayHomeAsUpEnabled(true);
        try {
            // Opens the database file directly by path and reads only the first row. If the table
            // has no rows, moveToFirst returns false, getString throws, and the catch leaves every
            // id as an empty string.
            databaseDirectory = getApplicationInfo().dataDir + "/databases/";
            databaseFile = databaseDirectory + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            Cursor c = database.rawQuery(
                    "select school_name,school_id,class_id,student_id,class_type,uemail,upwd from SchoolParent",
                    null);
            c.moveToFirst();
            c.getString(c.getColumnIndex("school_name"));
            schoolId = c.getString(c.getColumnIndex("school_id"));
            classId = c.getString(c.getColumnIndex("class_id"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            classType = c.getString(c.getColumnIndex("class_type"));
            userEmail = c.getString(c.getColumnIndex("uemail"));
            userPassword = c.getString(c.getColumnIndex("upwd"));
            c.close();
            database.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
       // The content view is set after the database read, so the findViewById calls below must
       // stay after this line.
       setContentView(R.layout.list_biometric);
        monthSpinner = (Spinner) findViewById(R.id.selectmonth);
        absentLabel = (TextView) findViewById(R.id.absent_textView1);
        attendanceList = (ListView) findViewById(R.id.evhlist);
        listLayout = (LinearLayout) findViewById(R.id.linear_lay_list);
        noDataLayout = (LinearLayout) findViewById(R.id.laynoData);
        homeButton = (Button) findViewById(R.id.homebutton);
        summaryLayout = (LinearLayout)findViewById(R.id.ss);
        presentDaysView = (TextView) findViewById(R.id.issueval);
        absentDaysView = (TextView) findViewById(R.id.returntt);
        workingDaysView = (TextView) findViewById(R.id.ttworkingval);
        percentageView = (TextView) findViewById(R.id.perval);
        connectionDetector = new NetworkChecker(getApplicationContext());
        // Connectivity is checked once here; requestAcademicMonths checks again with its own
        // NetworkChecker.
        isOnline = connectionDetector.isConnected();
        new ArrayList<>();
        // The on-screen home button only finishes this activity, unlike the back and Up paths,
        // which also start GridActivity.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Calendar months start at 0, so one is added: monthIndex 2 gives 3, and the padding below
        // turns it into "03".
        monthNumber = (1 + monthIndex);
        displayMonth = (1 + monthIndex);
        currentYearText = String.valueOf(year);
        String.valueOf(dayOfMonth - 1);
        monthCode = String.valueOf(monthNumber);
        if (monthNumber < 10) {
            monthCode = "0" + monthNumber;
        }

        // The current-month load runs only when online and only when class, school and student ids
        // are all non-empty; the academic-months request below runs either way and does its own
        // check.
        if (isOnline) {
            if ((classId.length() > 0) && (schoolId.length() > 0) && (studentId.length() > 0)){
               loadAttendance();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
        // Fills the month spinner. When the spinner reports a selection, loadAttendanceForMonth
        // replaces the list and summary that loadAttendance drew.
        requestAcademicMonths();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu's closed item has a custom action view, and that view's fee_history
        // TextView is relabelled as a Leaves button.
        getMenuInflater().inflate(R.menu.closedtickets, menu);
        menu.findItem(R.id.closed);
        leaveMenuLayout = (LinearLayout) menu.findItem(R.id.closed).getActionView();
        TextView leavesLabel = (TextView) leaveMenuLayout.findViewById(R.id.fee_history);
        leavesLabel.setBackground(this.getDrawable(R.drawable.fee_pay_now_btn_bg));
        leavesLabel.setText("Leaves");
        // The click handler sits on the whole action-view layout. LeaveStatuspage opens only when
        // GridActivity.leaveAccess equals "Yes"; any other value shows a toast.
        leaveMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GridActivity.leaveAccess.equals("Yes"))
                {
                    startActivity(new Intent(Attendance_biometric.this, LeaveStatuspage.class));
                }
                else
                {
                    Toast.makeText(Attendance_biometric.this, "Not access", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in onCreate acts like back, so it finishes this screen and opens
        // GridActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws two parallel lists: times gives the in/out text and dates gives the label for the same
     * index. The row count follows times, so dates must be at least as long.
     */
    public static class AttendanceAdapter extends BaseAdapter {
        Context context;

        ArrayList<String> dates;
        /**
         * The inflater is static, so each new adapter replaces it with one from its own context.
         */
        private static LayoutInflater inflater;
        ArrayList<String> times;

        public AttendanceAdapter(Context context, ArrayList<String> times, ArrayList<String> dates) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            this.dates = dates;
            this.times = times;
        }

        @Override
        public int getCount() {
            return times.size();
        }

        @Override
        public Object getItem(int location) {
            // Returns the position itself, not the row's text.
            return location;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Each call inflates a fresh row and ignores the recycled view argument, so the
            // ViewHolder only groups the three views within this call.
            ViewHolder viewHolder = new ViewHolder();
            View inflatedView = inflater.inflate(R.layout.attendance_biometric, null);
            viewHolder.timeView = (TextView) inflatedView.findViewById(R.id.atnd);
            viewHolder.dateView = (TextView) inflatedView.findViewById(R.id.date_attendencedd);
            viewHolder.dotView = (TextView) inflatedView.findViewById(R.id.dottid);
            // Both texts come from the same index, which ties each time string to its date label.
            viewHolder.timeView.setText(this.times.get(position));
            viewHolder.dateView.setText(this.dates.get(position));
            // The header row is rendered in bold
            if (this.dates.get(position).contains("Date")) {
                viewHolder.timeView.setTypeface(Typeface.DEFAULT_BOLD);
                viewHolder.dateView.setTypeface(Typeface.DEFAULT_BOLD);
                viewHolder.dotView.setText(" ");
            }

                // The dot view is blanked on every row, so the header branch above only changes
                // the typeface.
                viewHolder.dotView.setText(" ");


            return inflatedView;
        }

        public class ViewHolder {
            TextView timeView;
            TextView dateView;
            TextView dotView;

            public ViewHolder() {
            }
        }
    }
     /**
      * Posts the school id and the configured current academic year to academic_year_months.php;
      * postAcademicMonths handles the reply.
      */
     private void requestAcademicMonths() {
        if (new NetworkChecker(this).isConnected()) {
            try {
                JSONObject req = new JSONObject();
                req.put("school_id", schoolId);
                req.put("current_academic_year", apiConfig.getValue("current_academicyear"));
                postAcademicMonths(
                        req,
                        apiConfig.getBaseUrl()  + "academic_year_months.php");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Maps a full English month name to a two-digit code stored in monthValue: "September" gives
     * "09". Any other text falls back to monthCode, the current month, and shows that code in a
     * toast. loadAttendanceForMonth reads monthValue, so this must run before it.
     */
    private void updateMonthCode(String selectedMonthName) {
        String textMonthValue;
        Log.e("getmonthspinner",selectedMonthName);
        if (selectedMonthName.equals("December")) {
            textMonthValue = "12";
        } else if (selectedMonthName.equals("November")) {
            textMonthValue = "11";
        } else if (selectedMonthName.equals("October")) {
            textMonthValue = "10";
        } else if (selectedMonthName.equals("September")) {
            textMonthValue = "09";
        } else if (selectedMonthName.equals("August")) {
            textMonthValue = "08";
        } else if (selectedMonthName.equals("July")) {
            textMonthValue = "07";
        } else if (selectedMonthName.equals("June")) {
            textMonthValue = "06";
        } else if (selectedMonthName.equals("May")) {
            textMonthValue ="05";
        } else if (selectedMonthName.equals("April")) {
            textMonthValue = "04";
        } else if (selectedMonthName.equals("March")) {
            textMonthValue = "03";
        } else if (selectedMonthName.equals("February")) {
            textMonthValue = "02";
        } else if (selectedMonthName.equals("January")) {
            textMonthValue = "01";
        } else {
          textMonthValue=monthCode;
            monthValue = textMonthValue;
            Toast.makeText(getApplicationContext(), textMonthValue, Toast.LENGTH_SHORT).show();
            return;
        }
        monthValue = textMonthValue;

    }
    /**
     * Sorts the month into a group. August to December is group 1 and stores the previous calendar
     * year as text; January to July is group 2 and stores the current year. An unrecognised name
     * stores the current year and toasts monthValue as it was before this call, because
     * onItemSelected calls updateMonthCode afterwards.
     */
    private void updateYearForMonth(String selectedMonthName) {
        if ((selectedMonthName.equals("December")) || (selectedMonthName.equals("November")) || (selectedMonthName.equals("October")) || (selectedMonthName.equals("September")) || (selectedMonthName.equals("August"))) {
            monthGroup = 1;
            previousYearText = String.valueOf(year - 1);
        } else if (selectedMonthName.equals("July")) {
            monthGroup = 2;
            currentYearValue = String.valueOf(year);
            monthGroup = 2;
        } else if ((selectedMonthName.equals("June")) || (selectedMonthName.equals("May")) || (selectedMonthName.equals("April")) || (selectedMonthName.equals("March")) || (selectedMonthName.equals("February")) || (selectedMonthName.equals("January"))) {
            monthGroup = 2;
            currentYearValue = String.valueOf(year);
        } else
        {
          currentYearValue=String.valueOf(year);
            Toast.makeText(getApplicationContext(), monthValue, Toast.LENGTH_SHORT).show();
            return;
        }
    }
    /**
     * Sends the request through ProgressJsonPoster. On status "success" it rebuilds the spinner
     * from the months array and the parallel year array. A null or empty response shows a retry
     * toast, any other status is shown as a toast, and a parse error is only logged, leaving the
     * spinner as it was.
     */
    private void postAcademicMonths(JSONObject postData, String apiUrl) {
        Log.e("months",postData.toString()+apiUrl);
        ProgressJsonPoster poster = new ProgressJsonPoster(this, postData, apiUrl, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("months",response );
                if (response == null || response.equals("")) {
                    Toast.makeText(Attendance_biometric.this, "Please Retry", Toast.LENGTH_SHORT).show();
                } else {
                    try {

                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        if (status.equals("success")) {
                            JSONArray monthsjsndary = object.getJSONArray("months");
                            monthNames.clear();
                            // Each month is added together with the year entry at the same index.
                            // The year array must be at least as long as months; otherwise get(i)
                            // throws and the catch drops the remaining months and the spinner
                            // update.
                            for (int i = 0; i < monthsjsndary.length(); i++) {
                                monthNames.add(String.valueOf(monthsjsndary.get(i)));
                                yearValues.add((String) object.getJSONArray("year").get(i));
                            }
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter(
                                    getApplicationContext(),
                                    android.R.layout.simple_spinner_item,
                                    monthNames);
                            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            monthSpinner.setAdapter(arrayAdapter);
                            // A selection takes the year from yearValues at that position, sets
                            // the month fields, then loads that month. The order matters because
                            // loadAttendanceForMonth reads monthValue and selectedYear, not its
                            // argument.
                            monthSpinner.setOnItemSelectedListener(
                                    new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(
                                                AdapterView<?> parent,
                                                View view,
                                                int position,
                                                long id) {
                                            selectedYear = yearValues.get(position);
                                           selectedMonthName = parent.getItemAtPosition(position).toString();
                                             updateYearForMonth(selectedMonthName);
                                         updateMonthCode(selectedMonthName);
                                            loadAttendanceForMonth(selectedMonthName);
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {
                                        }
                                    });

                        } else {
                            // A status other than success is shown to the user as its raw text.
                            Toast.makeText(Attendance_biometric.this,status + "", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // send() starts the request; the spinner is filled only inside the listener above, once
        // the response arrives.
        poster.send();
    }
    /**
     * Loads the current calendar month, using monthCode and year, for the student. The listener
     * rebuilds the static lists with a header row, fills the four summary views, adds one row for
     * each entry in student_attendance, and then sets a new adapter. A null or empty response
     * shows a server error toast instead.
     */
    public void loadAttendance() {

        try {
            JSONObject postData = new JSONObject();
            postData.put("school_id", schoolId);
            postData.put("month", monthCode);
            postData.put("year", String.valueOf(year));
            postData.put("student_id", studentId);
            String url = apiConfig.getBaseUrl()
                    + Config.studentAttendance;
            Log.e("url :", url + ": " + postData.toString());
            ProgressJsonRequest poster = new ProgressJsonRequest(this, postData, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {

                    if(response!=null && !TextUtils.isEmpty(response))
                    {
                        try {
                            Log.e("response :", response);
                            // Index 0 of both lists is the header; AttendanceAdapter bolds a row
                            // when its date text contains "Date".
                            dateEntries.clear();
                            timeEntries.clear();
                            dateEntries.add("Date            ");
                            timeEntries.add("IN-TIME        OUT-TIME");
                            try {
                                JSONObject object = new JSONObject(response);
                                attendanceList.setVisibility(View.VISIBLE);
                                JSONObject innerObj = object.getJSONObject("student_attendance");
                                Log.e("jarry :", String.valueOf(innerObj.length()));
                                // The server may send the text "null" or an empty string, and
                                // either one shows 0. getString throws when the key is absent,
                                // which sends the whole parse to the catch below before the
                                // adapter is set.
                                if(!object.getString("present_days").equals("null") && !TextUtils.isEmpty(object.getString("present_days"))) {
                                    presentDaysView.setText(object.getString("present_days"));

                                }
                                else{
                                    presentDaysView.setText("0");
                                }
                                if(!object.getString("absent_days").equals("null") && !TextUtils.isEmpty(object.getString("absent_days"))) {
                                    absentDaysView.setText(object.getString("absent_days"));

                                }
                                else{
                                    absentDaysView.setText("0");
                                }
                                if(!object.getString("total_working_days").equals("null") && !TextUtils.isEmpty(object.getString("total_working_days"))) {
                                    workingDaysView.setText(object.getString("total_working_days"));
                                }
                                else{
                                    workingDaysView.setText("0");
                                }
                                if(!object.getString("present_days").equals("null") && !TextUtils.isEmpty(object.getString("present_days"))) {
                                    // The percent pattern multiplies by 100 and keeps up to two
                                    // decimals: 18 present of 20 working days is 0.9, shown as
                                    // "90%", and 17 of 19 shows "89.47%". Only present_days is
                                    // checked; total_working_days is read with getDouble.
                                    String percent = new DecimalFormat("##.##%").format(object.getDouble("present_days") / object.getDouble("total_working_days"));
                                    percentageView.setText(percent + "");
                                }
                                else{
                                    percentageView.setText("0");
                                }

                                // Days are numbered from 1 up to the entry count. Each key is
                                // year-month-day: with year Y, monthCode "03" and i 4, the key is
                                // "Y-03-05". getString throws on a missing key, which abandons the
                                // rest of the list.
                                for (int i = 0; i < innerObj.length(); i++) {
                                    String dateValue;
                                    String sub_text;
                                    JSONObject innerobj1;

                                    if (i + 1 < 10) {

                                        dateValue = "0" + (i + 1);
                                    } else {
                                        dateValue = (i + 1) + "";
                                    }
                                    selectedDate = year+ "-" +monthCode + "-" + dateValue;
                                    Log.e("SelectedDate :", selectedDate);
                                    sub_text = innerObj.getString(selectedDate);

                                    // A day whose value text contains in_time is read as an object
                                    // with in_time and out_time; any other value is listed exactly
                                    // as the server sent it.
                                    if (sub_text.contains("in_time")) {
                                        innerobj1 = innerObj.getJSONObject(selectedDate);
                                        // A day whose times cannot be formatted keeps its raw entry
                                        try {
                                            // java.time needs API level 26, so older devices join
                                            // the raw HH:mm:ss strings. For example, in 14:05:00
                                            // and out 17:30:00 become "02:05 PM        05:30 PM".
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                // Equal in and out times mean a single punch, shown
                                                // as the in time followed by a dash.
                                                if (innerobj1.getString("in_time").equals(innerobj1.getString("out_time"))) {
                                                    LocalTime logintime = LocalTime.parse((
                                                            innerobj1.getString("in_time")), DateTimeFormatter.ofPattern("HH:mm:ss"));
                                                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("hh:mm a");
                                                    sub_text =
                                                            logintime.format(formatter) + "        -";
                                                } else if(innerobj1.getString("out_time").equals( " ") || (innerobj1.getString("out_time").equals(null)||innerobj1.getString("out_time").equals("null")|| TextUtils.isEmpty(innerobj1.getString("out_time")))){
                                                    // An out time that is empty, a single space or the
                                                    // text "null" counts as no check-out: only the in
                                                    // time is formatted, with wider spacing before the
                                                    // dash.
                                                    LocalTime logintime = LocalTime.parse((innerobj1.getString("in_time")), DateTimeFormatter.ofPattern("HH:mm:ss"));
                                                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("hh:mm a");
                                                   sub_text =  logintime.format(formatter)+"                -";
                                                }
                                                else {
                                                    // Both times are present and differ, so each is
                                                    // parsed as HH:mm:ss and shown on a 12-hour clock
                                                    // with AM or PM.
                                                    LocalTime logintime=LocalTime.parse((innerobj1.getString("in_time")), DateTimeFormatter.ofPattern("HH:mm:ss"));
                                                    LocalTime logout = LocalTime.parse((
                                                            innerobj1.getString("out_time")), DateTimeFormatter.ofPattern("HH:mm:ss"));
                                                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("hh:mm a");
                                                    sub_text = logintime.format(formatter) + "        " +logout.format(formatter);

                                                }
                                            } else {
                                                if (innerobj1.getString("in_time").equals(innerobj1.getString("out_time"))) {
                                                   sub_text = innerobj1.getString("in_time") + "        -";
                                                } else {
                                                   sub_text = innerobj1.getString("in_time") + "        " + innerobj1.getString("out_time");
                                                }
                                            }
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }

                                    }

                                    Log.e("subtextget :", sub_text);
                                    // The visible label reverses the key order to day-month-year,
                                    // so key "Y-03-05" is shown as "05-03-Y".
                                    dateLabel=dateValue + "-" + monthCode + "-" + String.valueOf(year);
                                    dateEntries.add(dateLabel);

                                    timeEntries.add(sub_text);
                                }
                                // The adapter receives the static lists themselves; its row count
                                // is timeEntries.size(), header included.
                                attendanceList.setAdapter(new AttendanceAdapter(getApplicationContext(), timeEntries, dateEntries));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    else {
                        try {
                            Toast.makeText(Attendance_biometric.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }


                }
            });
            poster.send();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Loads the month chosen in the spinner. Unlike loadAttendance, it sends monthValue and
     * selectedYear, ignores its monthname argument, toggles the Leaves menu view, and reads each
     * day with optString, so a missing day gives an empty row instead of ending the loop.
     */
    public void loadAttendanceForMonth(String monthname) {

        try {
            JSONObject postData = new JSONObject();
            postData.put("school_id", schoolId);
            postData.put("month", monthValue);
            postData.put("year", selectedYear);
            postData.put("student_id", studentId);
            String url = apiConfig.getBaseUrl()
                    + Config.studentAttendance;
            Log.e("url :", url + ": " + postData.toString());

            ProgressJsonRequest poster = new ProgressJsonRequest(this, postData, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {

                    try {
                        // Runs before the response check, so the Leaves view is updated even on an
                        // empty response. leaveMenuLayout must already be set by
                        // onCreateOptionsMenu; if it is not, the call throws and the outer catch
                        // skips the whole response.
                        if(GridActivity.leaveAccess.equals("Yes")){
                            leaveMenuLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            leaveMenuLayout.setVisibility(View.GONE);
                        }
                        if(response!=null && !TextUtils.isEmpty(response)) {
                            timeEntries.clear();

                            Log.e("response :", response);

                            dateEntries.clear();
                            dateEntries.add("Date            ");
                            timeEntries.add("IN-TIME        OUT-TIME");
                            try {
                                JSONObject object = new JSONObject(response);
                                attendanceList.setVisibility(View.VISIBLE);
                                JSONObject innerObj = object.getJSONObject("student_attendance");
                                // Same summary rules as in loadAttendance: "null" or empty text
                                // shows 0, and a missing key ends the parse before the adapter is
                                // set.
                                if (!object.getString("present_days").equals("null") && !TextUtils.isEmpty(object.getString("present_days"))) {
                                    presentDaysView.setText(object.getString("present_days"));

                                }else {
                                    presentDaysView.setText("0");
                                }
                                if(!object.getString("absent_days").equals("null") && !TextUtils.isEmpty(object.getString("absent_days"))) {
                                    absentDaysView.setText(object.getString("absent_days"));
                                }
                                else{
                                    absentDaysView.setText("0");
                                }
                                    if (!object.getString("total_working_days").equals("null") && !TextUtils.isEmpty(object.getString("total_working_days"))) {
                                        workingDaysView.setText(object.getString("total_working_days"));
                                    } else{
                                        workingDaysView.setText("0");
                                    }
                                    if (!object.getString("present_days").equals("null") && !TextUtils.isEmpty(object.getString("present_days"))) {
                                        String percent = new DecimalFormat("##.##%").format(object.getDouble("present_days") / object.getDouble("total_working_days"));
                                        percentageView.setText(percent + "");
                                    } else {
                                        percentageView.setText("0");
                                    }
                                for (int i = 0; i < innerObj.length(); i++) {
                                    String sub_text;
                                    String dateValue;
                                    JSONObject innerobj1;
                                    if (i + 1 < 10) {

                                        dateValue = "0" + (i + 1);

                                    } else {
                                        dateValue = (i + 1) + "";
                                    }
                                    // Same key and label scheme as in loadAttendance, but built
                                    // from the spinner's year and month: selectedYear Y,
                                    // monthValue "11" and i 0 give key "Y-11-01" and label
                                    // "01-11-Y".
                                    selectedDate = selectedYear + "-" +monthValue + "-" + dateValue;
                                    dateLabel = dateValue + "-" + monthValue + "-" + String.valueOf(selectedYear);

                                    Log.e("SelectedDate :", selectedDate);
                                    // optString returns an empty string for an absent day; that
                                    // fails the in_time test and becomes a blank row.
                                    sub_text = innerObj.optString(selectedDate, "");
                                    if (sub_text.contains("in_time")) {
                                        innerobj1 = innerObj.getJSONObject(selectedDate);
                                        // A day whose times cannot be formatted keeps its raw entry
                                        try {
                                        // The same three cases as in loadAttendance: a single
                                        // punch, a missing check-out, and both times present, with
                                        // 12-hour formatting only on API 26 and above.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            if (innerobj1.getString("in_time").equals(innerobj1.getString("out_time"))) {
                                                LocalTime logintime = LocalTime.parse((innerobj1.getString("in_time")), DateTimeFormatter.ofPattern("HH:mm:ss"));
                                                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("hh:mm a");
                                               sub_text = logintime.format(formatter) + "        -";
                                            } else if (innerobj1.getString("out_time").equals(" ") || (innerobj1.getString("out_time").equals(null)||innerobj1.getString("out_time").equals("null")|| TextUtils.isEmpty(innerobj1.getString("out_time")))) {
                                                LocalTime logintime = LocalTime.parse((innerobj1.getString("in_time")), DateTimeFormatter.ofPattern("HH:mm:ss"));
                                                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("hh:mm a");
                                              sub_text =  logintime.format(formatter)+"                -";
                                            } else {
                                                LocalTime logintime = LocalTime.parse((innerobj1.getString("in_time")), DateTimeFormatter.ofPattern("HH:mm:ss"));
                                                LocalTime logout = LocalTime.parse((innerobj1.getString("out_time")), DateTimeFormatter.ofPattern("HH:mm:ss"));
                                                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("hh:mm a");
                                                sub_text = logintime.format(formatter) + "        " + logout.format(formatter);
                                            }
                                        } else {
                                            if (innerobj1.getString("in_time").equals(innerobj1.getString("out_time"))) {
                                                sub_text = innerobj1.getString("in_time") + "        -";
                                            } else {
                                                sub_text = innerobj1.getString("in_time") + "        " + innerobj1.getString("out_time");
                                            }

                                        }
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }

                                    }
                                    Log.e("subtextget :", sub_text);

                                    dateEntries.add(dateLabel);
                                    timeEntries.add(sub_text);
                                }
                                // A new adapter is set after each successful parse, and it reuses
                                // the same static lists.
                                attendanceList.setAdapter(new AttendanceAdapter(getApplicationContext(), timeEntries, dateEntries));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // A null or empty response leaves the list and summary as they were
                            // and only shows this toast.
                            Toast.makeText(Attendance_biometric.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e5) {
                        e5.printStackTrace();
                    }
                }
            });
            poster.send();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
