/*
 * Robolectric tests cover the transport screens: the child's route and stop details, the live bus
 * map with its timed refresh, and the home location picker. Each test logs in with the child ids
 * it needs through openTransport. With more than one child, the first entry of the switcher is
 * picked before the Transport tile is opened. Map refresh is driven by advancing the main looper
 * five seconds per round, and the harness map records markers, placed positions and camera moves.
 * Bus-state messages are read from confirm-popup dialogs by their message view.
 */
package com.pridevio.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.pridevio.rainbow.LocationPin.LocationActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Transport: the child's route and stops, the bus on the map, the home location. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    private App app;

    @Before
    public void setUp() throws Exception {
        // Unlike setUp in other tests, login is left to openTransport so each test chooses its own
        // children.
        app = new App();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private void openTransport(String... children) throws Exception {
        app.loggedIn(children);
        app.start();
        // More than one child shows the switcher first, and its first entry must be chosen before
        // the dashboard tiles can be reached.
        if (children.length > 1) {
            app.item("rvStudentSwitch", 0);
        }
        app.clickText("Transport");
    }

    /** The map screen's polling: one round of the app's 5 s refresh. */
    private void poll() {
        // Advancing the main looper fires the scheduled refresh, and settle lets the work it
        // starts finish before the test looks at the map.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        app.settle();
    }

    /** Whether a dialog of the app's confirm-popup kind is up with the text (a loading dialog may be over it). */
    private static boolean dialogSays(String text) {
        // Shown dialogs include ones already dismissed, hence the isShowing check. Dialogs of
        // another layout, such as a loading dialog, have no such view and return null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(R.id.ocp_tv2);
            if (d.isShowing() && message != null && message.getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void transportTileShowsRouteStopAndChild() throws Exception {
        openTransport("101");
        assertEquals(TransportDetails.class, app.current().getClass());
        String screen = app.screenText();
        assertTrue(screen, screen.contains("Asha"));
        assertTrue(screen, screen.contains("Route 2 - Madhapur"));
        assertTrue(screen, screen.contains("Cyber Towers"));
        assertTrue(screen, screen.contains("Track Bus"));
    }

    @Test
    public void trackBusPlacesTheMarkerWhereTheVendorSaysTheBusIs() throws Exception {
        // The permission is granted before the map opens, so it can register the location updates
        // checked at the end.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        openTransport("101");
        app.clickText("Track Bus");
        assertEquals(Transport.class, app.current().getClass());
        poll();
        App.MapScreen maps = app.map();
        // The first vendor request carries the route's vehicle name and the vendor account's
        // username and token.
        JSONObject vendor = app.backend.received("tggapi/messages_api.php").get(0);
        assertEquals("TS09EA2002", vendor.getString("vehicle_name"));
        assertEquals("rainbowbus", vendor.getString("username"));
        assertEquals("tk7f3a", vendor.getString("token"));

        // the bus reports a new position to the vendor; the next rounds move the marker there
        app.backend.table("gps_positions").put(new JSONObject().put("vehicle_name", "TS09EA2002")
                .put("time", "2024-06-10 07:46:00").put("x", "78.3790").put("y", "17.4455"));
        // LatLng takes latitude first, so the row's y is the latitude and x the longitude.
        LatLng moved = new LatLng(17.4455, 78.3790);
        assertFalse(maps.placed.contains(moved));
        // The test waits two refresh rounds before expecting the new position on the map.
        poll();
        poll();
        // Still one marker, so a new position moves the existing marker rather than adding
        // another.
        assertEquals(1, maps.markers.size());
        assertTrue(maps.placed.toString(), maps.placed.contains(moved));
        // Each camera entry is a pair of position and zoom. The map centres on the bus at zoom 18.
        assertTrue(maps.camera.stream().anyMatch(c -> c[0].equals(moved) && c[1].equals(18f)));

        // leaving the map stops its location updates
        LocationManager locations = (LocationManager) app.context.getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        app.back();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void homeLocationSetOnTheMapIsWhatTransportDetailsReadsNextTime() throws Exception {
        openTransport("101");
        app.clickText("Set Home Location");
        assertEquals(LocationActivity.class, app.current().getClass());
        // The picker opens on the stored coordinates, shown as latitude and longitude to four
        // decimals.
        assertTrue(app.screenText(), app.screenText().contains("17.3850, 78.4867"));
        app.tapMap(new LatLng(17.4501, 78.3802));
        app.click("save_location");
        assertEquals("Home location saved", ShadowToast.getTextOfLatestToast());
        // Saving writes the tapped latitude to the student's backend row, and the next visit reads
        // it back from there.
        assertEquals("17.4501", app.backend.find("students", "student_id", "101").getString("latitude"));

        app.back();
        app.clickText("Transport");
        app.clickText("Set Home Location");
        assertTrue(app.screenText(), app.screenText().contains("17.4501, 78.3802"));
    }

    @Test
    public void noTransportAssignedOrNoNetworkShowsNoTracking() throws Exception {
        // Child 103 has no transport assigned: the field reads "No" and neither tracking nor a
        // pick-up point is offered.
        openTransport("103");
        assertEquals("No", ((TextView) app.view("trasportid")).getText().toString());
        assertFalse(app.screenText(), app.screenText().contains("Track Bus"));
        assertFalse(app.screenText(), app.screenText().contains("Pick-up point"));
        app.back();

        ConnectivityManager cm = (ConnectivityManager) app.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tapping the tile stops at a toast instead of opening the
        // details.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.clickText("Transport");
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void busNotStartedOrWithoutPositionIsSaid() throws Exception {
        openTransport("101", "102");
        // Spinner index 1 selects the second child, whose route differs from the first child's.
        app.item("spinner", 1);
        assertTrue(app.screenText(), app.screenText().contains("Route 3 - Kondapur"));
        app.clickText("Track Bus");
        // For a bus that has not started, the app stays on the details screen and only shows the
        // popup.
        assertEquals(TransportDetails.class, app.current().getClass());
        assertTrue(dialogSays("Bus has not started yet"));
        app.click("ocp_button");

        // Emptying the positions table gives the first child's bus no position at all.
        app.backend.db.put("gps_positions", new JSONArray());
        app.item("spinner", 0);
        app.clickText("Track Bus");
        poll();
        poll();
        assertTrue(dialogSays("Bus location is not found."));
        // With no position found, nothing is placed on the map.
        assertTrue(app.map().placed.isEmpty());

        // the bus reports positions and the parent taps Refresh: the next rounds show it, with no new "not found"
        for (String x : new String[]{"78.3790", "78.3795"}) {
            app.backend.table("gps_positions").put(new JSONObject().put("vehicle_name", "TS09EA2002")
                    .put("time", "2024-06-10 07:46:00").put("x", x).put("y", "17.4455"));
        }
        // After Refresh, the following rounds place the reported position, and no "not found"
        // popup is showing.
        app.click("ignore");
        poll();
        poll();
        assertFalse(dialogSays("Bus location is not found."));
        assertFalse(app.map().placed.isEmpty());
    }
}
