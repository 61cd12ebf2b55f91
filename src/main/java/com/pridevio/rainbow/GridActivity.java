/*
 * Builds the parent dashboard for the child stored in the first SchoolParent row. onCreate reads
 * the school and student ids, adds one button per screen to the tiles layout and hides the tiles
 * that depend on settings. Then, if online, it posts the student-data request, whose reply
 * StudentDataCallback handles. The public static fields carry settings between this screen and
 * others, and the tile without an intent logs out. fetchFeeDetails checks the current year's
 * balances and offers a reminder dialog that leads to Fees_Act.
 */
package com.pridevio.rainbow;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridevio.rainbow.CircularsModule.CircularsActivity;
import com.pridevio.rainbow.MobileLogin.UserSwitchActivity;
import com.pridevio.rainbow.New_AttendanceModule.NewAttendanceActivity;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiEndpoints;
import api.ApiEndpoints.ApiPaths;
import app.network.ProgressJsonRequest;
import network.NetworkChecker;
import network.ResponseListener;

/** The dashboard of the current child (SQLite row 1): its header and one tile per screen. */
public class GridActivity extends BaseActivity {

    /**
     * Public static, so any screen can read these after they are set; each starts empty.
     * weeklyTest and sportAssignBy show their tiles only when they equal "1".
     */
    public static String academicYear = "", currentAcademicYear = "", accessFlag = "", leaveAccess = "",
            studentLeaveStatus = "", sportAssignBy = "", weeklyTest = "";

    /**
     * The Users preferences file, wiped entirely on logout.
     */
    SharedPreferences prefs;
    TextView schoolNameView, studentNameView;
    ImageView profileImage;
    SQLiteDatabase database;
    /**
     * attendanceMode selects the attendance tile: "1" shows the regular screen, "2" the biometric
     * one, and any other value hides both.
     */
    String schoolId = "", studentId = "", attendanceMode = "";
    LinearLayout tiles;
    /**
     * These five are kept as fields so showSchoolTiles can toggle them; the other tiles keep their
     * default visibility.
     */
    Button attendanceTile, biometricTile, timetableTile, weeklyTestTile, sportsTile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        prefs = getSharedPreferences("Users", Context.MODE_PRIVATE);
        schoolNameView = findViewById(R.id.schoolname);
        studentNameView = findViewById(R.id.studname);
        profileImage = findViewById(R.id.profileImage);
        tiles = findViewById(R.id.tiles);

        // The database handle stays in a field for the activity's life. An empty table leaves both
        // ids empty, and they are still sent with the student-data and logout requests.
        database = openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("select school_id,student_id from SchoolParent", null);
        if (cursor.moveToFirst()) {
            schoolId = cursor.getString(0);
            studentId = cursor.getString(1);
        }
        cursor.close();

