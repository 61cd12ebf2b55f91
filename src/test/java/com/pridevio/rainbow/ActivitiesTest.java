/*
 * Robolectric tests that open the Weekly Tests and Sports screens from the dashboard for logged-in
 * child 101 and check what they list. Each test checks the seeded entries and that one other entry
 * is absent. It then goes back, empties the backend table and expects a toast instead of a list.
 */
package com.pridevio.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pridevio.rainbow.activities.SportsActivity;
import com.pridevio.rainbow.activities.WeeklyTestActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Weekly test marks and sports of the child, opened from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    private App app;

    /**
     * Runs before each test, so each test gets its own App logged in as child 101.
     */
    @Before
    public void setUp() throws Exception {
        app = new App();
        app.loggedIn("101");
    }

    @After
    public void tearDown() {
        // Runs after each test, so one test's App cannot carry over into the next.
        app.close();
    }

    @Test
    public void weeklyTestsListTheChildsMarks() throws Exception {
        app.start();
        app.clickText("Weekly Tests");
        assertEquals(WeeklyTestActivity.class, app.current().getClass());
        String screen = app.screenText();
        assertTrue(screen, screen.contains("Mathematics") && screen.contains("Fractions") && screen.contains("10/04/2026")
                && screen.contains("17/20") && screen.contains("Tenses") && screen.contains("21/25"));
        // An entry outside this child's marks must not appear.
        assertFalse(screen, screen.contains("Plants"));
        // no marks entered for the child yet
        app.back();
        // The table is emptied while the dashboard is showing, so reopening the screen finds no
        // marks and should only toast.
        app.backend.db.put("weekly_test_marks", new JSONArray());
        app.clickText("Weekly Tests");
        assertEquals("No Weekly Tests", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sportsListTheChildsSports() throws Exception {
        app.start();
        app.clickText("Sports");
        assertEquals(SportsActivity.class, app.current().getClass());
        String screen = app.screenText();
        assertTrue(screen, screen.contains("Football") && screen.contains("Outdoor") && screen.contains("Chess")
                && screen.contains("Indoor"));
        // A sport not assigned to this child must not appear.
        assertFalse(screen, screen.contains("Swimming"));
        // no sport assigned to the child
        app.back();
        app.backend.db.put("student_sports", new JSONArray());
        app.clickText("Sports");
        assertEquals("No Sports", ShadowToast.getTextOfLatestToast());
    }
}
