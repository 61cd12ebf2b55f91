/*
 * Builds and posts a leave application for the student whose ids are read from the local
 * SchoolParent SQLite table. onCreate reads those ids, requests the leave types that fill the
 * spinner, and wires listeners for the reason text, a file picker, a date picker and the submit
 * button. Picked dates are kept twice: in display form in selectedDateList, which feeds the chip
 * grid, and in yyyy-MM-dd form in the 50-slot selectedDates array, which is what gets sent.
 * Removing a chip calls back onSubjectRemoved, which blanks the matching slot. A picked file
 * returns through onActivityResult and is held as Base64 until submit checks the reason, leave
 * type and date and then posts JSON through submitLeave.
 */
package com.pridevio.rainbow;

import network.SubjectRemovalListener;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ProgressJsonPoster;
import app.network.ProgressJsonRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter2.ChipAdapter;

import api.ApiEndpoints.ApiPaths;

import network.NetworkChecker;
import network.ResponseListener;

import utils.ImageUtils;

/**
 * Implements SubjectRemovalListener so the ChipAdapter built in the date picker can report a
 * removed date back to this activity, which passes itself to the adapter through dateCallback.
 */
@SuppressLint("Range")
public class LeaveApplypage extends BaseActivity implements SubjectRemovalListener {

    /**
     * Static, so the value is shared across instances; onCreate sets it to the app's data
     * directory plus "/databases/" before the path is built.
     */
    private static String databaseDir = "";
    private static String databaseName = "SchoolParent";
    SQLiteDatabase database;
    String databasePath;
    private Calendar calendar;
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    TextView leaveIdText;
    TextView leaveDateText;
    TextView addDateButton;
    EditText reasonInput;
    LinearLayout cardLayout;
    TextView submitButton;
    TextView uploadFileText;
    ActionBar actionBar;
    Spinner daySpinner;
    /**
     * Filled with empty strings in onCreate alongside selectedDates.
     */
    String[] dateSlots = new String[50];
    String fileName = null;
    /**
     * Stays "" when no file is picked or encoding fails, and the submit handler then leaves the
     * file and file_ext keys out of the request.
     */
    String fileBase64 = "";
    String placeholder = "";
    String unusedG = "";
    String unusedH = "";
    String unusedI = "";
    String unusedJ = "";
    String attachmentFlag = "no";
    String schoolId = "";
    String classId = "";
    String studentId = "";
    String classType = "";
    String userEmail = "";
    String userPassword = "";
    private String studentComments = "";
    /**
     * Drops by one for each date added and rises by one for each slot blanked on removal.
     */
    private int freeSlots = 0;
    /**
     * Holds the yyyy-MM-dd form of the most recently added date; the submit handler only checks
     * that it is non-blank, so it shows that at least one date was added.
     */
    String selectedDateValue = "";
    String selectedLeaveTypeName = "";
    /**
     * Set from leaveTypeIds at the spinner position, so the placeholder row at position 0 gives ""
     * and fails the leave-type check on submit.
     */
    String selectedLeaveTypeId = "";
    String unusedC0 = "";
    /**
     * Parallel lists: index i of leaveTypeNames is shown in the spinner and index i of
     * leaveTypeIds is the id sent. Both are rebuilt together in loadLeaveTypes so the indexes stay
     * aligned.
     */
    ArrayList<String> leaveTypeNames = new ArrayList<>();
    ArrayList<String> leaveTypeIds = new ArrayList<>();
    /**
     * Fixed 50 slots of yyyy-MM-dd strings. A single space marks a blank slot, and only non-blank
     * slots are joined into the request's date field.
     */
    private String[] selectedDates = new String[50];
    /**
     * Display-form dates (dd/MM/yyyy) used both as the chip adapter's data and for the duplicate
     * check when a new date is picked.
     */
    ArrayList<String> selectedDateList = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    RecyclerView dateRecyclerView;
    private SubjectRemovalListener dateCallback;
    ChipAdapter dateAdapter;
    private String selectedDateDisplay;
    private String selectedDateIso;
    int selectionCount;
    /**
     * Next slot in selectedDates to write. It only grows, so a slot blanked by removal is not
     * refilled; it is skipped when the dates are joined.
     */
    int dateIndex = 0;