        // one tile per screen that only the dashboard opens
        addTile("Profile", new Intent(this, Myprofile.class));
        addTile("Switch Child", new Intent(this, UserSwitchActivity.class));
        addTile("Circulars", new Intent(this, CircularsActivity.class).putExtra("circular", "no"));
        addTile("Showcase", new Intent(this, ShowCase_updated.class).putExtra("showcase", "no"));
        addTile("School Page", new Intent(this, Showcase.class));
        addTile("Events & Holidays", new Intent(this, Parent_EvAndHolActivity.class));
        addTile("Calendar", new Intent(this, Parent_Calendar.class));
        addTile("Food Menu", new Intent(this, Menu.class));
        addTile("Social Media", new Intent(this, SocialMediaActivity.class));
        addTile("Exam Timetable", new Intent(this, Examtimetable.class));
        addTile("Results", new Intent(this, com.pridevio.rainbow.activities.CheckResults.class));
        addTile("Progress Report", new Intent(this, Progress_Report.class));
        // addTile returns the button, so the settings-dependent tiles are captured here for
        // showSchoolTiles.
        weeklyTestTile = addTile("Weekly Tests", new Intent(this, com.pridevio.rainbow.activities.WeeklyTestActivity.class));
        sportsTile = addTile("Sports", new Intent(this, com.pridevio.rainbow.activities.SportsActivity.class));
        addTile("Graph", new Intent(this, GraphView.class));
        addTile("Hall Ticket", new Intent(this, com.pridevio.rainbow.activities.HallTicket_Activity.class));
        addTile("Certificates", new Intent(this, com.pridevio.rainbow.activities.Certificate_Activity.class));
        addTile("Parent Request", new Intent(this, ParentRequestActivity.class));
        addTile("Gate Pass", new Intent(this, com.pridevio.rainbow.activities.GatePassActivity.class));
        attendanceTile = addTile("Attendance", new Intent(this, NewAttendanceActivity.class));
        biometricTile = addTile("Biometric Attendance", new Intent(this, Attendance_biometric.class));
        addTile("Online Exams", new Intent(this, com.pridevio.rainbow.OnlineExams.OnlineExamsActivity.class));
        addTile("Online Assessments", new Intent(this, com.pridevio.rainbow.OnlineAssesments.SubjectsListActivity.class));
        addTile("Online Classes", new Intent(this, com.pridevio.rainbow.OnlineClasses.OnlineActivity.class));
        addTile("Transport", new Intent(this, TransportDetails.class));
        addTile("Fees", new Intent(this, com.pridevio.rainbow.FeeGatewaytype.Fees_Act_gateway.class));
        addTile("Fee Details", new Intent(this, com.pridevio.rainbow.FeeModuleNew.FeeActivity_new.class));
        addTile("Pay Fees", new Intent(this, com.pridevio.rainbow.FeeModuleNew.Pay_fees.class));
        addTile("Admission Enquiry", new Intent(this, com.pridevio.rainbow.activities.New_AdmissionActivity.class));
        addTile("Inbox", new Intent(this, com.pridevio.rainbow.NewNotifications.InboxNotificationsActivity.class));
        addTile("Notifications", new Intent(this, NotifTabsActivity.class));
        addTile("Messages", new Intent(this, Parent_Notifications.class));
        addTile("Book Store", new Intent(this, Bookstore.class));
        addTile("Library Requests", new Intent(this, BookRequest_Applied.class));
        addTile("School Shop", new Intent(this, com.pridevio.rainbow.Products.CategoriesPage.class));
        addTile("Homework", new Intent(this, com.pridevio.rainbow.activities.HomeWorkTabsActivity.class));
        addTile("Homework List", new Intent(this, Parent_Homework.class));
        addTile("Classwork", new Intent(this, com.pridevio.rainbow.activities.ClassWorkTabsActivity.class));
        timetableTile = addTile("Class Timetable", new Intent(this, com.pridevio.rainbow.activities.ClassTimetableTabsActivity.class));
        addTile("Digital Content", new Intent(this, com.pridevio.rainbow.ElveTia.ElveTiaActivity.class));
        addTile("Resources", new Intent(this, com.pridevio.rainbow.Resources.ResourcesActivity.class));
        addTile("Assignments", new Intent(this, com.pridevio.rainbow.NewAssignments.New_AssignmentsActivity.class));
        addTile("Answer Sheets", new Intent(this, com.pridevio.rainbow.SubmittedAnswerSheets.SubmittedAnswerSheetActivity.class));
        addTile("Support", new Intent(this, com.pridevio.rainbow.SupportModule.PSupport_ViewOpenTickets.class));
        addTile("Day Care", new Intent(this, com.pridevio.rainbow.DayCareModule.DaycareViewActivity.class));
        addTile("Surveys", new Intent(this, SurveyActivity.class));
        addTile("Debug", new Intent(this, DebugActivity.class));
        // The null intent makes this button call logout instead of starting a screen.
        addTile("Logout", null);
        // Must run after every addTile call, since it dereferences the five kept buttons. With
        // attendanceMode still empty at this point, both attendance tiles start hidden.
        showSchoolTiles();

