/*
 * Fetches the signed-in student's fee payments from the server and lists them, or shows a blocking
 * "No Receipts Found" dialog that closes the screen. onCreate reads the school and student ids
 * from the first row of the local SchoolParent table, then calls loadFeeHistory only if the device
 * is online. loadFeeHistory posts both ids to the fee-collections endpoint. Its response callback
 * maps each entry into an AddressBlock whose address-named fields carry fee data, then hands the
 * list to an InvoiceAdapter. Failures are caught and printed at each stage, so the screen can stay
 * empty with no message.
 */
package com.pridevio.rainbow.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.model.AddressBlock;
import app.network.ProgressJsonRequest;

import adapter2.InvoiceAdapter;

import api.ApiEndpoints;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import network.ResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import network.NetworkChecker;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("Range")
public class Collections extends BaseActivity{
    /**
     * Used both as the database file name under the app's databases directory and as the table
     * name queried in onCreate.
     */
    private static String databaseName = "SchoolParent";
    private static String dbDirectory = "";
    SQLiteDatabase database;
    String databasePath;

    String muteStatus = "";
    String loginStatus = "";
    String studentId;
    String schoolId;
    /**
     * Rows for the list, filled only by the response callback. The list is never cleared, so each
     * loadFeeHistory call appends to it.
     */
    ArrayList<AddressBlock> feeItems;
    InvoiceAdapter feeAdapter;
    ListView feeListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        mActionBar.setTitle("Fees History");
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        try {
            dbDirectory = getApplicationInfo().dataDir + "/databases/";
            databasePath = dbDirectory + databaseName;
            // openOrCreateDatabase creates an empty file if none exists. The query below then
            // fails on the missing table, and the catch leaves schoolId and studentId null.
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor c = database.rawQuery("select mute,ulogin,school_id,student_id from SchoolParent", null);
            // Only the first row is read. If the table is empty, moveToFirst returns false and
            // getString throws, which the catch below absorbs.
            c.moveToFirst();
            muteStatus = c.getString(c.getColumnIndex("mute"));
            loginStatus = c.getString(c.getColumnIndex("ulogin"));
            studentId=c.getString(c.getColumnIndex("student_id"));
            schoolId=c.getString(c.getColumnIndex("school_id"));
            c.close();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }

        feeListView=findViewById(R.id.feeHistory);
        feeItems=new ArrayList<>();
        NetworkChecker cd = new NetworkChecker(this);
        // When offline, no request is made and the list stays empty. Only a toast is shown.
        if (cd.isConnected() == true) {
            try {
                loadFeeHistory();
            }catch(Exception ex)
            {
                ex.printStackTrace();
            }
        } else {
            Toast.makeText(Collections.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }
    public void loadFeeHistory(){
        try {
            // JSONObject.put with a null value removes that key, so an id left null by onCreate is
            // simply absent from the request body.
            JSONObject aJsonRequest = new JSONObject();
            aJsonRequest.put("school_id",schoolId);
            aJsonRequest.put("student_id",studentId);
            String url = apiConfig.getBaseUrl() + ApiEndpoints.FEE_COLLECTIONS;

            ProgressJsonRequest aProgressJRequest = new ProgressJsonRequest(Collections.this, aJsonRequest, url,
                    new ResponseListener() {
                        @Override
                        public void onResponse(String sResponse) {
                            try {
                                // A null or empty body is treated as a failure to reach the
                                // server, and nothing else happens.
                                if (sResponse == null || TextUtils.isEmpty(sResponse)) {
                                    Toast.makeText(Collections.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();

                                } else {
                                    Log.e("FeeHistory",sResponse);
                                    AddressBlock feeItem;
                                    JSONObject jObj = new JSONObject(sResponse);
                                    // The key name for the status comes from a string resource,
                                    // not a literal. Only the value "1" counts as success.
                                    String status=jObj.getString(getString(R.string.resp));
                                    try {
                                        if (status.equals("1")) {
                                            JSONArray jArray = jObj.getJSONArray("collection_details");
                                            // isNull(0) is true both for an empty array and for a
                                            // JSON null first element, so either case goes to the
                                            // no-receipts dialog.
                                            if (!jArray.isNull(0)) {
                                                for (int i = 0; i < jArray.length(); i++) {
                                                    JSONObject jStdObj = jArray.getJSONObject(i);
                                                    // AddressBlock fields are reused for fee data:
                                                    // district is the payer's first name, recipient the
                                                    // school invoice id, street the payment date, city
                                                    // the amount, postal code the PDF URL and province
                                                    // the PDF file name. InvoiceAdapter must read them
                                                    // under these same names.
                                                    feeItem=new AddressBlock();
                                                    feeItem.setDistrict(jStdObj.getString("first_name"));
                                                    feeItem.setRecipient(jStdObj.getString("school_invoice_id"));
                                                    // One formatter parses yyyy-MM-dd, then switches its
                                                    // pattern to print dd/MM/yyyy. If parsing fails,
                                                    // street stays unset but the row is still added.
                                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                                    try {
                                                        Date dateObject = df.parse(jStdObj.getString("payment_date"));
                                                        df.applyPattern("dd/MM/yyyy");
                                                        String newDateString = df.format(dateObject);
                                                        feeItem.setStreet(newDateString);
                                                    } catch (ParseException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                    // Prefixes the Indian rupee sign and a space to the
                                                    // amount string as the server sent it.
                                                    feeItem.setCity("\u20B9 "+jStdObj.getString("total_amount"));
                                                    // The URL is the top-level download_pdf_url with
                                                    // this row's invoice_id appended. For invoice_id 42
                                                    // the URL ends in 42, and the file name set next is
                                                    // 42.pdf.
                                                    feeItem.setPostalCode(jObj.getString("download_pdf_url") + jStdObj.getString("invoice_id"));
                                                    feeItem.setProvince(jStdObj.getString("invoice_id") + ".pdf");
                                                    feeItems.add(feeItem);
                                                }
                                                // The adapter is built once, after the whole loop. A
                                                // missing key in any row throws to the catch below,
                                                // so the list is never shown, though earlier rows
                                                // stay in feeItems.
                                                feeAdapter = new InvoiceAdapter(Collections.this, R.layout.feehistorylistitem
                                                        , feeItems);
                                                feeListView.setAdapter(feeAdapter);
                                            }
                                            else{
                                                // The dialog is not cancelable, so Okay is the only
                                                // way out, and it also finishes the activity.
                                                AlertDialog alertDialog = new AlertDialog.Builder(Collections.this).create();
                                                alertDialog.setMessage("No Receipts Found");
                                                alertDialog.setButton("Okay",
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                dialog.dismiss();
                                                                finish();
                                                            }
                                                        }
                                                );
                                                alertDialog.setCancelable(false);
                                                alertDialog.show();
                                            }
                                        }else{
                                            // A status other than "1" gets the same dialog as an
                                            // empty list.
                                            AlertDialog alertDialog = new AlertDialog.Builder(Collections.this).create();
                                            alertDialog.setMessage("No Receipts Found");
                                            alertDialog.setButton("Okay",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                            dialog.dismiss();
                                                            finish();
                                                        }
                                                    }
                                            );
                                            alertDialog.setCancelable(false);
                                            alertDialog.show();
                                        }
                                    }
                                    catch (Exception ex)
                                    {
                                        ex.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
            // send() returns before any response arrives. The callback runs later and is the only
            // place feeItems is filled.
            aProgressJRequest.send();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes through the normal back handling, and super's result is returned.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
