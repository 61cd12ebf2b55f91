/*
 * Shows a student's fees for a chosen academic year and takes payment through one of three gateway
 * flows, picked by the fee row's gateway type: Razorpay checkout, the Atom payment activity, or an
 * order whose redirect URL opens in the browser. onCreate reads school and student identity from
 * the local SchoolParent database and loads academic years into a spinner, and each spinner
 * selection posts a fee-details request. The adapter then calls startPayment, which fills the
 * shared payment fields (selectedIndex, feeDetailIds, feeAmounts, discountAmounts, totalAmount)
 * that every later callback reads, so it must run before any gateway result arrives. Each flow
 * first registers a transaction with the backend, records the returned mer_txn in the "mer_txns"
 * preference, then opens the gateway. The result is posted back through updateTransactionStatus,
 * which clears that mer_txn and either opens the receipt or restarts the screen.
 */
package com.pridevio.rainbow.FeeGatewaytype;

import network.ResponseListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.atom.atompaynetzsdk.PayActivity;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;
import com.pridevio.rainbow.activities.Collections;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.network.ProgressJsonPoster;
import app.network.ProgressJsonRequest;
import api.ApiEndpoints;
import model.FeeDetail;
import com.pridevio.rainbow.activities.FeeReceiptActivity;
import http.HttpJsonRequest;
import network.NetworkChecker;
import parsers.ResponseParsers.VerifyResponseParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that acts both as the adapter's PaymentListener (startPayment) and as Razorpay's
 * PaymentResultListener (onPaymentSuccess, onPaymentError); several flows dismiss the adapter's
 * static paymentDialog once a gateway opens or fails.
 */
public class Fees_Act_gateway extends BaseActivity implements FeeGatewayAdapter.PaymentListener, PaymentResultListener {
    /**
     * Public and static, so other classes can read it; onCreate sets it to "hide" each time this
     * screen is created.
     */
    public static String pageState = "";
    /**
     * Filled in onCreate from the app's data directory; being static, every instance shares the
     * last value written.
     */
    private static String dbPath = "";
    /**
     * Used both as the database file name under databases/ and as the table name queried in
     * onCreate.
     */
    private static String dbName = "SchoolParent";
    /**
     * Backend transaction id returned by the register step of whichever flow is running; it is
     * echoed back in every status update and in the order-id report of the browser flow.
     */
    String transactionId = "";
    String studentId, schoolId, schoolName;
    ArrayList<String> academicYearIds, academicYearNames;
    FeeGatewayAdapter gatewayAdapter;
    Button payNowButton;
    String authHeader = "";
    /**
     * Index into feeItems of the fee being paid, set by startPayment and read later by
     * launchAtomPayment, the createJodoOrder headers and onActivityResult to get merchant and SDK
     * settings.
     */
    int selectedIndex;
    SharedPreferences prefs;
    /**
     * mer_txn of the payment in progress; updateTransactionStatus removes exactly this value from
     * merTxnList, so it must be assigned before a result is posted.
     */
    String merTxn;
    String muteValue = "", loginValue = "", studentName = "", userEmail = "";
    SQLiteDatabase database;
    String dbFilePath;
    ListView feeList;
    Spinner yearSpinner;
    String studentRegId = "";
    String feeType = "";
    String description;
    String feeHeadId = "";
    String gatewayAvailable = "";
    JSONObject pendingJson = null;
    /**
     * discount_types from the adapter with brackets and spaces removed, e.g. "[120, 80]" becomes
     * "120,80"; sent as discount_amounts in the Atom and Razorpay result updates.
     */
    String discountAmounts;
    /**
     * Parsed from the adapter's amount string; sent as amt in the Razorpay result updates and in
     * the Atom verify query, where a double prints with a decimal point, e.g. 250.0.
     */
    double totalAmount = 0;
    int pendingIndex;
    /**
     * Holds exactly one entry per payment, the fee_types value, because startPayment clears it
     * first; it is joined with commas for fee_dts_id.
     */
    ArrayList<String> feeDetailIds = new ArrayList<>();
    /**
     * Parallel to feeDetailIds, holding the single discount_amount, and joined the same way for
     * the amounts field.
     */
    ArrayList<String> feeAmounts = new ArrayList<>();
    /**
     * mer_txn values registered but not yet settled by this activity instance; it starts empty
     * with each instance and is written to the "mer_txns" preference in List.toString form, e.g.
     * "[abc123]".
     */
    List<String> merTxnList = new ArrayList<>();
    String payableTermDate;
    LinearLayout loadingLayout;
    /**
     * Chooses the mode string passed to loadFeeDetails: "1" when this is zero, "2" for any other
     * value.
     */
    int selectionMode = 0;
    /**
     * Fee rows read by position; startPayment and the Atom paths index it with selectedIndex, so
     * it must already hold the row the adapter reported.
     */
    ArrayList<FeeDetail> feeItems;

