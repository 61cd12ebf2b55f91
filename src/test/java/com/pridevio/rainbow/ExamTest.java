/*
 * Opens each exam screen from the dashboard and checks it against the backend's seeded data:
 * timetable, results, progress report with its bar chart, graph page, hall ticket and
 * certificates. Downloads are compared byte for byte with the backend's files. Child 102, with no
 * exam data, must get a no-data message or toast on each screen. A server giving unusable answers
 * must produce a retry toast. With no network, each screen must show a toast and send no request.
 * The open helper does the login, start and tile click that most tests share.
 */
package com.pridevio.rainbow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.pridevio.rainbow.activities.CheckResults;
import com.pridevio.rainbow.activities.Certificate_Activity;
import com.pridevio.rainbow.activities.HallTicket_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import prefs.ApiConfig;

/** Exam timetable, results, progress report and graphs, hall tickets and certificates, from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    /**
     * Created fresh for each test. The tests log in themselves, so this setUp does not.
     */
    private App app;

    @Before
    public void setUp() throws Exception {
        app = new App();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Logs in the given children, defaulting to "101" when none are passed. For example,
     * open("Exam Timetable", "102") logs in 102 and clicks the tile.
     */
    private void open(String tile, String... ids) throws Exception {
        app.loggedIn(ids.length == 0 ? new String[]{"101"} : ids);
        app.start();
        app.clickText(tile);
    }

    @Test
    public void examTimetableShowsTheSubjectsOfAnExamByDate() throws Exception {
        open("Exam Timetable");
        assertEquals(Examtimetable.class, app.current().getClass());
        // The timetable request must carry the child's class, 10.
        assertEquals("10", app.backend.received("get-exam-timetable.php").get(0).getString("class_id"));
        assertTrue(app.screenText(), app.screenText().contains("Unit Test 1") && app.screenText().contains("Half Yearly"));
        // Subjects stay hidden until an exam group is expanded.
        assertFalse(app.screenText().contains("Maths"));
        // The group row is the parent of its name view. A single ACTION_DOWN at (1, 1) is enough
        // here to expand it.
        View group = (View) app.view("textViewName").getParent();
        long now = SystemClock.uptimeMillis();
        group.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(app.screenText(), app.screenText().contains("2026-07-10    Maths"));
        assertTrue(app.screenText(), app.screenText().contains("Grammar and comprehension"));
    }

    @Test
    public void resultsShowTheMarksOfEachExam() throws Exception {
        open("Results");
        assertEquals(CheckResults.class, app.current().getClass());
        String screen = app.screenText();
        assertTrue(screen, screen.contains("Unit Test 1") && screen.contains("Half Yearly"));
        // The date is shown as dd/MM/yyyy under each subject, and both scores 42 and 35 appear.
        assertTrue(screen, screen.contains("Maths\n10/07/2026") && screen.contains("42") && screen.contains("35"));
        assertTrue(screen, screen.contains("Science\n20/09/2026") && screen.contains("80"));
    }

    @Test
    public void aResultWithoutMaxMarksStillShows() throws Exception {
        // Science with max_marks "0" must still be listed with its date.
        app.backend.find("exam_marks", "subject_name", "Science").put("max_marks", "0");
        open("Results");
        assertTrue(app.screenText(), app.screenText().contains("Science\n20/09/2026"));
    }

    @Test
    public void progressReportOpensTheGraphOfTheMarks() throws Exception {
        open("Progress Report");
        assertEquals(Progress_Report.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Unit Test 1") && app.screenText().contains("Half Yearly"));
        app.clickText("View Graph");
        assertEquals(Graph_updated.class, app.current().getClass());
        BarData data = ((BarChart) app.view("chart")).getData();
        // The subjects form the x labels in this order, and each dataset's values follow them.
        assertEquals(java.util.Arrays.asList("Maths", "English"), data.getXVals());
        // the child's percentage, the class average and the topper of class 10 (Asha and Meena)
        assertArrayEquals(new float[]{84, 70}, values(data, 0), 0);
        assertArrayEquals(new float[]{72, 80}, values(data, 1), 0);
        assertArrayEquals(new float[]{84, 90}, values(data, 2), 0);
    }

    /**
     * Reads the y values of dataset set and asserts each entry's x index equals its position, so
     * the arrays compare in subject order. For example, set 0 gives {84, 70}.
     */
    private static float[] values(BarData data, int set) {
        float[] out = new float[data.getDataSets().get(set).getYVals().size()];
        for (int i = 0; i < out.length; i++) {
            BarEntry e = data.getDataSets().get(set).getYVals().get(i);
            assertEquals(i, e.getXIndex());
            out[i] = e.getVal();
        }
        return out;
    }

    @Test
    public void graphPageIsTheOneOfTheChildsClassType() throws Exception {
        open("Graph");
        WebView web = (WebView) app.view("parent_webView1");
        // The whole URL, with its three query parameters in this order, must match what the
        // WebView last loaded.
        assertEquals(app.backend.baseUrl() + "get-cbse-graph.php?school_id=1&reg_id=R101&password=2015-04-12",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void hallTicketDownloadsTheExamsFile() throws Exception {
        open("Hall Ticket");
        assertEquals(HallTicket_Activity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Unit Test 1") && app.screenText().contains("Half Yearly"));
        app.click("showcase_image");
        // The hall ticket of exam 1 is saved as 1.pdf under Rainbow/Invoices, and its bytes must
        // equal the backend's file for child 101 and exam 1.
        File file = new File(app.context.getExternalCacheDir() + "/Rainbow/Invoices", "1.pdf");
        assertArrayEquals(app.backend.file("halltickets/101_1.pdf"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void certificatesOfTheCurrentYearDownload() throws Exception {
        open("Certificates");
        assertEquals(Certificate_Activity.class, app.current().getClass());
        // Certificates are asked for academic year 9.
        assertEquals("9", app.backend.received("getStudentCertificates.php").get(0).getString("academic_year"));
        String screen = app.screenText();
        assertTrue(screen, screen.contains("Annual Sports Meet") && screen.contains("15/08/2026"));
        assertTrue(screen, screen.contains("Score : 95") && screen.contains("Rank : First"));
        // Science Fair is not listed, while the current year's certificate is.
        assertFalse(screen, screen.contains("Science Fair"));
        app.click("showcase_image");
        File file = new File(app.context.getExternalCacheDir() + "/Rainbow/Invoices", "Annual Sports Meet.pdf");
        assertArrayEquals(app.backend.file("certificates/7"), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aSchoolWithTwoAcademicYearsStillListsCertificates() throws Exception {
        // With the first academic year removed, the request must still name year 9.
        app.backend.table("academic_years").remove(0);
        open("Certificates");
        assertEquals("9", app.backend.received("getStudentCertificates.php").get(0).getString("academic_year"));
    }

    @Test
    public void aChildWithoutExamDataSeesNoData() throws Exception {
        // Child 102 has no exam data. Each screen is visited in turn from the same dashboard.
        open("Exam Timetable", "102");
        assertTrue(app.screenText(), app.screenText().contains("No exam timetable available"));
        app.back();
        app.clickText("Results");
        // The toast texts are compared exactly, including their spacing and case.
        assertEquals("failed, No data found", ShadowToast.getTextOfLatestToast());
        app.back();
        app.clickText("Progress Report");
        assertEquals("No report is available", ShadowToast.getTextOfLatestToast());
        app.clickText("View Graph");
        assertEquals("You Don't have any reports", ShadowToast.getTextOfLatestToast());
        app.back();
        app.clickText("Hall Ticket");
        assertTrue(app.screenText(), app.screenText().contains("No data found"));
    }

    @Test
    public void anEmptyAnswerAsksToRetry() throws Exception {
        app.loggedIn("101");
        app.start();
        // the server answers nothing usable
        new ApiConfig(app.context).setBaseUrl(app.backend.baseUrl() + "down/");
        // Each pair is a tile and the toast it must show. The two screens that share a message use
        // the same toast code.
        String[][] cases = {{"Exam Timetable", "Unable to contact server.Please Try Again"}, {"Results", "Please Retry"},
                {"Progress Report", "Unable to contact server.Please Try Again"}, {"Hall Ticket", "Please Retry"},
                {"Certificates", "Please Retry"}};
        for (String[] c : cases) {
            app.clickText(c[0]);
            // The tile name is the failure message, so a mismatch names the screen.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            app.back();
        }
    }

    @Test
    public void withoutNetworkNothingIsAsked() throws Exception {
        app.loggedIn("101");
        app.start();
        ConnectivityManager cm = (ConnectivityManager) app.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // screens and toasts are parallel arrays, and index i pairs a screen with its offline
        // toast.
        Class<?>[] screens = {Examtimetable.class, CheckResults.class, Progress_Report.class, HallTicket_Activity.class,
                Certificate_Activity.class};
        String[] toasts = {"Please Check your internet connection", "Your not connected to internet",
                "Please Check your internet connection", "Your not connected to internet", "Your not connected to internet"};
        for (int i = 0; i < screens.length; i++) {
            // Launched directly, so the dashboard's own network check is not involved.
            app.launch(new Intent(app.context, screens[i]));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(app.backend.received("get-exam-timetable.php").isEmpty());
        assertTrue(app.backend.received("getStudentResults.php").isEmpty());
        assertTrue(app.backend.received("DownloadStudentHallTicket.php").isEmpty());
    }
}
