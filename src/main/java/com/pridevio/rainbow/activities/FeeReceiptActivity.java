/*
 * Shows one fee receipt and lets the user download and open its PDF. onCreate binds the views,
 * takes invoice_id from the launching intent, reads the school id from the local SchoolParent
 * table, and posts both to the invoice-details endpoint through fetchInvoice. The response goes to
 * showInvoice, which fills the date, time, amount and transaction fields and then wires the
 * download button. Until a successful response arrives, the button has no click action. A click
 * downloads the PDF into the external cache, and openInvoiceFile hands the file to a viewer app.
 */
package com.pridevio.rainbow.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.network.ProgressJsonPoster;

import api.ApiEndpoints;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.Fees_Act;
import com.pridevio.rainbow.R;
import com.pridevio.rainbow.SplashActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import network.NetworkChecker;
import network.ResponseListener;

import downloader.DownloadCancelListener;
import downloader.DownloadCompleteListener;
import downloader.DownloadConfig;
import downloader.DownloadError;
import downloader.DownloadListener;
import downloader.DownloadProgress;
import downloader.DownloadProgressListener;
import downloader.DownloadStartListener;
import downloader.Downloader;

import org.json.JSONException;
import org.json.JSONObject;


@SuppressLint("Range")
public class FeeReceiptActivity extends BaseActivity {
    private static String databaseName = "SchoolParent";
    private static String databaseDirectory = "";
    SQLiteDatabase database;
    String databasePath;

    String muteStatus = "";
    String loginStatus = "";
    String schoolId;
    String classId;
    String studentId;
    String userEmail = "";
    String studentName = "";
    TextView dateView, timeView, amountView, transactionIdView;
    Button downloadButton;
    String invoiceId;
    LinearLayout transactionLayout;

