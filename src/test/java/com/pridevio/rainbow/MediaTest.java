/*
 * Opens the content screens from the dashboard tiles and checks what each asks of the backend and
 * what it shows. Circulars and showcase albums open ImageGalleryView, and events and holidays open
 * their description screens. The calendar and the video link load pages in a WebView, while the
 * other social links and the downloaded image are handed out of the app as intents. open logs a
 * student in, starts the dashboard and taps a tile: 101's class has posts and 102's has none. The
 * last test cuts the network and checks that each screen toasts and sends no request.
 */
package com.pridevio.rainbow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridevio.rainbow.CircularsModule.CircularsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import utils.ImageUtils;

/** Circulars, showcase and its gallery, events and holidays, the calendar, the food menu and the social links. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    private App app;

    @Before
    public void setUp() throws Exception {
        // Login is left to each test, through open or loggedIn, since the tests use different
        // students.
        app = new App();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private void open(String student, String tile) throws Exception {
        app.loggedIn(student);
        app.start();
        app.clickText(tile);
    }

    @Test
    public void circularsOfTheChildsClassOpenInTheGallery() throws Exception {
        open("101", "Circulars");
        assertEquals(CircularsActivity.class, app.current().getClass());
        // The circulars request carries the child's class_id, 10.
        assertEquals("10", app.backend.received("getCirculars.php").get(0).getString("class_id"));
        assertTrue(app.screenText(), app.screenText().contains("Sports Day") && app.screenText().contains("Fee Schedule"));
        // The first circular opens the gallery under its title.
        app.item("circularlist", 0);
        assertEquals(ImageGalleryView.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Sports Day"));
    }

    @Test
    public void showcaseAlbumOpensInTheGalleryAndItsImageDownloads() throws Exception {
        open("101", "Showcase");
        assertTrue(app.screenText(), app.screenText().contains("Annual Day") && app.screenText().contains("Science Fair"));
        app.item("showcase_list", 0);
        assertEquals(ImageGalleryView.class, app.current().getClass());
        // The first album's two images give the pager two pages.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) app.view("view_pager")).getAdapter().getCount());
        // Storage permission is granted first, so tapping the action bar's custom view downloads
        // the image without asking.
        shadowOf(app.context).grantPermissions(ImageUtils.getStoragePermissions());
        ((AppCompatActivity) app.current()).getSupportActionBar().getCustomView().performClick();
        app.settle();
        // The download lands in the external cache's AssignmentFiles folder with the file name
        // .jpg, and its bytes must equal the backend's first annual-day image.
        File saved = new File(app.context.getExternalCacheDir() + "/Campusly/AssignmentFiles", ".jpg");
        assertArrayEquals(app.backend.file("uploads/showcase/annual-day-1.jpg"), Files.readAllBytes(saved.toPath()));
        // The saved image is then sent out for viewing as image/jpeg.
        assertEquals(Intent.ACTION_VIEW, app.outside().getAction());
        assertEquals("image/jpeg", app.outside().getType());
    }

    @Test
    public void eventsAndHolidaysShowTheirFullDescription() throws Exception {
        open("101", "Events & Holidays");
        app.item("events_list", 0);
        assertEquals(FulldescofEventsHolidays.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Projects by classes V to X in the main hall."));
        // The description activity is kept so the test can check that back finishes it.
        android.app.Activity description = app.current();
        app.back();
        assertTrue(description.isFinishing());
        app.item("holidays_list", 0);
        assertEquals(Full_desc_holidays.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("School closed for Christmas."));
    }

    @Test
    public void calendarPageComesFromTheBackend() throws Exception {
        open("101", "Calendar");
        WebView page = (WebView) app.view("parent_webView1");
        // The calendar URL carries school_id, reg_id and password as query parameters, taken from
        // the logged-in record.
        assertEquals(app.backend.baseUrl() + "calendar-android.php?school_id=1&reg_id=R101&password=2015-04-12",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void foodMenuShowsTheLatestPost() throws Exception {
        open("101", "Food Menu");
        assertTrue(app.screenText(), app.screenText().contains("December Menu"));
    }

    @Test
    public void socialLinksOpenTheSchoolsPages() throws Exception {
        open("101", "Social Media");
        // Two of the icons stay GONE for this school.
        assertEquals(View.GONE, app.view("twitter").getVisibility());
        assertEquals(View.GONE, app.view("instagram").getVisibility());
        // These two links hand their URLs out of the app, while the video link opens inside the
        // app's Connect_webview.
        app.click("whatsApp");
        assertEquals("https://api.whatsapp.com/send?phone=919876501234", app.outside().getDataString());
        app.click("facebook");
        assertEquals("https://www.facebook.com/rainbowschool", app.outside().getDataString());
        app.click("youtube");
        assertEquals(Connect_webview.class, app.current().getClass());
        assertEquals("https://www.youtube.com/@rainbowschool",
                shadowOf((WebView) app.current().findViewById(R.id.terms_condtions)).getLastLoadedUrl());
    }

    @Test
    public void aClassWithNothingPostedShowsNoData() throws Exception {
        // Student 102's class has nothing posted: circulars and showcase show No data found on
        // screen, and the food menu shows it as a toast.
        open("102", "Circulars");
        assertTrue(app.screenText(), app.screenText().contains("No data found"));
        app.back();
        app.clickText("Showcase");
        assertTrue(app.screenText(), app.screenText().contains("No data found"));
        app.back();
        app.clickText("Food Menu");
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkNothingIsAsked() throws Exception {
        app.loggedIn("101");
        // The network is cut after login, and each screen is launched directly rather than from a
        // tile.
        shadowOf((ConnectivityManager) app.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.launch(new Intent(app.context, CircularsActivity.class));
        assertEquals("Your not connected to internet", ShadowToast.getTextOfLatestToast());
        app.launch(new Intent(app.context, ShowCase_updated.class));
        assertEquals("Your not connected to internet", ShadowToast.getTextOfLatestToast());
        app.launch(new Intent(app.context, Menu.class));
        // The menu and social screens use a different toast text from circulars and showcase.
        assertEquals("Please Check your internet connection", ShadowToast.getTextOfLatestToast());
        app.launch(new Intent(app.context, SocialMediaActivity.class));
        assertEquals("Please Check your internet connection", ShadowToast.getTextOfLatestToast());
        // None of the four endpoints was called.
        assertTrue(app.backend.received("getCirculars.php").isEmpty() && app.backend.received("get-showcase.php").isEmpty()
                && app.backend.received("getMenuPosts.php").isEmpty() && app.backend.received("getSocialMedia.php").isEmpty());
    }
}
