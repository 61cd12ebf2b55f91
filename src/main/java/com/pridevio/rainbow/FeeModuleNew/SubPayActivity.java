/*
 * Runs one payment through the payment SDK's PayActivity and reports the outcome to the server.
 * onCreate reads the gateway settings and payment values from the launching intent and at once
 * calls startPayment. startPayment forwards them as extras and waits for a result under request
 * code 1. onActivityResult turns the returned key and value arrays into a JSON object, adds the
 * school, student, transaction, fee and amount fields kept from the intent, and posts it to the
 * payment-update endpoint. When that reply arrives, the activity shows a toast and finishes.
 */
package com.pridevio.rainbow.FeeModuleNew;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.atom.mobilepaymentsdk.PayActivity;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import api.ApiEndpoints;
import network.ResponseListener;
import app.network.ProgressJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SubPayActivity extends BaseActivity {

    /**
     * Parsed from the gateway_details extra; its login, password, product_id, account_number and
     * the two hash-key fields feed the SDK extras in startPayment.
     */
    JSONObject gatewayDetails;
    String amount,studentId, schoolId, feeId, studentName, userEmail,merchantTxn,transactionId,dateTime;

    private void startPayment(String amount,String dateTime,String merchantTxn) {
        try {
            Intent mainIntent = new Intent(this, PayActivity.class);
            // The gateway login is sent as both merchantId and loginid.
            mainIntent.putExtra("merchantId", gatewayDetails.getString("login"));
            mainIntent.putExtra("txnscamt", "0");
            mainIntent.putExtra("loginid", gatewayDetails.getString("login"));
            mainIntent.putExtra("password", gatewayDetails.getString("password"));
            mainIntent.putExtra("prodid", gatewayDetails.getString("product_id"));
            mainIntent.putExtra("txncurr", "INR");
            mainIntent.putExtra("clientcode", "007");
            mainIntent.putExtra("custacc", gatewayDetails.getString("account_number"));
            // Amount, merchant transaction id and date pass through as the strings received in the
            // intent, with no formatting here.
            mainIntent.putExtra("amt", amount);
            mainIntent.putExtra("txnid", merchantTxn);
            mainIntent.putExtra("date", dateTime);
            mainIntent.putExtra("customerEmailID", "");
            mainIntent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
            mainIntent.putExtra("customerMobileNo", "");
            mainIntent.putExtra("optionalUdf9", userEmail);
            mainIntent.putExtra("optionalUdf10", studentName);
            mainIntent.putExtra("discriminator", "All");
            mainIntent.putExtra("signature_request",gatewayDetails.getString("request_hash_key"));
            mainIntent.putExtra("signature_response",gatewayDetails.getString("response_hash_key"));
            // Request code 1 is the value onActivityResult checks; a result under any other code
            // is ignored.
            startActivityForResult(mainIntent, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public void postPaymentUpdate(JSONObject response, String URL){
        ProgressJsonRequest subjectRequest = new ProgressJsonRequest(
                this, response, URL, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("Payment_update", response);
                // Runs for any reply the request delivers without reading its content, so the
                // toast and finish do not depend on what the server answered.
                Toast.makeText(SubPayActivity.this, "Data Updated", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        subjectRequest.send();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String message = "";
        if (requestCode == 1) {
            // A null result intent, or a missing key or value array, skips the update post
            // entirely.
            if (data != null) {
                message = data.getStringExtra("status");
                String[] resKey = data.getStringArrayExtra("responseKeyArray");
                String[] resValue = data.getStringArrayExtra("responseValueArray");
                String fcode = "";
                if ((resKey != null && resValue != null)) {
                    JSONObject responseObject = new JSONObject();
                    // Keys and values are paired by index, e.g. keys [f_code, amt] with values
                    // ["A", "100"] give {"f_code":"A","amt":"100"}; a repeated key keeps its last
                    // value.
                    for (int i = 0; i < resKey.length; i++) {
                        if (resKey[i].equals("f_code")) {
                            fcode = resValue[i];
                        }
                        try {
                            responseObject.put(resKey[i], resValue[i]);
                            Log.e("dtaaar",resKey[i]+" resValue : "+resValue[i]+"kkkkk   "+ fcode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // These fields are put after the SDK pairs, so they replace any SDK value
                        // with the same key.
                        responseObject.put("school_id", schoolId);
                        responseObject.put("student_id", studentId);
                        responseObject.put("transaction_id", transactionId);
                        Log.e("transaction_id_sending", transactionId);
                        responseObject.put("fee_dts_id", feeId);
                        responseObject.put("amounts", amount);
                        postPaymentUpdate(responseObject, apiConfig.getBaseUrl() + ApiEndpoints.PAYMENT_UPDATE);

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
        setContentView(R.layout.activity_sub_pay);

        Intent getIntent = getIntent();
        try {
            // The gateway JSON is parsed first; if parsing throws, the fields below are never read
            // and stay null.
            gatewayDetails =  new JSONObject(getIntent.getStringExtra("gateway_details"));
            amount = getIntent.getStringExtra("amount");
            schoolId = getIntent.getStringExtra("school_id");
            studentId = getIntent.getStringExtra("student_id");
            studentName = getIntent.getStringExtra("student_name");
            userEmail = getIntent.getStringExtra("userEmail");
            merchantTxn = getIntent.getStringExtra("mer_txn");
            transactionId = getIntent.getStringExtra("transaction_id");
            dateTime = getIntent.getStringExtra("datetime");
            feeId = getIntent.getStringExtra("feeID");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The payment starts from onCreate with no user step, so each launch of this activity
        // begins one payment.
        startPayment(amount,dateTime,merchantTxn);


    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this activity after it was stopped closes it immediately.
        finish();
    }
}
