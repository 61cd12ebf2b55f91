/*
 * Shows a student's fee receipts. onCreate reads the school and student ids from the local
 * SchoolParent SQLite table. Then, only when NetworkChecker reports a connection, it calls
 * fetchPaymentHistory, which posts both ids to the payment-history endpoint through
 * ProgressJsonRequest. The response listener turns each collection_details entry into an
 * InvoiceItem, appends it to the shared fees list and binds that list to feeList through
 * InvoiceAdapter. An empty array, or one whose first element is null, instead shows a dialog that
 * closes the screen. feeList and fees must be set in onCreate before the request is sent.
 */
package com.pridevio.rainbow.FeeModuleNew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import app.fees.InvoiceAdapter;
import app.fees.InvoiceItem;
import app.network.ProgressJsonRequest;
import api.ApiEndpoints;
import network.NetworkChecker;
import network.ResponseListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("Range")
public class Collections_new extends BaseActivity {
    /**
     * databaseDir is filled in onCreate from the app's data directory, and the file name
     * SchoolParent matches the table queried there.
     */
    private static String databaseName = "SchoolParent", databaseDir = "";
    SQLiteDatabase database;
    String databasePath;
    /**
     * studentId and schoolId stay null if the database read in onCreate fails; JSONObject.put
     * drops null values, so the request then goes out without those keys.
     */
    String mute = "", login = "", studentId, schoolId, emptyValue = "";
    ListView feeList;

    InvoiceAdapter feeAdapter;
    /**
     * Shared between onCreate, which creates it empty, and the response listener, which appends to
     * it; it is never cleared, so each response adds rows after any already present.
     */
    ArrayList<InvoiceItem> fees;

    public void fetchPaymentHistory() {
        try {
            JSONObject inputObject = new JSONObject();
            inputObject.put("school_id", schoolId);
            inputObject.put("student_id", studentId);

            // The response is handled later on the listener, so this method returns as soon as
            // send is called.
            String url = apiConfig.getBaseUrl() + ApiEndpoints.PAYMENT_HISTORY;
            Log.e("url", url);
            Log.e("sending", inputObject.toString());
            ProgressJsonRequest subjectRequest = new ProgressJsonRequest(
                    Collections_new.this, inputObject, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    Log.e("paymentHistory", response);
                    try {
                        if (response != null && !TextUtils.isEmpty(response)) {

                            try {
                                JSONObject outputObject = new JSONObject(response);
                                // The status field's key comes from the R.string.resp resource;
                                // any code other than "1" leaves the list unchanged and shows no
                                // message.
                                String code = outputObject.getString(getString(R.string.resp));
                                if (code.equals("1")) {
                                    JSONArray paymentDetailsArray = outputObject.getJSONArray("collection_details");
                                    // JSONArray.isNull is also true for an index past the end, so
                                    // an empty collection_details array takes the no-receipts
                                    // branch just as a null first element does.
                                    if(!paymentDetailsArray.isNull(0)){
                                        for (int i = 0; i < paymentDetailsArray.length(); i++) {
                                            JSONObject paymentObject = paymentDetailsArray.getJSONObject(i);

                                            InvoiceItem item = new InvoiceItem();
                                            item.setDescription(paymentObject.getString("first_name"));
                                            item.setInvoiceId(paymentObject.getString("invoice_id"));
                                            // Display string only, e.g. total_amount "1500"
                                            // becomes "₹ 1500".
                                            item.setAmount("₹ " + paymentObject.getString("total_amount"));
                                            // The download link is the top-level download_pdf_url
                                            // with the invoice id appended, and the file name is
                                            // that id plus .pdf, e.g. invoice_id INV7 gives
                                            // INV7.pdf.
                                            item.setFileUrl(outputObject.getString("download_pdf_url") + paymentObject.getString("invoice_id"));
                                            item.setFileName(paymentObject.getString("invoice_id") + ".pdf");
                                            fees.add(item);
                                        }
                                        // The adapter is built once after the loop, so the
                                        // ListView receives the whole batch together.
                                        feeAdapter = new InvoiceAdapter(Collections_new.this, R.layout.feehistorylistitem, fees);
                                        feeList.setAdapter(feeAdapter);
                                    }else{
                                        final AlertDialog dialog = new AlertDialog.Builder(Collections_new.this).create();
                                        dialog.setMessage("No Receipts Found");
                                        dialog.setButton("Okay", new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The dialog is not cancelable, so Okay is the only
                                                // way out, and it closes this activity as well.
                                                Collections_new.this.finish();
                                            }
                                        });
                                        dialog.setCancelable(false);
                                        dialog.show();
                                    }


                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(Collections_new.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            subjectRequest.send();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);
        try {
            // This is the app's standard databases folder. openOrCreateDatabase makes an empty
            // file if none exists, after which the query throws and the empty catch below swallows
            // it.
            databaseDir = getApplicationInfo().dataDir + "/databases/";
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath,
                    null);
            Cursor c = database
                    .rawQuery(
                            "select mute,ulogin,school_id,student_id from SchoolParent",
                            null);

            // Only the first row is read; with no rows the getString calls throw, the empty catch
            // hides it, and the ids stay null.
            c.moveToFirst();
            mute = c.getString(c.getColumnIndex("mute"));
            login = c.getString(c.getColumnIndex("ulogin"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            schoolId = c.getString(c.getColumnIndex("school_id"));

            c.close();
        } catch (Exception e) {

        }

        feeList = (ListView) findViewById(R.id.feeHistory);
        fees = new ArrayList<InvoiceItem>();
        // Without a connection no request is sent, and the list stays empty apart from the toast.
        NetworkChecker networkChecker = new NetworkChecker(this);
        if (networkChecker.isConnected()) {
            try {
                fetchPaymentHistory();
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        } else {
            Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
    }
}
