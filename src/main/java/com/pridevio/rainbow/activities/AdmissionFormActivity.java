/*
 * Collects an admission enquiry, checks that five required fields are non-empty, and posts the
 * form to the enquiry-submit endpoint. On success it opens Payment_Activity with the gateway
 * details and the returned enquiry id and number. The launch intent supplies school_id,
 * father_mobile and enquiry_id. When enquiry_id is non-empty, the stored enquiry is fetched to
 * prefill the form, and the id is sent back with the submission. The date picker and the details
 * loader both write the shared dobForServer field, which is what the submission sends.
 */
package com.pridevio.rainbow.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiEndpoints;
import network.ResponseListener;
import app.network.ProgressJsonRequest;

public class AdmissionFormActivity extends BaseActivity {

    EditText nameField, classField, bloodGroupField, fatherNameField, fatherMobileField, momNameField, momMobileField, addressField, dobField;
    Button submitButton;
    /**
     * Today's date is captured on each DOB click and used as the picker's initial date; month is
     * zero-based, as Calendar returns it.
     */
    int year, month, day;
    /**
     * displayDob uses dd/MM/yyyy for the field, while dobForServer uses a year-first string for
     * the request.
     */
    String dobForServer, displayDob;
    /**
     * enquiryId comes from the intent and is replaced by the server's id after a successful
     * submit, so a later resubmit carries it.
     */
    String enquiryId, schoolId;
    /**
     * These are boxed Booleans that stay null until onCreate sets them to false; the .equals(true)
     * checks need them to be non-null.
     */
    Boolean dobValid, nameValid, fatherNameValid, fatherMobileValid, momNameValid, momMobileValid, addressValid, classValid;

    private void initViews() {
        nameField = (EditText) findViewById(R.id.student_name);
        classField = (EditText) findViewById(R.id.class_opted);
        bloodGroupField = (EditText) findViewById(R.id.blood_group);
        fatherNameField = (EditText) findViewById(R.id.father_name);
        fatherMobileField = (EditText) findViewById(R.id.father_mob);
        momNameField = (EditText) findViewById(R.id.mom_name);
        momMobileField = (EditText) findViewById(R.id.mom_number);
        addressField = (EditText) findViewById(R.id.address);
        dobField = (EditText) findViewById(R.id.student_dob);
        submitButton = (Button) findViewById(R.id.submit_application);
    }

