/*
 * Drives the digital-content and resources screens through the App helper, checking which screen
 * each list row opens and with which intent extra. Each PDF must land in the external cache and be
 * offered to a viewer through a content URI. The tests also cover a class with no data, a refused
 * storage permission and a missing network. setUp builds a fresh App for each test and tearDown
 * closes it. The four private helpers all act on that shared App and expect the list's screen to
 * be on top.
 */
package com.pridevio.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.pridevio.rainbow.ElveTia.ElveTiaActivity;
import com.pridevio.rainbow.ElveTia.Mp4VideoPlayer;
import com.pridevio.rainbow.ElveTia.VimeoVideoActivity;
import com.pridevio.rainbow.Resources.ResourcesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import utils.ImageUtils;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * Rebuilt before every test and closed after it, so no screen, backend request log or login
     * carries over between tests.
     */
    App app;

    @Before
    public void setUp() throws Exception {
        app = new App();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Uses describeScreen as the failure message, then goes back. Without the back, the next
     * app.item would look for the list on the player screen.
     */
    private void assertOpened(Class<?> screen, String extra, String value) {
        assertEquals(app.describeScreen(), screen, app.current().getClass());
        assertEquals(value, app.current().getIntent().getStringExtra(extra));
        app.back();
    }

    /** The text of the screen with the whole list laid out. */
    private String listText(String listId) {
        View list = app.view(listId);
        // A RecyclerView only binds the rows that fit its laid-out height. Laying it out 1080 by
        // 10000 makes every row of these short lists appear in screenText.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return app.screenText();
    }

    /** Clicks a view of row n of a list (a Vimeo row is played from its play button). */
    private void clickInRow(String listId, int n, String idName) {
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) app.view(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        // Returns null for a row that was not laid out or an n past the end, so this line then
        // fails with a NullPointerException.
        View row = list.findViewHolderForAdapterPosition(n).itemView;
        // Resolves the view id from its name at run time. An unknown name gives 0, and
        // findViewById then returns null.
        row.findViewById(app.context.getResources().getIdentifier(idName, "id", app.context.getPackageName())).performClick();
        // Lets the work posted by the click run before the caller checks the result.
        app.settle();
    }

    /** The PDF is downloaded from the stand-in and handed to a viewer through the FileProvider. */
    private void assertPdfOpened(String dir, String name, String text) throws Exception {
        // The intent the app sent out of itself. Null means no viewer was asked to open the PDF.
        Intent view = app.outside();
        assertNotNull(app.describeScreen(), view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        // dir starts with "/" because it is concatenated straight onto the cache directory path.
        File file = new File(app.context.getExternalCacheDir() + dir, name);
        // The file is read as UTF-8 text and only needs to contain the expected words.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(text));
    }

    /** Job 1: digital content -> subject and chapter -> each kind of video opens its player; a PDF downloads and opens. */
    @Test
    public void digitalContentBySubjectOpensVideosAndPdf() throws Exception {
        // Child 101 has content. Child 102 is used where a class must have none.
        app.loggedIn("101");
        app.start();
        app.clickText("Digital Content");
        // The list text is built twice: once as the failure message and once for the check.
        assertTrue(listText("rvElveTia"), listText("rvElveTia").contains("Poem pictures"));

        // Selecting subject position 1 must send a getChapters request that carries subject id
        // 901.
        app.item("spSubjects", 1);
        assertEquals("901", app.backend.received("getChapters.php").get(0).getString("master_class_subject_id"));
        app.item("spChapters", 2);
        String decimals = listText("rvElveTia");
        // After chapter 2 is picked, only that chapter's rows remain. The PDF and the picture row
        // of other chapters are gone.
        assertTrue(decimals, decimals.contains("Adding fractions") && !decimals.contains("Fractions notes") && !decimals.contains("Poem pictures"));
        // A Vimeo row opens from its play button, not from a click on the row.
        clickInRow("rvElveTia", 0, "ivPlayBtn");
        assertOpened(VimeoVideoActivity.class, "video_id", "https://player.vimeo.com/video/76979871");
        app.item("rvElveTia", 1);
        // The MP4 address is the backend base URL followed by the relative upload path.
        assertOpened(Mp4VideoPlayer.class, "code", app.backend.baseUrl() + "uploads/videos/decimals.mp4");

        // Switching to chapter 1 reloads the list. Its row 0 opens Video_player with a code, and
        // its row 1 is the PDF.
        app.item("spChapters", 1);
        app.item("rvElveTia", 0);
        assertOpened(Video_player.class, "code", "aB3dE5fG7hI");
        app.item("rvElveTia", 1);
        assertPdfOpened("/Learnhub/ElveTia", "fractions_notes.pdf", "Fractions notes");
    }

    /** Job 2: resources -> pictures, a PDF and videos open the same way; the search box filters the list. */
    @Test
    public void resourcesOpenEachKindAndSearch() throws Exception {
        // Granting storage up front lets the picture row open the gallery instead of asking for
        // the permission.
        shadowOf(app.context).grantPermissions(ImageUtils.getStoragePermissions());
        app.loggedIn("101");
        app.start();
        app.clickText("Resources");
        assertTrue(app.screenText(), app.screenText().contains("02/04/2026 10:15 AM"));

        app.item("rvResources", 0);
        // All of a picture row's images arrive as one comma-joined extra.
        assertOpened(ImageGalleryView.class, "images", "map1.jpg,map2.jpg");
        app.item("rvResources", 2);
        assertOpened(Video_player.class, "code", "kQ9rT1uV2wX");
        clickInRow("rvResources", 3, "ivPlayBtn");
        assertOpened(VimeoVideoActivity.class, "video_id", "https://player.vimeo.com/video/12345678");

        // After typing, the filtered list starts with the worksheet, so position 0 below is the
        // PDF row.
        app.type("search_box", "worksheet");
        assertTrue(listText("rvResources").contains("Science worksheet") && !listText("rvResources").contains("India maps"));
        app.item("rvResources", 0);
        assertPdfOpened("/Pridevio/resource", "science_worksheet.pdf", "Science worksheet");
    }

    /** A class without content or resources shows the no-data panel on both screens. */
    @Test
    public void classWithoutContentShowsNoData() throws Exception {
        // Class 102 has neither content nor resources, so both screens hide their list and show
        // the no-data panel.
        app.loggedIn("102");
        app.start();
        app.clickText("Digital Content");
        assertEquals(View.VISIBLE, app.view("laynoData").getVisibility());
        assertEquals(View.GONE, app.view("liner_lay").getVisibility());
        app.back();
        app.clickText("Resources");
        assertEquals(View.VISIBLE, app.view("laynoData").getVisibility());
        assertEquals(View.GONE, app.view("rvResources").getVisibility());
    }

    /** Pictures need the storage permission (asked for, nothing opens); without a network nothing is requested. */
    @Test
    public void refusedPermissionAndNoNetwork() throws Exception {
        app.loggedIn("101");
        app.start();
        app.clickText("Digital Content");
        // Subject 2 holds a picture row. Storage is not granted in this test, so clicking it must
        // stay on ElveTiaActivity and record a permission request.
        app.item("spSubjects", 2);
        app.item("rvElveTia", 0);
        assertEquals(ElveTiaActivity.class, app.current().getClass());
        // Only the first permission of the requested set is compared.
        assertEquals(ImageUtils.getStoragePermissions()[0], shadowOf(app.current()).getLastRequestedPermission().requestedPermissions[0]);
        app.back();

        ConnectivityManager cm = (ConnectivityManager) app.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Counts the requests made so far so that the later check proves no new one was sent.
        int asked = app.backend.received("getDigitalContent.php").size();
        app.clickText("Digital Content");
        assertTrue(app.screenText().contains("Internet Connection Not Available"));
        // Dismissing the offline dialog returns to the dashboard.
        app.clickText("Okay");
        assertEquals(GridActivity.class, app.current().getClass());
        assertEquals(asked, app.backend.received("getDigitalContent.php").size());
        app.clickText("Resources");
        assertEquals(ResourcesActivity.class, app.current().getClass());
        // Resources was never opened online in this test, so any request at all would be one sent
        // while offline.
        assertTrue(app.backend.received("getResources.php").isEmpty());
    }
}
