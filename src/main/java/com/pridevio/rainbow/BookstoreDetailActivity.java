/*
 * Shows the book set assigned to the current student, lets the parent pay its total through an
 * external payment screen, and reports the outcome to the school's server. onCreate reads the
 * school and student identity from a local SQLite table, then starts two requests at once:
 * loadGatewayDetails fills gatewayDetails and loadBooksetDetails fills bookItems and totalAmount.
 * The pay button is shown only once both a positive total and a gateway "login" are known, so each
 * response handler checks for the other's data. A pay tap copies the list into quantities, amounts
 * and productIds and calls requestPayment, which registers the order, stores transactionId and
 * merchantTxnId, and hands over to startPayment to launch the payment activity. onActivityResult
 * turns what comes back, or a gateway verify call after a cancel, into one payload for
 * sendPaymentResponse, which shows the final result.
 */
package com.pridevio.rainbow;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.atom.atompaynetzsdk.PayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adapter2.BookDetailAdapter;
import network.ResponseListener;
import app.model.BookDetailItem;
import app.network.ProgressJsonPoster;
import app.network.ProgressJsonRequest;
import parsers.ResponseParsers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning for passing cur.getColumnIndex results, which can be -1, straight
 * into cur.getString in onCreate.
 */
@SuppressLint("Range")
public class BookstoreDetailActivity extends BaseActivity {
    /**
     * Filled from the first row of the local table in onCreate; if that read fails, studentId and
     * classType stay "" while the others stay null, and all of them are still sent in later
     * requests.
     */
    String schoolId, schoolName, userEmail, studentId = "", classId, studentName, classType = "";

    /**
     * databasePath is rebuilt in onCreate from the app's data directory; databaseName is used both
     * as the file name and as the table name in the query.
     */
    private static String databasePath = "", databaseName = "SchoolParent";
    ListView bookListView;
    TextView totalAmountView, payButton;
    /**
     * Rebuilt on each successful bookset load; it backs the list adapter and is the source for the
     * three parallel lists built on a pay tap.
     */
    ArrayList<BookDetailItem> bookItems = new ArrayList<>();
    ActionBar actionBar;
    SQLiteDatabase database;
    String databaseFile, booksetId;
    /**
     * Whole-currency sum of quantity times selling_price from the last bookset load, e.g. books of
     * 2 × 150 and 1 × 300 give 600; it is sent as the payment amount, the reported amount and the
     * verify amount.
     */
    int totalAmount = 0;
    /**
     * Starts empty, so every has() check returns false until loadGatewayDetails replaces the whole
     * object with the server's "gateway_details".
     */
    JSONObject gatewayDetails = new JSONObject();
    /**
     * productIds, amounts and quantities are parallel lists: the same index refers to the same
     * book, in bookItems order at the moment Pay was tapped.
     */
    private final ArrayList<String> productIds = new ArrayList<>();
    ArrayList<String> extraItems = new ArrayList<>();
    private final ArrayList<String> amounts = new ArrayList<>();
    private final ArrayList<String> quantities = new ArrayList<>();
    /**
     * Set from the server's payment-request reply and echoed back in every result payload;
     * merchantTxnId is also the transaction id used in the verify URL.
     */
    private String transactionId;
    private String merchantTxnId = "";

