/*
 * Shows a student's attendance totals and a month-by-month breakdown. onCreate binds views, styles
 * the action bar and reads class, student and school ids plus user details from the first row of
 * the local SchoolParent table. loadSavedUser then calls loadAttendance, which posts the three ids
 * to the absents and not-marked report endpoint. After the loader delay, a success reply fills the
 * totals, builds one MonthAttendance per key of attendance_report with its AttendanceDetail rows,
 * and gives monthList to AttendanceAdapter. The Leaves menu action is shown, and opens
 * LeaveStatuspage, only when GridActivity.accessFlag is "Yes".
 */
package com.pridevio.rainbow.New_AttendanceModule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ProgressJsonPoster;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.LeaveStatuspage;
import com.pridevio.rainbow.R;

import network.ResponseListener;

import java.util.ArrayList;
import java.util.Iterator;

import attendance.AttendanceAdapter;
import attendance.AttendanceDetail;
import attendance.MonthAttendance;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Range")
public class NewAttendanceActivity extends BaseActivity {
	private static String dataDir = "";
	private static String dbName = "SchoolParent";
	String dbPath;
	SQLiteDatabase database;
	String classId, studentId, schoolId;
	String presentDays,totalWorkingDays,overallPercentage;
	String muteFlag = "";
	String loginFlag = "";
	String studentName = "";
	String userEmail = "";
	String schoolName = "";
	LinearLayout shimmerFrame;
	TextView notMarkedView,presentView,workingDaysView,percentageView;
	/**
	 * Created once in onCreate and only appended to, one entry per month key in the report.
	 */
	ArrayList<MonthAttendance> monthList;
	AttendanceAdapter attendanceAdapter;
	RecyclerView attendanceRecycler;
	/**
	 * Replaced for each month; after the loop it holds the last month's rows, and that list is
	 * what the adapter receives.
	 */
	ArrayList<AttendanceDetail> detailList;
	/**
	 * Assigned in onCreateOptionsMenu; the delayed reply handler sets its visibility, so it relies
	 * on the menu having been created by then.
	 */
	LinearLayout leaveButton;
	/**
	 * Posts student_id, school_id and class_id as JSON and handles the reply in a Runnable delayed
	 * by R.string.loader_delay milliseconds. A non-success status shows a toast; JSON errors are
	 * only printed.
	 */
	private void loadAttendance(String school_id, String student_id, String classId) {
		JSONObject timetableJson;
		try {//Define json object
			timetableJson = new JSONObject();
			timetableJson.put("student_id", student_id);
			timetableJson.put("school_id", school_id);
			timetableJson.put("class_id", classId);
			String attendanceUrl = apiConfig.getBaseUrl() + "get-student-absents-notmarked-report.php";
			new ProgressJsonPoster(this, timetableJson, attendanceUrl, new ResponseListener() {
				@Override
				public void onResponse(String response) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							JSONObject attObj1;
							try {
								attObj1 = new JSONObject(response);
								String status = attObj1.getString("status");
								// Leave access follows the shared static flag; any value other
								// than exactly "Yes" hides the button.
								if (GridActivity.accessFlag.equals("Yes")) {
									leaveButton.setVisibility(View.VISIBLE);
								} else {
									leaveButton.setVisibility(View.GONE);
								}
								// Hidden for every reply that parses, whether or not it reports
								// success.
								shimmerFrame.setVisibility(View.GONE);
								if (status.equals("success")) {
									JSONObject attendanceReport = attObj1.getJSONObject("attendance_report");
									JSONObject total = attObj1.getJSONObject("total");
									presentDays = total.getString("present_days");
									presentView.setText(presentDays);
									totalWorkingDays = total.getString("total_working_days");
									workingDaysView.setText(totalWorkingDays);
									// Key names such as overal_percentge and percentge are read
									// exactly as the server spells them.
									overallPercentage = total.getString("overal_percentge");
									percentageView.setText(overallPercentage);
									// Sum of not_marked over every row of every month; for example
									// rows holding 2 and 3 give 5. getInt throws JSONException on
									// a non-numeric value, which ends the whole handler.
									int notMarkedTotal = 0;
									for (Iterator<String> iterator = attendanceReport.keys(); iterator.hasNext();) {
										MonthAttendance month = new MonthAttendance();
										String nextKey = iterator.next();
										month.setMonth(nextKey);
										JSONArray monthObjects = attendanceReport.getJSONArray(nextKey);
										detailList = new ArrayList<>();
										for (int i = 0; i < monthObjects.length(); i++) {
											JSONObject currentObject = monthObjects.getJSONObject(i);
											AttendanceDetail detail = new AttendanceDetail();
											detail.setWorkingDays(currentObject.getString("working_days"));
											detail.setPercentage(currentObject.getString("percentge"));
											detail.setPresent(currentObject.getString("present"));
											detail.setNotMarked(currentObject.getString("not_marked"));
											// Each detail keeps a reference back to the month it
											// belongs to.
											detail.setMonthAttendance(month);
											detail.setMonthReport(currentObject.getString("month_report"));
											detailList.add(detail);
											notMarkedTotal += currentObject.getInt("not_marked");
										}
										month.setDetails(detailList);
										monthList.add(month);
									}
									// Appending an empty string turns the int into text; setText
									// with a bare int would treat it as a resource id.
									notMarkedView.setText(notMarkedTotal + "");
									attendanceAdapter = new AttendanceAdapter(NewAttendanceActivity.this, monthList, detailList);
									attendanceRecycler.setHasFixedSize(true);
									attendanceRecycler.setLayoutManager(new LinearLayoutManager(NewAttendanceActivity.this, RecyclerView.VERTICAL, false));
									attendanceRecycler.setAdapter(attendanceAdapter);
								} else {
									Toast.makeText(NewAttendanceActivity.this, "No Attendance Details Available", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, Long.parseLong(getString(R.string.loader_delay)));
				}
			}).send();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the first element of the JSON array stored under user_data in the Users preferences.
	 * If that value is empty or not an array, the JSONException is printed and loadAttendance is
	 * never called, so nothing loads.
	 */
	private void loadSavedUser() {
		SharedPreferences preferences = getSharedPreferences("Users", MODE_PRIVATE);
		String userData = preferences.getString("user_data", "");
		try {
			JSONObject userObj = new JSONArray(userData).getJSONObject(0);
			// The stored values are only read; the ids loaded from the local database are sent
			userObj.getString("school_id");
			userObj.getString("student_id");
			userObj.getString("class_id");
			loadAttendance(schoolId, studentId, classId);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_attendance);
		attendanceRecycler = findViewById(R.id.attandence_recycle);
		presentView = findViewById(R.id.newpresent);
		shimmerFrame = findViewById(R.id.shimmerFrame);
		workingDaysView = findViewById(R.id.newtotlworking);
		percentageView = findViewById(R.id.newpercentage);
		notMarkedView = findViewById(R.id.notmarkattendance);
		monthList = new ArrayList<>();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
		actionBar.setTitle("ABSENTEEISM");
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// Reads user details and ids from the first row; on an empty or missing table the
		// exception is printed, the ids stay null, and loadSavedUser still runs.
		try {
			dataDir = getApplicationInfo().dataDir + "/databases/";
			dbPath = dataDir + dbName;
			database = SQLiteDatabase.openOrCreateDatabase(dbPath, null); // Open or create the local database
			Cursor cursor = database.rawQuery("select uemail,student_name,mute,ulogin,school_id,student_id,class_id from SchoolParent", null);
			cursor.moveToFirst();
			userEmail = cursor.getString(cursor.getColumnIndex("uemail"));
			studentName = cursor.getString(cursor.getColumnIndex("student_name"));
			muteFlag = cursor.getString(cursor.getColumnIndex("mute"));
			loginFlag = cursor.getString(cursor.getColumnIndex("ulogin"));
			classId = cursor.getString(cursor.getColumnIndex("class_id"));
			studentId = cursor.getString(cursor.getColumnIndex("student_id"));
			schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadSavedUser();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Reuses the closedtickets menu; the fee_history text inside its action view is restyled
		// and relabelled as the Leaves button.
		getMenuInflater().inflate(R.menu.closedtickets, menu);
		MenuItem leaveItem = menu.findItem(R.id.closed);
		leaveButton = (LinearLayout) leaveItem.getActionView();
		TextView button = leaveButton.findViewById(R.id.fee_history);
		button.setBackground(getDrawable(R.drawable.fee_pay_now_btn_bg));
		button.setText("Leaves");
		leaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is checked again on click, so the tap is refused with a toast whenever
				// access is not "Yes".
				if (GridActivity.accessFlag.equals("Yes")) {
					startActivity(new Intent(NewAttendanceActivity.this, LeaveStatuspage.class));
				} else {
					Toast.makeText(NewAttendanceActivity.this, "Not access", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return true;
	}

	/**
	 * The up arrow acts as back; the superclass result is still returned for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == android.R.id.home){
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
