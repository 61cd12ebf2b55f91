/*
 * Shows the details of one online exam subject and starts the student's attempt at it. onCreate
 * takes the exam, subject and school ids from the launching intent and the student id from the
 * "ol_exam" preferences, may launch a QR scan, and posts the ids to the subject-details endpoint
 * to fill the view fields. Tapping the status view posts the ids plus the student id to the start
 * endpoint. On success it saves the returned attempt id and the exam ids to the same preferences
 * and opens the sections screen, which reads them from there. With QR checking on,
 * onActivityResult compares the scanned text with a value built from the ids and, on a match,
 * fires the same tap handler.
 */
package com.pridevio.rainbow.OnlineObjectives;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import api.ApiEndpoints;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.OnlineExams.OnlineExamsActivity;
import com.pridevio.rainbow.R;
import network.ResponseListener;
import network.NetworkChecker;
import app.network.ProgressJsonRequest;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class OnlineObjectivesActivity extends BaseActivity {

    /**
     * Bound in bindViews, which must run before any callback calls setText on them.
     */
    TextView subjectNameView,topicStatusView,questionsView, sectionsView,maxMarksView,descriptionView;

    String examId,subjectId, subjectName,studentId,schoolId;

    /**
     * qrStatus comes from the intent, and "1" turns on the hall-ticket scan; expectedQrCode is
     * only set once a scan returns content.
     */
    String qrStatus,expectedQrCode;

    /**
     * Shared "ol_exam" store: student_id is read from it, and the exam context is written to it
     * here for later screens such as QnsResultActivity.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_obj);

        prefs = getSharedPreferences("ol_exam",MODE_PRIVATE);

        Intent intent = getIntent();

        String title = intent.getStringExtra("title");
        subjectName = intent.getStringExtra("subject_name");
        subjectId = intent.getStringExtra("subject_id");
        examId = intent.getStringExtra("exam_id");
        schoolId = intent.getStringExtra("school_id");


        qrStatus = intent.getStringExtra("qrStatus");

        // Defaults to an empty string when no student id is saved, and that empty value then goes
        // into both the start request and the QR comparison.
        studentId = prefs.getString("student_id","");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.ab_bg)));
        actionBar.setTitle("Online Exams - "+title);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Runs before the scan and the network request because their callbacks write into these
        // views.
        bindViews();

        // Only the exact string "1" requests a scan; any other value skips it, and the exam then
        // starts only when the user taps the status view.
        if(qrStatus.equals("1")){

            // The scanner runs as a separate activity and its result arrives later in
            // onActivityResult, while the details request below is sent straight away.
            startQrScan();
        }

        NetworkChecker networkChecker = new NetworkChecker(this);

        if(networkChecker.isConnected()){

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("school_id",schoolId);
                jsonObject.put("online_exam_id",examId);
                jsonObject.put("subject_id",subjectId);

                loadSubjectDetails(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else{

            // Offline path: no details are loaded. Retry relaunches this activity with the same
            // extras and finishes this one, so connectivity is checked again from the start, and
            // the QR scan is repeated if it is enabled. Because the dialog is not cancelable,
            // Retry is the only way out of it.
            AlertDialog msg = new AlertDialog.Builder(this).create();
            msg.setTitle("Info");
            msg.setMessage("Internet not available, Please check your internet connectivity and try again");
            msg.setIcon(android.R.drawable.ic_dialog_alert);
            msg.setButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(OnlineObjectivesActivity.this, OnlineObjectivesActivity.class).putExtras(getIntent());
                    startActivity(intent);
                    finish();
                }

            });
            msg.setCancelable(false);
            msg.show();
        }

        // Taken from the intent, so it shows even if the details request fails.
        subjectNameView.setText(subjectName);

       // The user's tap and the callOnClick after a matching QR scan both reach this handler.
       topicStatusView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               JSONObject jsonObject = new JSONObject();
               try {

                   jsonObject.put("online_exam_id",examId);
                   jsonObject.put("subject_id",subjectId);
                   jsonObject.put("school_id",schoolId);
                   // Unlike the details request, the start request carries the student id read
                   // from preferences.
                   jsonObject.put("student_id",studentId);

                   startOnlineExam(jsonObject);

               } catch (JSONException e) {
                   e.printStackTrace();
               }


           }
       });

    }

    /**
     * The reply leads to one of three outcomes: success, "failed" with the timing message, or
     * "failed" with some other message. Any other status, or "failed" with no message, leaves the
     * screen as it is.
     */
    private void startOnlineExam(JSONObject jsonObject) {

        String url = apiConfig.getBaseUrl()+"startOnlineExam.php";

        ProgressJsonRequest request = new ProgressJsonRequest(this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(final String response) {

                Log.e("gettingOlStudent", jsonObject.toString()+" - "+response);

                JSONObject jsonObject2;
                try {

                    jsonObject2 = new JSONObject(response);
                    String status = jsonObject2.getString("status");
                    if(status.equals("success")) {

                        // Read as an int and stored as text. A missing or non-numeric value throws
                        // JSONException, which the catch below swallows, and no screen opens.
                        String ole_student_id = String.valueOf(jsonObject2.getInt("ole_student_id"));

                        // Each of the four writes is a separate edit committed with apply.
                        prefs.edit().putString("ole_student_id",ole_student_id).apply();
                        prefs.edit().putString("online_exam_id",examId).apply();
                        prefs.edit().putString("subject_id",subjectId).apply();
                        prefs.edit().putString("school_id",schoolId).apply();

                        // No extras are passed, so ObjSectionsActivity depends on the values just
                        // saved. This screen is not finished and stays on the back stack.
                        Intent intent = new Intent(getApplicationContext(), ObjSectionsActivity.class);
                        startActivity(intent);

                    }
                    else if(status.equals("failed")){

                        if(jsonObject2.has("message")){

                            String message = jsonObject2.getString("message");

                            // Exact text match on the server's message; any other wording falls
                            // through to a toast that shows it.
                            if(message.equals("please check the timings")){

                                AlertDialog.Builder builder = new AlertDialog.Builder(OnlineObjectivesActivity.this);
                                builder.setMessage("You cannot start the Exam as the time is lapsed");
                                builder.setCancelable(false);
                                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Clears every value in "ol_exam", including student_id,
                                        // before going home.
                                        prefs.edit().clear().apply();

                                        // NEW_TASK together with CLEAR_TASK empties the back
                                        // stack, so the exam screens cannot be reached with Back.
                                        Intent intent = new Intent(OnlineObjectivesActivity.this, GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                        startActivity(intent);

                                    }
                                });

                                builder.show();

                            }
                            else{

                                Toast.makeText(OnlineObjectivesActivity.this, message, Toast.LENGTH_SHORT).show();
                            }



                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }



        });

        request.send();

    }

    private void bindViews() {

        subjectNameView = findViewById(R.id.tvSubjectName);
        topicStatusView = findViewById(R.id.tvTopicStatus);
        sectionsView = findViewById(R.id.tvSections);
        questionsView=findViewById(R.id.tvQuestions);
        maxMarksView=findViewById(R.id.tvMaxMarks);
        descriptionView=findViewById(R.id.tvDescription);

    }

    /**
     * Sections, total_questions and max_marks are read with getInt in that order. A missing or
     * non-integer value throws, and the catch leaves every later field and the preference writes
     * undone. For example, if max_marks is absent, the sections and question counts appear but the
     * description stays blank.
     */
    private void loadSubjectDetails(JSONObject jsonObject) {

        String url = apiConfig.getBaseUrl() + ApiEndpoints.Paths.subjectDetailsPath;

        ProgressJsonRequest progressJsonRequest = new ProgressJsonRequest(this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {


                JSONObject jsonObject2;

                try {
                    jsonObject2 = new JSONObject(response);
                    String status = jsonObject2.getString("status");

                    if (status.equals("success")) {

                        if (jsonObject2.has("online_exam_subject_details")) {

                            JSONObject jsonObject3 = jsonObject2.getJSONObject("online_exam_subject_details");

                            String sections = String.valueOf(jsonObject3.getInt("sections"));
                            sectionsView.setText(sections);

                            String questions = String.valueOf(jsonObject3.getInt("total_questions"));
                            questionsView.setText(questions);

                            String maxMarks = String.valueOf(jsonObject3.getInt("max_marks"));
                            maxMarksView.setText(maxMarks);

                            String description = jsonObject3.getString("description");

                            String subject_name = jsonObject3.getString("subject_name");

                            String type_of_exam = jsonObject3.getString("type_of_exam");

                            // A JSON null read with getString comes back as the text "null", so
                            // both it and an empty string get the placeholder.
                            if(description.equals("")||description.equals("null")){

                                descriptionView.setText("No Specific Instructions for this Exam");

                            }
                            else{

                                descriptionView.setText(description);
                            }

                            // The subject_name saved here becomes the header of QnsResultActivity;
                            // type_of_exam is stored under the key exam_name.
                            prefs.edit().putString("subject_name",subject_name).apply();
                            prefs.edit().putString("exam_name",type_of_exam).apply();


                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        progressJsonRequest.send();

    }

    /**
     * Starts the ZXing scanner limited to QR codes on camera id 0, with a 20000 ms (20 second)
     * timeout; the outcome comes back through onActivityResult.
     */
    private void startQrScan() {

        IntentIntegrator scanIntegrator =  new IntentIntegrator(this);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        scanIntegrator.setPrompt("Scan QR CODE on HallTicket");
        scanIntegrator.setCameraId(0);
        scanIntegrator.setBeepEnabled(true);
        scanIntegrator.setTimeout(20000L);
        scanIntegrator.initiateScan();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null for request codes that do not belong to the scanner,
        // and those go to super.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // Null contents covers both cancel and timeout. The screen then closes, so with QR
            // checking on the exam cannot start without a scan.
            if(scanResult.getContents()==null) {
                Toast.makeText(OnlineObjectivesActivity.this, "Scanning Timed Out or Cancelled", Toast.LENGTH_SHORT).show();
                finish();
            }
            else {

                // the hall ticket QR code holds Base64 of school id + student id + exam id
                expectedQrCode = schoolId + studentId + examId;

                // getBytes uses the platform default charset. Base64.DEFAULT adds a trailing
                // newline, which trim removes before the comparison. Example: school "3", student
                // "17" and exam "5" concatenate to "3175" before encoding.
                String encodedQr = Base64.encodeToString(expectedQrCode.getBytes(), Base64.DEFAULT).trim();

                // Exact, case-sensitive comparison of the whole scanned text.
                if(scanResult.getContents().equals(encodedQr)) {

                    // Sends the same start request as a manual tap.
                    topicStatusView.callOnClick();
                }
                else{

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Qr Code Not Matching, Please Contact School Admin");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            // Goes home with NEW_TASK only, with no CLEAR_TASK, and finishes this
                            // screen.
                            startActivity(new Intent(getApplicationContext(), GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                        }
                    });

                    builder.setCancelable(false);
                    builder.show();
                }
            }
        }
        else{
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow leads to the same exit confirmation as the back key.
        if(id==android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }



    /**
     * super is not called, so Back only shows this dialog. Yes opens OnlineExamsActivity without
     * finishing this screen, and No just closes the dialog.
     */
    @Override
    public void onBackPressed() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you Sure You want to Exit the Exam?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                startActivity(new Intent(getApplicationContext(), OnlineExamsActivity.class));
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }
}