    public static boolean isValidEmail(EditText email) {
        boolean isValid = false;
        try {
            String emailadd = email.getText().toString();
            String expression = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
            CharSequence inputStr = emailadd;
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(inputStr);
            if (matcher.matches()) {
                isValid = true;
            } else {
                isValid = false;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return isValid;
    }

    /**
     * True only for exactly ten digits with nothing else, so "9876543210" passes and "98765 43210"
     * or "" fail.
     */
    private boolean isValidMobile(String phone) {
        return (!TextUtils.isEmpty(phone) && phone.length() == 10 && TextUtils.isDigitsOnly(phone));
    }

    /**
     * Posts the order to the payment-request service; on status "1" it stores the ids and picks
     * the contact details for startPayment. Only gateway type "2" insists on a usable email and
     * phone, asking in a dialog when either is missing; every other case passes the stored values
     * through even if they are empty. The progress HUD stays up until startPayment or a failure
     * path dismisses it.
     */
    private void requestPayment(JSONObject requestJson, String url, String amount, String curTime, String prodId, String merchantId, String password, String accountNo, String requestHashKey, String responseHashKey) {
        new ProgressJsonRequest(BookstoreDetailActivity.this, requestJson, url, new ResponseListener() {
            @Override
            public void onResponse(String res) {
                Log.e("res", res + "\n" + requestJson + url);
                try {
                    JSONObject object = new JSONObject(res);
                    if (object.getString("status").equals("1")) {
                        transactionId = object.getString("transaction_id");
                        String merTxn = object.getString("mer_txn");
                        // Kept in a field because the reply to the payment screen arrives later in
                        // onActivityResult, which needs it for the result payload and for the
                        // verify call.
                        merchantTxnId = merTxn;
                        SharedPreferences sharedPreferences = getSharedPreferences("Users", Context.MODE_PRIVATE);
                        String email = sharedPreferences.getString("parent_email", "");

                        if (gatewayDetails.has("atom_gateway_type")) {
                            String gatewayType = gatewayDetails.getString("atom_gateway_type");
                            if (gatewayType.equals("2")) {
                                // The literal text "null" is treated the same as an empty value
                                // for both the stored email and phone.
                                if (!TextUtils.isEmpty(email) && !email.equals("null") && !TextUtils.isEmpty(sharedPreferences.getString("residence_phone", "")) && !sharedPreferences.getString("residence_phone", "").equals("null")) {
                                    startPayment(amount, curTime, merTxn, sharedPreferences.getString("residence_phone", ""), email, prodId, merchantId, password, accountNo, requestHashKey, responseHashKey);
                                } else {
                                    // Reached when either value is missing; the fields are
                                    // prefilled with whatever is stored so the user only supplies
                                    // the gap.
                                    LinearLayout layout = new LinearLayout(getApplicationContext());
                                    layout.setOrientation(LinearLayout.VERTICAL);
                                    final EditText phoneEdit = new EditText(BookstoreDetailActivity.this);
                                    final EditText emailEdit = new EditText(BookstoreDetailActivity.this);
                                    if (!TextUtils.isEmpty(email))
                                        emailEdit.setText(email);
                                    emailEdit.setHint("Enter Your Email Id");
                                    emailEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

                                    if (!TextUtils.isEmpty(sharedPreferences.getString("residence_phone", "")))
                                        phoneEdit.setText(sharedPreferences.getString("residence_phone", ""));
                                    phoneEdit.setHint("Enter Mobile Number");
                                    phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

                                    layout.addView(phoneEdit);
                                    layout.addView(emailEdit);

                                    final Dialog dialog = new androidx.appcompat.app.AlertDialog.Builder(BookstoreDetailActivity.this)
                                            .setMessage("Please provide details to proceed for payment:")
                                            .setView(layout)
                                            .setPositiveButton("OK", (dialogInterface, which) -> {
                                                String emailId = emailEdit.getText().toString().trim();
                                                String phoneNumber = phoneEdit.getText().toString().trim();
                                                // The values typed into the dialog, not the stored
                                                // ones, go to startPayment; they are not written
                                                // back to the "Users" preferences.
                                                if (isValidEmail(emailEdit) && isValidMobile(phoneNumber) && phoneNumber.length() == 10) {
                                                    startPayment(amount, curTime, merTxn, phoneNumber, emailId, prodId, merchantId, password, accountNo, requestHashKey, responseHashKey);
                                                } else {
                                                    Toast.makeText(BookstoreDetailActivity.this, "Invalid Email Address/Mobile Number", Toast.LENGTH_SHORT).show();
                                                    // Dismissing the HUD ends this attempt; the user has
                                                    // to tap Pay again, which builds a new mer_txn.
                                                    progressHud.dismiss();
                                                }
                                            })
                                            .setNegativeButton("Cancel", (dialogInterface, which) -> progressHud.dismiss()).create();
                                    // Not cancelable, so the dialog ends only through OK or
                                    // Cancel, and each of those either proceeds or dismisses the
                                    // HUD.
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            } else {
                                startPayment(amount, curTime, merTxn, sharedPreferences.getString("residence_phone", ""), email, prodId, merchantId, password, accountNo, requestHashKey, responseHashKey);

                            }
                        } else {

                            startPayment(amount, curTime, merTxn, sharedPreferences.getString("residence_phone", ""), email, prodId, merchantId, password, accountNo, requestHashKey, responseHashKey);

                        }
                    } else {
                        // Any status other than "1" stops here without launching the payment
                        // screen.
                        progressHud.dismiss();
                        Toast.makeText(BookstoreDetailActivity.this, "Unable to process payment. Please Try Again", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply or a missing field such as "transaction_id" or "mer_txn"
                    // only hides the loader, with no message.
                    progressHud.dismiss();
                    e.printStackTrace();
                }


            }
        }).send();
    }

    /**
     * Launches the payment activity with request code 1. Gateway type "2" uses the imported
     * PayActivity; any other type, or no type, uses the mobilepaymentsdk PayActivity. Both get the
     * common extras, and type "2" also gets the student and school fields and the key extras.
     */
    private void startPayment(String amount, String curTime, String merTxn, String phoneNumber, String email, String prodId, String merchantId, String password, String accountNo, String requestHashKey, String responseHashKey) {
        try {
            Intent intent;
            if (gatewayDetails.has("atom_gateway_type")) {
                if (gatewayDetails.getString("atom_gateway_type").equals("2")) {
                    intent = new Intent(BookstoreDetailActivity.this, PayActivity.class);
                } else {

                    intent = new Intent(BookstoreDetailActivity.this, com.atom.mobilepaymentsdk.PayActivity.class);

                }
            } else {
                intent = new Intent(BookstoreDetailActivity.this, com.atom.mobilepaymentsdk.PayActivity.class);

            }
            intent.putExtra("merchantId", merchantId);
            intent.putExtra("txnscamt", "0");
            intent.putExtra("loginid", merchantId);
            intent.putExtra("password", password);
            intent.putExtra("prodid", prodId);
            intent.putExtra("txncurr", "INR");
            intent.putExtra("clientcode", "001");
            intent.putExtra("custacc", accountNo);
            intent.putExtra("amt", amount);
            intent.putExtra("txnid", merTxn);
            intent.putExtra("date", curTime);
            intent.putExtra("customerEmailID", email);
            intent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
            intent.putExtra("customerMobileNo", phoneNumber);
            // The parent's login email and the student id travel as user-defined fields in the
            // common extras.
            intent.putExtra("optionalUdf9", userEmail);
            intent.putExtra("optionalUdf10", studentId);
            intent.putExtra("discriminator", "All");
            intent.putExtra("signature_request", requestHashKey);
            intent.putExtra("signature_response", responseHashKey);
            // For type "2" the same request key fills both enc_request and salt_request, and the
            // response key fills both response entries; isLive is always true here.
            if (gatewayDetails.has("atom_gateway_type")) {
                if (gatewayDetails.getString("atom_gateway_type").equals("2")) {
                    intent.putExtra("userId", gatewayDetails.getString("login"));
                    intent.putExtra("isLive", true);
                    intent.putExtra("custFirstName", studentName);
                    intent.putExtra("udf1", userEmail);
                    intent.putExtra("udf2", studentName);
                    intent.putExtra("udf3", studentId);
                    intent.putExtra("udf4", schoolId);
                    intent.putExtra("udf5", schoolName);
                    intent.putExtra("enc_request", gatewayDetails.getString("request_aes_key"));
                    intent.putExtra("salt_request", gatewayDetails.getString("request_aes_key"));
                    intent.putExtra("salt_response", gatewayDetails.getString("response_aes_key"));
                    intent.putExtra("enc_response", gatewayDetails.getString("response_aes_key"));
                }
            }
            // Request code 1 is what the key/value branch of onActivityResult checks for.
            startActivityForResult(intent, 1);
            // The HUD is dismissed right after launch because the payment activity now owns the
            // screen.
            progressHud.dismiss();
        } catch (JSONException e1) {
            progressHud.dismiss();
            e1.printStackTrace();
        }
    }

    /**
     * Posts school_id and student_id; the handler waits the number of milliseconds in
     * R.string.loader_delay before parsing. On success it rebuilds the list, the total and the
     * title, and may show the pay button.
     */
    public void loadBooksetDetails() {
        try {
            JSONObject object = new JSONObject();
            object.put("school_id", schoolId);
            object.put("student_id", studentId);
            String url = apiConfig.getBaseUrl() + "getBooksetDetails.php";
            progressHud.show();
            new ProgressJsonPoster(BookstoreDetailActivity.this, object, url, new ResponseListener() {
                @Override
                public void onResponse(final String response) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            progressHud.dismiss();
                            try {
                                if (response != null && !TextUtils.isEmpty(response)) {
                                    Log.e("response", response);
                                    try {
                                        JSONObject packageDetailsJSO = new JSONObject(response);
                                        // R.string.resp names the status key; only the value
                                        // "success" is handled, and anything else shows "No data
                                        // found".
                                        boolean data = packageDetailsJSO.getString(getString(R.string.resp)).equals("success");
                                        if (data) {
                                            // Cleared first so that a reload, e.g. after a failed
                                            // payment reopens this screen, doesn't duplicate rows.
                                            bookItems.clear();
                                            JSONObject booksetObj = packageDetailsJSO.getJSONObject("bookset");
                                            booksetId = booksetObj.getString("bookset_id");
                                            actionBar.setTitle("" + booksetObj.getString("bookset_title"));

                                            JSONArray bookstoreArray = packageDetailsJSO.getJSONArray("bookset_details");
                                            int sellingTotal = 0;
                                            for (int a = 0; a < bookstoreArray.length(); a++) {
                                                JSONObject bookObj = bookstoreArray.getJSONObject(a);
                                                // Integer arithmetic, e.g. quantity 3 at 120 adds
                                                // 360; a field that can't be read as a number
                                                // throws, and the catch below leaves the list half
                                                // built with no adapter set.
                                                sellingTotal += bookObj.getInt("quantity") * bookObj.getInt("selling_price");
                                                BookDetailItem item = new BookDetailItem();
                                                item.setProductId(bookObj.getString("bs_product_id"));
                                                item.setId(bookObj.getString("bs_product_id"));
                                                item.setCategory(bookObj.getString("category"));
                                                item.setQuantity(bookObj.getString("quantity"));
                                                item.setSellingPrice(bookObj.getString("selling_price"));
                                                item.setTitle(bookObj.getString("title"));
                                                bookItems.add(item);
                                            }
                                            totalAmountView.setText("Total :    ₹ " + sellingTotal);
                                            // Saved for the payment request, the result payloads
                                            // and the verify URL.
                                            totalAmount = sellingTotal;
                                            // Both conditions must hold; loadGatewayDetails checks
                                            // the same pair from its side, so whichever response
                                            // arrives last reveals the button.
                                            if (sellingTotal > 0) {
                                                if (gatewayDetails.has("login")) {
                                                    payButton.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            BookDetailAdapter adapter = new BookDetailAdapter(BookstoreDetailActivity.this, bookItems);
                                            bookListView.setAdapter(adapter);

                                            // A success reply with an empty array gives a total of
                                            // 0, keeps the button hidden and shows this toast.
                                            if (bookItems.isEmpty()) {
                                                Toast.makeText(BookstoreDetailActivity.this, "No data found", Toast.LENGTH_SHORT).show();
                                            }


                                        } else {
                                            Toast.makeText(BookstoreDetailActivity.this, "No data found", Toast.LENGTH_SHORT).show();

                                        }

                                    } catch (Exception exp) {
                                        exp.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(BookstoreDetailActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }, Long.parseLong(getString(R.string.loader_delay)));
                }
            }).send();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Posts school_id with type "3" and, on success, stores the returned gateway settings in
     * gatewayDetails after the same loader_delay wait.
     */
    public void loadGatewayDetails() {
        try {
            JSONObject object = new JSONObject();
            object.put("school_id", schoolId);
            object.put("type", "3");
            String url = apiConfig.getBaseUrl() + "get-school-pg-details.php";
            progressHud.show();
            new ProgressJsonPoster(BookstoreDetailActivity.this, object, url, new ResponseListener() {
                @Override
                public void onResponse(final String response) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            progressHud.dismiss();
                            try {
                                if (response != null && !TextUtils.isEmpty(response)) {
                                    // The response carries gateway credentials and keys, so only the request is logged
                                    Log.e("response", object + url);
                                    try {
                                        JSONObject packageDetailsJSO = new JSONObject(response);
                                        boolean data = packageDetailsJSO.getString(getString(R.string.resp)).equals("success");
                                        if (data) {

                                            // The server sends boolean false when no gateway is
                                            // set up; an object value never equals false, and a
                                            // missing key throws and is caught below.
                                            if (!packageDetailsJSO.get("gateway_details").equals(false)) {
                                                gatewayDetails = packageDetailsJSO.getJSONObject("gateway_details");
                                                if (totalAmount > 0 && gatewayDetails.has("login")) {
                                                    payButton.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }

                                    } catch (Exception exp) {
                                        exp.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(BookstoreDetailActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }, Long.parseLong(getString(R.string.loader_delay)));
                }
            }).send();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reports the payment outcome to the given URL. An int status of 1 shows a non-cancelable
     * dialog offering Home or Close; any other status reopens this screen and toasts "Payment
     * Failed". An empty reply is ignored.
     */
    public void sendPaymentResponse(JSONObject obj, String url) {

        new ProgressJsonRequest(BookstoreDetailActivity.this, obj, url, new ResponseListener() {
            @Override
            public void onResponse(String res) {
                Log.e("res", res + "\n" + obj + url);
                if (!res.equals("")) {
                    try {
                        JSONObject object = new JSONObject(res);
                        if (object.getInt("status") == 1) {
                            Toast.makeText(BookstoreDetailActivity.this, "Payment made successfully", Toast.LENGTH_SHORT).show();
                            AlertDialog.Builder builder = new AlertDialog.Builder(BookstoreDetailActivity.this);
                            builder.setMessage("Bookstore Payment Successfully done");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Home", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // NEW_TASK together with CLEAR_TASK clears the back stack, so
                                    // Back from the home grid does not return to this screen.
                                    startActivity(new Intent(getApplicationContext(), GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                }
                            });

                            builder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });

                            builder.show();

                        } else {
                            // Starts a new copy of this screen from its own intent, which reloads
                            // the bookset and gateway data from scratch.
                            startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                            Toast.makeText(BookstoreDetailActivity.this, "Payment Failed", Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            }
        }).send();
    }

    /**
     * Runs three independent checks: for gateway type "2" it parses the JSON "response" extra;
     * whenever any gateway type is known and resultCode is 0 it asks the gateway to verify; and
     * for request code 1 it copies returned key/value arrays. More than one can fire for the same
     * result, e.g. type "2" with resultCode 0 and data present toasts "Transaction Failed!" and
     * also verifies.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("resultCode = " + resultCode);
        System.out.println("onActivityResult data = " + data);

        if (gatewayDetails.has("atom_gateway_type")) {

            try {
                String gatewayType = gatewayDetails.getString("atom_gateway_type");
                if (gatewayType.equals("2")) {
                    // Null data or resultCode 2 means cancelled, 1 means success, and any other
                    // code is reported as failed.
                    if (data != null && resultCode != 2) {
                        System.out.println("ArrayList data = " + data.getExtras().getString("response"));
                        if (resultCode == 1) {
                            JSONObject jsonObjestResponse = new JSONObject(data.getExtras().getString("response"));
                            JSONObject payInstrument = jsonObjestResponse.getJSONObject("payInstrument");
                            JSONObject merchDetails = payInstrument.getJSONObject("merchDetails");
                            JSONObject payDetails = payInstrument.getJSONObject("payDetails");
                            // Bank details sit under payModeSpecificData; card_number is added
                            // only when cardMaskNumber exists there.
                            JSONObject cardDetails = payInstrument.getJSONObject("payModeSpecificData").getJSONObject("bankDetails");
                            JSONObject responseDetails = payInstrument.getJSONObject("responseDetails");
                            payInstrument.getJSONObject("custDetails");

                            JSONObject object = new JSONObject();

                            object.put("mmp_txn", payDetails.getString("atomTxnId"));
                            object.put("amt", payDetails.getString("amount"));
                            object.put("bank_txn", cardDetails.getString("bankTxnId"));
                            object.put("f_code", responseDetails.getString("message"));
                            object.put("ipg_txn_id", payDetails.getString("atomTxnId"));
                            object.put("merchant_id", merchDetails.getString("merchId"));
                            if (cardDetails.has("cardMaskNumber")) {
                                object.put("card_number", cardDetails.getString("cardMaskNumber"));
                            }
                            object.put("sur_charge", payDetails.getString("surchargeAmount"));
                            object.put("comments", responseDetails.getString("description"));
                            object.put("school_id", schoolId);
                            object.put("student_id", studentId);
                            object.put("transaction_id", transactionId);
                            // The reported amount is the bookset total, while "amt" carries the
                            // gateway's own amount figure.
                            object.put("amount", "" + totalAmount);
                            object.put("mer_txn", merchantTxnId);
                            object.put("payment_through", "2");
                            object.put("bookset_id", booksetId);
                            // List.toString gives "[2, 1]", so quantity becomes "2, 1" with its
                            // space, while product_id and amounts also drop spaces, e.g. "[p1,
                            // p2]" becomes "p1,p2".
                            object.put("quantity", quantities.toString().replace("[", "").replace("]", ""));
                            object.put("product_id", productIds.toString().replace("[", "").replace("]", "").replace(" ", ""));
                            object.put("amounts", amounts.toString().replace("[", "").replace("]", "").replace(" ", ""));
                            String transactionUrl = apiConfig.getBaseUrl() + "bookstore-payment-response-service.php";
                            sendPaymentResponse(object, transactionUrl);

                            Toast.makeText(BookstoreDetailActivity.this, "Transaction Successful! ", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(BookstoreDetailActivity.this, "Transaction Failed! ", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(BookstoreDetailActivity.this, "Transaction Cancelled!", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // A cancelled payment screen may still have completed the payment, so ask the gateway for its status
            if (resultCode == 0) {
                String verifyMerTxnId = merchantTxnId;
                String amount = String.valueOf(totalAmount);
                // The verify URL combines the gateway login, merchantTxnId, totalAmount and the
                // device's current date as yyyy-MM-dd.
                String tranDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

                String verifyUrl = null;
                try {
                    verifyUrl = apiConfig.getAtomVerifyUrl() + "?merchantid=" + gatewayDetails.getString("login") + "&merchanttxnid="
                            + verifyMerTxnId + "&amt=" + amount + "&tdate=" + tranDate;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                new ProgressJsonRequest(BookstoreDetailActivity.this, new JSONObject(), verifyUrl, new ResponseListener() {
                    @Override
                    public void onResponse(String res) {
                        // The verify reply is parsed into JSON and read from its "VerifyOutput"
                        // object; only VERIFIED equal to "SUCCESS" is reported, other values toast
                        // a failure, and no VERIFIED field does nothing.
                        JSONObject json = new ResponseParsers.VerifyResponseParser(res).parse().toJson();
                        Log.e("upijson", json.toString());
                        try {
                            JSONObject object1 = json.getJSONObject("VerifyOutput");
                            if (object1.has("VERIFIED")) {
                                if (object1.getString("VERIFIED").equals("SUCCESS")) {
                                    JSONObject object = new JSONObject();

                                    // Maps the verify fields onto the same payload shape as the
                                    // type "2" branch, with f_code holding the VERIFIED value and
                                    // comments holding the discriminator.
                                    object.put("mmp_txn", object1.getString("atomtxnId"));
                                    object.put("amt", object1.getString("AMT"));
                                    object.put("bank_txn", object1.getString("BID"));
                                    object.put("f_code", object1.getString("VERIFIED"));
                                    object.put("ipg_txn_id", object1.getString("atomtxnId"));
                                    object.put("merchant_id", object1.getString("MerchantID"));
                                    if (object1.has("CardNumber")) {
                                        object.put("card_number", object1.getString("CardNumber"));
                                    }
                                    object.put("sur_charge", object1.getString("surcharge"));
                                    object.put("comments", object1.getString("discriminator"));
                                    object.put("school_id", schoolId);
                                    object.put("student_id", studentId);
                                    object.put("transaction_id", transactionId);
                                    object.put("amount", "" + totalAmount);
                                    object.put("mer_txn", merchantTxnId);
                                    object.put("payment_through", "2");
                                    object.put("bookset_id", booksetId);
                                    object.put("quantity", quantities.toString().replace("[", "").replace("]", ""));
                                    object.put("product_id", productIds.toString().replace("[", "").replace("]", "").replace(" ", ""));
                                    object.put("amounts", amounts.toString().replace("[", "").replace("]", "").replace(" ", ""));
                                    String transactionUrl = apiConfig.getBaseUrl() + "bookstore-payment-response-service.php";
                                    sendPaymentResponse(object, transactionUrl);

                                    Toast.makeText(BookstoreDetailActivity.this, "Transaction Successful! ", Toast.LENGTH_LONG).show();


                                } else {
                                    Toast.makeText(BookstoreDetailActivity.this, "Transaction Failed! ", Toast.LENGTH_LONG).show();
                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).send();
            }
        }


        // Handles results returned as parallel key and value arrays. Each pair is copied into the
        // payload, then the app's own fields are put afterwards, so they replace any returned key
        // of the same name such as "amount". fcode is only used in the log line.
        if (requestCode == 1) {
            if (data != null) {
                data.getStringExtra("status");
                String[] responseKeyArray = data.getStringArrayExtra("responseKeyArray");
                String[] responseValueArray = data.getStringArrayExtra("responseValueArray");
                if (responseKeyArray != null && responseValueArray != null) {
                    JSONObject object = new JSONObject();
                    String fcode = "";
                    for (int i = 0; i < responseKeyArray.length; i++) {
                        if (responseKeyArray[i].equals("f_code")) {
                            fcode = responseValueArray[i];
                        }
                        try {
                            object.put(responseKeyArray[i], responseValueArray[i]);
                            Log.e("dtaaar", responseKeyArray[i] + " resValue : " + responseValueArray[i] + "kkkkk   " + fcode);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }


                    try {
                        object.put("school_id", schoolId);
                        object.put("student_id", studentId);
                        object.put("transaction_id", transactionId);
                        object.put("amount", "" + totalAmount);
                        object.put("mer_txn", merchantTxnId);
                        object.put("payment_through", "2");
                        object.put("bookset_id", booksetId);
                        object.put("quantity", quantities.toString().replace("[", "").replace("]", ""));
                        object.put("product_id", productIds.toString().replace("[", "").replace("]", "").replace(" ", ""));
                        object.put("amounts", amounts.toString().replace("[", "").replace("]", "").replace(" ", ""));
                        String transactionUrl = apiConfig.getBaseUrl() + "bookstore-payment-response-service.php";
                        sendPaymentResponse(object, transactionUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Sets up the action bar, reads the identity fields, starts both loads and wires the pay
     * button; the loads need schoolId and studentId, so they run only after the database read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookstore_details);
        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(BookstoreDetailActivity.this, R.color.ab_bg));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("Book Store Details");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setSplitBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setHomeButtonEnabled(true);
        try {
            // openOrCreateDatabase creates an empty file if none exists, after which the query
            // fails with no such table and the identity fields keep their defaults.
            databasePath = getApplicationInfo().dataDir + "/databases/";
            databaseFile = databasePath + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);

            // Only the first row is read; with no rows, moveToFirst returns false and the first
            // getString throws into the catch below.
            Cursor cur = database.rawQuery("select school_name,student_name,uemail,school_id,class_id,class_type,student_id from " + databaseName, null);
            cur.moveToFirst();
            schoolName = cur.getString(cur.getColumnIndex("school_name"));
            studentName = cur.getString(cur.getColumnIndex("student_name"));
            userEmail = cur.getString(cur.getColumnIndex("uemail"));
            schoolId = cur.getString(cur.getColumnIndex("school_id"));
            classId = cur.getString(cur.getColumnIndex("class_id"));
            classType = cur.getString(cur.getColumnIndex("class_type"));
            studentId = cur.getString(cur.getColumnIndex("student_id"));
            cur.close();
            database.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        bookListView = (ListView) findViewById(R.id.bookdetails);
        totalAmountView = (TextView) findViewById(R.id.amtbookstore);
        payButton = (TextView) findViewById(R.id.paybookstore);

        // Both requests are in flight together and may answer in either order, which is why each
        // handler checks for the other's result before showing the pay button.
        loadGatewayDetails();
        loadBooksetDetails();

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressHud.show();
                // The lists are cleared and refilled on every tap so repeated taps don't stack
                // entries; onActivityResult later reads these same snapshots.
                quantities.clear();
                amounts.clear();
                productIds.clear();
                for (int item = 0; item < bookItems.size(); item++) {
                    quantities.add(bookItems.get(item).getQuantity());
                    amounts.add(bookItems.get(item).getSellingPrice());
                    productIds.add(bookItems.get(item).getProductId());
                }

                try {

                    Date date = new Date();
                    // hh is the 12-hour clock, so 3 AM and 3 PM format alike; mer_txn is the
                    // user's email followed by the compact yyyyMMddhhmmss stamp.
                    String curTime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(date);
                    String strDate = new SimpleDateFormat("yyyyMMddhhmmss").format(date);
                    JSONObject obj = new JSONObject();
                    // Any gateway key missing here throws to the catch below, which hides the
                    // loader and sends nothing; the button only guarantees that "login" exists.
                    obj.put("clientcode", gatewayDetails.getString("client_code"));
                    obj.put("date", curTime);
                    obj.put("surcharge", "NO");
                    obj.put("CardNumber", "");
                    obj.put("prod", gatewayDetails.getString("product_id"));
                    obj.put("mmp_txn", "");
                    obj.put("signature", "");
                    obj.put("udf5", "");
                    obj.put("amt", totalAmount + "");
                    obj.put("udf6", "");
                    obj.put("udf3", "");
                    obj.put("merchant_id", gatewayDetails.getString("login"));
                    obj.put("udf4", "");
                    obj.put("udf1", "");
                    obj.put("udf2", "");
                    obj.put("auth_code", "");
                    obj.put("discriminator", "All");
                    obj.put("mer_txn", userEmail + strDate);
                    // Stays 0 when the package lookup fails, and that 0 is sent as app_version.
                    int versionCode = 0;
                    try {
                        Context context = getApplicationContext();
                        versionCode = context.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    obj.put("app_version", String.valueOf(versionCode));
                    obj.put("payment_through", "2");
                    obj.put("bank_txn", "");
                    obj.put("udf9", "");
                    obj.put("ipg_txn_id", "");
                    obj.put("bank_name", "");
                    obj.put("desc", "");
                    obj.put("f_code", "");
                    obj.put("school_id", schoolId);
                    obj.put("student_id", studentId);
                    // Unlike the result payloads, all three lists here keep the ", " separators,
                    // e.g. "p1, p2".
                    obj.put("quantity", quantities.toString().replace("[", "").replace("]", ""));
                    obj.put("amounts", amounts.toString().replace("[", "").replace("]", ""));
                    obj.put("product_id", productIds.toString().replace("[", "").replace("]", ""));
                    obj.put("bookset_id", booksetId);
                    String url = apiConfig.getBaseUrl() + "bookstore-payment-request-service.php";
                    // The gateway credentials are passed by value so requestPayment and
                    // startPayment don't read gatewayDetails for them again.
                    requestPayment(obj, url, String.valueOf(totalAmount), curTime, gatewayDetails.getString("product_id"), gatewayDetails.getString("login"),
                            gatewayDetails.getString("password"), gatewayDetails.getString("account_number"), gatewayDetails.getString("request_hash_key"), gatewayDetails.getString("response_hash_key"));
                } catch (JSONException e1) {
                    progressHud.dismiss();
                    e1.printStackTrace();
                }


            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the system Back button.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }




}