    private void setClickListeners() {
        dobField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(AdmissionFormActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Pads month and day by hand. monthOfYear 2 with dayOfMonth 5
                                // gives display "05/03/" followed by the year, and server year +
                                // "-03-05". monthOfYear 10 with dayOfMonth 15 gives "15/11/" with
                                // no padding.
                                int m = monthOfYear + 1;
                                if (m < 10) {
                                    displayDob = dayOfMonth + "/0" + (monthOfYear + 1) + "/" + year;
                                    dobForServer = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
                                    if (dayOfMonth < 10) {
                                        displayDob = "0" + dayOfMonth + "/0" + (monthOfYear + 1) + "/" + year;
                                        dobForServer = year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth;
                                    }
                                } else {
                                    displayDob = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                                    dobForServer = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                    if (dayOfMonth < 10) {
                                        displayDob = "0" + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                                        dobForServer = year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth;
                                    }
                                }
                                // Submit recomputes dobValid from the field text, so this
                                // assignment is overwritten on every submit.
                                dobValid = true;
                                dobField.setText(displayDob);
                            }
                        }, year, month, day);
                // Starts from today and moves the year back by one. The newest birth date that can
                // be picked is therefore exactly one year ago.
                Calendar maxDate = Calendar.getInstance();
                maxDate.set(Calendar.DAY_OF_MONTH, day);
                maxDate.set(Calendar.MONTH, month);
                maxDate.set(Calendar.YEAR, year - 1);
                datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five checks run before the combined test, so every empty required field
                // shows its error at once rather than only the first.
                if (!nameField.getText().toString().isEmpty()) {
                    nameValid = true;
                } else {
                    nameValid = false;
                    nameField.setError("Cannot be Empty");
                }
                if (!dobField.getText().toString().isEmpty()) {
                    dobValid = true;
                } else {
                    dobValid = false;
                    dobField.setError("Cannot be Empty");
                }
                if (!fatherNameField.getText().toString().isEmpty()) {
                    fatherNameValid = true;
                } else {
                    fatherNameValid = false;
                    fatherNameField.setError("Cannot be Empty");
                }
                if (!classField.getText().toString().isEmpty()) {
                    classValid = true;
                } else {
                    classValid = false;
                    classField.setError("Cannot be Empty");
                }
                if (!fatherMobileField.getText().toString().isEmpty()) {
                    fatherMobileValid = true;
                } else {
                    fatherMobileValid = false;
                    fatherMobileField.setError("Cannot be Empty");
                }
                // Only name, DOB, father's name, class and father's mobile are required. The other
                // fields are sent as they are, possibly empty.
                if (nameValid.equals(true) && dobValid.equals(true) && fatherNameValid.equals(true) && classValid.equals(true) && fatherMobileValid.equals(true)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("school_id", schoolId);
                        jsonObject.put("student_name", nameField.getText().toString());
                        jsonObject.put("father_name", fatherNameField.getText().toString());
                        jsonObject.put("mother_name", momNameField.getText().toString());
                        jsonObject.put("mobile", fatherMobileField.getText().toString());
                        jsonObject.put("admission_opted_for", classField.getText().toString());
                        jsonObject.put("dob", dobForServer);
                        jsonObject.put("mother_mobile", momMobileField.getText().toString());
                        jsonObject.put("blood_group", bloodGroupField.getText().toString());
                        jsonObject.put("address", addressField.getText().toString());
                        // enquiry_id is added only when there is an existing enquiry, either from
                        // the intent or from a previous successful submit.
                        if (!enquiryId.equals("")) {
                            jsonObject.put("enquiry_id", enquiryId);
                        }
                        submitEnquiry(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts the form body. On success it reads enquiry_id, enquiry_number and the gateway_details
     * object. If any of these is missing, the JSONException is logged and no navigation happens. A
     * non-success status also leaves the screen unchanged.
     */
    private void submitEnquiry(JSONObject jsonObject) {
        Log.e("Enquiry_Sending", jsonObject.toString());
        new ProgressJsonRequest(this, jsonObject, apiConfig.getBaseUrl() + ApiEndpoints.Urls.ENQUIRY_SUBMIT, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    Log.e("with_data", response);
                    if (status.equals("success")) {
                        String enquiryId = jsonObject.getString("enquiry_id");
                        String number = jsonObject.getString("enquiry_number");
                        JSONObject gateway_details = jsonObject.getJSONObject("gateway_details");
                        // The local enquiryId shadows the field, so the qualified name is needed
                        // to store it on the activity for later resubmits.
                        AdmissionFormActivity.this.enquiryId = enquiryId;
                        // gateway_details is passed as a JSON string extra, because a JSONObject
                        // cannot be put into an Intent directly.
                        startActivity(new Intent(AdmissionFormActivity.this, Payment_Activity.class).putExtra("gateway_details", gateway_details.toString()).putExtra("enquiry_id", enquiryId).putExtra("enquiry_number", number));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).send();
    }

    /**
     * Posts the enquiry and school ids and, on a success status, copies the stored values into the
     * form fields. A missing key stops the filling at that point, leaving later fields untouched.
     */
    private void loadEnquiryDetails(String enquiryId, String schoolId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("enquiry_id", enquiryId);
            jsonObject.put("school_id", schoolId);
            new ProgressJsonRequest(this, jsonObject, apiConfig.getBaseUrl() + ApiEndpoints.Urls.ENQUIRY_DETAILS, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            JSONObject enquiryDetails = jsonObject.getJSONObject("enquiry_details");
                            String wardName = enquiryDetails.getString("ward_name");
                            // The raw server date is kept in dobForServer, so an unchanged DOB is
                            // resubmitted exactly as it was received. Only the displayed copy is
                            // reformatted to dd/MM/yyyy.
                            dobForServer = enquiryDetails.getString("dob");
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                Date parsedDate = simpleDateFormat.parse(dobForServer);
                                simpleDateFormat.applyPattern("dd/MM/yyyy");
                                String date = simpleDateFormat.format(parsedDate);
                                dobField.setText(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String admission_opted_for = enquiryDetails.getString("admission_opted_for");
                            String blood_group = enquiryDetails.getString("blood_group");
                            String mobile = enquiryDetails.getString("mobile");
                            String father_name = enquiryDetails.getString("father_name");
                            String mother_name = enquiryDetails.getString("mother_name");
                            String mother_mobile = enquiryDetails.getString("mother_mobile");
                            String address = enquiryDetails.getString("address");
                            nameField.setText(wardName);
                            classField.setText(admission_opted_for);
                            bloodGroupField.setText(blood_group);
                            fatherMobileField.setText(mobile);
                            fatherNameField.setText(father_name);
                            momNameField.setText(mother_name);
                            momMobileField.setText(mother_mobile);
                            addressField.setText(address);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Views and listeners are set up before the intent is read. The validity flags must be false
     * before any submit click can dereference them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission_form);
        // The action bar is hidden, so this screen has no up navigation of its own.
        getSupportActionBar().hide();
        initViews();
        setClickListeners();
        Intent intent = getIntent();
        schoolId = intent.getStringExtra("school_id");
        String fatherNumber = intent.getStringExtra("father_mobile");
        enquiryId = intent.getStringExtra("enquiry_id");
        fatherMobileField.setText(fatherNumber);
        nameValid = false;
        dobValid = false;
        fatherNameValid = false;
        fatherMobileValid = false;
        momNameValid = false;
        momMobileValid = false;
        addressValid = false;
        classValid = false;
        // An empty enquiry_id means a new enquiry; otherwise the existing details are loaded to
        // prefill the form.
        if (!enquiryId.equals("")) {
            loadEnquiryDetails(enquiryId, schoolId);
        }
    }
}
