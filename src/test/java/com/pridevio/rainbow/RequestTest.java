/*
 * Robolectric tests that drive the parent-request screens through the App helper. Each test logs
 * in a student id, starts the app and clicks through to ParentRequestActivity or the gate-pass
 * list. It then checks the screen text, toasts, and what the backend received or stored.
 * openRequests, applyBonafide and applyTc wrap the repeated click sequences, and editTexts and
 * findImages walk a dialog's view tree to reach views that have no ids. The tests expect different
 * outcomes per student: 101 can apply freely, 102 owes fees, and 103 already has a TC on record.
 */
package com.pridevio.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridevio.rainbow.activities.RequestedSubjects;
import com.pridevio.rainbow.activities.viewNocBonafied;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Parent requests from the dashboard: bonafide/NOC/TC, optional subjects and gate passes. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    private App app;

    @Before
    public void setUp() throws Exception {
        app = new App();
    }

    @After
    public void tearDown() {
        // Runs after every test, including one whose assertion failed, so the app started in the
        // test is always closed.
        app.close();
    }

    /**
     * The final assert stops a test at once if the Parent Request tap landed elsewhere, so the
     * later clicks by id don't fail with a misleading error.
     */
    private void openRequests(String studentId) throws Exception {
        app.loggedIn(studentId);
        app.start();
        app.clickText("Parent Request");
        assertEquals(ParentRequestActivity.class, app.current().getClass());
    }

    /**
     * Bonafide takes two taps: the applybonafide button, then YES in the confirmation that
     * follows.
     */
    private void applyBonafide() {
        app.click("applybonafide");
        app.clickText("YES");
    }

    /** Fills the TC dialog's two fields (reason, new school) and submits it. */
    private void applyTc(String reason, String newSchool) {
        app.click("applytc");
        // The fields are taken in view-tree order, so index 0 must stay the reason and 1 the new
        // school name; reordering the dialog layout would swap them.
        List<EditText> fields = new ArrayList<>();
        editTexts(app.dialog().getWindow().getDecorView(), fields);
        fields.get(0).setText(reason);
        fields.get(1).setText(newSchool);
        app.clickText("Submit TC Apply");
    }

    /**
     * Depth-first walk that collects every EditText under v in child order; an EditText's own
     * children are not searched.
     */
    private static void editTexts(View v, List<EditText> out) {
        if (v instanceof EditText) {
            out.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                editTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aBonafideRequestShowsInTheStatusList() throws Exception {
        openRequests("101");
        applyBonafide();
        assertEquals(viewNocBonafied.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Bonafide"));
        assertTrue(app.screenText(), app.screenText().contains("pending"));
        // The first body posted to addStudentRequest.php carries request_type "2" for bonafide and
        // the logged-in student id.
        JSONObject sent = app.backend.received("addStudentRequest.php").get(0);
        assertEquals("2", sent.getString("request_type"));
        assertEquals("101", sent.getString("student_id"));
    }

    @Test
    public void aRequestedOptionalSubjectShowsAmongRequestedSubjects() throws Exception {
        openRequests("101");
        app.click("applysubj");
        // The subject screen first lists the student's assigned subjects, which must include the
        // three named here and leave out French.
        String assigned = app.screenText();
        assertTrue(assigned, assigned.contains("Mathematics") && assigned.contains("Music") && assigned.contains("Additional"));
        assertFalse(assigned, assigned.contains("French"));
        app.click("subjreq");
        // Spinner position 1 is expected to be Sanskrit, whose subject_id reaches
        // requestSubject.php as 904.
        app.item("subjectspinner", 1);
        app.click("submitsubject");
        assertEquals(RequestedSubjects.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Sanskrit - Pending"));
        assertEquals("904", app.backend.received("requestSubject.php").get(0).getString("subject_id"));
    }

    @Test
    public void aGatePassDownloadsAndShowsItsQrWhenTheSchoolSaysSo() throws Exception {
        // Setting gatepass_qr to "2" on school 1 is what makes the QR Code button appear; the next
        // test leaves it unset and expects no button.
        app.backend.find("schools", "school_id", "1").put("gatepass_qr", "2");
        app.loggedIn("101");
        app.start();
        app.clickText("Gate Pass");
        String list = app.screenText();
        assertTrue(list, list.contains("Approved") && list.contains("Doctor appointment") && list.contains("Asha K Rao (V A)"));
        app.clickText("Download");
        // Download must save the pass as gatepass_7001.pdf under the external cache dir, and the
        // whole file is compared as UTF-8 text.
        File pass = new File(app.context.getExternalCacheDir(), "Rainbow/Invoices/gatepass_7001.pdf");
        assertEquals("%PDF-1.4 gate pass GP-7001 for Asha K Rao", new String(Files.readAllBytes(pass.toPath()), StandardCharsets.UTF_8));
        app.clickText("QR Code");
        assertTrue(app.screenText(), app.screenText().contains("GATEPASS QR-CODE"));
        List<ImageView> images = new ArrayList<>();
        // The QR is checked only as some ImageView in the dialog that holds a bitmap of nonzero
        // width; the code's content is not read.
        findImages(app.dialog().getWindow().getDecorView(), images);
        assertTrue(images.stream().anyMatch(i -> i.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) i.getDrawable()).getBitmap().getWidth() > 0));
    }

    @Test
    public void withoutTheSchoolsQrSettingNoQrIsOffered() throws Exception {
        app.loggedIn("101");
        app.start();
        app.clickText("Gate Pass");
        assertTrue(app.screenText(), app.screenText().contains("Approved"));
        assertFalse(app.screenText(), app.screenText().contains("QR Code"));
    }

    /**
     * Same walk as editTexts, but it collects ImageViews.
     */
    private static void findImages(View v, List<ImageView> out) {
        if (v instanceof ImageView) {
            out.add((ImageView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                findImages(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * The refusals are checked one after another on the same screen, and each assert reads only
     * the latest toast, so a step that shows no toast would surface the previous step's text.
     */
    @Test
    public void missingFieldsAndAPendingRequestAreRefused() throws Exception {
        openRequests("101");
        applyBonafide();
        // Back leaves the status list so applybonafide can be tapped again; the second request
        // must be refused, and student 101 keeps a single request row.
        app.back();
        applyBonafide();
        assertEquals("Request already pending", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.backend.where("student_requests", "student_id", "101").length());

        // NOC is submitted without picking a date.
        app.click("applynoc");
        app.clickText("SUBMIT");
        assertEquals("date selection is required", ShadowToast.getTextOfLatestToast());

        // An empty reason is checked before the school name, and neither failed attempt may reach
        // addTCdetails.php.
        applyTc("", "City School");
        assertEquals("Reason is required", ShadowToast.getTextOfLatestToast());
        applyTc("Moving city", "");
        assertEquals("Changing School Name is Required", ShadowToast.getTextOfLatestToast());
        assertTrue(app.backend.received("addTCdetails.php").isEmpty());

        // A valid TC relabels and disables the button and stores tc_status "1" for the student.
        applyTc("Moving city", "City School");
        assertEquals("TC Applied", ((TextView) app.view("applytc")).getText().toString());
        assertFalse(app.view("applytc").isEnabled());
        assertEquals("1", app.backend.find("tc_requests", "student_id", "101").getString("tc_status"));
    }

    @Test
    public void anEarlierTcIsRefused() throws Exception {
        // Student 103 already has a TC, so the request is refused and the button still shows TC
        // Applied.
        openRequests("103");
        applyTc("Moving city", "City School");
        assertEquals("Student already applied", ShadowToast.getTextOfLatestToast());
        assertEquals("TC Applied", ((TextView) app.view("applytc")).getText().toString());
    }

    @Test
    public void aFeeBalanceStopsNocAndTc() throws Exception {
        // Student 102 owes fees: NOC is refused with a toast, while TC opens a notice whose
        // ocp_button leads to Fees_Act.
        openRequests("102");
        app.click("applynoc");
        assertEquals("Need to pay pending Fee balance", ShadowToast.getTextOfLatestToast());
        app.click("applytc");
        assertTrue(app.screenText(), app.screenText().contains("To Apply TC , Need to pay pending balance.."));
        app.click("ocp_button");
        assertEquals(Fees_Act.class, app.current().getClass());
        assertTrue(app.backend.received("addTCdetails.php").isEmpty());
    }

    @Test
    public void withoutNetworkNothingIsRequested() throws Exception {
        app.loggedIn("101");
        // The active network is cleared before ParentRequestActivity is launched directly; the
        // screen must toast and skip both its TC-status and fee lookups.
        shadowOf((ConnectivityManager) app.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.launch(new Intent(app.context, ParentRequestActivity.class));
        assertEquals("Your not connected to internet", ShadowToast.getTextOfLatestToast());
        assertTrue(app.backend.received("getTcStatus.php").isEmpty());
        assertTrue(app.backend.received("get-fee-details.php").isEmpty());
    }
}
