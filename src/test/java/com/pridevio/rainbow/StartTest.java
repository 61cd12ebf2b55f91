/*
 * Robolectric tests of starting the app with a saved login, where start must first ask
 * school-status.php about the student's school. One child lands on GridActivity showing the school
 * and the child, two children land on UserSwitchActivity, and student 201's inactive school keeps
 * SplashActivity up with a dialog.
 */
package com.pridevio.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pridevio.rainbow.MobileLogin.UserSwitchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start when a child is already logged in: the school's status decides, then the number of children. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private App app;

    @Before
    public void setUp() throws Exception {
        app = new App();
    }

    @After
    public void tearDown() {
        app.close();
    }

    @Test
    public void oneChildOpensTheDashboard() throws Exception {
        app.loggedIn("101");
        app.start();
        assertEquals(GridActivity.class, app.current().getClass());
        assertEquals("1", app.backend.received("school-status.php").get(0).getString("school_id"));
        assertTrue(app.screenText(), app.screenText().contains("Rainbow Public School"));
        assertTrue(app.screenText(), app.screenText().contains("Asha K Rao (R101)"));
    }

    @Test
    public void twoChildrenOpenTheChildSwitch() throws Exception {
        // Two student ids are logged in at once, which sends the start to the child switch.
        app.loggedIn("101", "102");
        app.start();
        assertEquals(UserSwitchActivity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Ravi"));
    }

    @Test
    public void aSchoolThatIsNotActiveStopsTheStart() throws Exception {
        app.loggedIn("201");
        app.start();
        assertEquals(SplashActivity.class, app.current().getClass());
        assertNotNull(app.dialog());
        assertTrue(app.screenText(), app.screenText().contains("Please Call School Administrator"));
    }
}
