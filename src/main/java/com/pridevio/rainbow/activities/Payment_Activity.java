/*
 * Pays a fixed amount of "500" in INR for one enquiry in three steps. onCreate reads the enquiry
 * id and a gateway-details JSON string from the launching intent. The pay button posts a
 * transaction record to the payment-transaction endpoint; on status 1 the merchant transaction id
 * it returns goes, with the gateway credentials, to the SDK's PayActivity. The SDK result comes
 * back in onActivityResult, where its key and value arrays become one JSON object with the
 * enquiry, school and stored transaction id, posted to the payment-response endpoint. Status 1
 * there shows a dialog that restarts at NormalLogin on a cleared task.
 */
package com.pridevio.rainbow.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.network.ProgressJsonRequest;
import api.ApiEndpoints;
import network.ResponseListener;
import network.NetworkChecker;

import com.atom.mobilepaymentsdk.PayActivity;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.NormalLogin;
import com.pridevio.rainbow.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Payment_Activity extends BaseActivity {

    TextView editView, enquiryNumberView;
    Button payButton;

    /**
     * transactionId is kept in a field between the token response and the SDK result, where it is
     * sent back to the server.
     */
    String enquiryId, transactionId;

    /**
     * Parsed once in onCreate and read for credentials and school_id by the pay click,
     * launchPaymentSdk and onActivityResult; each of these catches the JSONException thrown for a
     * missing key and only logs it.
     */
    JSONObject gatewayDetails = null;

    /*
    * Finding ids from a layout
    *  Initiation
    * */
    private void bindViews() {

        editView = (TextView) findViewById(R.id.edit_);
        enquiryNumberView = (TextView) findViewById(R.id.enquiry_id);
        payButton = (Button) findViewById(R.id.pay_start);
    }

    /*
     * responding  to success,error types
     * parsing  response of a request
     * */
    private void requestPaymentToken(JSONObject jsonObject, String url, String amt, String dateTime) {

        // Only an integer status of 1 goes on; the SDK gets the server's mer_txn as its
        // transaction id, not the locally built one.
        ProgressJsonRequest progressJsonRequest = new ProgressJsonRequest(Payment_Activity.this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject1 = new JSONObject(response);
                    int status = jsonObject1.getInt("status");

                    if (status == 1) {

                        transactionId = jsonObject1.getString("transaction_id");
                        String merTxn = jsonObject1.getString("mer_txn");

                        launchPaymentSdk(amt, dateTime, merTxn);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        progressJsonRequest.send();
    }

    /*
    * A listener on ClickButton
    * */
    private void setupListeners() {

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit view acts as a back control.
                onBackPressed();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                NetworkChecker networkChecker = new NetworkChecker(Payment_Activity.this);
                if (networkChecker.isConnected()) {
                    try {

                        Date currentDate = new Date();
                        String mer_txn = new SimpleDateFormat("yyyyMMddhhmmss").format(currentDate);
                        // Taken from the same Date, so the payload's date and the date given to
                        // the SDK match.
                        String dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(currentDate);

                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("date", dateFormat);
                        jsonObject1.put("surcharge", "");
                        jsonObject1.put("CardNumber", "");
                        jsonObject1.put("mmp_txn", "");
                        // The amount "500" is also passed separately to requestPaymentToken for
                        // the SDK; both must change together.
                        jsonObject1.put("amt", "500");
                        jsonObject1.put("ipg_txn_id", "");
                        jsonObject1.put("bank_txn", "");
                        jsonObject1.put("merchant_id", gatewayDetails.getString("login"));
                        jsonObject1.put("mer_txn", enquiryId + mer_txn);
                        jsonObject1.put("f_code", "");
                        jsonObject1.put("school_id", gatewayDetails.getString("school_id"));
                        jsonObject1.put("enquiry_id", enquiryId);

                        Log.e("sending_to_payment", jsonObject1.toString());
                        requestPaymentToken(jsonObject1, apiConfig.getBaseUrl() + ApiEndpoints.Paths.paymentTransaction, "500", dateFormat);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(Payment_Activity.this, "Please check your internet connectivity !", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void submitPayment(JSONObject jsonObject, String url) {

        Log.e("payment_data_sending", jsonObject.toString());

        ProgressJsonRequest progressJsonRequest = new ProgressJsonRequest(Payment_Activity.this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Turning the int into a string and comparing with "1" is the same test as
                    // status == 1; a missing or non-numeric status throws and is only logged.
                    String status = String.valueOf(jsonObject.getInt("status"));

                    if (status.equals("1")) {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Payment_Activity.this);

                        alertDialogBuilder.setMessage("Your Application Submitted");
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // NEW_TASK with CLEAR_TASK drops this screen and
                                        // everything under it, so Back from the login screen
                                        // cannot return to the payment.
                                        startActivity(new Intent(getApplicationContext(), NormalLogin.class)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    }
                                });
                        alertDialogBuilder.show();

                    } else {
                        Toast.makeText(Payment_Activity.this, "Payment Cancelled or Failed", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        progressJsonRequest.send();

    }

    /*
    * Launches the payment SDK
    * @param amt : amount
    * @param dateTime : transaction date
    * @param txnId : transaction id
    * */
    private void launchPaymentSdk(String amt, String dateTime, String txnId) {

        try {

            // Started with request code 1, which onActivityResult checks before handling any
            // result.
            Intent paymentIntent = new Intent(this, PayActivity.class);
            paymentIntent.putExtra("merchantId", gatewayDetails.getString("login"));
            paymentIntent.putExtra("txnscamt", "0");
            paymentIntent.putExtra("loginid", gatewayDetails.getString("login"));
            paymentIntent.putExtra("password", gatewayDetails.getString("password"));
            paymentIntent.putExtra("prodid", gatewayDetails.getString("product_id"));
            paymentIntent.putExtra("txncurr", "INR");
            paymentIntent.putExtra("clientcode", "007");
            paymentIntent.putExtra("custacc", gatewayDetails.getString("account_number"));

            paymentIntent.putExtra("amt", amt);
            paymentIntent.putExtra("txnid", txnId);
            paymentIntent.putExtra("date", dateTime);
            paymentIntent.putExtra("customerEmailID", "");
            paymentIntent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
            paymentIntent.putExtra("customerMobileNo", "");
            // Carries the enquiry id through the SDK in a user-defined field.
            paymentIntent.putExtra("optionalUdf9", enquiryId);

            paymentIntent.putExtra("discriminator", "All");
            // The request and response hash keys come from the gateway details, not from the app.
            paymentIntent.putExtra("signature_request", gatewayDetails.getString("request_hash_key"));
            paymentIntent.putExtra("signature_response", gatewayDetails.getString("response_hash_key"));

            startActivityForResult(paymentIntent, 1);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * Sends the payment SDK result to the server
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent or any other request code skips the server report entirely.
        if (requestCode == 1 && data != null) {

            Log.e("PaytmData", data.getStringExtra("status"));

            String[] respKeys = data.getStringArrayExtra("responseKeyArray");
            String[] respValues = data.getStringArrayExtra("responseValueArray");

            // Both arrays are needed; the loop reads respValues[i] for every key, so the value
            // array must be at least as long as the key array.
            if (respKeys == null || respValues == null)
                return;

            JSONObject jsonObject1 = new JSONObject();
            for (int i = 0; i < respKeys.length; i++) {
                String key = respKeys[i];

                if (key.equals("f_code")) {
                    String f_code = respValues[i];
                }


                try {
                    // JSONObject.put replaces an existing key, so a repeated response key keeps
                    // its last value.
                    jsonObject1.put(key, respValues[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // Added after the loop, so these three fields override any same-named keys from
                // the SDK response.
                jsonObject1.put("enquiry_id", enquiryId);
                jsonObject1.put("school_id", gatewayDetails.getString("school_id"));
                jsonObject1.put("transaction_id", transactionId);

                submitPayment(jsonObject1, apiConfig.getBaseUrl() + ApiEndpoints.Paths.paymentResponse);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        getSupportActionBar().hide();
        bindViews();
        setupListeners();

        Intent intent = getIntent();
        String gateWAyDetailsJSon = intent.getStringExtra("gateway_details");

        // Read before the gateway details are parsed; both stay as fields for the later payment
        // steps.
        enquiryId = intent.getStringExtra("enquiry_id");
        String enquiryNumber = intent.getStringExtra("enquiry_number");

        // If the extra is absent, string concatenation shows "Enquiry Number : null".
        enquiryNumberView.setText("Enquiry Number : " + enquiryNumber);

        try {
            // On a parse error gatewayDetails stays null and the screen still opens.
            gatewayDetails = new JSONObject(gateWAyDetailsJSon);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
