/*
 * Robolectric tests of sign-in and account flows: OTP login by mobile number, password login with
 * its password change, the multi-school screens, adding a sibling, switching child, logging out
 * and the login error messages. setUp logs no one in, so app.start opens the login screen unless a
 * test calls app.loggedIn first. Results are read from the activity on top, and from the SQLite
 * table SchoolParent, whose row with ulogin '1' is the current child. They are also read from the
 * "Users" shared preferences, where user_data holds the logged-in children as JSON.
 */
package com.pridevio.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridevio.rainbow.MobileLogin.ChooseStudentActivity;
import com.pridevio.rainbow.MobileLogin.MobileLogin;
import com.pridevio.rainbow.MobileLogin.MobileLogin_SingleSchool;
import com.pridevio.rainbow.MobileLogin.NormalLogin_SingleSchool;
import com.pridevio.rainbow.MobileLogin.SiblingActivity;
import com.pridevio.rainbow.MobileLogin.UserSwitchActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login and account jobs, each from the app's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private App app;

    @Before
    public void setUp() throws Exception {
        app = new App();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * The newest code is in the last row of the backend's otps table. getJSONObject throws if no
     * OTP has been issued yet.
     */
    private String lastOtp() throws Exception {
        JSONArray otps = app.backend.table("otps");
        return otps.getJSONObject(otps.length() - 1).get("otp").toString();
    }

    /** The current child as the screens read it: SQLite row 1. */
    private String currentChild() {
        // Opens the same database file the app uses, so the query sees what the screens wrote.
        SQLiteDatabase db = app.context.openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("select student_id from SchoolParent where ulogin='1'", null);
        // Gives null when no row has ulogin '1', as after logout.
        String id = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return id;
    }

    /**
     * btnSubmit is pressed twice: first to request an OTP for the number, then to verify the typed
     * code.
     */
    private void otpLogin(String mobile) throws Exception {
        app.type("etMobileNumber", mobile);
        app.click("btnSubmit");
        app.type("etOtp", lastOtp());
        app.click("btnSubmit");
    }

    @Test
    public void otpLoginOfAParentWithOneChildOpensTheDashboard() throws Exception {
        app.start();
        otpLogin("9123456780");
        assertEquals(GridActivity.class, app.current().getClass());
        assertEquals("103", currentChild());
        assertTrue(app.context.getSharedPreferences("Users", 0).getString("user_data", "").contains("\"student_id\":\"103\""));
        assertEquals("9123456780", app.context.getSharedPreferences("Users", 0).getString("mobile", ""));
    }

    @Test
    public void otpLoginOfAParentWithTwoChildrenChoosesOne() throws Exception {
        app.start();
        otpLogin("9876543210");
        assertEquals(ChooseStudentActivity.class, app.current().getClass());
        app.item("rvSiblings", 1);
        app.click("btnConfirm");
        assertEquals(GridActivity.class, app.current().getClass());
        assertEquals("102", currentChild());
        assertTrue(app.screenText(), app.screenText().contains("Ravi K Rao (R102)"));
    }

    @Test
    public void passwordLoginChangesThePassword() throws Exception {
        app.start();
        app.click("tvNormalLogin");
        app.type("etparenUsername1", "R103");
        app.type("etparenpwd1", "meena@123");
        app.click("login_parensub1");
        assertEquals(Changepassword.class, app.current().getClass());
        app.type("textView2", "new@123");
        app.type("textView3", "new@123");
        app.click("textView4");
        assertEquals(GridActivity.class, app.current().getClass());
        assertEquals("new@123", app.backend.find("students", "student_id", "103").getString("password"));
        assertEquals("true", app.context.getSharedPreferences("Users", 0).getString("isNormalLogin", ""));
    }

    @Test
    public void theMultiSchoolScreensLogInFromTheSiblingScreenAndTheirLink() throws Exception {
        app.start();
        // the sibling screen of a parent with no mobile number sends them to the multi-school OTP login
        app.launch(new android.content.Intent(app.context, SiblingActivity.class));
        // The school is typed into the autocomplete field and its first suggestion picked before
        // switching to the password form.
        assertEquals(MobileLogin.class, app.current().getClass());
        app.type("autoTextview", "Rainbow Public School");
        app.item("autoTextview", 0);
        app.click("tvNormalLogin");
        // The password form reached from here is NormalLogin, not NormalLogin_SingleSchool, and it
        // also takes the school name.
        assertEquals(NormalLogin.class, app.current().getClass());
        app.type("mrng1", "Rainbow Public School");
        app.type("etparenUsername1", "R101");
        app.type("etparenpwd1", "asha@123");
        app.click("login_parensub1");
        assertEquals(Changepassword.class, app.current().getClass());
    }

    @Test
    public void addASiblingFromTheProfile() throws Exception {
        app.loggedIn("101");
        // The stored mobile number is what lets the sibling screen list the parent's children.
        // Without it, the screen goes to the multi-school login, as the test above shows.
        app.context.getSharedPreferences("Users", 0).edit().putString("mobile", "9876543210").apply();
        app.start();
        app.clickText("Profile");
        app.clickText("Add Sibling");
        assertEquals(SiblingActivity.class, app.current().getClass());
        app.item("rvSiblings", 0);
        app.item("rvSiblings", 1);
        // Both rows are ticked, so user_data ends with two children, and the token update sends
        // their ids joined by a comma.
        app.click("btnConfirm");
        assertEquals(GridActivity.class, app.current().getClass());
        assertEquals(2, new JSONArray(app.context.getSharedPreferences("Users", 0).getString("user_data", "")).length());
        assertEquals("101,102", app.backend.received("parentLoginUpdateToken.php").get(0).getString("student_id"));
    }

    @Test
    public void switchChildAndLogOut() throws Exception {
        // Two logged-in children make start open the switch screen instead of the dashboard.
        app.loggedIn("101", "102");
        app.start();
        assertEquals(UserSwitchActivity.class, app.current().getClass());
        app.item("rvStudentSwitch", 1);
        assertEquals(GridActivity.class, app.current().getClass());
        assertEquals("102", currentChild());
        // Logout removes the current-child row, empties user_data and returns to the single-school
        // mobile login.
        app.clickText("Logout");
        assertEquals(MobileLogin_SingleSchool.class, app.current().getClass());
        assertEquals(null, currentChild());
        assertEquals("", app.context.getSharedPreferences("Users", 0).getString("user_data", ""));
    }

    @Test
    public void loginErrorPaths() throws Exception {
        app.start();
        app.click("tvNormalLogin");
        assertEquals(NormalLogin_SingleSchool.class, app.current().getClass());
        app.type("etparenUsername1", "R103");
        app.type("etparenpwd1", "wrong");
        app.click("login_parensub1");
        // A wrong password gives a toast, and the test then goes back to the mobile screen for its
        // field checks.
        assertEquals("Invalid Login Credentials", ShadowToast.getTextOfLatestToast());
        app.back();
        app.click("btnSubmit");
        // Errors are set on the EditText itself, so they are read with getError rather than from
        // toasts.
        assertEquals("Cannot Be Empty", ((android.widget.EditText) app.view("etMobileNumber")).getError().toString());
        app.type("etMobileNumber", "98765");
        app.click("btnSubmit");
        assertEquals("Length should be 10", ((android.widget.EditText) app.view("etMobileNumber")).getError().toString());
        app.type("etMobileNumber", "9876543210");
        app.click("btnSubmit");
        // The first press requests an OTP; the second, with the OTP field still empty, is refused
        // by toast.
        app.click("btnSubmit");
        assertEquals("OTP Required", ShadowToast.getTextOfLatestToast());
        // A code that does not match the issued OTP is rejected.
        app.type("etOtp", "00000");
        app.click("btnSubmit");
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
    }
}
