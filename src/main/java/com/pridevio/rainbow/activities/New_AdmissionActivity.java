/*
 * Collects a branch and a ten-digit mobile number, posts them to the admission OTP endpoint, then
 * checks the OTP the user types against the one the server returned. The submit button's label
 * acts as the screen's state: the click handler sends a request only while it reads "Send OTP". A
 * successful response relabels it "Submit", locks the branch and number, and stores the OTP and
 * the enquiries array in fields. On a matching OTP, an empty enquiries array opens a blank
 * admission form and a non-empty one opens the student list.
 */
package com.pridevio.rainbow.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.network.ProgressJsonPoster;
import api.ApiEndpoints;
import network.ResponseListener;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class New_AdmissionActivity extends BaseActivity {

    EditText mobileNumberField, otpField;
    Button submitButton;
    Spinner branchSpinner;
    /**
     * Index 0 is a placeholder; the spinner listener maps only the two branch names to ids, so
     * choosing it leaves schoolId as it was.
     */
    private String[] branchNames = {"Select Branch", "Attapur", "katedan"};

    /**
     * Empty means no branch chosen yet, and the click handler refuses to go on while it is empty;
     * once a branch is picked, going back to "Select Branch" does not clear it.
     */
    String schoolId = "";
    /**
     * Set only by a successful OTP response and compared with the typed code in the "Submit" step.
     */
    String receivedOtp;
    /**
     * Also set only on success; whether index 0 holds a value decides which screen the verified
     * user goes to.
     */
    JSONArray enquiries;

    /*
    * Finding ids from a layout
    *  Initiation
    * */
    private void bindViews(){

        // bindViews must run before setupListeners, because the listeners are attached to these
        // fields.
        mobileNumberField = (EditText)findViewById(R.id.mobilenumber);
        otpField = (EditText)findViewById(R.id.enter_otp);
        submitButton = (Button) findViewById(R.id.submit_otp);
        branchSpinner = (Spinner) findViewById(R.id.spinner_branch);
    }

    /*
     * responding  to success,error types
     * parsing  response of a request
     * */
    private void requestOtp(JSONObject jsonObject){

        // The listener gets the raw response string; only status "success" changes the UI, so any
        // other status or a parse error leaves the label at "Send OTP" and the user can request
        // again.
        ProgressJsonPoster progressJsonPoster = new ProgressJsonPoster(
                New_AdmissionActivity.this, jsonObject, apiConfig.getBaseUrl() + ApiEndpoints.Paths.admissionOtp,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");

                            if (status.equals("success")) {
                                otpField.setVisibility(View.VISIBLE);
                                submitButton.setText("Submit");
                                branchSpinner.setEnabled(false);
                                // Locking the number keeps the one later passed as father_mobile
                                // equal to the one the OTP was sent to.
                                mobileNumberField.setFocusable(false);

                                receivedOtp = jsonObject.getString("otp");

                                enquiries = jsonObject.getJSONArray("enquiries");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

        progressJsonPoster.send();
    }

    private void setupListeners(){

        // Adding a listener on spinnerItem
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Matches on the displayed text, so these literals must match branchNames exactly,
                // including the lowercase "katedan".
                String branchName = branchSpinner.getSelectedItem().toString();

                if (branchName.equals("Attapur")) {

                    schoolId = "SC1634";
                } else if (branchName.equals("katedan")) {

                    schoolId = "SC1639";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        //OnClickListener on the submit Button
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every path through this handler needs a school id, so the branch check comes
                // first.
                if (!schoolId.equals(""))
                {

                    //A request for sending an Otp
                    if (submitButton.getText().toString().equals("Send OTP"))
                    {

                        if (!mobileNumberField.getText().toString().isEmpty())
                        {
                            // Exact length check: a 9-digit or an 11-digit entry both get the same
                            // error and no request is sent.
                            if (mobileNumberField.getText().toString().length() == 10)
                            {
                                JSONObject jsonObject = new JSONObject();
                                try
                                {
                                    jsonObject.put("mobile", mobileNumberField.getText().toString());
                                    jsonObject.put("school_id", schoolId);

                                    requestOtp(jsonObject);

                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                mobileNumberField.setError("Cannot be lessthan 10");
                            }
                        }
                        else
                        {
                            mobileNumberField.setError("Cannot be Empty");
                        }

                    }

                    //Verifying the Otp and opening the Admission Form
                    else if (submitButton.getText().toString().equals("Submit"))
                    {

                        // Plain string equality, so a code typed with a leading space, such as "
                        // 1234" against "1234", counts as invalid.
                        if (receivedOtp.equals(otpField.getText().toString())) {

                            Intent intent;

                            // isNull(0) is also true for an empty array, since index 0 is then out
                            // of range; that case goes to the admission form with an empty
                            // enquiry_id.
                            if (enquiries.isNull(0)) {

                                intent = new Intent(New_AdmissionActivity.this, AdmissionFormActivity.class)
                                        .putExtra("school_id", schoolId)
                                        .putExtra("father_mobile", mobileNumberField.getText().toString())
                                        .putExtra("enquiry_id", "");

                            } else {

                                // The whole array travels as a JSON string for StudentsActivity to
                                // parse.
                                intent = new Intent(New_AdmissionActivity.this, StudentsActivity.class)
                                        .putExtra("enquiry", enquiries.toString())
                                        .putExtra("school_id", schoolId);
                            }

                            startActivity(intent);

                        } else {
                            Toast.makeText(New_AdmissionActivity.this, "InValid OTP", Toast.LENGTH_SHORT).show();
                        }

                    }

                } else {

                    Toast.makeText(New_AdmissionActivity.this, "Select Branch", Toast.LENGTH_SHORT).show();

                }

            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newadmission);
        getSupportActionBar().hide();

        bindViews();
        setupListeners();

        // Position 0 is the placeholder, so the spinner's initial selection sets no school id.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(New_AdmissionActivity.this, android.R.layout.simple_spinner_item, branchNames);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        branchSpinner.setAdapter(arrayAdapter);


    }
}
