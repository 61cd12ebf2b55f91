/*
 * Shows a student's fee status for an academic year and runs the payment round-trip for it.
 * Choosing an entry in the year spinner posts the school and student ids, read from the local
 * SQLite table in onCreate, to the fee-details endpoint. fetchFees then fills the one-time cards
 * and the two list views, and three tab views switch which of these is shown. A pay action fills
 * the shared feeDtsIds and amounts lists, posts a pre-submit request and opens PayActivity with
 * the gateway details from the fee response. When PayActivity returns, its key/value reply and
 * those lists go to the payment-update endpoint, and a success status reloads the screen.
 */
package com.pridevio.rainbow.FeeModuleNew;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.atom.mobilepaymentsdk.PayActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;
import network.NetworkChecker;
import network.ResponseListener;
import app.network.ProgressJsonRequest;
import app.fees.FeeItem;
import api.ApiEndpoints;

/**
 * The Range lint check is suppressed because every cursor read in onCreate passes getColumnIndex
 * straight to getString, and lint flags that because getColumnIndex can return -1.
 */
@SuppressLint("Range")
public class FeeActivity_new extends BaseActivity implements FeeItemAdapter.PayNowListener {

    /**
     * The handle opened in onCreate on the local SchoolParent file; it is only used to read the
     * logged-in user's row.
     */
    SQLiteDatabase database;
    Spinner academicYearSpinner;
    String mute = "";
    String login = "";
    String studentName = "";
    String userEmail = "";
    /**
     * studentId and schoolId come from the local table and go into every request this screen
     * sends; they stay null if that read fails.
     */
    String studentId;
    String schoolId;
    String transactionId = "";
    /**
     * The same name is used both for the database file and for the table queried in onCreate.
     */
    private static String databaseName = "SchoolParent";
    String databasePath;
    /**
     * Static, yet onCreate rebuilds it from the app's data directory on each creation.
     */
    private static String databaseDir = "";
    /**
     * Parallel to academicYears: the spinner shows academicYears, and the entry at the same index
     * in academicYearIds is sent as academic_year.
     */
    ArrayList<String> academicYearIds;
    ArrayList<String> academicYears;
    /**
     * Holds whichever adapter fetchFees created last. After a response with both sections filled,
     * that is the termwise adapter.
     */
    FeeItemAdapter feeAdapter;
    Button mobilePayButton, monthlyPayButton;
    TextView oneTimeView, monthlyView, termwiseView, balanceValueView, totalAmountValueView, totalAmountView,
            mobileAppUsageView, monthlyBalanceValueView, monthlyFeeHeadView, totalMonthlyValueView;
    ArrayList<FeeItem> feeDetailItems;
    ArrayList<FeeItem> termwiseFeeItems;
    ListView feesListView, termwiseListView;
    /**
     * The two one-time sections from the last fee response. The tab listener and the empty-data
     * check read them, and they stay null until a response containing them arrives.
     */
    JSONObject mobileAppUsage, monthlyFeeFullPayment;
    /**
     * feeDtsId and monthlyFeeDtsId identify the one-time fee rows for the pay buttons. merTxnId is
     * the transaction reference the pre-submit step returns. monthlyBalance is the raw balance
     * text sent as the monthly amounts value.
     */
    String feeDtsId, monthlyFeeDtsId, merTxnId = "", monthlyBalance;
    LinearLayout mobileAppUsageLayout, monthlyFeeLayout;
    ProgressDialog progressDialog;
    String pendingFeeDtsId = "";
    CountDownTimer countDownTimer;
    /**
     * Stays null until a response carries a gateway_details object, and every payment request
     * reads its credentials from it.
     */
    JSONObject gatewayDetails = null;
    /**
     * Set to "Yes" or "No" from the fee response and copied into each list item's header for the
     * adapter.
     */
    String gatewayEnabled = "";
    int paymentState = 0;
    double payAmount = 0;
    /**
     * feeDtsIds and amounts together describe the fee being paid. They are filled just before a
     * payment starts and joined into comma strings both for the pre-submit request and for the
     * payment-update payload.
     */
    ArrayList<String> feeDtsIds = new ArrayList<>();
    ArrayList<String> amounts = new ArrayList<>();