    @Override
    public void onSubjectRemoved(String removedPos, String removedDate) {

        Log.e("removedPos_cls", removedPos + "  " + removedDate);

        // Stays null if parsing fails, and equals(null) is false for every slot, so nothing is
        // blanked in that case.
        String newDate = null;
        DateFormat srcFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat destFormat = new SimpleDateFormat("dd/MM/yyyy");
        try {
            // Turns the chip's dd/MM/yyyy text into yyyy-MM-dd, the form stored in selectedDates,
            // so the comparison below can match.
            newDate = srcFormat.format(destFormat.parse(removedDate)).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Scans every slot rather than stopping at the first match, and each matching slot is
        // blanked and counted back into freeSlots.
        for (int x = 0; x < 50; x++) {

            if (selectedDates[x].equals(newDate)) {
                selectedDates[x] = " ";
                freeSlots++;
            }
        }

    }


    public String encodeFileToBase64(Uri uri) {
        String encoded = "";
        uri.toString();
        try {
            // Reads the whole content stream into memory through readStreamBytes before encoding.
            // Any failure, such as a stream that cannot be opened, leaves the result "" because
            // the exception is caught.
            encoded = Base64.encodeToString(readStreamBytes(getApplicationContext().getContentResolver().openInputStream(uri)), Base64.DEFAULT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return encoded;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        if (resultCode == RESULT_OK) {

            // Request code 1 is the one passed to startActivityForResult by the upload click
            // listener, so only results from that document picker are handled here.
            if (requestCode == 1) {
                Uri uri = resultData.getData();
                String uriString = uri.toString();
                File myFile = new File(uriString);
                String displayName = null;

                if (uriString.startsWith("content://")) {
                    Cursor cursor = null;
                    try {
                        cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            Log.d("pdfnameeeee>>>>  ", fileName);
                        }

                    } finally {

                        // Closed in finally so the cursor is released even if reading the column
                        // throws.
                        if (cursor != null) {
                            cursor.close();
                        }

                    }
                } else if (uriString.startsWith("file://")) {
                    displayName = myFile.getName();
                    fileName = displayName;
                    Log.d("pdfFilenameeeee>>>>  ", fileName);
                }
                // Each call opens and reads the stream again, so the logged value and the stored
                // value come from separate reads.
                Log.e("ConvertedDATA", encodeFileToBase64(uri));
                fileBase64 = encodeFileToBase64(uri);
                // The picked file's name replaces the upload label's text, showing what will be
                // attached.
                uploadFileText.setText(fileName);
            }
        }
    }

    @Override
    @SuppressLint("MissingInflatedId")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavepage_customdialog);
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#27547e")));
        actionBar.setTitle("Apply Leave");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        try {
            // Builds the absolute path to the SchoolParent database under the app's data directory
            // and opens it, creating an empty file if none exists.
            databaseDir = getApplicationInfo().dataDir + "/databases/";
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);

            String selectQuery = "select " + "school_name,school_id,class_id,student_id,class_type,uemail,upwd "
                    + "from " + "SchoolParent";

            Cursor c_StudentDetails = database.rawQuery(selectQuery, null);

            // Only the first row is read. If the table is empty or missing, the getString calls
            // throw, the catch logs it, and every id field keeps its "" default.
            c_StudentDetails.moveToFirst();

            @SuppressLint("Range") String n = c_StudentDetails.getString(
                    c_StudentDetails.getColumnIndex("school_name"));
            schoolId = c_StudentDetails.getString(c_StudentDetails.getColumnIndex("school_id"));
            classId = c_StudentDetails.getString(c_StudentDetails.getColumnIndex("class_id"));
            studentId = c_StudentDetails.getString(c_StudentDetails.getColumnIndex("student_id"));
            classType = c_StudentDetails.getString(c_StudentDetails.getColumnIndex("class_type"));
            userEmail = c_StudentDetails.getString(c_StudentDetails.getColumnIndex("uemail"));
            userPassword = c_StudentDetails.getString(c_StudentDetails.getColumnIndex("upwd"));
            c_StudentDetails.close();
            // The database is closed right after the read because nothing else in this activity
            // uses it.
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String.valueOf(selectionCount);
        // Called after the database read so that schoolId is already set when the leave-type
        // request is built.
        loadLeaveTypes();


        daySpinner = (Spinner) findViewById(R.id.selectdaytype);
        leaveIdText = (TextView) findViewById(R.id.leaveid);
        leaveDateText = (TextView) findViewById(R.id.leavedateid);
        addDateButton = (TextView) findViewById(R.id.adddateid);
        reasonInput = (EditText) findViewById(R.id.reasonid);
        submitButton = (TextView) findViewById(R.id.submitapply);
        dateRecyclerView = findViewById(R.id.recyclerView);
        uploadFileText = findViewById(R.id.uploadfile);
        cardLayout = findViewById(R.id.cv);
        // The date card and the single-date label start hidden; the date picker callback shows the
        // card once a date is chosen.
        cardLayout.setVisibility(View.GONE);
        leaveDateText.setVisibility(View.GONE);
        // Kept in a field so the anonymous date-set listener can hand this activity to each new
        // ChipAdapter as its removal callback.
        dateCallback = this;


        uploadFileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                NetworkChecker networkChecker = new NetworkChecker(LeaveApplypage.this);

                boolean connected = networkChecker.isConnected();
                // The picker only opens when the device is online and ImageUtils.checkPermission
                // returns true; otherwise, if online, the click does nothing.
                if (connected) {
                    if (ImageUtils.checkPermission(LeaveApplypage.this)) {

                        // Create Intent to Open File Explorer in Android using ACTION_OPEN_DOCUMENT. Also, CATEGORY_OPENABLE to open only openable documents like an image, video etc..
                        Intent open = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        open.addCategory(Intent.CATEGORY_OPENABLE);
                        open.setType("*/*");


                        startActivityForResult(open, 1);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }

            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order (reason, then leave type, then date), and only the
                // first failing one shows a toast. studentComments is stored trimmed, so a reason
                // of only spaces arrives as "" and is rejected.
                if (studentComments.equals("") || studentComments.equals(null) || studentComments.equals(" ")) {
                    Toast.makeText(getApplicationContext(), "Reason for leave is required", Toast.LENGTH_SHORT).show();
                } else if (selectedLeaveTypeId.equals("Select Leave type") || selectedLeaveTypeId.equals(null) || selectedLeaveTypeId.equals(" ") || selectedLeaveTypeId.equals("")) {
                    Toast.makeText(getApplicationContext(), "Leave day type is required", Toast.LENGTH_SHORT).show();
                } else if (selectedDateValue.equals("") || selectedDateValue.equals(null) || selectedDateValue.equals(" ")) {
                    Toast.makeText(getApplicationContext(), "Date is required", Toast.LENGTH_SHORT).show();
                } else {
                    NetworkChecker networkChecker = new NetworkChecker(getApplicationContext());
                    boolean connected = networkChecker.isConnected();
                    if (connected) {

                        try {
                            // The progress indicator shown here is dismissed in submitLeave's
                            // response listener on every path it handles.
                            progressHud.show();
                            JSONObject jsonObject = new JSONObject();

                            jsonObject.put("school_id", schoolId);
                            jsonObject.put("student_id", studentId);
                            jsonObject.put("leave_type", selectedLeaveTypeId);
                            jsonObject.put("student_comments", studentComments);
                            // The attachment is sent only when encoding produced text, and the
                            // file's display name is sent under the file_ext key.
                            if (!TextUtils.isEmpty(fileBase64)) {
                                jsonObject.put("file", fileBase64);
                                jsonObject.put("file_ext", fileName);
                            }

                            StringBuilder datachain = new StringBuilder("");

                            // Joins every non-blank slot with a trailing comma, so slots A and B
                            // give "A,B,". The check below trims the last comma to give "A,B", and
                            // an all-blank array sends "".
                            for (int i = 0; i < 50; i++) {

                                if (!selectedDates[i].equals(" ")) {
                                    datachain.append(selectedDates[i]);
                                    datachain.append(",");
                                }
                            }


                            String dates = datachain.toString();
                            if (dates.length() > 0) {
                                dates = dates.substring(0, dates.length() - 1);
                                System.out.println(dates);
                            }

                            jsonObject.put("date", dates);
                            // The academic year comes from apiConfig's stored value, not from any
                            // user input on this screen.
                            jsonObject.put("academic_year", apiConfig.getValue("current_academicyear"));

                            Log.e("Leave_jsonData", jsonObject.toString());
                            String pathUrl = ApiPaths.SUBMIT_LEAVE_PATH;
                            String urltoServer = apiConfig.getBaseUrl() + pathUrl;
                            submitLeave(jsonObject, urltoServer);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        // A single space marks a free date slot
        for (int x = 0; x < 50; x++) {
            // Runs once in onCreate, before any date can be picked, so every selectedDates slot
            // starts as the blank marker that the submit loop skips.
            dateSlots[x] = "";
            selectedDates[x] = " ";
        }


        reasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Both this watcher and the focus listener below store the trimmed text, so
                // studentComments tracks typing and is also refreshed when focus changes.
                studentComments = reasonInput.getText().toString().trim();
            }
        });

        reasonInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                studentComments = reasonInput.getText().toString().trim();
            }
        });


        addDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date each time, read from a fresh Calendar instance.
                calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(LeaveApplypage.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        cardLayout.setVisibility(View.VISIBLE);
                        leaveDateText.setVisibility(View.GONE);
                        // DatePicker months are zero-based, so month 2 becomes selectedMonth 3.
                        // The padding below then turns it into "03", and a day of 12 stays "12".
                        selectedMonth = month + 1;
                        selectedYear = year;
                        selectedDay = dayOfMonth;

                        String dayText = String.valueOf(selectedDay);
                        String monthText = String.valueOf(selectedMonth);

                        if (selectedMonth < 10) {
                            monthText = "0" + selectedMonth;
                        }

                        if (selectedDay < 10) {
                            dayText = "0" + selectedDay;
                        }

                        // Two forms of the same date: dd/MM/yyyy for the chips and the duplicate
                        // check, and yyyy-MM-dd for selectedDates and the request.
                        selectedDateDisplay = dayText + "/" + monthText + "/" + selectedYear;
                        selectedDateIso = selectedYear + "-" + monthText + "-" + dayText;

                        leaveDateText.setText(selectedDateDisplay);

                        // Compares the display form against every chip already listed; a match
                        // shows a toast and skips adding.
                        boolean exists = false;
                        if (selectedDateList != null) {
                            for (int d = 0; d < selectedDateList.size(); d++) {
                                if (selectedDateDisplay.equals(selectedDateList.get(d))) {
                                    exists = true;

                                    Toast.makeText(getApplicationContext(), "Already date is selected", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        if (exists == true) {

                        } else {
                            selectedDateList.add(selectedDateDisplay);
                            selectedDateValue = selectedDateIso.trim();
                            dateRecyclerView.setVisibility(View.VISIBLE);
                            cardLayout.setVisibility(View.VISIBLE);
                            // A new two-column grid and a new ChipAdapter over the full
                            // selectedDateList are set up on each add, passing this activity as
                            // the removal callback.
                            layoutManager = new GridLayoutManager(getApplicationContext(), 2);
                            dateRecyclerView.setLayoutManager(layoutManager);
                            dateRecyclerView.setHasFixedSize(true);
                            dateAdapter = new ChipAdapter(getApplicationContext(), selectedDateList, 1, dateCallback);
                            dateRecyclerView.setAdapter(dateAdapter);

                            // Writes into the next slot in order and then moves dateIndex on.
                            selectedDates[dateIndex++] = selectedDateIso.trim();
                            freeSlots--;
                        }
                    }

                }, year, month, day);
                // Setting the minimum to the current time stops past days from being picked.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action-bar back arrow set up in onCreate closes the screen like the system back
        // button. The super call still runs for every item.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, writing only the readNum bytes
     * each read filled, so a short final chunk adds no stale buffer bytes.
     */
    public byte[] readStreamBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        for (int readNum; (readNum = is.read(b)) != -1; ) {
            bao.write(b, 0, readNum);
        }
        return bao.toByteArray();
    }


    public void loadLeaveTypes() {
        try {
            JSONObject jsonObject = new JSONObject();

            // Only school_id is sent, so the list of leave types depends on the school read from
            // the local database.
            jsonObject.put("school_id", schoolId);

            String pathUrl = ApiPaths.LEAVE_TYPES_PATH;
            String urltoServer = apiConfig.getBaseUrl() + pathUrl;

            ResponseListener responseListener = new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("response", response.toString());
                        if (TextUtils.isEmpty(response)) {
                            Toast.makeText(LeaveApplypage.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The status key name is taken from the string resource resp. Any
                                // value other than "success" leaves the spinner as it is, with no
                                // message shown.
                                String r = jsonObject.getString(getString(R.string.resp));
                                if (r.equals("success")) {


                                    // Both lists are cleared and refilled together with the
                                    // placeholder at index 0 paired with an empty id, keeping each
                                    // name at the same index as its id.
                                    leaveTypeNames.clear();
                                    leaveTypeIds.clear();
                                    leaveTypeNames.add("Select Leave type");
                                    leaveTypeIds.add("");
                                    JSONArray jsonArrayData = jsonObject.getJSONArray("student_leave_list");
                                    for (int i = 0; i < jsonArrayData.length(); i++) {
                                        JSONObject rowvalue = jsonArrayData.getJSONObject(i);
                                        String leaveName = rowvalue.getString("leave_name");
                                        String id = rowvalue.getString("id");
                                        leaveTypeNames.add(leaveName);
                                        leaveTypeIds.add(id);
                                    }

                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, leaveTypeNames) {
                                        @Override
                                        public View getView(int position, View convertView, ViewGroup parent) {
                                            View view = super.getView(position, convertView, parent);
                                            TextView tv = (TextView) view.findViewById(android.R.id.text1);
                                            tv.setTextColor(getResources().getColor(R.color.white));
                                            tv.setGravity(Gravity.CENTER);
                                            return view;
                                        }

                                    };
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    daySpinner.setAdapter(adapter);
                                    daySpinner.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                    daySpinner.setGravity(Gravity.CENTER);

                                    daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int positionn, long id) {
                                            String item = daySpinner.getSelectedItem().toString();
                                            selectedLeaveTypeName = item;
                                            // Uses the position to read the parallel id list, so
                                            // the id sent matches the name shown at that position.
                                            selectedLeaveTypeId = leaveTypeIds.get(positionn);
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            // Posted through ProgressJsonRequest with this activity as context; the listener above
            // handles the reply.
            ProgressJsonRequest fetchTimeTable = new ProgressJsonRequest(LeaveApplypage.this, jsonObject, urltoServer, responseListener);
            fetchTimeTable.send();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitLeave(JSONObject jsonObject, String url) {
        ResponseListener responseListener = new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("applyResponse", response.toString());
                String r = null;
                String msg = null;
                // An empty reply dismisses the progress indicator and asks the user to retry,
                // keeping the form and its selections.
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                    progressHud.dismiss();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        r = jsonObject.getString("status");

                        // On "success" the activity finishes and returns to the previous screen.
                        // Otherwise the server's message field is shown and the form stays open
                        // for another try.
                        if (r.equals("success")) {
                            Toast.makeText(LeaveApplypage.this, "Successfully applied", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            msg = jsonObject.getString("message");
                            Toast.makeText(LeaveApplypage.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        progressHud.dismiss();
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        // The indicator is also dismissed when the reply cannot be parsed, so a
                        // malformed response still clears the progress display.
                        progressHud.dismiss();
                        e.printStackTrace();
                    }
                }
            }
        };

        // Sent through ProgressJsonPoster rather than the ProgressJsonRequest used for the leave
        // types.
        ProgressJsonPoster fetchTimeTable = new ProgressJsonPoster(this, jsonObject, url, responseListener);
        fetchTimeTable.send();
    }
}
