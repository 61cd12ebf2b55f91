/*
 * Drives the assignment and answer-sheet screens for student 101 through the App harness, moving
 * by visible text and view ids. Each test checks what the screen shows and what the harness
 * backend recorded. Every test gets a fresh App in setUp and closes it in tearDown, so backend
 * edits such as emptying the assignments table stay within one test. The tests cover opening an
 * assignment, uploading and deleting a photo submission, opening an answer sheet, and the messages
 * shown on empty data, no selection and no network.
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
import android.view.View;

import com.pridevio.rainbow.NewAssignments.newSingleAssignViewActivity;
import com.pridevio.rainbow.newAssignmentsUpload.AssignmentReplyTabAct;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Assignments: the class's list, an assignment and its attachment, a photo submission and its deletion. */
@RunWith(RobolectricTestRunner.class)
public class AssignmentTest {

    /**
     * Shared by the helper and every test; replaced before each test so screens and backend data
     * never carry over.
     */
    private App app;

    @Before
    public void setUp() throws Exception {
        app = new App();
    }

    @After
    public void tearDown() {
        // JUnit runs this after each test, including failed ones, so the harness is always closed.
        app.close();
    }

    /**
     * Common way to reach the detail screen. The assertion stops the test at once if the chosen
     * row did not open newSingleAssignViewActivity, so later steps never run on the wrong screen.
     */
    private void openAssignment(int row) throws Exception {
        app.loggedIn("101");
        app.start();
        app.clickText("Assignments");
        app.item("rvAssignments", row);
        assertEquals(newSingleAssignViewActivity.class, app.current().getClass());
    }

    @Test
    public void anAssignmentOfTheClassOpensAndItsAttachmentDownloads() throws Exception {
        app.loggedIn("101");
        app.start();
        app.clickText("Assignments");
        // The first recorded list request must carry class_id 10. The next two assertions then
        // require two titles to be shown and one to be absent, so the list is checked against the
        // request from both sides.
        assertEquals("10", app.backend.received("getAssignments.php").get(0).getString("class_id"));
        assertTrue(app.screenText(), app.screenText().contains("Fractions Worksheet") && app.screenText().contains("Essay on Trees"));
        assertFalse(app.screenText(), app.screenText().contains("Plant a Seed"));
        app.item("rvAssignments", 0);
        assertTrue(app.screenText(), app.screenText().contains("Solve all the sums on page 12"));
        // The download is expected to leave the app as a VIEW intent typed as PDF, and the
        // assertions read that outgoing intent.
        app.click("layDownload");
        assertEquals(Intent.ACTION_VIEW, app.outside().getAction());
        assertEquals("application/pdf", app.outside().getType());
    }

    @Test
    public void photosSubmittedShowOnTheAssignmentAndCanBeDeleted() throws Exception {
        openAssignment(0);
        // Hidden before any submission. The same card is checked again after upload and after
        // delete, to see it switch places with btnUpload.
        assertEquals(View.GONE, app.view("cvViewDATA").getVisibility());
        app.click("btnUpload");
        assertEquals(AssignmentReplyTabAct.class, app.current().getClass());

        // the device has a gallery and the parent allows it to read pictures
        shadowOf(app.context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The pick only resolves if some activity answers ACTION_PICK on content URIs, so a
        // gallery component and a matching filter are registered with the shadow package manager.
        ComponentName gallery = new ComponentName("gallery", "gallery.Pick");
        shadowOf(app.context.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addDataScheme("content");
        shadowOf(app.context.getPackageManager()).addIntentFilterForActivity(gallery, filter);
        // A real 4x4 PNG is written so the picked URI points at decodable image bytes, which lets
        // the backend end up with a non-empty file.
        File photo = new File(app.context.getCacheDir(), "page1.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.click("imageupload");
        // Answers the pending pick request with RESULT_OK and the file URI, as a gallery app
        // would.
        app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        app.click("upload");
        // The submission must name the opened assignment, which has id 3001 in the harness data.
        assertEquals("3001", app.backend.received("submitStudentAssignment.php").get(0).getString("assignment_id"));
        assertTrue(app.screenText(), app.screenText().contains("Your Assignment is Submitted Successfully"));
        app.clickText("Okay");

        assertEquals(newSingleAssignViewActivity.class, app.current().getClass());
        assertEquals(View.VISIBLE, app.view("cvViewDATA").getVisibility());
        assertEquals(View.GONE, app.view("btnUpload").getVisibility());
        // The stored file name carries submission id 5002, the same id the delete request is
        // expected to send.
        assertTrue(app.backend.file("uploads/assignments/sub-5002-1.jpg").length > 0);
        app.click("btnDelete");
        // Delete asks for confirmation, and the dialog's Delete text confirms it.
        app.clickText("Delete");
        assertEquals("5002", app.backend.received("deleteSubmittedStudentAssignment.php").get(0).getString("assignment_submission_id"));
        assertEquals(View.VISIBLE, app.view("btnUpload").getVisibility());
        assertEquals(View.GONE, app.view("cvViewDATA").getVisibility());
    }

    @Test
    public void aCorrectedAnswerSheetOpensItsFile() throws Exception {
        app.loggedIn("101");
        app.start();
        app.clickText("Answer Sheets");
        assertTrue(app.screenText(), app.screenText().contains("Mathematics") && app.screenText().contains("Term 1"));
        app.item("rvAnswerSheets", 0);
        assertEquals(Intent.ACTION_VIEW, app.outside().getAction());
        assertEquals("application/pdf", app.outside().getType());
    }

    @Test
    public void noDataNothingChosenAndNoNetwork() throws Exception {
        // An empty array in place of the assignments table makes the list request return nothing,
        // so the empty-list message must appear.
        app.backend.db.put("assignments", new JSONArray());
        app.loggedIn("101");
        app.start();
        app.clickText("Assignments");
        assertTrue(app.screenText(), app.screenText().contains("No Assignments Found"));

        // The reply screen is launched directly, with no assignment chosen, to reach its guards
        // for a missing file.
        app.launch(new Intent(app.context, AssignmentReplyTabAct.class));
        app.click("upload");
        assertEquals("Select a File to Upload", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion cannot pass on the earlier toast's text.
        ShadowToast.reset();
        app.click("btnupPdf");
        assertEquals("Select a File to Upload", ShadowToast.getTextOfLatestToast());
        // With no active network info the connectivity check fails, so choosePdf shows the
        // connection message.
        shadowOf((ConnectivityManager) app.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.click("choosePdf");
        assertEquals("Please Check your internet connection", ShadowToast.getTextOfLatestToast());
    }
}