    /**
     * Sends the fee-details request and, in the callback, rebuilds the whole screen from the
     * reply: the mobile-app-usage card, the monthly full-payment card, the gateway flag, and the
     * monthly and termwise lists. Any JSON error thrown along the way is caught at the outer
     * catch, and the remaining steps are skipped.
     */
    private void fetchFees(JSONObject requestParams, String url) {

        new ProgressJsonRequest(this, requestParams, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                // A null or empty reply only shows a retry toast, so the views keep what they
                // showed before.
                if (response != null && !response.equals("")) {
                    Log.e("fee_response", response);
                    try {
                        JSONObject mainObject = new JSONObject(response);
                        // Any status other than "success" is ignored with no message and no change
                        // to the views.
                        if (mainObject.getString("status").equals("success")) {
                            payAmount = 0;
                            // An empty MobileAppUsage object hides the card. A missing key leaves
                            // the card and the stored object as they were.
                            if (mainObject.has("MobileAppUsage")) {
                                mobileAppUsage = mainObject.getJSONObject("MobileAppUsage");
                                if (mobileAppUsage.length() == 0) {
                                    mobileAppUsageLayout.setVisibility(View.GONE);
                                } else {
                                    mobileAppUsageLayout.setVisibility(View.VISIBLE);
                                    // total_fee and balance are read as ints, so decimal amounts
                                    // are cut to whole numbers before being shown.
                                    String totalAmount = String.valueOf(mobileAppUsage.getInt("total_fee"));
                                    feeDtsId = String.valueOf(mobileAppUsage.getString("fee_dts_id"));
                                    totalAmountValueView.setText(totalAmount);
                                    String balance = String.valueOf(mobileAppUsage.getInt("balance"));

                                    // The button label doubles as state: the click listener in
                                    // onCreate starts a payment only when the text is "PAY NOW". A
                                    // balance of exactly 0 marks the card as paid.
                                    if (!balance.equals("0")) {
                                        mobilePayButton.setText("PAY NOW");
                                    } else {
                                        mobilePayButton.setText("PAID");
                                        mobilePayButton.setBackgroundColor(
                                                Color.parseColor("#ffc300"));
                                    }
                                    // Reformats term_date from year-month-day to day/month/year by
                                    // reusing one formatter with a new pattern. If parsing fails,
                                    // the header text is left unchanged, but the balance below is
                                    // still set.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date date = sdf.parse(mobileAppUsage.getString("term_date"));
                                        sdf.applyPattern("dd/MM/yyyy");
                                        String actualDate = sdf.format(date);
                                        mobileAppUsageView.setText(mobileAppUsage.getString("fee_head") + " - (" + actualDate + ") ");
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    balanceValueView.setText(balance);
                                }
                            }

                            if (mainObject.has("MonthlyFeeFullPayment")) {
                                monthlyFeeFullPayment = mainObject.getJSONObject("MonthlyFeeFullPayment");
                                if (monthlyFeeFullPayment.length() == 0) {
                                    monthlyFeeLayout.setVisibility(View.GONE);
                                } else {
                                    monthlyFeeLayout.setVisibility(View.VISIBLE);
                                    monthlyFeeDtsId = monthlyFeeFullPayment.getString("fee_dts_id");
                                    // total_fee, total_balance and balance are optional here and
                                    // are only copied when present. The later check at the PAY
                                    // NOW/PAID decision reads total_balance unconditionally, so a
                                    // reply without it ends in the outer catch.
                                    if (monthlyFeeFullPayment.has("total_fee")) {
                                        String totalAmount = String.valueOf(monthlyFeeFullPayment.getInt("total_fee"));
                                        totalMonthlyValueView.setText(totalAmount);
                                    }
                                    if (monthlyFeeFullPayment.has("total_balance")) {
                                        String totalBalance = String.valueOf(monthlyFeeFullPayment.getInt("total_balance"));
                                        monthlyBalanceValueView.setText(totalBalance);
                                    }
                                    if (monthlyFeeFullPayment.has("balance")) {
                                        // Kept as raw text because it is passed as-is for the
                                        // amounts field when the monthly card is paid.
                                        monthlyBalance = monthlyFeeFullPayment.getString("balance");
                                    }
                                    monthlyFeeHeadView.setText(monthlyFeeFullPayment.getString("fee_head") + " Full Payment");
                                    // A positive total_balance keeps the monthly card payable.
                                    // Zero or a negative value switches it to PAID.
                                    if (monthlyFeeFullPayment.getInt("total_balance") > 0) {
                                        monthlyPayButton.setText("PAY NOW");
                                    } else {
                                        monthlyPayButton.setText("PAID");
                                        monthlyPayButton.setBackgroundColor(
                                                Color.parseColor("#ffc300")
                                        );
                                    }
                                }
                            }
                            // A JSON false comes back from get as Boolean.FALSE, which equals the
                            // autoboxed false. Any other value is read as an object, and a
                            // non-object value or a missing key throws into the outer catch.
                            if (mainObject.get("gateway_details").equals(false)) {
                                gatewayEnabled = "No";
                            } else {
                                gatewayEnabled = "Yes";
                                gatewayDetails = mainObject.getJSONObject("gateway_details");
                            }
                            // The monthly list and the payment lists are emptied before
                            // rebuilding, so a new response replaces the old rows instead of
                            // adding to them.
                            feeDetailItems.clear();
                            feeDtsIds.clear();
                            amounts.clear();

                            JSONObject feeObject = mainObject.getJSONObject("feeDetails");
                            if (feeObject.length() == 0) {
                                // With no monthly rows, the adapter currently held is only told to
                                // refresh, and no new adapter is created.
                                if (feeAdapter != null) {
                                    feeAdapter.notifyDataSetChanged();
                                }
                            } else if (feeObject.length() != 0) {

                                Iterator<String> objects = feeObject.keys();
                                while (objects.hasNext()) {

                                    String feeTerm = objects.next();
                                    // Each key of feeDetails becomes one group row. Its JSON array
                                    // supplies the sub-rows, and the group row gets joined id and
                                    // amount strings for paying the whole group at once.
                                    FeeItem movieItem = new FeeItem();
                                    movieItem.setHeader(gatewayEnabled);
                                    movieItem.setName(feeTerm);
                                    JSONArray childArray = feeObject.getJSONArray(feeTerm);
                                    ArrayList<FeeItem> feeSubItems = new ArrayList<>();
                                    ArrayList<String> fee_dts_ids = new ArrayList<>();
                                    ArrayList<String> feeAmounts = new ArrayList<>();
                                    try {
                                        int paidAmount = 0;
                                        int totalAmount = 0;
                                        for (int j = 0; j < childArray.length(); j++) {

                                            JSONObject childObject = childArray.getJSONObject(j);
                                            FeeItem fee_sub_item = new FeeItem();
                                            fee_sub_item.setStatus(childObject.getString("fee_dts_id"));
                                            fee_sub_item.setName(childObject.getString("fee_head"));
                                            fee_sub_item.setDate(childObject.getString("term_date"));
                                            fee_sub_item.setGroup(childObject.getString("total_fee"));
                                            // Both running totals add each row's balance. For
                                            // example, balances 300 and 0 give 300 for both, so
                                            // the term flag becomes "2".
                                            paidAmount = paidAmount + childObject.getInt("balance");
                                            totalAmount = totalAmount + childObject.getInt("balance");
                                            fee_sub_item.setAmount(childObject.getString("balance"));
                                            fee_dts_ids.add(childObject.getString("fee_dts_id"));
                                            feeAmounts.add(childObject.getString("balance"));
                                            feeSubItems.add(fee_sub_item);
                                        }
                                        // Term "1" marks a group whose balances sum to 0, and "2"
                                        // marks one with a non-zero sum; the adapter receives this
                                        // flag.
                                        if (paidAmount == 0) {
                                            movieItem.setTerm("1");
                                        } else {
                                            movieItem.setTerm("2");
                                        }
                                        // Joins the ids into a comma list by stripping the list's
                                        // brackets and spaces, so ["11", "12"] prints as "[11,
                                        // 12]" and becomes "11,12". The amounts string on the next
                                        // line is built the same way.
                                        movieItem.setId(fee_dts_ids.toString().replace("[", "").replace("]", "").replace(" ", ""));
                                        movieItem.setType(feeAmounts.toString().replace("[", "").replace("]", "").replace(" ", ""));
                                        movieItem.setNote(paidAmount + "");
                                        movieItem.setGroup(totalAmount + "");
                                        movieItem.setSubItems(feeSubItems);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A bad child row abandons the rest of this response,
                                        // including the termwise section, and no new adapter is
                                        // set for it.
                                        return;
                                    }

                                    feeDetailItems.add(movieItem);
                                }

                                // A new adapter is built on each response and registered for pay
                                // callbacks, which arrive in onPayNow.
                                feeAdapter = new FeeItemAdapter(FeeActivity_new.this, feeDetailItems);
                                feeAdapter.setPayNowListener(FeeActivity_new.this);
                                feesListView.setAdapter(feeAdapter);
                            }


                            // Same build as the monthly section, except that sub-row names come
                            // from term_name. Nothing is done when termwiseFeeDetails is empty.
                            JSONObject termObject = mainObject.getJSONObject("termwiseFeeDetails");
                            if (termObject.length() != 0) {
                                Iterator<String> objects = termObject.keys();
                                while (objects.hasNext()) {
                                    String feeTerm = objects.next();

                                    FeeItem movieItem = new FeeItem();
                                    movieItem.setHeader(gatewayEnabled);
                                    movieItem.setName(feeTerm);
                                    JSONArray childArray = termObject.getJSONArray(feeTerm);

                                    ArrayList<FeeItem> feeSubItems = new ArrayList<>();
                                    ArrayList<String> fee_dts_ids = new ArrayList<>();
                                    ArrayList<String> feeAmounts = new ArrayList<>();
                                    try {
                                        int totalAmount = 0;
                                        int paidAmount = 0;
                                        for (int j = 0; j < childArray.length(); j++) {

                                            JSONObject childObject = childArray.getJSONObject(j);
                                            FeeItem fee_sub_item = new FeeItem();
                                            fee_sub_item.setStatus(childObject.getString("fee_dts_id"));
                                            fee_sub_item.setName(childObject.getString("term_name"));
                                            fee_sub_item.setDate(childObject.getString("term_date"));
                                            fee_sub_item.setGroup(childObject.getString("total_fee"));
                                            paidAmount = paidAmount + childObject.getInt("balance");
                                            totalAmount = totalAmount + childObject.getInt("balance");
                                            fee_sub_item.setAmount(childObject.getString("balance"));
                                            fee_dts_ids.add(childObject.getString("fee_dts_id"));
                                            feeAmounts.add(childObject.getString("balance"));
                                            feeSubItems.add(fee_sub_item);
                                        }
                                        if (paidAmount == 0) {
                                            movieItem.setTerm("1");
                                        } else {
                                            movieItem.setTerm("2");
                                        }
                                        movieItem.setId(fee_dts_ids.toString().replace("[", "").replace("]", "").replace(" ", ""));
                                        movieItem.setType(feeAmounts.toString().replace("[", "").replace("]", "").replace(" ", ""));
                                        movieItem.setNote(paidAmount + "");
                                        movieItem.setGroup(totalAmount + "");
                                        movieItem.setSubItems(feeSubItems);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }

                                    termwiseFeeItems.add(movieItem);
                                }
                                feeAdapter = new FeeItemAdapter(FeeActivity_new.this, termwiseFeeItems);
                                feeAdapter.setPayNowListener(FeeActivity_new.this);
                                termwiseListView.setAdapter(feeAdapter);
                            }

                            // The "not available" toast appears only when all four sections are
                            // empty objects.
                            if (mobileAppUsage.length() == 0 && monthlyFeeFullPayment.length() == 0 && termObject.length() == 0 && feeObject.length() == 0) {
                                Toast.makeText(FeeActivity_new.this, "Fee Data Not Available", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(FeeActivity_new.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        }).send();
    }

    /**
     * Builds the pre-submit request for a one-time card and hands it to preSubmit. Type "2"
     * (monthly card) sends the cleaned feeAmount text as amounts, and any other type sends the
     * same value as amt. With no gateway details, the resulting exception is caught here and
     * nothing is sent.
     */
    private void initiatePayment(String amount, String feeDtsId, String type, String feeAmount) {
        NetworkChecker networkChecker = new NetworkChecker(this);
        if (networkChecker.isConnected()) {
            try {
                Date d = new Date();
                // The timestamp becomes the tail of the local transaction reference: the user's
                // email followed by year, month, day, hour, minute and second digits.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
                SimpleDateFormat datesdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
                String id = sdf.format(d);
                String date = datesdf.format(d);
                JSONObject requestParams = new JSONObject();
                requestParams.put("date", date);
                requestParams.put("surcharge", "NO");
                requestParams.put("CardNumber", "");
                requestParams.put("prod", gatewayDetails.getString("product_id"));
                // Most gateway fields are sent empty at this stage, and the gateway fills them in
                // its own reply.
                requestParams.put("clientcode", "001");
                requestParams.put("mmp_txn", "");
                requestParams.put("signature", "");
                requestParams.put("udf5", "");
                requestParams.put("amt", amount);
                requestParams.put("udf6", "");
                requestParams.put("udf3", "");
                requestParams.put("merchant_id", gatewayDetails.getString("login"));
                requestParams.put("udf4", "");
                requestParams.put("udf1", "");
                requestParams.put("udf2", "");
                requestParams.put("auth_code", "");
                requestParams.put("discriminator", "All");
                requestParams.put("mer_txn", userEmail + id);
                requestParams.put("bank_txn", "");
                requestParams.put("udf9", "");
                requestParams.put("ipg_txn_id", "");
                requestParams.put("bank_name", "");
                requestParams.put("desc", "");
                requestParams.put("f_code", "");
                requestParams.put("school_id", schoolId);
                requestParams.put("student_id", studentId);
                requestParams.put("fee_dts_id", feeDtsId);
                if(type.equals("2")){
                    requestParams.put("amounts", feeAmount.replace("[", "").replace("]","").replace(" ", ""));
                } else {
                    requestParams.put("amounts", amount);
                }

                // The amount and the formatted date travel on to preSubmit, so the payment screen
                // gets the same amount and date that were registered with the server.
                preSubmit(requestParams, amount, date, apiConfig.getBaseUrl() + ApiEndpoints.PRE_SUBMIT);


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please check your internet connectivity !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts PayActivity with the merchant login, password, product id, account number and hash
     * keys from gatewayDetails, plus the amount, transaction id and date. Request code 1 is what
     * onActivityResult matches to handle the reply.
     */
    public void openPaymentGateway(String amount, String mer_txn, String date) {

        try {

            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("merchantId", gatewayDetails.getString("login"));
            intent.putExtra("txnscamt", "0");
            intent.putExtra("loginid", gatewayDetails.getString("login"));
            intent.putExtra("password", gatewayDetails.getString("password"));
            intent.putExtra("prodid", gatewayDetails.getString("product_id"));
            intent.putExtra("txncurr", "INR");
            intent.putExtra("clientcode", "007");
            intent.putExtra("custacc", gatewayDetails.getString("account_number"));

            intent.putExtra("amt", amount);
            // The transaction id is the one returned by the pre-submit call, not the locally built
            // mer_txn.
            intent.putExtra("txnid", mer_txn);
            intent.putExtra("date", date);

            intent.putExtra("customerEmailID", "");
            intent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
            intent.putExtra("customerMobileNo", "");
            // Passes the user's email and student name in the optional user fields so they come
            // back with the gateway's reply.
            intent.putExtra("optionalUdf9", userEmail);
            intent.putExtra("optionalUdf10", studentName);
            intent.putExtra("discriminator", "All");
            intent.putExtra("signature_request", gatewayDetails.getString("request_hash_key"));
            intent.putExtra("signature_response", gatewayDetails.getString("response_hash_key"));
            startActivityForResult(intent, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the gateway result to the payment-update endpoint. Status 1 reloads this screen so the
     * fee data is fetched again, and other statuses show the server's message.
     */
    public void submitPaymentUpdate(JSONObject requestParams, String url) {
        new ProgressJsonRequest(this, requestParams, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("updatedPaymentResponse", response);
                if (!response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String msg;
                        if (jsonObject.getInt("status") == 1) {
                            // Restarts the activity with its own intent and no animation, then
                            // finishes this instance, so the refreshed screen loads fees again
                            // through the spinner's first selection.
                            startActivity(getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                            finish();
                            msg = "Payment made successfully";
                        } else {
                            msg = "" + jsonObject.getString("message");
                        }
                        Toast.makeText(FeeActivity_new.this, msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // An empty reply shows a non-cancelable wait dialog that closes when the timer
                    // finishes: 180000 ms at 1000 ms ticks, that is three minutes. onTick does
                    // nothing.
                    paymentState = 2;
                    progressDialog = new ProgressDialog(FeeActivity_new.this);
                    progressDialog.setTitle("Please Wait!");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    countDownTimer = new CountDownTimer(180000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            progressDialog.dismiss();
                        }
                    }.start();
                }
            }
        }).send();
    }

    /**
     * Adapter callback for paying a list group. The feeAmount argument goes into pendingFeeDtsId
     * and feeDtsIds, and the id argument into amounts. These are the lists that the pre-submit
     * request and the later payment update join.
     */
    @Override
    public void onPayNow(int p, String group, String id, String note, String type, String amount, String feeAmount) {
        feeDtsIds.clear();
        amounts.clear();
        pendingFeeDtsId = feeAmount;
        feeDtsIds.add(feeAmount);
        amounts.add(id);
        // The parse runs before the try, so a group value that is not an integer string throws out
        // of this method.
        payAmount = Integer.parseInt(group);
        NetworkChecker networkChecker = new NetworkChecker(this);
        if (networkChecker.isConnected()) {
            try {
                Date d = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
                SimpleDateFormat datesdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
                String id1 = sdf.format(d);
                String date = datesdf.format(d);
                JSONObject requestParams = new JSONObject();
                requestParams.put("date", date);
                requestParams.put("surcharge", "NO");
                requestParams.put("CardNumber", "");
                requestParams.put("prod", gatewayDetails.getString("product_id"));
                requestParams.put("clientcode", "001");
                requestParams.put("mmp_txn", "");
                requestParams.put("signature", "");
                requestParams.put("udf5", "");
                // payAmount is a double, so a group of "500" is sent here as "500.0", while
                // preSubmit receives the original "500" for the payment screen.
                requestParams.put("amt", payAmount + "");
                requestParams.put("udf6", "");
                requestParams.put("udf3", "");
                requestParams.put("merchant_id", gatewayDetails.getString("login"));
                requestParams.put("udf4", "");
                requestParams.put("udf1", "");
                requestParams.put("udf2", "");
                requestParams.put("auth_code", "");
                requestParams.put("discriminator", "All");
                requestParams.put("mer_txn", userEmail + id1);
                requestParams.put("bank_txn", "");
                requestParams.put("udf9", "");
                requestParams.put("ipg_txn_id", "");
                requestParams.put("bank_name", "");
                requestParams.put("desc", "");
                requestParams.put("f_code", "");
                requestParams.put("school_id", schoolId);
                requestParams.put("student_id", studentId);
                requestParams.put("fee_dts_id", feeDtsIds.toString().replace("[", "").replace("]", "").replace(" ", ""));
                requestParams.put("amounts", amounts.toString().replace("[", "").replace("]", "").replace(" ", ""));
                Log.e("updatedPaymentRequest", requestParams.toString());
                preSubmit(requestParams, group, date, apiConfig.getBaseUrl() + ApiEndpoints.PRE_SUBMIT);


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Please check your internet connectivity !", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Registers the payment with the server before the gateway opens. Only status 1 stores the
     * returned transaction_id and mer_txn and opens the payment screen. Other statuses end with no
     * message.
     */
    public void preSubmit(JSONObject requestParams, String amount, String date, String url) {
        new ProgressJsonRequest(this, requestParams, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("preSubmit", response);
                if (!response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("status") == 1) {
                            // transactionId is kept for the payment-update payload built in
                            // onActivityResult.
                            transactionId = jsonObject.getString("transaction_id");
                            merTxnId = jsonObject.getString("mer_txn");
                            openPaymentGateway(amount, merTxnId, date);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(FeeActivity_new.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }).send();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                String status;
                String f_code;
                status = data.getStringExtra("status");
                String[] response = data.getStringArrayExtra("responseKeyArray");
                String[] responseStr = data.getStringArrayExtra("responseValueArray");

                if (response != null && responseStr != null) {

                    JSONObject object = new JSONObject();

                    // Keys and values are paired by index, and a repeated key is overwritten by
                    // its later value. A failing pair is logged and skipped, and the loop
                    // continues.
                    for (int i = 0; i < response.length; i++) {

                        if (response[i].equals("f_code")) {
                            f_code = responseStr[i];
                        }

                        try {
                            object.put(response[i], responseStr[i]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        object.put("school_id", schoolId);
                        object.put("student_id", studentId);
                        object.put("transaction_id", transactionId);
                        // The lists filled when the payment started are sent again, so the server
                        // can match the result to the same fee rows and amounts.
                        object.put("fee_dts_id", feeDtsIds.toString().replace("[", "").replace("]", "").replace(" ", ""));
                        object.put("amounts", amounts.toString().replace("[", "").replace("]", "").replace(" ", ""));
                        submitPaymentUpdate(object, apiConfig.getBaseUrl() + ApiEndpoints.PAYMENT_UPDATE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_new);

        academicYearSpinner = findViewById(R.id.academic_year);
        totalAmountView = findViewById(R.id.total_amount);
        feesListView = findViewById(R.id.fees_list);
        termwiseListView = findViewById(R.id.fees_term_list);
        balanceValueView = findViewById(R.id.tvBalanceValue);
        totalAmountValueView = findViewById(R.id.tvTotalAmountValue);
        mobileAppUsageView = findViewById(R.id.tvMobileAppUsage);
        monthlyBalanceValueView = findViewById(R.id.tvMonthlyBalanceValue);
        oneTimeView = findViewById(R.id.tvOnetime);
        mobilePayButton = findViewById(R.id.MobilePay);
        monthlyPayButton = findViewById(R.id.MonthlyFeePay);
        termwiseView = findViewById(R.id.tvTermwise);
        monthlyView = findViewById(R.id.tvMonthly);
        mobileAppUsageLayout = findViewById(R.id.layMobileAppUsage);
        monthlyFeeLayout = findViewById(R.id.layMonthlyFee);
        monthlyFeeHeadView = findViewById(R.id.tvMonthlyFeeHead);
        totalMonthlyValueView = findViewById(R.id.tvTotalMonthlyValue);

        oneTimeView.callOnClick();
        // Shows the one-time tab as selected on first display.
        oneTimeView.setBackgroundColor(getResources().getColor(R.color.feeBt_color));
        oneTimeView.setTextColor(getResources().getColor(R.color.white));

        oneTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second check decides the final state. For example, an empty mobileAppUsage
                // with a non-empty monthly object first hides both cards, then shows both.
                if (mobileAppUsage == null || mobileAppUsage.length() == 0) {
                    mobileAppUsageLayout.setVisibility(View.GONE);
                    monthlyFeeLayout.setVisibility(View.GONE);
                } else {
                    mobileAppUsageLayout.setVisibility(View.VISIBLE);
                    monthlyFeeLayout.setVisibility(View.VISIBLE);
                }
                if (monthlyFeeFullPayment == null || monthlyFeeFullPayment.length() == 0) {
                    mobileAppUsageLayout.setVisibility(View.VISIBLE);
                    monthlyFeeLayout.setVisibility(View.GONE);
                } else {
                    mobileAppUsageLayout.setVisibility(View.VISIBLE);
                    monthlyFeeLayout.setVisibility(View.VISIBLE);
                }
                // Each tab shows its own section, hides the other two, and swaps the highlight
                // colours so only the chosen tab is filled.
                feesListView.setVisibility(View.GONE);
                termwiseListView.setVisibility(View.GONE);
                oneTimeView.setBackgroundColor(getResources().getColor(R.color.feeBt_color));
                oneTimeView.setTextColor(getResources().getColor(R.color.white));
                monthlyView.setBackgroundColor(getResources().getColor(R.color.white));
                monthlyView.setTextColor(getResources().getColor(R.color.ab_bg));
                termwiseView.setBackgroundColor(getResources().getColor(R.color.white));
                termwiseView.setTextColor(getResources().getColor(R.color.ab_bg));
            }
        });

        monthlyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileAppUsageLayout.setVisibility(View.GONE);
                monthlyFeeLayout.setVisibility(View.GONE);
                feesListView.setVisibility(View.VISIBLE);
                termwiseListView.setVisibility(View.GONE);
                monthlyView.setBackgroundColor(getResources().getColor(R.color.feeBt_color));
                monthlyView.setTextColor(getResources().getColor(R.color.white));
                oneTimeView.setBackgroundColor(getResources().getColor(R.color.white));
                oneTimeView.setTextColor(getResources().getColor(R.color.ab_bg));
                termwiseView.setBackgroundColor(getResources().getColor(R.color.white));
                termwiseView.setTextColor(getResources().getColor(R.color.ab_bg));
            }
        });

        termwiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileAppUsageLayout.setVisibility(View.GONE);
                monthlyFeeLayout.setVisibility(View.GONE);
                feesListView.setVisibility(View.GONE);
                termwiseListView.setVisibility(View.VISIBLE);
                termwiseView.setBackgroundColor(getResources().getColor(R.color.feeBt_color));
                termwiseView.setTextColor(getResources().getColor(R.color.white));
                oneTimeView.setBackgroundColor(getResources().getColor(R.color.white));
                oneTimeView.setTextColor(getResources().getColor(R.color.ab_bg));
                monthlyView.setBackgroundColor(getResources().getColor(R.color.white));
                monthlyView.setTextColor(getResources().getColor(R.color.ab_bg));
            }
        });

        academicYearIds = new ArrayList<>();
        academicYears = new ArrayList<>();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("VIEW FEE");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        try {
            // Opens the app's own databases folder directly and reads only the first row. With no
            // rows, the getString call throws into the catch, and the ids stay null.
            databaseDir = this.getApplicationInfo().dataDir + "/databases/";
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor cursor = database.rawQuery("select uemail,student_name,mute,ulogin,school_id,student_id from " + databaseName, null);
            cursor.moveToFirst();
            userEmail = cursor.getString(cursor.getColumnIndex("uemail"));
            studentName = cursor.getString(cursor.getColumnIndex("student_name"));
            mute = cursor.getString(cursor.getColumnIndex("mute"));
            login = cursor.getString(cursor.getColumnIndex("ulogin"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mobilePayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts on the label that fetchFees set: "PAY NOW" starts a payment of the shown
                // balance, and "PAID" only shows a toast.
                if (mobilePayButton.getText().toString().equals("PAY NOW")) {
                    initiatePayment(balanceValueView.getText().toString(), feeDtsId, "1", "");
                    // feeDtsIds and amounts are filled after initiatePayment returns and are read
                    // in onActivityResult when the payment screen reports back.
                    feeDtsIds.clear();
                    amounts.clear();
                    feeDtsIds.add(feeDtsId);
                    amounts.add(balanceValueView.getText().toString());
                } else if (mobilePayButton.getText().toString().equals("PAID")) {
                    Toast.makeText(FeeActivity_new.this, "The Payment Already Made", Toast.LENGTH_SHORT).show();
                }
            }
        });

        monthlyPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (monthlyPayButton.getText().toString().equals("PAY NOW")) {
                    // Pays the monthly card using the shown total balance as amt and the raw
                    // monthlyBalance text as the amounts value.
                    initiatePayment(monthlyBalanceValueView.getText().toString(), monthlyFeeDtsId, "2", monthlyBalance);
                    feeDtsIds.clear();
                    amounts.clear();
                    feeDtsIds.add(monthlyFeeDtsId);
                    amounts.add(monthlyBalance);
                } else if (monthlyPayButton.getText().toString().equals("PAID")) {
                    Toast.makeText(FeeActivity_new.this, "The Payment Already Made", Toast.LENGTH_SHORT).show();
                }
            }
        });

        feeDetailItems = new ArrayList<>();
        termwiseFeeItems = new ArrayList<>();
        academicYearIds.clear();
        academicYears.clear();
        // The spinner offers a single fixed year, whose id "7" is what the server receives.
        academicYears.add("2020-2021");
        academicYearIds.add("7");

        academicYearSpinner.setAdapter(new ArrayAdapter(FeeActivity_new.this, android.R.layout.simple_dropdown_item_1line, academicYears));
        // Android sends an initial selection callback for position 0 once the adapter is set, and
        // this callback is what triggers the first fee load.
        academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                NetworkChecker networkChecker = new NetworkChecker(FeeActivity_new.this);
                if (networkChecker.isConnected()) {
                    try {
                        JSONObject requestParams = new JSONObject();
                        requestParams.put("school_id", schoolId);
                        requestParams.put("student_id", studentId);
                        // The position indexes academicYearIds, which runs parallel to the shown
                        // year list.
                        requestParams.put("academic_year", academicYearIds.get(position));
                        fetchFees(requestParams, apiConfig.getBaseUrl() + ApiEndpoints.Fees.FEE_DETAILS);
                    } catch (Exception e) {
                        Log.e("Exception", e.toString());
                    }
                } else {
                    Toast.makeText(FeeActivity_new.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fee_history, menu);
        // The menu item uses a custom LinearLayout action view. The click listener sits on that
        // view, and tapping it opens the collections screen.
        LinearLayout end = (LinearLayout) menu.findItem(R.id.fee_history).getActionView();
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FeeActivity_new.this, Collections_new.class));
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow acts as a back press.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

}
