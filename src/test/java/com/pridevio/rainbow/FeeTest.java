/*
 * Walks the fee and admission screens against App's backend tables, starting from the dashboard
 * that setUp opens for student 105. The tests cover paying a term, the receipt and payment
 * history, invoice download, the admission enquiry with OTP and registration fee, error paths, the
 * daily fee reminder, the term-wise and monthly fee details, and a hosted-page gateway for student
 * 301. Outcomes are read from the last row of payment_orders. A paid result comes from the test
 * setting that row's status to "paid" while the gateway screen is open, then backing out, so the
 * app's check afterwards finds it paid.
 */
package com.pridevio.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.pridevio.rainbow.activities.AdmissionFormActivity;
import com.pridevio.rainbow.activities.Collections;
import com.pridevio.rainbow.activities.FeeReceiptActivity;
import com.pridevio.rainbow.activities.New_AdmissionActivity;
import com.pridevio.rainbow.activities.Payment_Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeeTest {

    App app;

    @Before
    public void setUp() throws Exception {
        app = new App();
        // Student 105 has fee dues. The hosted-page test switches to 301 on its own.
        app.loggedIn("105");
        app.start();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * The newest order is the last element of payment_orders. With no orders, length() - 1 is -1
     * and getJSONObject throws JSONException.
     */
    private JSONObject lastOrder() throws Exception {
        JSONArray orders = app.backend.table("payment_orders");
        return orders.getJSONObject(orders.length() - 1);
    }

    /** Job 1: fee terms with dues -> pay -> the gateway leaves it unpaid; once the order is paid the verify shows the receipt and history lists it. */
    @Test
    public void payTermUnpaidThenVerifiedPaid() throws Exception {
        app.clickText("Fees");
        assertTrue(app.screenText(), app.screenText().contains("Tuition Fee/ Term 1"));
        // The term's amount is shown with a space after the rupee sign, while the receipt below
        // prints it without one.
        assertTrue(app.screenText().contains("\u20B9 15000"));
        app.clickText("Pay Now");
        // Pay Now opens the gateway SDK's own activity, checked by class name since the class is
        // not imported.
        assertEquals("com.atom.atompaynetzsdk.PayActivity", app.current().getClass().getName());
        // Backing out unpaid leaves the order pending and reports nothing to
        // payment-response-service.php.
        app.back();
        assertEquals("Transaction Failed! \n", ShadowToast.getTextOfLatestToast());
        assertEquals("pending", lastOrder().getString("status"));
        assertTrue(app.backend.received("payment-response-service.php").isEmpty());

        // The last order is marked paid while the gateway screen is up, so backing out lands on
        // the receipt.
        app.clickText("Pay Now");
        lastOrder().put("status", "paid"); // the test's own confirmation of the payment
        app.back();
        assertEquals(FeeReceiptActivity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("\u20B915000"));
        List<JSONObject> reported = app.backend.received("payment-response-service.php");
        // The newest report names fee detail F1, the term just paid.
        assertEquals("F1", reported.get(reported.size() - 1).getString("fee_dts_id"));

        // The collections screen lists the new invoice.
        app.launch(new Intent(app.context, Collections.class));
        assertTrue(app.screenText(), app.screenText().contains("Inv No : #INV-9001"));
    }

    /** Job 2: payment history -> a receipt -> its invoice file downloaded. */
    @Test
    public void historyReceiptDownloadsInvoice() throws Exception {
        app.clickText("Fee Details");
        app.clickText("History");
        assertTrue(app.screenText(), app.screenText().contains("8001"));
        // The first history entry opens the receipt whose download button saves the invoice.
        app.item("feeHistory", 0);
        app.click("download");
        // The file's path is the external cache, then the app_name string, then Invoices, then the
        // entry's number with .pdf.
        File pdf = new File(app.context.getExternalCacheDir() + "/" + app.context.getString(R.string.app_name) + "/Invoices", "8001.pdf");
        assertTrue(pdf.exists());
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath())).contains("INV-8001"));
    }

    /** Job 3: admission enquiry -> form submitted -> registration fee: the gateway answers failed. */
    @Test
    public void admissionEnquiryAndRegistrationFee() throws Exception {
        app.clickText("Admission Enquiry");
        // Position 1 picks a branch. Without one, admissionErrorPaths shows the Select Branch
        // toast.
        app.item("spinner_branch", 1);
        app.type("mobilenumber", "9123456789");
        app.click("submit_otp");
        // The OTP sent is read from the last row of the backend's otps table, and the same button
        // then submits it.
        String otp = app.backend.table("otps").getJSONObject(app.backend.table("otps").length() - 1).getString("otp");
        app.type("enter_otp", otp);
        app.click("submit_otp");
        assertEquals(AdmissionFormActivity.class, app.current().getClass());
        app.type("student_name", "Kiran");
        app.click("student_dob");
        // The date-of-birth field opens a DatePickerDialog. updateDate takes a zero-based month,
        // so 0 is January, and the positive button applies the date.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) app.dialog();
        picker.updateDate(2019, 0, 1);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        app.type("father_name", "Mohan");
        app.type("class_opted", "LKG");
        app.click("submit_application");
        assertEquals(Payment_Activity.class, app.current().getClass());
        // Submitting the form moves to Payment_Activity with enquiry 500 shown as ENQ500.
        assertTrue(app.screenText().contains("Enquiry Number : ENQ500"));
        app.click("pay_start");
        app.back();
        // Backing out of the gateway here counts as failed: a toast appears and the order's status
        // is failed.
        assertEquals("Payment Cancelled or Failed", ShadowToast.getTextOfLatestToast());
        assertEquals("failed", lastOrder().getString("status"));
        // The enquiry row was stored before the payment, with the typed name.
        assertEquals("Kiran", app.backend.find("admission_enquiries", "enquiry_id", "500").getString("ward_name"));

        // paid this time: OK leads to the login screen as the only screen of a new task
        app.click("pay_start");
        lastOrder().put("status", "paid"); // the test's own confirmation of the payment
        app.back();
        app.clickText("OK");
        // Only the two task flags are masked out and compared, so other flags on the intent do not
        // affect the check.
        int flags = app.current().getIntent().getFlags();
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                flags & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** Error paths: wrong OTP, empty form fields, no branch, no network. */
    @Test
    public void admissionErrorPaths() throws Exception {
        app.clickText("Admission Enquiry");
        // Send OTP with no branch stops at a toast, before the number is checked.
        app.click("submit_otp");
        assertEquals("Select Branch", ShadowToast.getTextOfLatestToast());
        app.item("spinner_branch", 1);
        app.type("mobilenumber", "91234");
        app.click("submit_otp");
        // Five digits put the error on the number field itself.
        assertEquals("Cannot be lessthan 10", ((TextView) app.view("mobilenumber")).getError().toString());
        // the server sends no OTP: the screen stays on Send OTP
        JSONArray gateways = app.backend.table("fee_gateways");
        // The original gateways array is kept and put back below, so the rest of the test runs
        // with the gateways again.
        app.backend.db.put("fee_gateways", new JSONArray());
        app.type("mobilenumber", "9123456789");
        app.click("submit_otp");
        // The button text is still Send OTP, so the screen never moved on to OTP entry.
        assertEquals("Send OTP", ((TextView) app.view("submit_otp")).getText().toString());
        app.backend.db.put("fee_gateways", gateways);
        app.type("mobilenumber", "9123456789");
        app.click("submit_otp");
        app.type("enter_otp", "0");
        app.click("submit_otp");
        // "0" as the OTP gets the invalid toast.
        assertEquals("InValid OTP", ShadowToast.getTextOfLatestToast());

        // The form is launched directly with a school and a mobile number and submitted blank: the
        // name field gets the error, and no enquiry is sent.
        app.launch(new Intent(app.context, AdmissionFormActivity.class).putExtra("school_id", "SC1634")
                .putExtra("father_mobile", "9123456789").putExtra("enquiry_id", ""));
        app.click("submit_application");
        assertEquals("Cannot be Empty", ((TextView) app.view("student_name")).getError().toString());
        assertTrue(app.backend.received("submitEnquiry.php").isEmpty());
    }

    /** The dashboard's daily fee reminder opens the fee screen with the terms due; once a day only. */
    @Test
    public void feeReminderOpensFeeScreen() throws Exception {
        // Turns the reminder on for the school before the dashboard starts again.
        app.backend.find("schools", "school_id", "1").put("fee_reminder_status", "Yes");
        app.start();
        assertTrue(app.screenText(), app.screenText().contains("Fee due: \u20B9 30000"));
        app.clickText("Pay Now");
        assertEquals(Fees_Act.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("\u20B9 15000"));
        // The two backs leave the fee screen and then the dashboard. A second start the same day
        // shows either no dialog or one without the reminder.
        app.back();
        app.back();
        app.start();
        assertTrue(app.dialog() == null || !app.screenText().contains("Fee due"));
    }

    /** Error path: no network on the fee screen. */
    @Test
    public void feesWithoutNetwork() throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, the fee tile stops at the toast and the academic years are never
        // requested.
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        app.clickText("Fees");
        assertEquals("Your not connected to internet", ShadowToast.getTextOfLatestToast());
        assertTrue(app.backend.received("get-academic-years.php").isEmpty());
    }

    /** Job 4: the fee screen of the year it names lists that year's fee heads by term, the one-time and the monthly fee. */
    @Test
    public void feeDetailsShowTheTermsOfItsYear() throws Exception {
        app.clickText("Fee Details");
        // The request asks for academic year 7, the year the screen shows.
        assertEquals("7", app.backend.received("get-fee-details-termwise.php").get(0).getString("academic_year"));
        // Both lists start hidden, and the one-time heads with their dates show first.
        assertTrue(!app.view("fees_list").isShown() && !app.view("fees_term_list").isShown());
        String screen = app.screenText();
        assertTrue(screen, screen.contains("Mobile App Usage - (01/06/2024)") && screen.contains("Transport Fee Full Payment"));
        assertTrue(screen, screen.contains("3000"));
        // The term-wise view groups Tuition Fee at 24000 total, with each term and its due date.
        app.click("tvTermwise");
        screen = app.screenText();
        assertTrue(screen, screen.contains("Tuition Fee") && screen.contains("\u20B9 24000") && screen.contains("Term 1 ( 10/06/2024 )"));
        assertTrue(screen, !screen.contains("Mobile App Usage"));
        // every term of the head shows (Term 1 and Term 2), and every month of the monthly fee (June and July)
        assertEquals(2, ((android.view.ViewGroup) app.view("feeInfo")).getChildCount());
        app.click("tvMonthly");
        // The monthly view lists two months in fees_list, and the term list stays hidden.
        assertEquals(2, ((android.view.ViewGroup) app.view("fees_list")).getChildCount());
        assertTrue(!app.view("fees_term_list").isShown());
    }

    /** Job 5: a fee head paid through Jodo reaches Jodo's hosted page, and the order ends unpaid there. */
    @Test
    public void jodoFeeEndsUnpaid() throws Exception {
        // The local SchoolParent database is deleted before logging in as 301, so nothing stored
        // for 105 in setUp carries over.
        app.context.deleteDatabase("SchoolParent");
        app.loggedIn("301");
        app.start();
        assertTrue(app.screenText(), app.screenText().contains("Fee due: \u20B9 8000"));
        // Back closes the reminder dialog that opened with the dashboard.
        app.back();
        app.clickText("Fees");
        assertTrue(app.screenText(), app.screenText().contains("Activity Fee/ Term 1"));
        app.clickText("Pay Now");
        // The order posted to the gateway's orders endpoint uses the app's mer_txn as its
        // identifier, and its first detail carries the 8000 due.
        JSONObject jodoOrder = app.backend.received("jodo/api/v1/integrations/pay/orders").get(0);
        assertEquals(lastOrder().getString("mer_txn"), jodoOrder.getString("identifier"));
        assertEquals("8000", jodoOrder.getJSONArray("details").getJSONObject(0).getString("amount"));
        String page = lastOrder().getString("gateway_order_id");
        // The app sends the hosted page out of the app at baseUrl + jodo/pay?order_id= followed by
        // the order's gateway_order_id.
        assertEquals(app.backend.baseUrl() + "jodo/pay?order_id=" + page, app.outside().getDataString());

        // the parent pays on Jodo's page in the browser: the gateway leaves it unpaid
        java.net.HttpURLConnection browser = (java.net.HttpURLConnection) new java.net.URL(app.outside().getDataString()).openConnection();
        String shown = new String(readAll(browser.getInputStream()), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(shown, shown.contains("Payment failed"));
        assertEquals("failed", lastOrder().getString("status"));
        assertEquals(0, app.backend.where("fee_invoices", "student_id", "301").length());
    }

    /**
     * Copies the stream into a byte array in chunks of up to 4096 bytes until read returns -1,
     * then closes the stream.
     */
    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
