/*
 * Lists a child's fee terms for a chosen academic year and starts payment for one term. onCreate
 * reads the school, student, name and email from the first SchoolParent row, then posts for the
 * academic years. showAcademicYears fills the spinner, and each selection posts
 * get-fee-details.php through fetchFeeDetails, whose FeeDetailsCallback handles the reply. When
 * FeeListAdapter reports a pay click, onPayClick registers a transaction with the server and, only
 * on status 1, passes the gateway details, amount and transaction ids on to SubPayActivity.
 */
package com.pridevio.rainbow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.pridevio.rainbow.FeeModuleNew.SubPayActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import adapter2.FeeListAdapter;
import api.ApiEndpoints;
import app.model.DeviceProfile;
import app.network.ProgressJsonPoster;
import network.NetworkChecker;
import network.ResponseListener;

/** Fee terms of the current child per academic year (get-fee-details.php), paid through the school's Atom gateway. */
@SuppressLint("Range")
public class Fees_Act extends BaseActivity implements FeeListAdapter.PaymentListener {

    LinearLayout loaderView;
    Spinner yearSpinner;
    ListView feeListView;
    FeeListAdapter feeAdapter;
    ArrayList<DeviceProfile> feeList = new ArrayList<>();
    ArrayList<String> academicYears = new ArrayList<>();
    /**
     * selectedItems, selectedAmounts and totalAmount describe the payment in progress; onPayClick
     * resets them to the single clicked term.
     */
    ArrayList<String> selectedItems = new ArrayList<>();
    ArrayList<String> selectedAmounts = new ArrayList<>();
    double totalAmount = 0;
    /**
     * Decides the mode sent with a year's fee request: "1" while it is 0, "2" otherwise.
     */
    int initialLoad = 0;
    String schoolId = "", studentId = "", studentName = "", userEmail = "", pgUserId = "", pgStudentId = "";
    String gatewayAvailable = "No", gatewayType = "";
    /**
     * Must be set before any pay click, because onPayClick reads its login field as the merchant
     * id and forwards the whole object to SubPayActivity.
     */
    JSONObject gatewayDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees);
        getSupportActionBar().setTitle("VIEW FEE");
        yearSpinner = findViewById(R.id.academic_year);
        loaderView = findViewById(R.id.shimmerFrame);
        feeListView = findViewById(R.id.fees_list);
        // Only the first SchoolParent row is read; with no row, the four values keep their initial
        // empty values and are still sent in requests.
        SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("select school_id,student_id,student_name,uemail from SchoolParent", null);
        if (cursor.moveToFirst()) {
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            studentName = cursor.getString(cursor.getColumnIndex("student_name"));
            userEmail = cursor.getString(cursor.getColumnIndex("uemail"));
        }
        cursor.close();
        // When offline the screen stops here with a toast, no years are requested and the spinner
        // stays empty.
        if (!new NetworkChecker(this).isConnected()) {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The academic-years reply goes straight to showAcademicYears, which builds the
            // spinner and its selection handler.
            new ProgressJsonPoster(this, new JSONObject().put("school_id", schoolId), apiConfig.getBaseUrl() + "get-academic-years.php", new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    showAcademicYears(response);
                }
            }).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The last three academic years (current_academicyear is the current one's id); choosing one loads its fee terms (the first load is mode "1"). */
    private void showAcademicYears(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (!json.getString("status").equals("success")) {
                Toast.makeText(this, json.getString("status"), Toast.LENGTH_SHORT).show();
                return;
            }
            JSONArray years = json.getJSONArray("academicYears");
            int current = 0;
            // Only the last three entries are taken: five years from the server give indices 2 to
            // 4, and fewer than three start at 0.
            for (int i = Math.max(0, years.length() - 3); i < years.length(); i++) {
                if (years.getJSONObject(i).getString("id").equals(apiConfig.getValue("current_academicyear"))) {
                    // current is a spinner index, not a server index: with five years and a match
                    // at server index 3, academicYears.size() is 1 at that moment. If no id
                    // matches, the first listed year stays selected.
                    current = academicYears.size();
                }
                academicYears.add(years.getJSONObject(i).getString("academic_year"));
            }
            yearSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, academicYears));
            // The selection is set before the listener is attached; the first fee load comes from
            // the spinner's own selection callback once it lays out.
            yearSpinner.setSelection(current);
            yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (!new NetworkChecker(Fees_Act.this).isConnected()) {
                        Toast.makeText(Fees_Act.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        JSONObject request = new JSONObject().put("school_id", schoolId).put("student_id", studentId)
                                .put("academic_year", academicYears.get(position));
                        // The year's display text, not an id, is sent as academic_year and is also
                        // handed to the callback.
                        fetchFeeDetails(request, apiConfig.getBaseUrl() + "get-fee-details.php", academicYears.get(position), initialLoad == 0 ? "1" : "2");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while parsing, such as a missing field, stops the setup and asks the
            // user to retry.
            Toast.makeText(this, "Please Retry", Toast.LENGTH_SHORT).show();
        }
    }

    void fetchFeeDetails(JSONObject request, String url, String academicYear, String mode) {
        // The loader becomes visible before the request, and nothing in this method hides it
        // again.
        loaderView.setVisibility(View.VISIBLE);
        new ProgressJsonPoster(this, request, url, new FeeDetailsCallback(this, mode, academicYear)).send();
    }

    /** Pay now on a term: the payment request is registered, then the Atom checkout runs in SubPayActivity. */
    @Override
    public void onPayClick(int position, String amount, String postalCode, String address, String termId, final String feeId, String discount) {
        // progressDialog is a static field of FeeListAdapter and must be non-null when the adapter
        // calls back.
        FeeListAdapter.progressDialog.dismiss();
        // Only one term is paid per request, so both lists end up holding exactly the clicked fee
        // id and amount, and totalAmount equals that amount.
        selectedItems.clear();
        selectedAmounts.clear();
        selectedItems.add(feeId);
        selectedAmounts.add(amount);
        totalAmount = Double.parseDouble(amount);
        final String amt = amount;
        Date now = new Date();
        // One Date feeds both formats, so the sent date and the timestamp appended to the email in
        // mer_txn name the same instant.
        final String dateTime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(now);
        try {
            // The amount is sent twice, as amt and amounts, together with the clicked term's fee
            // id and discount.
            JSONObject request = new JSONObject().put("date", dateTime).put("amt", amount)
                    .put("mer_txn", userEmail + new SimpleDateFormat("yyyyMMddhhmmss").format(now))
                    .put("merchant_id", gatewayDetails.getString("login")).put("payment_through", "2")
                    .put("school_id", schoolId).put("student_id", studentId).put("fee_dts_id", feeId)
                    .put("amounts", amount).put("discount_amounts", discount);
            new ProgressJsonPoster(this, request, apiConfig.getBaseUrl() + ApiEndpoints.ATOM_TRANSACTION, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only status 1 continues to checkout; any other value stops with a toast.
                        if (json.getInt("status") != 1) {
                            Toast.makeText(Fees_Act.this, "Please try again", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // mer_txn and transaction_id are taken from the server's reply, not from
                        // the request built above, while dateTime is the local one.
                        startActivity(new Intent(Fees_Act.this, SubPayActivity.class)
                                .putExtra("gateway_details", gatewayDetails.toString()).putExtra("amount", amt)
                                .putExtra("school_id", schoolId).putExtra("student_id", studentId)
                                .putExtra("student_name", studentName).putExtra("userEmail", userEmail)
                                .putExtra("mer_txn", json.getString("mer_txn")).putExtra("transaction_id", json.getString("transaction_id"))
                                .putExtra("datetime", dateTime).putExtra("feeID", feeId));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(Fees_Act.this, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