    @Override
    public void onBackPressed() {
        // Back always opens a new Fees_Act after closing this screen, rather than returning
        // through the stack.
        finish();
        Intent i = new Intent(getApplicationContext(), Fees_Act.class);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_receipt);
        // This screen has no action bar, so there is no up arrow to handle.
        getSupportActionBar().hide();
        // The views must be bound before the response callback can write to them.
        bindViews();
        Intent i = getIntent();
        // If the launcher did not pass invoice_id, this is null and the key is left out of the
        // request, because JSONObject.put with null removes the mapping.
        invoiceId = i.getStringExtra("invoice_id");
        try {
            databaseDirectory = getApplicationInfo().dataDir + "/databases/";
            databasePath = databaseDirectory + databaseName;
            // Same local database as the other parent screens. If the file is new, the query fails
            // on the missing table and schoolId stays null.
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor c = database.rawQuery("select uemail,student_name,mute,ulogin,class_id,school_id,student_id from SchoolParent", null);
            // Only the first row is read. An empty table makes getString throw, and the catch
            // keeps onCreate going with the fields unset.
            c.moveToFirst();
            userEmail=c.getString(c.getColumnIndex("uemail"));
            studentName=c.getString(c.getColumnIndex("student_name"));
            muteStatus = c.getString(c.getColumnIndex("mute"));
            loginStatus = c.getString(c.getColumnIndex("ulogin"));
            classId = c.getString(c.getColumnIndex("class_id"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            schoolId = c.getString(c.getColumnIndex("school_id"));
            c.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            JSONObject aOJSRequest = new JSONObject();
            aOJSRequest.put("school_id", schoolId);
            aOJSRequest.put("invoice_id", invoiceId);
            // The catch covers only JSON building. Network errors and response handling live in
            // fetchInvoice and showInvoice.
            fetchInvoice(aOJSRequest);

        } catch (JSONException jSonException) {
            jSonException.printStackTrace();
        }
    }

    private void bindViews(){
        dateView=findViewById(R.id.date);
        timeView=findViewById(R.id.time);
        amountView=findViewById(R.id.TvAmount);
        downloadButton=findViewById(R.id.btnDownload);
        transactionIdView=findViewById(R.id.tvTransId);
        transactionLayout=findViewById(R.id.LayTrans);
    }
    private void fetchInvoice(JSONObject aJSONObject) {
        NetworkChecker isInternetAvailable = new NetworkChecker(this);
        // When online, the request is posted and the raw body goes to showInvoice. When offline,
        // nothing is sent.
        if (isInternetAvailable.isConnected() == true) {
            String url = apiConfig.getBaseUrl() + ApiEndpoints.INVOICE_DETAILS;
            ProgressJsonPoster aJsonPostr = new ProgressJsonPoster(FeeReceiptActivity.this,
                    aJSONObject, url,
                    new ResponseListener() {
                        @Override
                        public void onResponse(String sResponse) {
                            showInvoice(sResponse);
                        }
                    });
            aJsonPostr.send();
        } else {
            // The dialog cannot be cancelled. Retry restarts the app at SplashActivity and closes
            // this screen, so the request is never retried here directly.
            AlertDialog alertDialog = new AlertDialog.Builder(FeeReceiptActivity.this).create();
            alertDialog.setTitle("Info");
            alertDialog.setMessage("Internet not available, Please check your internet connectivity and try again");
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog.setButton("Retry",

                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Intent intent = new Intent(FeeReceiptActivity.this, SplashActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
            );
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
    }
    private void showInvoice(String aResponse){
        String paymentDate,totalAmount,pdfUrl,paymentMode,transactionId;
        Log.e("InvoiceResponse",aResponse);
        try {
            JSONObject aJObj = new JSONObject(aResponse);
            // Any status other than "1" leaves the layout's default text and no click action on
            // the download button.
            if(aJObj.getString("status").equals("1")){
                paymentDate=aJObj.getJSONObject("invoice").getString("payment_date");
                totalAmount=aJObj.getJSONObject("invoice").getString("total_amount");
                pdfUrl=aJObj.getString("download_pdf_url");
                paymentMode=aJObj.getJSONObject("invoice").getString("payment_mode");
                transactionId=aJObj.getJSONObject("invoice").getString("transaction_id");
                // Only the exact spellings ONLINE and Online count as online payments. Any other
                // mode hides the whole transaction row.
                if(paymentMode.equals("ONLINE") || paymentMode.equals("Online")) {
                    // getString returns the text "null" for a JSON null. That text and an empty
                    // string both leave the transaction view at its layout default.
                    if(transactionId.equals("null") || transactionId.equals("")) {
                    }else{
                        transactionIdView.setText(transactionId);
                    }
                }else{
                    transactionLayout.setVisibility(View.GONE);
                }
                // Parses yyyy-MM-dd, then switches the same formatter to dd/MM/yyyy. If parsing
                // fails, the date view keeps its default text.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date dateObject = df.parse(paymentDate);
                    df.applyPattern("dd/MM/yyyy");
                    String newDateString = df.format(dateObject);
                    dateView.setText(newDateString);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                // Converts the 24-hour created_time to 12-hour time with a marker, for example
                // 14:05:00 becomes 02:05 PM. The marker text follows the default locale.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                try {
                    Date date = format.parse(aJObj.getJSONObject("invoice").getString("created_time"));
                    format.applyPattern("hh:mm a");
                    String ptime=format.format(date);
                    timeView.setText(ptime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The rupee sign is joined to the amount with no space, unlike the list screen.
                amountView.setText("\u20B9" + totalAmount);
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This blocking dialog is closed only by onError or onDownloadComplete, so
                        // it stays up until one of them fires.
                        final ProgressDialog dialog = new ProgressDialog(FeeReceiptActivity.this);
                        dialog.setMessage("Loading..");
                        dialog.setCancelable(false);
                        dialog.show();
                        Date currentTime = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddhhmmssMs");
                        String dateString = sdf.format(currentTime);

                        // Every click re-initialises the Downloader, with 60-second connect and
                        // read timeouts and its database enabled.
                        DownloadConfig aDownloadConfig = DownloadConfig.newBuilder()
                                .setDatabaseEnabled(true)
                                .setReadTimeout(60000)
                                .setConnectTimeout(60000)
                                .build();


                        Downloader.initialize(FeeReceiptActivity.this, aDownloadConfig);

                        // The PDF is saved in a folder named after the app under the external
                        // cache, as the transaction id plus .pdf. onDownloadComplete rebuilds this
                        // exact path, so the two must change together.
                        Downloader.download(pdfUrl, getApplicationContext().getExternalCacheDir() + "/" + getString(R.string.app_name) + "/Invoices", transactionId + ".pdf")
                                .build()
                                .setOnStartListener(new DownloadStartListener() {
                                    @Override
                                    public void onStart() {

                                    }
                                })
                                .setOnCancelListener(new DownloadCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                })
                                .setOnCompleteListener(new DownloadCompleteListener() {
                                })
                                .setOnProgressListener(new DownloadProgressListener() {
                                    @Override
                                    public void onProgress(DownloadProgress progress) {

                                    }
                                })
                                .start(new DownloadListener() {
                                    @Override
                                    public void onError(DownloadError error) {
                                        Log.e("error", error.toString());
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onDownloadComplete() {
                                        // Rebuilds the path given to download() in order to open
                                        // the saved file.
                                        File file = new File(getApplicationContext().getExternalCacheDir() + "/" + getString(R.string.app_name) + "/Invoices", transactionId + ".pdf");
                                        dialog.dismiss();
                                        openInvoiceFile(file);
                                    }
                                });
                    }
                });
            }
        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }
    private void openInvoiceFile(File file) {
        Uri fileUri;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                fileUri = Uri.fromFile(file);
            } else {
                fileUri = FileProvider.getUriForFile(this, "com.pridevio.rainbow.GenericFileProvider", file);
            }
            Log.e("URL",fileUri.toString());
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
            // Lets the receiving app read the content Uri without holding its own storage
            // permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String type = null;
            // The tests search the whole path, not just its ending, and the first matching branch
            // wins. A path such as …/Invoices/42.pdf gives application/pdf only because no earlier
            // branch's substring appears in it.
            String extension = file.toString();
            if (extension.contains(".doc") || extension.contains(".docx")) {
                // Word document
                type = "application/msword";
            } else if (extension.contains(".pdf")) {
                // PDF file
                type = "application/pdf";
            } else if (extension.contains(".ppt") || extension.contains(".pptx")) {
                // Powerpoint file
                type = "application/vnd.ms-powerpoint";
            } else if (extension.contains(".xls") || extension.contains(".xlsx")) {
                // Excel file
                type = "application/vnd.ms-excel";
            } else if (extension.contains(".zip") || extension.contains(".rar")) {
                // Archive
                type = extension.contains(".rar") ? "application/x-rar-compressed" : "application/zip";
            } else if (extension.contains(".rtf")) {
                // RTF file
                type = "application/rtf";
            } else if (extension.contains(".wav") || extension.contains(".mp3")) {
                // Audio file
                type = "audio/x-wav";
            } else if (extension.contains(".gif")) {
                // GIF file
                type = "image/gif";
            } else if (extension.contains(".jpg") || extension.contains(".jpeg") || extension.contains(".png")) {
                // Image file
                type = "image/jpeg";
            } else if (extension.contains(".txt")) {
                // Text file
                type = "text/plain";
            } else if (extension.contains(".3gp") || extension.contains(".mpg") || extension.contains(".mpeg") || extension.contains(".mpe") || extension.contains(".mp4") || extension.contains(".avi")) {
                // Video files
                type = "video/*";
            } else {
                // Unknown type: let any installed app offer to open it
                type = "*/*";
            }
            intent.setDataAndType(fileUri, type);
            // NEW_TASK lets the viewer app start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(this, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }
}
