/*
 * End-to-end Robolectric tests of the homework, assignment, classwork, timetable and
 * homework-reply screens, each driven from the dashboard of child 101 through the shared App
 * helper. Each test taps tiles, buttons and list items by text or view id. It then checks which
 * activity is on top, what text the screen shows, and which request bodies, table rows or stored
 * files the backend holds afterwards. setUp must log the child in before any test calls app.start,
 * and tearDown closes the App after every test.
 */
package com.pridevio.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.ExpandableListView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.pridevio.rainbow.HomeWorkReply.HwReplyTabAct;
import com.pridevio.rainbow.NewAssignments.newSingleAssignViewActivity;
import com.pridevio.rainbow.ViewHwRemarks.HwRemarksActivity;
import com.pridevio.rainbow.activities.ClassTimetableTabsActivity;
import com.pridevio.rainbow.activities.ClassWorkTabsActivity;
import com.pridevio.rainbow.activities.HomeWorkTabsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    /**
     * Rebuilt in setUp for every test; tests depend on this because some of them remove backend
     * rows or cut the network.
     */
    private App app;

    @Before
    public void setUp() throws Exception {
        app = new App();
        // The class id "10" asserted in the requests below is the class of this logged-in child.
        app.loggedIn("101");
    }

    @After
    public void tearDown() {
        // Runs after failed tests too, since JUnit calls @After either way.
        app.close();
    }

    /**
     * Dated rows sit in an ExpandableListView with id "list". Children of a collapsed group are
     * not shown, so the group is expanded and the UI settled before screenText is read.
     */
    private void expand(int group) {
        ((ExpandableListView) app.view("list")).expandGroup(group);
        app.settle();
    }

    @Test
    public void homeworkTileShowsTheChildsHomeworkByDateAndSubject() throws Exception {
        app.start();
        app.clickText("Homework");
        assertEquals(HomeWorkTabsActivity.class, app.current().getClass());
        // received gives the JSON bodies posted to that endpoint; get(0) is the first one.
        JSONObject sent = app.backend.received("get-parent-homework.php").get(0);
        assertEquals("10", sent.getString("class_id"));
        String text = app.screenText();
        // The later date must come before the earlier one in the rendered text, so the list runs
        // newest first.
        assertTrue(text, text.indexOf("05/12/2026") < text.indexOf("03/12/2026"));
        expand(0);
        assertTrue(app.screenText(), app.screenText().contains("Exercise 4.2, sums 1 to 10"));
        assertTrue(app.screenText(), app.screenText().contains("English"));
        // Negative check: a task outside the first expanded group must not appear.
        assertFalse(app.screenText(), app.screenText().contains("Draw a tree"));

        // The separate Homework List tile opens a different screen, Parent_Homework, which must
        // also show the newest date.
        app.back();
        app.clickText("Homework List");
        assertEquals(Parent_Homework.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("05/12/2026"));
    }

    @Test
    public void theAssignmentsTabListsTheChildsAssignments() throws Exception {
        app.start();
        app.clickText("Homework");
        ((ViewPager) app.view("viewpager")).setCurrentItem(1);
        app.settle();
        // Switching the pager to page 1 loads the assignments tab, whose request must carry the
        // child's class id.
        assertEquals("10", app.backend.received("getAssignments.php").get(0).getString("class_id"));
        assertTrue(app.screenText(), app.screenText().contains("Fractions Worksheet") && app.screenText().contains("Essay on Trees"));
        assertFalse(app.screenText(), app.screenText().contains("Plant a Seed"));
        // Tapping the first row opens the single-assignment screen, which shows that assignment's
        // instructions.
        app.item("rvAssignments", 0);
        assertEquals(newSingleAssignViewActivity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Solve all the sums on page 12"));
    }

    @Test
    public void classworkAndTimetableTabsShowTheChildsClass() throws Exception {
        app.start();
        app.clickText("Classwork");
        assertEquals(ClassWorkTabsActivity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("04/12/2026"));
        // Classwork groups by date in the same way as homework; group 0 shows its entry and hides
        // the one outside it.
        expand(0);
        assertTrue(app.screenText(), app.screenText().contains("ClassWork - Fractions on the number line"));
        assertFalse(app.screenText(), app.screenText().contains("Shading"));

        app.back();
        app.clickText("Class Timetable");
        assertEquals(ClassTimetableTabsActivity.class, app.current().getClass());
        // The timetable structure request carries the class id. Day names are group headings, and
        // group 0 expanded must list the two subjects in the asserted order without the third.
        assertEquals("10", app.backend.received("api_new/admin_dashboard/ctt_get_schedule_structure_by_class.php").get(0).getString("class_id"));
        assertTrue(app.screenText(), app.screenText().contains("Sunday"));
        expand(0);
        String monday = app.screenText();
        assertTrue(monday, monday.indexOf("Mathematics") < monday.indexOf("English"));
        assertFalse(monday, monday.contains("French"));
    }

    @Test
    public void aReplyWithPhotosAndWithAPdfReachesTheSchoolAndRemarksShow() throws Exception {
        // Covers both upload paths of the reply screen: a gallery photo on the first tab and a
        // picked PDF on the second, each ending on the remarks screen.
        app.start();
        app.clickText("Homework");
        app.click("ReplyHw");
        assertEquals(HwReplyTabAct.class, app.current().getClass());

        // the device has a gallery and the parent allows it to read pictures
        shadowOf(app.context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Robolectric's package manager resolves no activities by default, so a picker with an
        // ACTION_PICK filter for content data is registered.
        shadowOf(app.context.getPackageManager()).addActivityIfNotPresent(new ComponentName("gallery", "gallery.Pick"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addDataScheme("content");
        shadowOf(app.context.getPackageManager()).addIntentFilterForActivity(new ComponentName("gallery", "gallery.Pick"), filter);
        // A valid 4x4 PNG is written so the picked file holds real image data.
        File photo = new File(app.context.getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The second subject entry is chosen; its id, 902, is what the upload request must carry.
        app.item("spSubjects", 1);
        app.click("imageupload");
        // answer returns RESULT_OK with the photo's file Uri to the screen that launched the
        // picker.
        app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        app.click("upload");
        JSONObject sent = app.backend.received("uploadHomework.php").get(0);
        assertEquals("902", sent.getString("subject_id"));
        // After the upload, homework_replies holds two rows and the image is stored under the
        // backend path checked next.
        assertEquals(2, app.backend.table("homework_replies").length());
        assertTrue(app.backend.file("homework/1/8002_1.jpg").length > 0);
        // Okay on the success dialog leads to the remarks screen, which shows the teacher's
        // remark.
        app.clickText("Okay");
        assertEquals(HwRemarksActivity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Neat handwriting, well done"));

        // The reply screen is launched again and turned to page 1, the PDF tab.
        app.launch(new Intent(app.context, HwReplyTabAct.class));
        ((ViewPager) app.view("viewpager")).setCurrentItem(1);
        app.settle();
        // the document picker answers with a content Uri of the chosen file
        File pdf = new File(app.context.getExternalCacheDir(), "reply.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4 my answers".getBytes("UTF-8"));
        }
        app.click("choosePdf");
        // outside() is the intent sent out of the app. It is a chooser whose EXTRA_INTENT holds
        // the ACTION_OPEN_DOCUMENT request.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) app.outside().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // FileProvider.getUriForFile gives the content Uri the document picker would return for
        // the file in the external cache dir.
        app.answer(Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(app.context, "com.pridevio.rainbow.GenericFileProvider", pdf)));
        app.click("btnupPdf");
        assertEquals(1, app.backend.received("uploadHomeworkPdf.php").size());
        // The stored bytes must equal what was written, so the PDF reaches the backend unchanged.
        assertEquals("%PDF-1.4 my answers", new String(app.backend.file("homework/1/8003_1.pdf"), "UTF-8"));
        app.clickText("Okay");
        assertEquals(HwRemarksActivity.class, app.current().getClass());
        // Two remarks requests, one for each visit to the remarks screen in this test.
        assertEquals(2, app.backend.received("getHomeworkRemarks.php").size());
    }

    @Test
    public void noDataNoFileAndNoNetwork() throws Exception {
        // Index 1 is removed first so that index 0 still points at the original first row;
        // together the two calls drop the first two classwork rows.
        app.backend.table("classwork").remove(1);
        app.backend.table("classwork").remove(0);
        app.start();
        app.clickText("Classwork");
        assertTrue(app.screenText(), app.screenText().contains("No Data Available"));
        app.back();

        app.launch(new Intent(app.context, HwReplyTabAct.class));
        ((ViewPager) app.view("viewpager")).setCurrentItem(1);
        app.settle();
        // Pressing upload with no PDF chosen shows a toast, sends no request and opens no dialog.
        app.click("btnupPdf");
        assertEquals("Please Select .pdf file", ShadowToast.getTextOfLatestToast());
        assertTrue(app.backend.received("uploadHomeworkPdf.php").isEmpty());
        assertNull(app.dialog());

        ConnectivityManager cm = (ConnectivityManager) app.context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network fails the app's connectivity check, so the photo upload stops with
        // a toast before any request is sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.click("upload");
        assertEquals("Please Check Your Internet Connectivity !", ShadowToast.getTextOfLatestToast());
        assertTrue(app.backend.received("uploadHomework.php").isEmpty());
    }
}
