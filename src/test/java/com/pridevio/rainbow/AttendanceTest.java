/*
 * Robolectric tests that drive the app through an App helper logged in as student "101", clicking
 * views by text or id and checking screens, toasts, saved files and the requests app.backend
 * received. A test may seed backend data first, such as a school flag or an existing leave, before
 * app.start(). fillLeave fills the leave form by typing a reason, choosing a day type and
 * confirming one date picker per day.
 */
package com.pridevio.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.pridevio.rainbow.New_AttendanceModule.MonthReport;
import com.pridevio.rainbow.New_AttendanceModule.NewAttendanceActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Attendance (monthly report, biometric in/out times) and leave (apply, status), opened from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    private App app;

    /**
     * Each test gets a new App already logged in as student 101, and tearDown closes it.
     */
    @Before
    public void setUp() throws Exception {
        app = new App();
        app.loggedIn("101");
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void monthlyAttendanceOpensAMonthReport() {
        app.start();
        app.clickText("Attendance");
        assertEquals(NewAttendanceActivity.class, app.current().getClass());
        String screen = app.screenText();
        // April: 3 present, 1 absent, 1 not marked; May: 1 present, 1 absent
        assertTrue(screen, screen.contains("[newpresent] 4") && screen.contains("[newtotlworking] 7")
                && screen.contains("[newpercentage] 57.14") && screen.contains("[notmarkattendance] 1"));
        // April alone: 3 present out of 5 days gives 60.00.
        assertTrue(screen, screen.contains("April 2026") && screen.contains("Percentage : 60.00"));
        // Opens the first month row, which lists that month's days with their status.
        app.item("attandence_recycle", 0);
        assertEquals(MonthReport.class, app.current().getClass());
        screen = app.screenText();
        assertTrue(screen, screen.contains("03-04-2026") && screen.contains("Absent"));
    }

    @Test
    public void appliedLeaveShowsAsPending() throws Exception {
        app.start();
        app.clickText("Attendance");
        app.clickText("Leaves");
        assertEquals(LeaveStatuspage.class, app.current().getClass());
        app.click("applylv_btn");
        assertEquals(LeaveApplypage.class, app.current().getClass());
        LocalDate first = LocalDate.now().plusDays(1), second = first.plusDays(1);
        // a date picker opened and cancelled, many times over, adds no date
        for (int i = 0; i < 50; i++) {
            app.click("adddateid");
            app.dialog().cancel();
            app.settle();
        }
        fillLeave("Family function", 2, first, second);
        app.click("submitapply");
        assertEquals("Successfully applied", ShadowToast.getTextOfLatestToast());
        JSONObject sent = app.backend.received("applyStudentLeave.php").get(0);
        // Dates are sent comma-joined in the order they were picked; leave_type follows the chosen
        // spinner index and academic_year comes from the seeded data.
        assertEquals(first + "," + second, sent.getString("date"));
        assertEquals("2", sent.getString("leave_type"));
        assertEquals("9", sent.getString("academic_year"));
        assertEquals(LeaveStatuspage.class, app.current().getClass());
        String screen = app.screenText();
        assertTrue(screen, screen.contains("Casual Leave") && screen.contains("PENDING")
                && screen.contains("Reason : Family function") && screen.contains(second.toString()));
    }

    @Test
    public void biometricAttendanceShowsInAndOutTimes() throws Exception {
        biometric();
        app.start();
        app.clickText("Biometric Attendance");
        assertEquals(Attendance_biometric.class, app.current().getClass());
        app.item("selectmonth", 0);
        // 3 present and 1 absent give 3 / 4 = 75%.
        assertEquals("3", text("issueval"));
        assertEquals("1", text("returntt"));
        assertEquals("75%", text("perval"));
        ListView list = (ListView) app.view("evhlist");
        assertEquals(31, list.getAdapter().getCount());
        // Rows are read by zero-based index; in and out times are joined with fixed spacing, and a
        // missing out time shows as "-".
        assertEquals("09:00 AM        03:30 PM", row(list, 1));
        assertEquals("Absent", row(list, 3));
        assertEquals("08:55 AM                -", row(list, 6));
    }

    @Test
    public void leaveStatusDownloadsTheAttachment() throws Exception {
        biometric();
        app.start();
        app.clickText("Biometric Attendance");
        app.clickText("Leaves");
        String screen = app.screenText();
        assertTrue(screen, screen.contains("Sick Leave") && screen.contains("APPROVED") && screen.contains("2026-04-03"));
        app.click("filedownload");
        // The download is saved in the external cache dir under Rainbow/Invoices with the
        // attachment's file name.
        java.io.File file = new java.io.File(app.context.getExternalCacheDir() + "/Rainbow/Invoices", "medical.txt");
        assertEquals("Medical certificate for Asha, 3 April 2026",
                new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void leaveFormChecksReasonTypeAndDates() throws Exception {
        app.start();
        app.clickText("Attendance");
        app.clickText("Leaves");
        app.click("applylv_btn");
        // Each submit reports the first missing field, checked in order: reason, day type, then
        // date.
        app.click("submitapply");
        assertEquals("Reason for leave is required", ShadowToast.getTextOfLatestToast());
        app.type("reasonid", "Trip");
        app.click("submitapply");
        assertEquals("Leave day type is required", ShadowToast.getTextOfLatestToast());
        app.item("selectdaytype", 1);
        app.click("submitapply");
        assertEquals("Date is required", ShadowToast.getTextOfLatestToast());
        LocalDate day = LocalDate.now().plusDays(3);
        // Picking the same day twice makes the form refuse the second pick.
        fillLeave("Trip", 1, day, day);
        assertEquals("Already date is selected", ShadowToast.getTextOfLatestToast());
        // the school already holds a leave on that day: its answer is shown
        app.backend.table("leaves").put(new JSONObject().put("id", "9").put("student_id", "101").put("leave_type", "1")
                .put("leave_date", day.toString()).put("status", "1"));
        // The form now holds one valid day, so this submit reaches the backend, which rejects it
        // because of the seeded leave.
        app.click("submitapply");
        assertEquals("Leave already applied for " + day, ShadowToast.getTextOfLatestToast());
        assertEquals(LeaveApplypage.class, app.current().getClass());
    }

    @Test
    public void leaveNotAllowedHidesTheLeaveMenu() throws Exception {
        // With student_leave_status set to "No" for school 1, Leaves must be hidden on both the
        // attendance and the biometric screens.
        app.backend.find("schools", "school_id", "1").put("student_leave_status", "No");
        app.start();
        app.clickText("Attendance");
        assertFalse(app.screenText(), app.screenText().contains("Leaves"));
        app.back();
        app.launch(new Intent(app.context, Attendance_biometric.class)); // what a biometric school's tile opens
        app.item("selectmonth", 0);
        assertFalse(app.screenText(), app.screenText().contains("Leaves"));
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        app.start();
        app.clickText("Attendance");
        app.clickText("Leaves");
        app.click("applylv_btn");
        fillLeave("Trip", 1, LocalDate.now().plusDays(1), LocalDate.now().plusDays(2));
        ConnectivityManager cm = (ConnectivityManager) app.context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.click("submitapply");
        assertEquals("Please Check your internet connection", ShadowToast.getTextOfLatestToast());
        // Leaves the form before opening the biometric screen directly, which must warn again and
        // fetch nothing.
        app.back();
        app.back();
        app.back();
        app.launch(new Intent(app.context, Attendance_biometric.class)); // what a biometric school's tile opens
        assertTrue(ShadowToast.showedToast("Please Check your internet connection"));
        // Neither the leave request nor the attendance fetch reached the backend.
        assertTrue(app.backend.received("applyStudentLeave.php").isEmpty());
        assertTrue(app.backend.received("get-student-attendance.php").isEmpty());
    }

    /** The school takes biometric attendance: its dashboard shows the biometric screen's tile. */
    private void biometric() throws Exception {
        app.backend.find("schools", "school_id", "1").put("attendance_type", "2");
    }

    /**
     * Types the reason, picks spinner entry type and adds each day by opening the picker, setting
     * the date and pressing its positive button. LocalDate months are 1-based and DatePicker
     * months 0-based, hence the - 1; settle() lets the UI handle each pick before the next click.
     */
    private void fillLeave(String reason, int type, LocalDate... days) {
        app.type("reasonid", reason);
        app.item("selectdaytype", type);
        for (LocalDate day : days) {
            app.click("adddateid");
            DatePickerDialog picker = (DatePickerDialog) app.dialog();
            picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.settle();
        }
    }

    private String text(String id) {
        return ((android.widget.TextView) app.view(id)).getText().toString();
    }

    /**
     * Builds row n's view with no view to reuse and reads its atnd text, so rows that aren't on
     * screen can be checked too.
     */
    private static String row(ListView list, int n) {
        return ((android.widget.TextView) list.getAdapter().getView(n, null, list).findViewById(R.id.atnd)).getText().toString();
    }
}