        // When offline, no student data is requested and the tiles stay as showSchoolTiles left
        // them.
        if (new NetworkChecker(this).isConnected()) {
            try {
                JSONObject params = new JSONObject();
                params.put("school_id", schoolId);
                params.put("student_id", studentId);
                params.put("gcm_id", apiConfig.getGcmId());
                // The reply goes to StudentDataCallback, which is given this activity and the
                // student id.
                new ProgressJsonRequest(this, params, apiConfig.getBaseUrl() + ApiPaths.StudentApi.STUDENT_DATA,
                        new StudentDataCallback(this, studentId, "")).send();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a button, wires its click and appends it to tiles, returning it so callers can keep
     * a reference; tiles appear in the order of the calls.
     */
    private Button addTile(String title, final Intent intent) {
        Button tile = new Button(this);
        tile.setText(title);
        tile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intent == null) {
                    logout(schoolId, studentId);
                } else {
                    // the attendance screens' leave menu reads these
                    accessFlag = leaveAccess = studentLeaveStatus;
                    startActivity(intent);
                }
            }
        });
        tiles.addView(tile);
        return tile;
    }

    /** The tiles the school's settings turn on, as StudentDataCallback stored them: one attendance screen, the rest on "1". */
    void showSchoolTiles() {
        // At most one attendance tile shows: "2" hides the regular tile and shows the biometric
        // one.
        attendanceTile.setVisibility(attendanceMode.equals("1") ? View.VISIBLE : View.GONE);
        biometricTile.setVisibility(attendanceMode.equals("2") ? View.VISIBLE : View.GONE);
        // The class_time_table setting must be non-null here, since equals is called on it; only
        // "1" shows the timetable tile.
        timetableTile.setVisibility(apiConfig.getValue("class_time_table").equals("1") ? View.VISIBLE : View.GONE);
        weeklyTestTile.setVisibility(weeklyTest.equals("1") ? View.VISIBLE : View.GONE);
        sportsTile.setVisibility(sportAssignBy.equals("1") ? View.VISIBLE : View.GONE);
    }

    /**
     * The daily fee reminder: the child's fee terms of the current academic year (get-fee-details.php); when a
     * balance is due a dialog offers the fee screen. Today's flag in the settings' "date" record is set to mode.
     */
    void fetchFeeDetails(final String mode) {
        try {
            JSONObject params = new JSONObject();
            params.put("school_id", schoolId);
            params.put("student_id", studentId);
            // Always asks for the current academic year from the settings; unlike Fees_Act, there
            // is no year choice here.
            params.put("academic_year", apiConfig.getValue("current_academicyear"));
            new ProgressJsonRequest(this, params, apiConfig.getBaseUrl() + "get-fee-details.php", new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A non-success reply returns before the date record is touched, so today
                        // stays unmarked.
                        if (!json.getString("status").equals("success")) {
                            return;
                        }
                        // The date setting must already hold JSON object text. Today's key is
                        // added or overwritten, so two calls on one day leave one entry holding
                        // the later mode.
                        JSONObject days = new JSONObject(apiConfig.getValue("date"));
                        days.put(new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date()), mode);
                        apiConfig.saveValue("date", days.toString());
                        int due = 0;
                        org.json.JSONArray terms = json.getJSONArray("feeDetails");
                        for (int i = 0; i < terms.length(); i++) {
                            // Sums the balance of every term as integers: balances 1500, 0 and 250
                            // give 1750 and the dialog appears, while all zeros skip it.
                            due += terms.getJSONObject(i).getInt("balance");
                        }
                        if (due > 0) {
                            // Pay Now opens Fees_Act, and Later only closes the dialog.
                            new androidx.appcompat.app.AlertDialog.Builder(GridActivity.this).setTitle("Fee Reminder")
                                    .setMessage("Fee due: \u20B9 " + due)
                                    .setPositiveButton("Pay Now", (dialog, which) -> startActivity(new Intent(GridActivity.this, Fees_Act.class)))
                                    .setNegativeButton("Later", null).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server this device is leaving, sending the school, student and GCM ids, and clears
     * local state only once the reply reports success.
     */
    void logout(String schoolId, String studentId) {
        try {
            JSONObject params = new JSONObject();
            params.put("school_id", schoolId);
            params.put("student_id", studentId);
            params.put("gcm_id", apiConfig.getGcmId());
            new ProgressJsonRequest(this, params, apiConfig.getBaseUrl() + ApiEndpoints.LOGOUT, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // An empty reply means the server was not reached; nothing local is cleared,
                    // so the user stays logged in.
                    if (TextUtils.isEmpty(response)) {
                        Toast.makeText(GridActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        // The name of the status key comes from the resp string resource.
                        String status = new JSONObject(response).getString(getString(R.string.resp));
                        // A non-success status, or a JSON error below, returns before anything
                        // local is removed.
                        if (!status.equals("success")) {
                            Toast.makeText(GridActivity.this, status, Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Clears the Users preferences, the stored API config, every notification of
                    // the app and all SchoolParent rows, so no child ids remain stored locally.
                    prefs.edit().clear().apply();
                    apiConfig.clearData();
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                    SQLiteDatabase db = openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
                    db.execSQL("delete from SchoolParent");
                    db.close();
                    Toast.makeText(getApplicationContext(), "You are Logged out", Toast.LENGTH_SHORT).show();
                    finish();
                    // CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                    // back cannot return to the dashboard.
                    startActivity(new Intent(GridActivity.this, SplashActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }).send();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
