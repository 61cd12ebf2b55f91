/*
 * Checks the dashboard, GridActivity, for logged-in student 101. It covers that each visible tile
 * leads to another screen, that the school's settings in the backend pick the tiles, and that the
 * profile uploads a new photo from the gallery or the camera. It also covers how fields on the
 * student's backend record lead to a logout. setUp builds a new App and logs in before each test,
 * and tearDown closes it. Each test changes backend rows through app.backend before or between
 * app.start() and relaunches, then reads the screen text, the current activity and the requests
 * the backend received.
 */
package com.pridevio.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pridevio.rainbow.MobileLogin.MobileLogin_SingleSchool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The dashboard of the logged-in child, its tiles, the profile and the student-data answers that log out. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private App app;

    @Before
    public void setUp() throws Exception {
        app = new App();
        // Every test here runs as student 101, whose row in the students table some tests change
        // before start.
        app.loggedIn("101");
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void everyTileOpensItsScreen() {
        app.start();
        assertTrue(app.screenText(), app.screenText().contains("Rainbow Public School"));
        // The tiles are Buttons in this LinearLayout, and their text is what clickText matches.
        LinearLayout tiles = app.current().findViewById(R.id.tiles);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            String title = ((Button) tiles.getChildAt(i)).getText().toString();
            // Logout is skipped, and so is any tile the school's settings hide, which text
            // clicking could not reach.
            if (title.equals("Logout") || !tiles.getChildAt(i).isShown()) {
                continue;
            }
            app.clickText(title);
            // Whatever opened must not be the dashboard. The tile title is the failure message.
            assertNotEquals(title, GridActivity.class, app.current().getClass());
            // Returns to the dashboard by dismissing any dialog and finishing the top activity,
            // repeated because a tile can stack more than one screen.
            while (!(app.current() instanceof GridActivity)) {
                if (app.dialog() != null) {
                    app.dialog().dismiss();
                }
                app.current().finish();
                app.settle();
            }
        }
    }

    @Test
    public void theSchoolsSettingsPickTheTiles() throws Exception {
        app.start();
        String screen = app.screenText();
        // The two leading spaces and the newline make "  Attendance\n" match only the plain
        // attendance tile, not "Biometric Attendance".
        assertTrue(screen, screen.contains("  Attendance\n") && screen.contains("Class Timetable")
                && screen.contains("Weekly Tests") && screen.contains("Sports"));
        assertFalse(screen, screen.contains("Biometric Attendance"));
        // the school takes biometric attendance and turns the rest off: the next dashboard follows
        app.backend.find("schools", "school_id", "1").put("attendance_type", "2").put("class_time_table", "0")
                .put("weekly_test", "0").put("sport_assign_by", 0);
        // A fresh GridActivity reads the changed school row. attendance_type "2" brings the
        // biometric tile, and the three flags set to 0 hide their tiles.
        app.launch(new Intent(app.context, GridActivity.class));
        screen = app.screenText();
        assertTrue(screen, screen.contains("Biometric Attendance"));
        assertFalse(screen, screen.contains("  Attendance\n") || screen.contains("Class Timetable")
                || screen.contains("Weekly Tests") || screen.contains("Sports"));
    }

    @Test
    public void profileShowsTheChildAndTakesANewPhoto() throws Exception {
        app.start();
        app.clickText("Profile");
        // The Profile tile opens Myprofile, which shows the record's email and the text "V A".
        assertEquals(Myprofile.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("rao.family@example.com"));
        assertTrue(app.screenText(), app.screenText().contains("V A"));

        // the device has a gallery and the parent allows it to read pictures
        shadowOf(app.context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // Registers an activity that answers ACTION_PICK for content data, so the app's pick
        // intent resolves to a gallery.
        shadowOf(app.context.getPackageManager()).addActivityIfNotPresent(new ComponentName("gallery", "gallery.Pick"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addDataScheme("content");
        shadowOf(app.context.getPackageManager()).addIntentFilterForActivity(new ComponentName("gallery", "gallery.Pick"), filter);
        // A real 4x4 PNG in the cache directory is the picked photo, so the app can decode it.
        File photo = new File(app.context.getCacheDir(), "new.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.click("editstdphoto");
        // The pending pick is answered with RESULT_OK and the photo's file URI.
        app.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The upload names student 101.
        assertEquals("101", app.backend.received("updateStudentProfile.php").get(0).getString("student_id"));
        String image = app.backend.find("students", "student_id", "101").getString("image");
        // The stored image name begins with profile_ followed by the student id.
        assertTrue(image, image.startsWith("profile_101_"));
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
        assertEquals(Myprofile.class, app.current().getClass());
        // Two profile fetches: the screen asked for the profile again after the upload.
        assertEquals(2, app.backend.received("getStudentProfile.php").size());
    }

    @Test
    public void profileTakesANewPhotoWithTheCamera() throws Exception {
        app.start();
        app.clickText("Profile");
        // the device has a camera and a gallery and the parent allows it to read pictures
        app.phone();
        shadowOf(app.context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        app.click("editstdphoto");

        // the chooser offers the camera a content address of the app's file provider, which the camera may write
        Intent camera = (Intent) app.outside().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's authority is the app's file provider, and the URI itself is the failure
        // message.
        assertEquals(String.valueOf(output), "com.pridevio.rainbow.GenericFileProvider", output.getAuthority());
        // The camera intent carries the write grant for that URI.
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // the camera writes its photo there (the provider's file in the app's external cache) and answers without data
        try (OutputStream out = new FileOutputStream(new File(app.context.getExternalCacheDir(), output.getLastPathSegment()))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera answers with no data, so the app has to read the file it named in
        // EXTRA_OUTPUT.
        app.answer(Activity.RESULT_OK, null);

        assertEquals("101", app.backend.received("updateStudentProfile.php").get(0).getString("student_id"));
        assertTrue(app.backend.find("students", "student_id", "101").getString("image").startsWith("profile_101_"));
        assertEquals("Submitted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChildNoLongerActiveIsLoggedOut() throws Exception {
        // With status "3" on the student's row, starting the dashboard sends logout.php for 101
        // and ends on the single-school login screen.
        app.backend.find("students", "student_id", "101").put("status", "3");
        app.start();
        assertEquals(MobileLogin_SingleSchool.class, app.current().getClass());
        assertEquals("101", app.backend.received("logout.php").get(0).getString("student_id"));
    }

    @Test
    public void aLoginOnAnotherDeviceAsksBeforeLoggingOut() throws Exception {
        // A gcm_id other than this device's makes the dashboard warn first. Only the LOGIN button
        // then leads to the login screen.
        app.backend.find("students", "student_id", "101").put("gcm_id", "another-device");
        app.start();
        assertTrue(app.screenText(), app.screenText().contains("You are logged in to another Device"));
        app.clickText("LOGIN");
        assertEquals(MobileLogin_SingleSchool.class, app.current().getClass());
    }
}