    public static boolean isValidEmail(EditText edt) {
            try {
                Pattern pat = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@"
                        + "[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
                Matcher mat = pat.matcher(edt.getText());
                return mat.matches();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
    }

    /**
     * True only for exactly ten characters that are all digits; null, "", "98765 4321" (it
     * contains a space) and nine-digit input all give false.
     */
    private boolean isValidMobile(String phone)
    {
        return !TextUtils.isEmpty(phone) && phone.length()==10 && TextUtils.isDigitsOnly(phone);
    }
    String placeholderText = "";

    /**
     * Builds the action bar, preloads Razorpay checkout, loads the identity fields from the local
     * database and, when online, requests the academic years; fee rows are requested only once the
     * spinner reports a selection.
     */
    @Override
    @SuppressLint("Range")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_gateway);
        // Set on every creation, including the restart that updateTransactionStatus performs after
        // a failed payment.
        pageState = "hide";
        yearSpinner = (Spinner) findViewById(R.id.academic_year);
        loadingLayout = findViewById(R.id.shimmerFrame);
        payNowButton = findViewById(R.id.paynow);
        academicYearIds = new ArrayList<>();
        academicYearNames = new ArrayList<>();
        // The "Users" preferences file is where the mer_txns list of open transactions is written.
        prefs = getSharedPreferences("Users", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("VIEW FEE");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Preloading prepares the Razorpay checkout ahead of openRazorpayCheckout so it opens
        // faster.
        Checkout.preload(getApplicationContext());
        try {
            //Schooldb load code--------------------------------------------------------------------
            dbPath = this.getApplicationInfo().dataDir + "/databases/";
            dbFilePath = dbPath + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
            // Only the first row is read. If the table is missing or empty, the exception lands in
            // the catch and the identity fields keep their initial values, null for schoolId,
            // studentId and schoolName.
            Cursor cursor = database.rawQuery("select school_name,uemail,student_name,mute,ulogin,school_id,student_id from SchoolParent", null);
            cursor.moveToFirst();
            schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
            userEmail = cursor.getString(cursor.getColumnIndex("uemail"));
            // studentRegId is filled from the same uemail column as userEmail; it is sent as
            // student_reg_id in the Razorpay notes.
            studentRegId = cursor.getString(cursor.getColumnIndex("uemail"));
            studentName = cursor.getString(cursor.getColumnIndex("student_name"));
            muteValue = cursor.getString(cursor.getColumnIndex("mute"));
            loginValue = cursor.getString(cursor.getColumnIndex("ulogin"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        feeItems = new ArrayList<>();
        // Without a connection no years are loaded, so the spinner stays without an adapter and no
        // fee request is made from it.
        if(new NetworkChecker(this).isConnected())
        {
            try {
                JSONObject json = new JSONObject();
                json.put("school_id", schoolId);
                loadAcademicYears(json,apiConfig.getBaseUrl() + "get-academic-years.php");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(Fees_Act_gateway.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
        feeList = findViewById(R.id.fees_list);
    }

    /**
     * The fee_history item uses a custom action view, so the click listener is set on that layout;
     * tapping it opens the Collections screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fee_history, menu);
        MenuItem menuItem = menu.findItem(R.id.fee_history);
        LinearLayout badgeLayout = (LinearLayout) menuItem.getActionView();
        badgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Fees_Act_gateway.this, Collections.class);
                startActivity(intent);
            }
        });
        return true;
    }

    /**
     * Only the home arrow is handled; it runs onBackPressed and then still falls through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Posts the school id and, on a "success" status, fills academicYearIds and academicYearNames
     * in parallel so that a spinner position maps to the id sent in the fee request. Any other
     * status is shown as a toast, a null or empty reply asks the user to retry, and parse errors
     * are only printed.
     */
    private void loadAcademicYears(JSONObject requestJson, String url) {
            new ProgressJsonPoster(this, requestJson, url, new network.ResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (response != null && !response.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            if (status.equals("success")) {
                                JSONArray academicYears = jsonObject.getJSONArray("academicYears");
                                // Clearing both lists together keeps them the same length and
                                // aligned by index when years are reloaded.
                                academicYearIds.clear();
                                academicYearNames.clear();
                                // show at most the last three academic years
                                for (int i = Math.max(0, academicYears.length() - 3); i < academicYears.length(); i++) {
                                    JSONObject year = academicYears.getJSONObject(i);
                                    academicYearIds.add(year.getString("id"));
                                    academicYearNames.add(year.getString("academic_year"));
                                }
                                // The adapter is built over academicYearNames itself, so spinner
                                // positions match indexes in academicYearIds.
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(Fees_Act_gateway.this, android.R.layout.simple_dropdown_item_1line, academicYearNames);
                                yearSpinner.setAdapter(adapter);
                                // Position 1 is the default; the loop below then moves the
                                // selection to the entry whose id is "9" when one is present, the
                                // last match winning.
                                yearSpinner.setSelection(1);
                                for (int i = 0; i < academicYearIds.size(); i++) {
                                    if ("9".equals(academicYearIds.get(i)))
                                        yearSpinner.setSelection(i);
                                }
                                // Each selection posts school, student and the chosen year's id;
                                // both branches send the same request and differ only in the mode
                                // passed on to FeeDetailsCallback.
                                yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View yearSelect, int position, long id) {
                                        if(selectionMode == 0) {
                                            if (new NetworkChecker(Fees_Act_gateway.this).isConnected()) {
                                                try {
                                                    JSONObject json = new JSONObject();
                                                    json.put("school_id", schoolId);
                                                    json.put("student_id", studentId);
                                                    json.put("academic_year", academicYearIds.get(position));
                                                    loadFeeDetails(json, apiConfig.getBaseUrl() + "get-fee-details-pg-by-feehead.php",academicYearIds.get(position),"1");
                                                } catch (Exception e) {
                                                    Log.e("Exception", e.toString());
                                                }
                                            } else {
                                                Toast.makeText(Fees_Act_gateway.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        else
                                        {
                                            if (new NetworkChecker(Fees_Act_gateway.this).isConnected()) {
                                                try {
                                                    JSONObject json = new JSONObject();
                                                    json.put("school_id", schoolId);
                                                    json.put("student_id", studentId);
                                                    json.put("academic_year", academicYearIds.get(position));
                                                    loadFeeDetails(json, apiConfig.getBaseUrl() + "get-fee-details-pg-by-feehead.php",academicYearIds.get(position),"2");
                                                } catch (Exception e) {
                                                    Log.e("Exception", e.toString());
                                                }
                                            } else {
                                                Toast.makeText(Fees_Act_gateway.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });
                            } else {
                                // The raw status text itself is the message shown.
                                Toast.makeText(Fees_Act_gateway.this, "" + status, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(Fees_Act_gateway.this, "Please Retry", Toast.LENGTH_SHORT).show();
                    }
                }
            }).send();
    }

    /**
     * Shows the loading layout before posting; this method never hides it again, and the reply is
     * handled by a FeeDetailsCallback built with this activity, the year id and the mode.
     */
    private void loadFeeDetails(JSONObject requestJson, String url, String academicYear, String mode) {
        loadingLayout.setVisibility(View.VISIBLE);
        new ProgressJsonPoster(this, requestJson, url, new FeeDetailsCallback(this,academicYear,mode)).send();
    }

    /**
     * Called by the adapter with the chosen fee row. It resets the per-payment lists, records
     * which row and list position are being paid, derives discountAmounts and totalAmount, then
     * branches on the row's gateway type: "3" goes to the Razorpay order flow, "1" to the Atom
     * flow, "8" to the browser order flow, and any other value does nothing further.
     */
    @Override
    public void startPayment(int position,int listposition,String amount, String discount_amount, String ob_ids, String s_header, String key_secret, String fee_types, String discount_types) {
        feeDetailIds.clear();
        feeAmounts.clear();
        pendingIndex = listposition;
        selectedIndex = position;
        feeHeadId = fee_types;
        // Turns a printed list into a plain comma list, e.g. "[120, 80]" becomes "120,80".
        String repStr1 = discount_types.replace("[", "");
        String repStr2 = repStr1.replace("]", "");
        String repStr3 = repStr2.replace(" ", "");
        discountAmounts = repStr3;
        // The id and amount lists each get a single entry, so fee_dts_id and amounts always
        // describe one fee head per payment.
        feeDetailIds.add(feeHeadId);
        feeAmounts.add(discount_amount);
        // A non-numeric amount throws NumberFormatException out of this method, after the lists
        // have already been reset.
        totalAmount = Double.parseDouble(amount);
        Double totalamt = Double.parseDouble(amount);
        final Activity activity = this;
        // Description and gateway type come from feeItems at the adapter's position, so that
        // position must be valid in feeItems.
        description = feeItems.get(position).getDescription();
        feeType = feeItems.get(position).getGatewayType();
        // sdf2 is a 14-digit timestamp used as the order or receipt reference, and sdf is the
        // readable form sent as the date field; both use hh, a 12-hour clock.
        Date now = new Date();
        String sdf2 = new SimpleDateFormat("yyyyMMddhhmmss").format(now);
        String sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(now);
        if(feeType.equals("3"))
        {
            final String orderId = sdf2;
            String username = feeItems.get(position).getMerchantId();
            String password = feeItems.get(position).getPassword();
            // intValue drops the fraction, so 250.75 becomes 250 and Razorpay is later asked for
            // 25000 subunits.
            int amt = totalamt.intValue();
            // ob_text ends up equal to discountAmounts, recomputed the same way from
            // discount_types.
            String ob_text = discount_types.replace("[","");
            ob_text = ob_text.replace("]","");
            ob_text = ob_text.replace(" ","");
            // The row's merchant id and password become the Basic-auth pair for order creation,
            // and the merchant id is later also the checkout key id.
            createOrderWithAuth(username,password,amt,orderId, ob_text);
        }
        else if(feeType.equals("1"))
        {
            String orderId = sdf2;
            if (new NetworkChecker(activity).isConnected()) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("date", sdf);
                    json.put("surcharge", "NO");
                    json.put("CardNumber", "");
                    json.put("prod", feeItems.get(position).getProductId());
                    json.put("merchant_id", feeItems.get(position).getMerchantId());
                    json.put("clientcode", "001");
                    json.put("mmp_txn", "");
                    json.put("signature", "");
                    json.put("udf5", "");
                    json.put("amt", "" + totalamt);
                    json.put("udf6", "");
                    json.put("udf3", "");
                    json.put("udf4", "");
                    json.put("udf1", "");
                    json.put("udf2", "");
                    json.put("auth_code", "");
                    json.put("discriminator", "All");
                    // The mer_txn proposed to the backend is userEmail followed by the timestamp;
                    // the mer_txn the backend returns is the one tracked afterwards.
                    json.put("mer_txn", userEmail + orderId);
                    json.put("payment_through", "2");
                    // The app's versionCode is read through PackageManager; a lookup failure lands
                    // in the catch and no request is sent.
                    json.put("app_version", String.valueOf(getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
                    json.put("bank_txn", "");
                    json.put("udf9", "");
                    json.put("ipg_txn_id", "");
                    json.put("bank_name", "");
                    json.put("desc", "");
                    json.put("f_code", "");
                    json.put("school_id", schoolId);
                    json.put("student_id", studentId);
                    // feeDetailIds holds one id, so "[12]" becomes "12"; amounts below are joined
                    // the same way.
                    String fdtIds = feeDetailIds.toString();
                    String repStr4 = fdtIds.replace("[", "");
                    String repStr5 = repStr4.replace("]", "");
                    String repStr6 = repStr5.replace(" ", "");
                    json.put("fee_dts_id", repStr6);
                    String fAmounts = feeAmounts.toString();
                    String repStr7 = fAmounts.replace("[", "");
                    String repStr8 = repStr7.replace("]", "");
                    String repStr9 = repStr8.replace(" ", "");
                    json.put("amounts", repStr9);
                    json.put("discount_amounts", discountAmounts);
                    // Passes the full amount string, not discount_amount, so the Atom activity is
                    // started with amount.
                    submitTransactionAndPay(json, apiConfig.getBaseUrl() + ApiEndpoints.ATOM_TRANSACTION, amount,sdf);
                    Log.e("Payment_Request", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(Fees_Act_gateway.this, "Please check your internet connectivity !", Toast.LENGTH_SHORT).show();
            }
        }
        else if(feeType.equals("8"))
        {
            String orderId = sdf2;
            if (new NetworkChecker(activity).isConnected()) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("date", sdf);
                    json.put("surcharge", "NO");
                    json.put("CardNumber", "");
                    json.put("prod", feeItems.get(position).getProductId());
                    json.put("clientcode", "001");
                    json.put("mmp_txn", "");
                    json.put("signature", "");
                    json.put("udf5", "");
                    json.put("amt", "" + totalamt);
                    json.put("udf6", "");
                    json.put("udf3", "");
                    json.put("merchant_id", feeItems.get(position).getMerchantId());
                    json.put("udf4", "");
                    json.put("udf1", "");
                    json.put("udf2", "");
                    json.put("auth_code", "");
                    json.put("discriminator", "All");
                    json.put("mer_txn", userEmail + orderId);
                    json.put("payment_through", "2");
                    json.put("app_version", String.valueOf(getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
                    json.put("bank_txn", "");
                    json.put("udf9", "");
                    json.put("ipg_txn_id", "");
                    json.put("bank_name", "");
                    json.put("desc", "");
                    json.put("f_code", "");
                    json.put("school_id", schoolId);
                    json.put("student_id", studentId);
                    String fdtIds = feeDetailIds.toString();
                    String repStr4 = fdtIds.replace("[", "");
                    String repStr5 = repStr4.replace("]", "");
                    String repStr6 = repStr5.replace(" ", "");
                    json.put("fee_dts_id", repStr6);
                    String fAmounts = feeAmounts.toString();
                    String repStr7 = fAmounts.replace("[", "");
                    String repStr8 = repStr7.replace("]", "");
                    String repStr9 = repStr8.replace(" ", "");
                    json.put("amounts", repStr9);
                    // Unlike the "1" branch, discount_amounts here is the raw discount_types text,
                    // brackets included.
                    json.put("discount_amounts", discount_types);
                    // discount_amount is what later becomes the order's payable amount in
                    // submitJodoTransaction.
                    submitJodoTransaction(json, apiConfig.getBaseUrl() + ApiEndpoints.JODO_TRANSACTION, discount_amount,sdf,ob_ids);
                    Log.e("Payment_Requestjodo", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(Fees_Act_gateway.this, "Please check your internet connectivity !", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds "Basic " plus Base64 of "id:secret"; for example id "k" and secret "s" give "Basic
     * azpz". java.util.Base64 exists only from Android O, hence the version check; below it this
     * method does not assign authHeader, which keeps its previous value.
     */
    private void createOrderWithAuth(String clientId, String clientSecret, int amount, String receipt,String ob_ids) {
        String credentials = clientId + ":" + clientSecret;
        byte[] authBytes = credentials.getBytes(StandardCharsets.UTF_8);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String base64Creds = java.util.Base64.getEncoder().encodeToString(authBytes);
            authHeader = "Basic " + base64Creds;
        }
        createRazorpayOrder(authHeader, amount, receipt,ob_ids,clientId);
    }

    /**
     * Creates a Razorpay order over HTTP and hands the returned order id to sendPaymentRequest;
     * the arguments are copied into final locals so the anonymous listener and the header override
     * can capture them.
     */
    private void createRazorpayOrder(String authHeader, int amount, String receipt,String ob_ids,String clientid) {
        final String ob_text = ob_ids;
        final String cid = clientid;
        final int amt = amount;
        final String authText = authHeader;

        JSONObject orderRequest = new JSONObject();
        try {
            // Appending "00" converts whole rupees to paise as text, e.g. 250 becomes "25000" and
            // then the integer 25000. A JSONException here is printed and the request is still
            // sent.
            orderRequest.put("amount", Integer.valueOf(amount + "00"));
            orderRequest.put("currency", "INR");
            orderRequest.put("receipt", receipt);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // HttpJsonRequest is posted to apiConfig.getRazorpayOrdersUrl(), with getHeaders
        // overridden below to add the Authorization header.
        Request<JSONObject> request = new HttpJsonRequest(
                apiConfig.getRazorpayOrdersUrl(),
                orderRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only the order id is read from the reply; a parse failure is printed
                            // and the flow stops with no message to the user.
                            JSONObject jsonResponse = new JSONObject(String.valueOf(response));
                            String orderId = jsonResponse.getString("id");
                            Log.e("RazorPay_order_id", orderId);
                            // Now, you can proceed with Razorpay payment using the orderId
                            sendPaymentRequest(orderId,ob_text,amt,cid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged; the adapter's payment dialog is left as it is.
                Log.e("Error", error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", authText);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Caching is disabled, and the request goes on the same queue that ProgressJsonPoster
        // hands out.
        request.setShouldCache(false);
        ProgressJsonPoster.getQueue(this).add(request);
    }

    /**
     * Registers the Razorpay order with the backend: mer_txn is the Razorpay order id and amt the
     * whole-rupee amount as text. When offline it only shows a toast.
     */
    private void sendPaymentRequest(String orderId, String ob_text,int amount,String clkientId) {
        Date now = new Date();
        String sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(now);
        int totalamt = amount;
        if (new NetworkChecker(Fees_Act_gateway.this).isConnected()) {
            try {
                JSONObject json = new JSONObject();
                json.put("date", sdf);
                json.put("surcharge", "NO");
                json.put("CardNumber", "");
                json.put("clientcode", "001");
                json.put("mmp_txn", "");
                json.put("signature", "");
                json.put("udf5", "");
                json.put("amt", "" + totalamt);
                json.put("udf6", "");
                json.put("udf3", "");
                json.put("udf4", "");
                json.put("udf1", "");
                json.put("udf2", "");
                json.put("auth_code", "");
                json.put("discriminator", "All");
                json.put("mer_txn", orderId);
                json.put("payment_through", "2");
                json.put("app_version", String.valueOf(getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
                json.put("bank_txn", "");
                json.put("udf9", "");
                json.put("ipg_txn_id", "");
                json.put("bank_name", "");
                json.put("desc", "");
                json.put("f_code", "");
                json.put("school_id", schoolId);
                json.put("student_id", studentId);
                String fdtIds = feeDetailIds.toString();
                String repStr4 = fdtIds.replace("[", "");
                String repStr5 = repStr4.replace("]", "");
                String repStr6 = repStr5.replace(" ", "");
                json.put("fee_dts_id", repStr6);
                String fAmounts = feeAmounts.toString();
                String repStr7 = fAmounts.replace("[", "");
                String repStr8 = repStr7.replace("]", "");
                String repStr9 = repStr8.replace(" ", "");
                json.put("amounts", repStr9);
                json.put("discount_amounts", ob_text);
                // The integer amount and the key id travel on so that checkout can be opened with
                // them once the backend answers.
                postPaymentRequest(json, apiConfig.getBaseUrl() + ApiEndpoints.RAZORPAY_TRANSACTION,amount,clkientId);
                Log.e("Payment_Request", json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(Fees_Act_gateway.this, "Please check your internet connectivity !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On status 1 it saves the backend transaction id, opens checkout with the returned mer_txn as
     * order_id plus the returned phone and email, and then records mer_txn as open. Other statuses
     * and parse errors end silently.
     */
    private void postPaymentRequest(JSONObject requestJson, String url,int amount,String cdid) {
        final int amt = amount;
        final String cidd = cdid;
        new ProgressJsonPoster(Fees_Act_gateway.this, requestJson, url, new network.ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("REQUEST RESPONSE", response);
                try {
                    JSONObject jObject = new JSONObject(response);
                    int status = jObject.getInt("status");
                    if (status == 1) {
                        // transactionId is read later by onPaymentSuccess and onPaymentError when
                        // they report the outcome.
                        transactionId = jObject.getString("transaction_id");
                        String merchantRef = jObject.getString("mer_txn");
                        String contact = jObject.getString("residence_phone");
                        String email = jObject.getString("parent_email");
                        openRazorpayCheckout(amt,merchantRef,contact,email,cidd);

                        // merTxn is the value the Razorpay callbacks send back and that
                        // updateTransactionStatus removes from the open list.
                        merTxn = merchantRef;
                        merTxnList.add(merchantRef);
                        // The whole open list is rewritten each time, in bracket form such as "[a,
                        // b]".
                        prefs.edit().putString("mer_txns", merTxnList.toString()).apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).send();
    }

    /**
     * Opens Razorpay checkout for the order, using the school name as title, the amount in
     * subunits, prefill contact data and student notes; checkout results come back through
     * onPaymentSuccess or onPaymentError.
     */
    private void openRazorpayCheckout(int amount,String mer_txn,String contact,String email,String clientid) {
        final Activity activity = this;
        final Checkout co = new Checkout();
        co.setKeyID(clientid);
        co.setImage(R.drawable.sks);

        try {
            JSONObject options = new JSONObject();
            options.put("name", schoolName);
            // Falls back to "Student Fee" when the fee row had no description.
            options.put("description", TextUtils.isEmpty(description) ? "Student Fee" : description);
            options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
            options.put("order_id", mer_txn);
            options.put("theme.color", "#3399cc");
            options.put("currency", "INR");
            // Subunits again, e.g. 250 becomes "25000".
            options.put("amount", amount+"00"); // pass amount in currency subunits
            options.put("prefill.email", email);
            options.put("prefill.contact",contact);
            JSONObject notes = new JSONObject();
            notes.put("student_reg_id", studentRegId);
            notes.put("student_name", studentName);
            options.put("notes",notes);
            JSONObject retryObj = new JSONObject();
            retryObj.put("enabled", true);
            // Retry lets checkout offer up to 4 attempts before reporting an error.
            retryObj.put("max_count",4);
            options.put("retry", retryObj);
            co.open(activity, options);
            Log.e("SendingDATA",options.toString());
            // Dismissed only after co.open returns; if building the options or opening throws, the
            // dialog stays open.
            FeeGatewayAdapter.paymentDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Razorpay reports failure or cancellation here. The error description is parsed from the JSON
     * response and posted to RAZORPAY_RESPONSE with an empty payment id; if the response has no
     * "error" object, the exception skips the update and only the toast is shown.
     */
    @Override
    public void onPaymentError(int code, String response) {
        Log.e("ResponseERROR",response);
        Toast.makeText(this, "Payment Failed / Cancelled", Toast.LENGTH_SHORT).show();
        // inform your server of failed payment
        JSONObject json = new JSONObject();
        String errormsg = "";
        try {
            JSONObject errRes = new JSONObject(response);
            JSONObject error = errRes.getJSONObject("error");
            errormsg = error.getString("description");
            json.put("surcharge", "0");
            json.put("comments", errormsg);
            json.put("amt", "" + totalAmount);
            json.put("school_id", schoolId);
            json.put("student_id", studentId);
            // All values here come from the fields set by startPayment and postPaymentRequest for
            // the payment that just ended.
            json.put("discount_amounts", discountAmounts);
            json.put("razor_payment_id", "");
            json.put("transaction_id", transactionId);
            json.put("mer_txn", merTxn);
            json.put("payment_through", "2");
            String repStr4 = feeDetailIds.toString().replace("[", "");
            String repStr5 = repStr4.replace("]", "");
            String repStr6 = repStr5.replace(" ", "");
            json.put("fee_dts_id", repStr6);
            String repStr7 = feeAmounts.toString().replace("[", "");
            String repStr8 = repStr7.replace("]", "");
            String repStr9 = repStr8.replace(" ", "");
            json.put("amounts", repStr9);
            Log.e("ResponseUpdating",json.toString());
            updateTransactionStatus(json, apiConfig.getBaseUrl() + ApiEndpoints.RAZORPAY_RESPONSE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the success with the Razorpay payment id and the shared payment fields; the backend's
     * answer then decides, in updateTransactionStatus, between the receipt and a restart.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        Log.e("Response",razorpayPaymentId);
        JSONObject json = new JSONObject();
        try {
            json.put("surcharge", "0");
            json.put("amt", "" + totalAmount);
            json.put("school_id", schoolId);
            json.put("student_id", studentId);
            json.put("discount_amounts", discountAmounts);
            json.put("razor_payment_id", razorpayPaymentId);
            json.put("transaction_id", transactionId);
            json.put("mer_txn", merTxn);
            json.put("payment_through", "2");
            String repStr4 = feeDetailIds.toString().replace("[", "");
            String repStr5 = repStr4.replace("]", "");
            String repStr6 = repStr5.replace(" ", "");
            json.put("fee_dts_id", repStr6);
            String repStr7 = feeAmounts.toString().replace("[", "");
            String repStr8 = repStr7.replace("]", "");
            String repStr9 = repStr8.replace(" ", "");
            json.put("amounts", repStr9);
            Log.e("ResponseUpdating",json.toString());
            updateTransactionStatus(json, apiConfig.getBaseUrl() + ApiEndpoints.RAZORPAY_RESPONSE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the Atom SDK's PayActivity with request code 1 so onActivityResult receives its
     * result. Rows with sdkVersion "2" get the atompaynetzsdk activity and the extra fields below;
     * any other value uses the mobilepaymentsdk activity.
     */
    private void launchAtomPayment(String amount, String date,String mer_txn,String mobileno,String emailid) {
        Intent i;
        if(feeItems.get(selectedIndex).getSdkVersion().equals("2")) {
            i = new Intent(this, PayActivity.class);
        }
        else
        {
            i = new Intent(this, com.atom.mobilepaymentsdk.PayActivity.class);
        }
        i.putExtra("txnscamt", "0");
        // The merchant id is sent as both merchantId and loginid, and the row's signature keys are
        // added for both SDK versions.
        i.putExtra("merchantId",feeItems.get(selectedIndex).getMerchantId());
        i.putExtra("loginid", feeItems.get(selectedIndex).getMerchantId());
        i.putExtra("password",feeItems.get(selectedIndex).getPassword());
        i.putExtra("prodid", feeItems.get(selectedIndex).getProductId());
        i.putExtra("custacc",feeItems.get(selectedIndex).getCustomerAccount());
        i.putExtra("txncurr","INR");
        i.putExtra("clientcode", "007");
        i.putExtra("amt",amount);
        i.putExtra("txnid",mer_txn);
        i.putExtra("date",date);
        i.putExtra("customerEmailID",emailid);
        i.putExtra("ru","https://payment.atomtech.in/mobilesdk/param");
        i.putExtra("customerMobileNo",mobileno);
        i.putExtra("optionalUdf9",userEmail);
        i.putExtra("optionalUdf10",studentName);
        i.putExtra("discriminator","All");
        i.putExtra("signature_request",feeItems.get(selectedIndex).getSignatureRequest());
        i.putExtra("signature_response",feeItems.get(selectedIndex).getSignatureResponse());
        // Only the version "2" activity receives userId, live mode, the udf fields and the salts.
        if(feeItems.get(selectedIndex).getSdkVersion().equals("2")) {
            i.putExtra("userId",feeItems.get(selectedIndex).getMerchantId());
            i.putExtra("isLive", true);
            i.putExtra("custFirstName", studentName);
            i.putExtra("udf1", userEmail);
            i.putExtra("udf2", studentName);
            i.putExtra("udf3", studentId);
            i.putExtra("udf4", schoolId);
            i.putExtra("udf5", schoolName);
            // The request salt fills both enc_request and salt_request, and the response salt
            // fills both response keys.
            i.putExtra("enc_request", feeItems.get(selectedIndex).getRequestSalt());
            i.putExtra("salt_request", feeItems.get(selectedIndex).getRequestSalt());
            i.putExtra("salt_response", feeItems.get(selectedIndex).getResponseSalt());
            i.putExtra("enc_response", feeItems.get(selectedIndex).getResponseSalt());
        }
        startActivityForResult(i, 1);
        // The payment dialog is dismissed after the activity has been started.
        FeeGatewayAdapter.paymentDialog.dismiss();
    }

    /**
     * Registers the transaction with the backend, then builds an order request for
     * createJodoOrder. A missing email is replaced with studentName at a fixed mail domain, and a
     * missing or "null" phone with a fixed ten-digit placeholder, so the order always carries
     * both. Non-1 statuses end silently; an empty reply shows "Please try again".
     */
    public void submitJodoTransaction(JSONObject requestJson, String url,String discount_amount,String currentDate,String ob_ids) {
        final String currdate = currentDate;
        final String amount = discount_amount;
        new ProgressJsonRequest(this, requestJson, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("Transaction_Sending", requestJson.toString());
                Log.e("Transaction_Response", response);
                if (!response.equals("")) {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        int status = jObject.getInt("status");
                        if (status == 1) {
                            transactionId = jObject.getString("transaction_id");
                            String merchantRef = jObject.getString("mer_txn");
                            String contact = jObject.getString("residence_phone");
                            String email = jObject.getString("parent_email");
                            if(TextUtils.isEmpty(email))
                            {
                                email = studentName+"@gmail.com";
                            }

                            if(TextUtils.isEmpty(contact) || contact.equals("null") || contact.equals(null))
                            {
                                contact = "9999999999";
                            }

                            // mer_txn is recorded as open before the order itself is created.
                            merTxn = merchantRef;
                            merTxnList.add(merchantRef);
                            prefs.edit().putString("mer_txns", merTxnList.toString()).apply();
                            JSONObject json = new JSONObject();
                            json.put("name",studentName);
                            json.put("phone",contact);
                            json.put("identifier",merchantRef);
                            // Spaces, slashes and hyphens are stripped, so a student name "A B"
                            // gives an address beginning "AB@".
                            json.put("email",email.replace(" ","").replace("/","").replace("-",""));
                            json.put("callback_url","");
                            JSONArray details = new JSONArray();
                            JSONObject detObj = new JSONObject();
                            // A single component carries the whole payable amount, which is the
                            // adapter's discount_amount.
                            detObj.put("component_type", "Payable Amount");
                            detObj.put("amount", amount);
                            details.put(detObj);
                            json.put("details", details);
                            createJodoOrder(json, apiConfig.getJodoOrdersUrl(),amount,currdate);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Fees_Act_gateway.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).send();
    }

    /**
     * Posts the order with Key, Secret and Basic Authorization headers built from the selected fee
     * row. On a "success" status it reads data.redirect_url and data.order_id, reports the order
     * id to jodo-payment-response-service.php, and only when that reply has status 1 opens the
     * redirect URL in a browser.
     */
    public void createJodoOrder(JSONObject requestJson, String url,String discount_amount,String currentDate) {
        Log.e("Transaction_Sendingjj", requestJson.toString());
        Request<JSONObject> request = new HttpJsonRequest(
                apiConfig.getJodoOrdersUrl(),
                requestJson,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("Transaction_Sending", requestJson.toString());
                        Log.e("Transaction_Response", response.toString());
                            try {
                                String status = response.getString("status");
                                if(status.equals("success"))
                                {
                                // If redirect_url is absent it stays null, and the order id is
                                // still reported.
                                String redirect_url = null;
                                    try {
                                        redirect_url = response.getJSONObject("data").getString("redirect_url");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    JSONObject json = new JSONObject();
                                    json.put("school_id",schoolId);
                                    json.put("student_id",studentId);
                                    json.put("transaction_id",transactionId);
                                    // The gateway's order_id is sent as mmp_txn together with the
                                    // backend transaction id.
                                    json.put("mmp_txn",response.getJSONObject("data").getString("order_id"));
                                    // Copied into an effectively final variable because the inner
                                    // listener captures it.
                                    String finalRedirect_url = redirect_url;
                                    new ProgressJsonRequest(Fees_Act_gateway.this, json, apiConfig.getBaseUrl() + "jodo-payment-response-service.php", new ResponseListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.e("orderId_Sending", json.toString());
                                            Log.e("orderId_Response", response);
                                            if (!response.equals("")) {
                                                try {
                                                    JSONObject jObject = new JSONObject(response);
                                                    int status = jObject.getInt("status");
                                                    if (status == 1) {
                                                        // ACTION_VIEW hands the URL to whatever app handles
                                                        // it, usually a browser, and the payment continues
                                                        // outside this activity.
                                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalRedirect_url));
                                                        startActivity(browserIntent);
                                                    } else {
                                                        Toast.makeText(Fees_Act_gateway.this, ""+jObject.getString("status"), Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                Toast.makeText(Fees_Act_gateway.this, "Please try again", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }).send();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after any parse of the order reply, whether the status was
                            // "success" or not, so the dialog closes either way.
                            FeeGatewayAdapter.paymentDialog.dismiss();
                            }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ApplicationErrorLog", error.networkResponse.data.toString());
                FeeGatewayAdapter.paymentDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Key", feeItems.get(selectedIndex).getMerchantId());
                headers.put("Secret", feeItems.get(selectedIndex).getPassword());
                // Create authentication header
                String auth = feeItems.get(selectedIndex).getMerchantId() + ":" + feeItems.get(selectedIndex).getPassword();
                byte[] authBytes = auth.getBytes(StandardCharsets.UTF_8);
                String  base64Creds = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    base64Creds = java.util.Base64.getEncoder().encodeToString(authBytes);
                }
                headers.put("Authorization", "Basic " + base64Creds);
                return headers;
            }
        };
        request.setShouldCache(false);
        ProgressJsonPoster.getQueue(this).add(request);
    }

    /**
     * Atom flow registration: on status 1 it saves the transaction id and opens the Atom activity
     * with the given amount, date and returned mer_txn. For sdkVersion "2" rows whose email or
     * phone is missing or "null", it first asks the user for both in a dialog.
     */
    public void submitTransactionAndPay(JSONObject requestJson, String url,String discount_amount,String currentDate) {
        final String currdate = currentDate;
        final String amount = discount_amount;
        new ProgressJsonRequest(this, requestJson, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("Transaction_Sending", requestJson.toString());
                Log.e("Transaction_Response", response);
                if (!response.equals("")) {
                    try {
                        JSONObject jObject = new JSONObject(response);
                        int status = jObject.getInt("status");
                        if (status == 1) {
                            transactionId = jObject.getString("transaction_id");
                            String merchantRef = jObject.getString("mer_txn");
                            final String contact = jObject.getString("residence_phone");
                            final String email = jObject.getString("parent_email");
                            // The inner check repeats the outer one, so its else branch below is
                            // not reached; rows of other versions go to the outer else.
                            if(feeItems.get(selectedIndex).getSdkVersion().equals("2")) {
                                if (feeItems.get(selectedIndex).getSdkVersion().equals("2")) {
                                    // The literal text "null" is treated the same as an empty
                                    // value.
                                    if (TextUtils.isEmpty(email)||email.equals("null")||TextUtils.isEmpty(contact)||contact.equals("null")) {
                                        final LinearLayout linearLayout = new LinearLayout(getApplicationContext());
                                        linearLayout.setOrientation(LinearLayout.VERTICAL);

                                        final EditText emailInput = new EditText(Fees_Act_gateway.this);
                                        final EditText phoneInput = new EditText(Fees_Act_gateway.this);
                                        // Whichever value is non-empty is prefilled, so a backend
                                        // email of "null" appears in the field as the text "null".
                                        if (!TextUtils.isEmpty(email)) {
                                            emailInput.setText(email);
                                        }
                                        emailInput.setHint("Enter Your Email Id");
                                        emailInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

                                        if (!TextUtils.isEmpty(contact)) {
                                            phoneInput.setText(contact);
                                        }
                                        phoneInput.setHint("Enter Mobile Number");
                                        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);

                                        linearLayout.addView(phoneInput);
                                        linearLayout.addView(emailInput);

                                        // Not cancelable, so only OK or Cancel can close it; each
                                        // path that does not launch payment dismisses the
                                        // adapter's payment dialog.
                                        Dialog dialog = new AlertDialog.Builder(Fees_Act_gateway.this)
                                                .setTitle("Please provide details to proceed for payment:")
                                                .setView(linearLayout)
                                                .setPositiveButton("OK", (dialogInterface, which) -> {
                                                    String enteredEmail = emailInput.getText().toString().trim();
                                                    String mobile = phoneInput.getText().toString().trim();
                                                    // The email must pass isValidEmail and the phone
                                                    // must be exactly ten digits; only then is the
                                                    // activity launched and mer_txn recorded as open.
                                                    if (isValidEmail(emailInput) && isValidMobile(mobile) && mobile.length()==10) {
                                                        launchAtomPayment(amount, currdate, merchantRef, mobile, enteredEmail);
                                                        merTxn = merchantRef;
                                                        merTxnList.add(merchantRef);
                                                        prefs.edit().putString("mer_txns", merTxnList.toString()).apply();
                                                    }
                                                    else {
                                                        // On invalid input nothing is recorded, and the user
                                                        // has to start the payment again from the list.
                                                        Toast.makeText(Fees_Act_gateway.this, "Invalid Email Address/Mobile Number", Toast.LENGTH_SHORT).show();
                                                        FeeGatewayAdapter.paymentDialog.dismiss();
                                                    }
                                                })
                                                .setNegativeButton("Cancel", (dialogInterface, which) ->
                                                        {
                                                            FeeGatewayAdapter.paymentDialog.dismiss();
                                                        }
                                                )
                                                .create();
                                        dialog.setCancelable(false);
                                        dialog.show();
                                    } else {
                                        // Stored contact data is complete here, so the activity
                                        // opens directly without the dialog.
                                        launchAtomPayment(amount, currdate, merchantRef, contact, email);
                                        merTxn = merchantRef;
                                        merTxnList.add(merchantRef);
                                        prefs.edit().putString("mer_txns", merTxnList.toString()).apply();
                                    }
                                } else {
                                    launchAtomPayment(amount, currdate, merchantRef, contact, email);
                                    merTxn = merchantRef;
                                    merTxnList.add(merchantRef);
                                    prefs.edit().putString("mer_txns", merTxnList.toString()).apply();
                                }
                            }
                            else
                            {
                                // Rows of other SDK versions skip the contact check and launch at
                                // once.
                                launchAtomPayment(amount, currdate, merchantRef, contact, email);
                                merTxn = merchantRef;
                                merTxnList.add(merchantRef);
                                prefs.edit().putString("mer_txns", merTxnList.toString()).apply();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Fees_Act_gateway.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).send();
    }

    /**
     * Handles Atom results. For sdkVersion "2" rows: no data or resultCode 2 means cancelled,
     * resultCode 1 carries a nested JSON response mapped into an ATOM_RESPONSE update, and
     * resultCode 0 triggers a verify call to the gateway. Separately, request code 1 with
     * key/value arrays copies those pairs into an update. The first block does not check
     * requestCode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("resultCode = " + resultCode);
        System.out.println("onActivityResult data = " + data);
        if(feeItems.get(selectedIndex).getSdkVersion().equals("2")) {
            try {
                if(feeItems.get(selectedIndex).getSdkVersion().equals("2")) {
                if (data == null || resultCode == 2) {
                    Toast.makeText(Fees_Act_gateway.this, "Transaction Cancelled!", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        String atomResponse = data.getExtras().getString("response");
                        System.out.println("ArrayList data = " + atomResponse);
                        if (resultCode == 1) {
                            // Path read: payInstrument, then merchDetails, payDetails,
                            // payModeSpecificData.bankDetails, responseDetails and custDetails;
                            // any missing object throws, is printed, and no update is sent.
                            JSONObject res = new JSONObject(data.getExtras().getString("response"));
                            JSONObject payInstrument = res.getJSONObject("payInstrument");
                            JSONObject merDetails = payInstrument.getJSONObject("merchDetails");
                            JSONObject payDetails = payInstrument.getJSONObject("payDetails");
                            JSONObject paymodeSpecificData = payInstrument.getJSONObject("payModeSpecificData");
                            JSONObject bankDetails = paymodeSpecificData.getJSONObject("bankDetails");
                            JSONObject responseDetails = payInstrument.getJSONObject("responseDetails");
                            JSONObject custDetails = payInstrument.getJSONObject("custDetails");
                            JSONObject jObject = new JSONObject();
                            try {
                                jObject.put("mmp_txn", payDetails.getString("atomTxnId"));
                                jObject.put("amt", payDetails.getString("amount"));
                                jObject.put("bank_txn", bankDetails.getString("bankTxnId"));
                                jObject.put("f_code", responseDetails.getString("message"));
                                jObject.put("ipg_txn_id", payDetails.getString("atomTxnId"));
                                jObject.put("merchant_id", merDetails.getString("merchId"));
                                // card_number is added only when the bank details carry a masked
                                // card number.
                                if (bankDetails.has("cardMaskNumber")) {
                                    jObject.put("card_number", bankDetails.getString("cardMaskNumber"));
                                }
                                jObject.put("sur_charge", payDetails.getString("surchargeAmount"));
                                jObject.put("comments", responseDetails.getString("description"));
                                jObject.put("school_id", schoolId);
                                jObject.put("student_id", studentId);
                                jObject.put("discount_amounts", discountAmounts);
                                jObject.put("transaction_id", transactionId);
                                jObject.put("mer_txn", merTxn);
                                jObject.put("payment_through", "2");
                                String repStr1 = feeDetailIds.toString().replace("[", "");
                                String repStr2 = repStr1.replace("]", "");
                                String repStr3 = repStr2.replace(" ", "");
                                jObject.put("fee_dts_id", repStr3);
                                String repStr4 = feeAmounts.toString().replace("[", "");
                                String repStr5 = repStr4.replace("]", "");
                                String repStr6 = repStr5.replace(" ", "");
                                jObject.put("amounts", repStr6);
                                updateTransactionStatus(jObject, apiConfig.getBaseUrl() + ApiEndpoints.ATOM_RESPONSE);
                                // The success toast is shown as soon as the update is queued,
                                // before the backend has answered.
                                Toast.makeText(Fees_Act_gateway.this, "Transaction Successful! ", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(this, "Transaction Failed! \n", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            }catch (Exception e) {
                e.printStackTrace();
            }
            if (resultCode == 0) {
                // Verify the transaction status with the gateway
                Date now = new Date();
                // Today's date in yyyy-MM-dd form is the tdate sent to the verify call.
                String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(now);
                // Example query: ?merchantid=M1&merchanttxnid=T9&amt=250.0&tdate= followed by
                // today's date; totalAmount is a double, so it prints with ".0".
                String verifyUrl = apiConfig.getAtomVerifyUrl() + "?merchantid="+feeItems.get(selectedIndex).getMerchantId()+"&merchanttxnid="+merTxn+"&amt="+totalAmount+"&tdate="+currentDate;
                new ProgressJsonRequest(Fees_Act_gateway.this, new JSONObject(), verifyUrl, new ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("hd", response);
                            // VerifyResponseParser turns the reply into JSON. Only a VerifyOutput
                            // whose VERIFIED value is "SUCCESS" leads to an update; any other
                            // value shows a failure toast, and a missing VERIFIED key does
                            // nothing.
                            JSONObject upijson = new VerifyResponseParser(response).parse().toJson();
                            Log.e("upijson", upijson.toString());
                            try {
                                JSONObject o = upijson.getJSONObject("VerifyOutput");
                                if (o.has("VERIFIED")) {
                                    String transstatus = o.getString("VERIFIED");
                                    if (transstatus.equals("SUCCESS")) {
                                        JSONObject jObject = new JSONObject();
                                        jObject.put("mmp_txn", o.getString("atomtxnId"));
                                        jObject.put("amt", o.getString("AMT"));
                                        jObject.put("bank_txn", o.getString("BID"));
                                        jObject.put("f_code", o.getString("VERIFIED"));
                                        jObject.put("ipg_txn_id", o.getString("atomtxnId"));
                                        jObject.put("merchant_id", o.getString("MerchantID"));
                                        if (o.has("CardNumber")) {
                                            jObject.put("card_number", o.getString("CardNumber"));
                                        }
                                        jObject.put("sur_charge", o.getString("surcharge"));
                                        jObject.put("comments", o.getString("discriminator"));
                                        jObject.put("school_id", schoolId);
                                        jObject.put("student_id", studentId);
                                        jObject.put("discount_amounts", discountAmounts);
                                        jObject.put("transaction_id", transactionId);
                                        jObject.put("mer_txn", merTxn);
                                        jObject.put("payment_through", "2");
                                        String repStr1 = feeDetailIds.toString().replace("[", "");
                                        String repStr2 = repStr1.replace("]", "");
                                        String repStr3 = repStr2.replace(" ", "");
                                        jObject.put("fee_dts_id", repStr3);
                                        String repStr4 = feeAmounts.toString().replace("[", "");
                                        String repStr5 = repStr4.replace("]", "");
                                        String repStr6 = repStr5.replace(" ", "");
                                        jObject.put("amounts", repStr6);
                                        // Same shared fields as the resultCode 1 path, but filled
                                        // from the verify output's keys.
                                        updateTransactionStatus(jObject, apiConfig.getBaseUrl() + ApiEndpoints.ATOM_RESPONSE);
                                        Toast.makeText(Fees_Act_gateway.this, "Transaction Successful! ", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(Fees_Act_gateway.this, "Transaction Failed! \n", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                }).send();
            }
        }
        // Second result format: parallel arrays of keys and values. Each pair is copied into the
        // update, then the fixed fields are put afterwards, so a gateway key with the same name,
        // such as mer_txn, is overwritten by this activity's value.
        if(requestCode == 1 && data != null)
        {
            data.getStringExtra("status");
            String[] responseKeyArray = data.getStringArrayExtra("responseKeyArray"); // This array have response key
            String[] responseValueArray = data.getStringArrayExtra("responseValueArray"); // This array have response value of a particular key from array responseKeyArray[]
            if (responseKeyArray != null && responseValueArray != null) {
                String f_code = "";
                JSONObject jObject = new JSONObject();
                // Loops over the key array, so the value array must be at least as long; f_code is
                // picked out as the loop passes it.
                for(int i=0;i<responseKeyArray.length;i++) {
                    if(responseKeyArray[i].equals("f_code"))
                    {
                        f_code = responseValueArray[i];
                    }
                    try {
                        jObject.put(responseKeyArray[i], responseValueArray[i]);
                        Log.e("dtaaar", responseKeyArray[i] + " resValue : " + responseValueArray[i]+ "" +f_code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    jObject.put("school_id", schoolId);
                    jObject.put("student_id", studentId);
                    jObject.put("discount_amounts", discountAmounts);
                    jObject.put("transaction_id", transactionId);
                    jObject.put("mer_txn", merTxn);
                    jObject.put("payment_through", "2");
                    String repstrid = feeDetailIds.toString();
                    String repStr1 = repstrid.replace("[", "");
                    String repStr2 = repStr1.replace("]", "");
                    String repStr7 = repStr2.replace(" ", "");
                    jObject.put("fee_dts_id", repStr7);
                    String repstramt = feeAmounts.toString();
                    String repStr5 = repstramt.replace("[", "");
                    String repStr6 = repStr5.replace("]", "");
                    String repStr8 = repStr6.replace(" ", "");
                    jObject.put("amounts", repStr8);
                    // Posted to the same ATOM_RESPONSE endpoint as the JSON-format results.
                    updateTransactionStatus(jObject, apiConfig.getBaseUrl() + ApiEndpoints.ATOM_RESPONSE);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts a result update. On status 1 it removes merTxn from the open list, writes the list (or
     * "" when empty) to preferences, finishes and opens FeeReceiptActivity with the returned
     * invoice_id. Otherwise it removes merTxn, restarts this screen without animation and shows a
     * failure toast. Parse errors leave the screen as it is.
     */
    public void updateTransactionStatus(JSONObject requestJson, String url) {
        new ProgressJsonRequest(Fees_Act_gateway.this, requestJson, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    int status = jObject.getInt("status");
                    if (status == 1) {
                        // remove(Object) drops the first equal entry; a mer_txn not in the list
                        // leaves it unchanged.
                        merTxnList.remove(merTxn);
                        if(merTxnList.size()==0)
                        {
                            // An empty list is stored as "" rather than "[]".
                            prefs.edit().putString("mer_txns", "").apply();
                        }
                        else
                        {
                            prefs.edit().putString("mer_txns", merTxnList.toString()).apply();
                        }
                        // If invoice_id is absent, getString throws after preferences were already
                        // updated, so the screen neither finishes nor opens the receipt.
                        String invoice_id = jObject.getString("invoice_id");
                        finish();
                        startActivity(new Intent(getApplicationContext(), FeeReceiptActivity.class).putExtra("invoice_id", invoice_id));
                    } else {
                        merTxnList.remove(merTxn);
                        if(merTxnList.size()==0)
                        {
                            prefs.edit().putString("mer_txns", "").apply();
                        }
                        else
                        {
                            prefs.edit().putString("mer_txns",merTxnList.toString()).apply();
                        }
                        // Restarting with the same intent runs onCreate again, which reloads the
                        // years and fees; the write after finish stores the list in bracket form,
                        // "[]" when it is empty.
                        startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        finish();
                        prefs.edit().putString("mer_txns", merTxnList.toString()).apply();
                        Toast.makeText(Fees_Act_gateway.this, "Transaction failed / Cancelled by You", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).send();
    }
}
