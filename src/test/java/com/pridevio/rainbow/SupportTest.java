/*
 * Robolectric tests of support tickets, surveys, the daycare report and the debug server switch,
 * each with student 101 logged in before the test body runs. Tests drive screens by view id and
 * visible text, then check toasts, field errors, and the backend's stored tables and received
 * bodies. Some screens are launched directly from an Intent carrying the extras they read, which
 * skips the dashboard.
 */
package com.pridevio.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;

import com.pridevio.rainbow.DayCareModule.DaycareViewActivity;
import com.pridevio.rainbow.SupportModule.PSupport_ViewClosedTickets;
import com.pridevio.rainbow.SupportModule.PSupport_ViewOpenTickets;
import com.pridevio.rainbow.SupportModule.ParentSupportActivity;
import com.pridevio.rainbow.SupportModule.ViewPSupport_Ticket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import prefs.ApiConfig;

/** Support tickets, surveys, the daycare report and the developers' server switch. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    private App app;

    @Before
    public void setUp() throws Exception {
        app = new App();
        // Because the login happens here, each test only has to start the app or launch a screen.
        app.loggedIn("101");
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void raiseATicketWithAPictureCommentOnItAndCloseIt() throws Exception {
        app.start();
        app.clickText("Support");
        assertEquals(PSupport_ViewOpenTickets.class, app.current().getClass());
        app.click("layCompose");
        assertEquals(ParentSupportActivity.class, app.current().getClass());

        // the device has a gallery and the parent allows it to read pictures and use the camera
        shadowOf(app.context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        shadowOf(app.context.getPackageManager()).addActivityIfNotPresent(new ComponentName("gallery", "gallery.Pick"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addDataScheme("content");
        shadowOf(app.context.getPackageManager()).addIntentFilterForActivity(new ComponentName("gallery", "gallery.Pick"), filter);
        // The gallery result points at this 4x4 PNG written to the cache dir.
        File photo = new File(app.context.getCacheDir(), "bus.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.item("spinner", 1);
        app.type("et_desc", "Bus came late twice");
        app.click("imageupload");
        // answer delivers RESULT_OK with the photo's file Uri to the current screen after
        // imageupload.
        app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        app.click("submit");

        // The ticket is looked up by its description; spinner position 1 must give category "1",
        // and the stored upload name must end in _1.jpg.
        JSONObject ticket = app.backend.find("support_tickets", "description", "Bus came late twice");
        assertEquals("1", ticket.getString("support_category_id"));
        assertTrue(ticket.getString("upload_file"), ticket.getString("upload_file").endsWith("_1.jpg"));
        assertEquals(PSupport_ViewOpenTickets.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Bus came late twice"));

        app.item("rv_tickets", 0);
        assertEquals(ViewPSupport_Ticket.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Meena  (Transport Incharge)"));
        app.click("btn_add");
        app.type("et_comments", "Please check the route");
        app.click("button");
        // A comment is sent with status "2"; closing the ticket later leaves it at status "3".
        assertEquals("2", app.backend.received("addSupportTicketComment.php").get(0).getString("status"));
        assertTrue(app.screenText(), app.screenText().contains("Please check the route"));

        app.click("btn_close");
        app.type("et_comments", "Sorted, thanks");
        app.click("button1");
        // Closing with a comment sets the stored ticket to status "3" and opens the closed-ticket
        // list, which must also show an older ticket.
        assertEquals("3", ticket.getString("status"));
        assertEquals("Ticket Closed Successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(PSupport_ViewClosedTickets.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Bus came late twice"));
        assertTrue(app.screenText(), app.screenText().contains("Receipt for term 1 not received"));
    }

    @Test
    public void answerASurveyAndSubmitIt() throws Exception {
        app.start();
        app.clickText("Surveys");
        assertEquals(SurveyActivity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("MISSED"));
        // Opens the first sub-survey; its three questions are answered by typed text, by the Music
        // option, and by option 0 of the third question.
        app.item("recycler_subsurveys", 0);
        assertEquals(SurveyViewActivity.class, app.current().getClass());
        app.type("enterinputvalue", "More music");
        app.clickText("Music");
        chooseOption(0);
        // the list binds its rows again, as on scrolling back: the answers stay
        androidx.recyclerview.widget.RecyclerView questions = (androidx.recyclerview.widget.RecyclerView) app.view("rv_questions");
        // Forcing every row to rebind and lay out again before submitting means an answer held
        // only in a view would be lost, and the assertions below would catch it.
        questions.getAdapter().notifyDataSetChanged();
        questions.layout(0, 0, 1080, 10000);
        app.click("btn_submit");

        // Answers go out in question order, and survey_answers gains one row per answer, three
        // here.
        JSONObject sent = app.backend.received("submitSurvey.php").get(0);
        assertEquals("31", sent.getString("survey_id"));
        assertEquals("More music", sent.getJSONArray("answers").getJSONObject(0).getString("answer"));
        assertEquals("Music", sent.getJSONArray("answers").getJSONObject(1).getString("answer"));
        assertEquals("Good", sent.getJSONArray("answers").getJSONObject(2).getString("answer"));
        assertEquals(3, app.backend.table("survey_answers").length());
        assertEquals(SurveyActivity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("COMPLETED"));
    }

    /**
     * Lays the question list out at 1080x10000 so the third question (position 2) has a view
     * holder, then lays out its option ListView so child n exists before its check is clicked.
     */
    private void chooseOption(int n) {
        androidx.recyclerview.widget.RecyclerView questions = (androidx.recyclerview.widget.RecyclerView) app.view("rv_questions");
        questions.measure(0, 0);
        questions.layout(0, 0, 1080, 10000);
        android.widget.ListView options = questions.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.list_item);
        options.measure(0, 0);
        options.layout(0, 0, 1080, 2000);
        options.getChildAt(n).findViewById(R.id.check).performClick();
        app.settle();
    }

    @Test
    public void theDaycareReportShowsTheDaysActivities() throws Exception {
        // The row carries today's date as yyyy-MM-dd, so it falls on the day the report opens on.
        app.backend.table("daycare_activities").put(new JSONObject().put("school_id", "1").put("student_id", "101")
                .put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).put("activity", "Nap")
                .put("entry", "Slept 1 hour").put("comment", "Calm today").put("file", ""));
        app.start();
        app.clickText("Day Care");
        assertEquals(DaycareViewActivity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Slept 1 hour"));
        assertTrue(app.screenText(), app.screenText().contains("Calm today"));
    }

    @Test
    public void theDebugScreenSwitchesTheServerAndRestarts() throws Exception {
        // Adds server id 3 pointing at the backend's own URL; spinner position 2 selects it.
        app.backend.table("servers").put(new JSONObject().put("id", "3").put("server", app.backend.baseUrl()));
        app.start();
        app.clickText("Debug");
        app.item("spUrls", 2);
        app.click("btn_click");
        // A new ApiConfig reads the saved base URL and debug flag back from the context.
        ApiConfig config = new ApiConfig(app.context);
        assertEquals(app.backend.baseUrl(), config.getBaseUrl());
        assertEquals("1", config.getDebugMode());
        assertEquals(GridActivity.class, app.current().getClass());
        assertEquals("Ur on Debug Mode", ShadowToast.getTextOfLatestToast());
        // getStudentData.php is received twice: once at the first start and once after the restart
        // that the switch triggers.
        assertEquals(2, app.backend.received("getStudentData.php").size());
    }

    @Test
    public void emptyFieldsAndUnansweredQuestionsAreRefused() throws Exception {
        app.start();
        app.clickText("Support");
        app.click("layCompose");
        // The empty support form gets a field error and a toast, and support_tickets keeps its
        // single existing row.
        app.click("submit");
        assertEquals("Description Cannot be Empty", ((EditText) app.view("et_desc")).getError().toString());
        assertEquals("Please Select type of issue", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.backend.table("support_tickets").length());

        // The survey screen is launched directly with survey 31; answering only Music leaves
        // question 1 unanswered, so nothing is submitted.
        app.launch(new Intent(app.context, SurveyViewActivity.class).putExtra("detailsid", "31").putExtra("Surveytitle", "Annual Day Feedback"));
        app.clickText("Music");
        app.click("btn_submit");
        assertEquals("Please answer question 1", ShadowToast.getTextOfLatestToast());
        assertTrue(app.backend.received("submitSurvey.php").isEmpty());

        // Ticket 5000 is opened as OPENED; an empty comment gets a field error and nothing is
        // posted.
        app.launch(new Intent(app.context, ViewPSupport_Ticket.class).putExtra("id", "5000").putExtra("view", "OPENED"));
        app.click("btn_add");
        app.click("button");
        assertEquals("Please add Comments", ((EditText) app.view("et_comments")).getError().toString());
        assertTrue(app.backend.received("addSupportTicketComment.php").isEmpty());
    }

    @Test
    public void noReportNoTicketsNoSurveysAndNoNetwork() throws Exception {
        // Only surveys is emptied; the ticket list and the daycare report are expected to be empty
        // for this student without any change.
        app.backend.db.put("surveys", new org.json.JSONArray());
        app.start();
        app.clickText("Support");
        assertTrue(app.screenText(), app.screenText().contains("Tickets Not Available"));
        app.back();
        app.clickText("Surveys");
        assertEquals("No surveys available", ShadowToast.getTextOfLatestToast());
        app.back();
        app.clickText("Day Care");
        assertTrue(app.screenText(), app.screenText().contains("Data Not Available"));
        // Okay on the daycare dialog returns to the dashboard.
        app.clickText("Okay");
        assertEquals(GridActivity.class, app.current().getClass());

        ConnectivityManager cm = (ConnectivityManager) app.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network, ParentSupportActivity shows its notice and fetches support categories
        // at most once.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.launch(new Intent(app.context, ParentSupportActivity.class));
        assertTrue(app.screenText(), app.screenText().contains("No Internet Connection"));
        assertFalse(app.backend.received("getSupportCategories.php").size() > 1);
    }
}
