/*
 * Shows one assignment to a student and lets them view, upload or delete their answer. onCreate
 * reads the student's identity from a local SQLite table and posts it, with the assignment id from
 * the launching intent, to a details endpoint. The JSON reply then fills the views and decides
 * which cards and buttons appear: upload, delete, the uploaded-answer preview, teacher remarks,
 * the attachment download and the corrected sheet. Files that do not open in the image gallery are
 * downloaded to the external cache and passed to an outside viewer through a typed VIEW intent. A
 * successful delete and every onRestart run the same details request again, so the screen is
 * rebuilt from the server's current state.
 */
package com.pridevio.rainbow.NewAssignments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;


import app.network.ProgressJsonPoster;
import app.network.ProgressJsonRequest;

import com.bumptech.glide.Glide;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.ImageGalleryView;
import com.pridevio.rainbow.R;
import com.pridevio.rainbow.newAssignmentsUpload.AssignmentReplyTabAct;
import com.pridevio.rainbow.views.RoundedLetterView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import network.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import downloader.DownloadCancelListener;
import downloader.DownloadCompleteListener;
import downloader.DownloadConfig;
import downloader.DownloadError;
import downloader.DownloadListener;
import downloader.DownloadProgress;
import downloader.DownloadProgressListener;
import downloader.DownloadStartListener;
import downloader.Downloader;

/**
 * Suppresses the lint warning that getColumnIndex can return -1; the column names read in onCreate
 * are written out in the same query, so each lookup is expected to find its column.
 */
@SuppressLint("Range")
public class newSingleAssignViewActivity extends BaseActivity {


    /**
     * Opened in onCreate and kept open for the life of the activity; only the one identity query
     * runs against it.
     */
    SQLiteDatabase database;
    /**
     * Full path of the local database file, built in onCreate as the app data directory plus
     * "/databases/" plus databaseFileName.
     */
    String databasePath;
    /**
     * Static and rebuilt on every onCreate from the current application's data directory, so its
     * empty start value is never used for a path.
     */
    private static String databaseDir = "";
    /**
     * Used both as the database file name and as the table name in the identity query.
     */
    private static String databaseFileName = "SchoolParent";

    /**
     * The id fields come from the local database, or stay null if that read fails. uploadedFile,
     * submissionId and category are set only when a reply reports the answer as uploaded, and
     * onRestart clears them before reloading so values from an earlier reply are not reused.
     */
    String muteStatus = "", loginStatus = "", studentId, schoolId, classId, assignmentId, userEmail = "", uploadedFile = "", submissionId ="", category ="";

    /**
     * Filled from each details reply and handed on through apiConfig when the upload button is
     * tapped.
     */
    String subjectId;

    /**
     * Bound once in onCreate and then filled again each time a details reply arrives.
     */
    TextView subjectNameView, dateView, titleView, descriptionView, lastDateView, remarksView, deleteHintView;

    LinearLayout downloadLayout, contentLayout;
    RoundedLetterView nameLetterView;
    Button uploadButton, deleteButton;
    /**
     * loadingCard and contentLayout take turns being visible: the loading card shows while a
     * request is pending, and the content shows once the reply is handled.
     */
    CardView uploadedCard, loadingCard, remarksCard, correctionCard;
    ImageView uploadedImageView, correctionImageView;

    /**
     * The action bar is set up before any views are bound. Every findViewById must finish before
     * loadAssignmentDetails runs, because the reply handler writes to these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_assignement_view);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("View Assignment");
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setIcon(new ColorDrawable(Color.TRANSPARENT));
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ab.setDisplayHomeAsUpEnabled(true);

        subjectNameView = findViewById(R.id.tvSubjectName);
        dateView = findViewById(R.id.tvDate);
        remarksView = findViewById(R.id.tvRemarks);
        contentLayout = findViewById(R.id.viewCard);
        loadingCard = findViewById(R.id.shimmerFrame);
        // Shown right away so the screen reads as loading until the first reply is handled.
        loadingCard.setVisibility(View.VISIBLE);
        uploadedImageView = findViewById(R.id.ivImage);
        correctionImageView = findViewById(R.id.ivCurrectedSheet);

        deleteButton = findViewById(R.id.btnDelete);
        deleteHintView = findViewById(R.id.tvdel);
        // Stays hidden until a reply says there is something the student can delete.
        deleteButton.setVisibility(View.GONE);

        uploadedCard = findViewById(R.id.cvViewDATA);
        lastDateView = findViewById(R.id.tvLastDate);
        titleView = findViewById(R.id.tvAssignTitle);
        descriptionView = findViewById(R.id.tvAssignDescription);
        downloadLayout = findViewById(R.id.layDownload);
        uploadButton = findViewById(R.id.btnUpload);
        remarksCard = findViewById(R.id.cvRemarks);
        correctionCard = findViewById(R.id.cvcurrectAnswer);
        nameLetterView = findViewById(R.id.rlv_name_view);

        // Null if the launching intent has no such extra. A null value is then left out of the
        // request, because org.json's put drops a key whose value is null.
        assignmentId = getIntent().getStringExtra("assignment_id");

        // Any failure here, such as a missing table or an empty cursor, is only printed. The ids
        // then stay null and the request is sent without them.
        try {
            databaseDir = getApplicationInfo().dataDir + "/databases/";
            databasePath = databaseDir + databaseFileName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);

            // Only the first row is read, so the table is expected to hold the single row for the
            // logged-in student.
            @SuppressLint("Recycle") Cursor cursor = database.rawQuery("select uemail,mute,ulogin,class_id,school_id,student_id from " + databaseFileName, null);
            cursor.moveToFirst();
            userEmail = cursor.getString(cursor.getColumnIndex("uemail"));
            muteStatus = cursor.getString(cursor.getColumnIndex("mute"));
            loginStatus = cursor.getString(cursor.getColumnIndex("ulogin"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));

            // Closed only when every read succeeds; if an exception is thrown the cursor is left
            // to the garbage collector.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These three keys are the same set that deleteSubmission's success path and onRestart
        // send to loadAssignmentDetails.
        JSONObject params = new JSONObject();
        try {
            params.put("school_id", schoolId);
            params.put("student_id", studentId);
            params.put("assignment_id", assignmentId);
            // Called inside the try because put declares JSONException; if put throws, no request
            // is sent and the loading card stays visible.
            loadAssignmentDetails(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the school, student and submission ids to the delete endpoint. A "success" status
     * triggers a full reload, so the delete button and uploaded card match the server again. A
     * "failed" status shows a dialog that can only be closed with its button. Any other status, or
     * a reply that is not valid JSON, changes nothing on screen.
     */
    private void deleteSubmission(JSONObject params){
        Log.e("Sending", params.toString());
        String url = apiConfig.getBaseUrl()+"deleteSubmittedStudentAssignment.php";
        new ProgressJsonRequest(newSingleAssignViewActivity.this, params, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // getString throws if the reply has no "status" key, and the catch below only
                    // prints that.
                    if(obj.getString("status").equals("success")){
                        // A new object is built instead of reusing the incoming one, because the
                        // details request needs assignment_id, while the delete request carried
                        // assignment_submission_id.
                        JSONObject params = new JSONObject();
                        try {
                            params.put("school_id", schoolId);
                            params.put("student_id", studentId);
                            params.put("assignment_id", assignmentId);

                            loadAssignmentDetails(params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else if(obj.getString("status").equals("failed")){
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(newSingleAssignViewActivity.this);
                        alertDialog.setMessage("You Cannot Delete After Submission Time");
                        alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        // With cancelling turned off, the dialog can only be closed by pressing
                        // Okay, not by back or by an outside tap.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).send();
    }

    /**
     * Hides the content and shows the loading card, then posts the ids to the details endpoint.
     * The reply is handled only after a delay, in milliseconds, read from the loader_delay string
     * resource, so that resource must hold a plain integer for Long.parseLong. Each call replaces
     * the click listeners set by the previous reply, and views that a reply does not touch keep
     * their earlier state.
     */
    private void loadAssignmentDetails(JSONObject params) {
        Log.e("Sending", params.toString());

        loadingCard.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        String url = apiConfig.getBaseUrl()+"getAssignmentDetails.php";
        new ProgressJsonPoster(this, params, url, new ResponseListener() {
            @Override
            public void onResponse(final String response) {
                // The raw reply is logged in full before any parsing.
                Log.e("Response", response);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The content is shown before parsing, so a reply that fails or is not
                        // "success" still ends the loading state, leaving the views as the
                        // previous load set them.
                        loadingCard.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Views are filled only when the status is "success" and an
                            // "assignment" object is present; otherwise nothing on screen changes
                            // apart from the loading state.
                            if (obj.getString("status").equals("success")) {
                                if (obj.has("assignment")) {
                                    JSONObject assignment = obj.getJSONObject("assignment");
                                    subjectNameView.setText(assignment.getString("subject_name"));

                                    // The base URL sits at the top level of the reply, not inside
                                    // "assignment". Every file name used below is appended to it,
                                    // with no separator added.
                                    String imageBaseUrl = obj.getString("imageUri");
                                    String remarks = assignment.getString("comments");
                                    // org.json's getString turns a JSON null into the text "null",
                                    // so both that text and an empty string count as having no
                                    // remarks.
                                    if(remarks.equals("null") || remarks.equals("")){
                                        remarksCard.setVisibility(View.GONE);
                                    }else{
                                        remarksView.setText(remarks);
                                        remarksCard.setVisibility(View.VISIBLE);
                                    }

                                    // The server date is read as year-month-day and shown as a
                                    // short month name followed by a two-digit day.
                                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        Date f = fmt.parse(assignment.getString("date"));
                                        // The same formatter is reused for output by switching its
                                        // pattern after parsing. If parsing fails, the date view
                                        // keeps its earlier text.
                                        fmt.applyPattern("MMM dd");
                                        String currentDate = fmt.format(f);
                                        dateView.setText(currentDate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    titleView.setText(assignment.getString("title"));
                                    descriptionView.setText(assignment.getString("description"));
                                    // The text is set before the check, so an empty description is
                                    // both cleared and hidden.
                                    if(assignment.getString("description").equals("")){
                                        descriptionView.setVisibility(View.GONE);
                                    }else{
                                        descriptionView.setVisibility(View.VISIBLE);
                                    }

                                    subjectId = assignment.getString("subject_id");

                                    // An empty or "null" deadline hides the line. Otherwise the
                                    // value is reformatted to month, day, time and AM/PM marker
                                    // behind a "Submit Before" label; if parsing fails, the line
                                    // keeps its earlier text and visibility.
                                    if (assignment.getString("submission_last_date").equals("") || assignment.getString("submission_last_date").equals("null")) {
                                        lastDateView.setVisibility(View.GONE);
                                    } else {
                                        SimpleDateFormat fmt0 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                        try {
                                            Date f = fmt0.parse(assignment.getString("submission_last_date"));
                                            fmt0.applyPattern("MMM dd hh:mm a");
                                            String currentDate = fmt0.format(f);
                                            lastDateView.setText("Submit Before : "+currentDate);
                                            lastDateView.setVisibility(View.VISIBLE);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Takes the first character of the subject name and
                                    // upper-cases it, so this line expects a non-empty subject
                                    // name.
                                    nameLetterView.setTitleText(assignment.getString("subject_name").substring(0, 1).toUpperCase());

                                    // The teacher's attachment is a comma-separated list of file
                                    // names relative to imageBaseUrl; an empty string or "null"
                                    // means there is no attachment.
                                    final String filePath = assignment.getString("file");
                                    final String buttonStatus = assignment.getString("upload_button_status");
                                    final String uploadStatus = assignment.getString("upload_status");
                                    // Only an uploaded answer fills uploadedFile, submissionId and
                                    // category. Both ids are read as ints and turned into strings,
                                    // and getInt throws JSONException if either is missing, which
                                    // stops the rest of this reply from being handled.
                                    if(uploadStatus.equals("uploaded")){
                                        uploadedFile = assignment.getString("student_uploaded_file");
                                        submissionId = String.valueOf(assignment.getInt("assignment_submission_id"));
                                        category = String.valueOf(assignment.getInt("category"));

                                        // Shown here with the red border and hint text, but the
                                        // delete_button_status block below runs afterwards and can
                                        // restyle it, rebind it or hide it.
                                        deleteButton.setVisibility(View.VISIBLE);
                                        deleteButton.setBackground(getResources().getDrawable(R.drawable.border2_new_red));
                                        deleteHintView.setVisibility(View.VISIBLE);
                                        // Asks for confirmation first. The delete request reads
                                        // submissionId from the field when Delete is pressed, not
                                        // from the value at the time the listener was set.
                                        deleteButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(newSingleAssignViewActivity.this);
                                                alertDialog.setMessage("Delete Uploaded Assignment?");
                                                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        JSONObject params = new JSONObject();
                                                        try {
                                                            params.put("school_id", schoolId);
                                                            params.put("student_id", studentId);
                                                            params.put("assignment_submission_id", submissionId);
                                                            deleteSubmission(params);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                alertDialog.setCancelable(false);
                                                alertDialog.show();
                                            }
                                        });

                                        // Category "2" is treated as a single document: it gets a
                                        // PDF icon, and a tap downloads the whole uploadedFile
                                        // string joined to the base URL.
                                        if(category.equals("2")){
                                            uploadedImageView.setVisibility(View.VISIBLE);
                                            Glide.with(newSingleAssignViewActivity.this)
                                                    .asBitmap()
                                                    .load( R.drawable.ic_pdf)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.background)
                                                    .into(uploadedImageView);

                                            uploadedImageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Reads the uploadedFile field at click time, so it
                                                    // uses whatever the latest reply stored.
                                                    downloadFile(imageBaseUrl+uploadedFile);
                                                }
                                            });
                                        }else{

                                            // Any other category is treated as a comma-separated
                                            // image list, and only the first image is previewed;
                                            // for example "a.jpg,b.jpg" loads imageBaseUrl +
                                            // "a.jpg".
                                            Glide.with(newSingleAssignViewActivity.this)
                                                    .asBitmap()
                                                    .load(imageBaseUrl+uploadedFile.split(",")[0])
                                                    .centerCrop()
                                                    .placeholder(R.drawable.background)
                                                    .into(uploadedImageView);

                                            // Copied into a local variable so the gallery gets the
                                            // full list from this reply, even if the field changes
                                            // before the tap.
                                            String fpath = uploadedFile;
                                            uploadedImageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(newSingleAssignViewActivity.this, ImageGalleryView.class);
                                                    intent.putExtra("images", fpath);
                                                    intent.putExtra("title_head", "View Assignments");
                                                    intent.putExtra("Image_url", imageBaseUrl);
                                                    intent.putExtra("title", titleView.getText().toString());
                                                    view.getContext().startActivity(intent);
                                                }
                                            });
                                        }
                                    }

                                    // Runs after the uploaded branch and takes priority over it.
                                    // "show" gives a red, working delete button. "hide" turns it
                                    // gray and makes a tap explain that the delete window has
                                    // passed. A missing key hides the button. Any other value
                                    // leaves the button as the earlier code set it.
                                    if(assignment.has("delete_button_status")){
                                        String dStatus = assignment.getString("delete_button_status");
                                        if(dStatus.equals("show")){
                                            // Makes the button visible even if upload_status was
                                            // not "uploaded", in which case the request sends
                                            // whatever submissionId currently holds.
                                            deleteButton.setVisibility(View.VISIBLE);
                                            deleteButton.setBackground(getResources().getDrawable(R.drawable.border2_new_red));

                                            deleteButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(newSingleAssignViewActivity.this);
                                                    alertDialog.setMessage("Delete Uploaded Assignment?");
                                                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    alertDialog.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            JSONObject params = new JSONObject();
                                                            try {
                                                                params.put("school_id", schoolId);
                                                                params.put("student_id", studentId);
                                                                params.put("assignment_submission_id", submissionId);
                                                                deleteSubmission(params);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    alertDialog.setCancelable(false);
                                                    alertDialog.show();
                                                }
                                            });
                                        }else if(dStatus.equals("hide")){
                                            // INVISIBLE keeps the hint's space in the layout,
                                            // unlike GONE.
                                            deleteHintView.setVisibility(View.INVISIBLE);

                                            // Changes only the background and listener; the
                                            // button's visibility stays as set earlier, so it
                                            // shows gray only if the uploaded branch made it
                                            // visible.
                                            deleteButton.setBackground(getResources().getDrawable(R.drawable.border2_gray));
                                            deleteButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(newSingleAssignViewActivity.this);
                                                    alertDialog.setMessage("Delete time Lapse. You can only delete within 15mins after Upload time");
                                                    alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    alertDialog.setCancelable(false);
                                                    alertDialog.show();
                                                }
                                            });
                                        }
                                    }else{
                                        // Without the key, the button is hidden even when the
                                        // uploaded branch has just shown it.
                                        deleteButton.setVisibility(View.GONE);
                                    }

                                    // Four combinations of upload_button_status and upload_status
                                    // are handled. Any other pair leaves the upload button and
                                    // uploaded card as they were.
                                    if (buttonStatus.equals("hide")  && uploadStatus.equals("not_uploaded")) {
                                        uploadButton.setVisibility(View.GONE);
                                        uploadedCard.setVisibility(View.GONE);
                                    }else{
                                        // The answer is in but uploading is closed: the upload
                                        // button is hidden and the uploaded card is shown. For
                                        // category "2", a tap on the card also downloads the file.
                                        if (buttonStatus.equals("hide") && uploadStatus.equals("uploaded")) {
                                            uploadButton.setVisibility(View.GONE);
                                            uploadedCard.setVisibility(View.VISIBLE);
                                            if(category.equals("2")){
                                                // Copied into a local variable so the card's
                                                // listener keeps this reply's file name.
                                                String uploaded = uploadedFile;
                                                uploadedCard.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        downloadFile(imageBaseUrl+uploaded);
                                                    }
                                                });
                                            }

                                        }else if (buttonStatus.equals("show") && uploadStatus.equals("not_uploaded")) {
                                            // Nothing uploaded yet and uploading is open. The
                                            // upload screen gets the subject name, subject id and
                                            // assignment id through apiConfig setters, not through
                                            // intent extras.
                                            uploadButton.setVisibility(View.VISIBLE);
                                            uploadedCard.setVisibility(View.GONE);
                                            uploadButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The subject name is read back from the view,
                                                    // trimmed, and not taken from the reply again.
                                                    apiConfig.setSubjectName(subjectNameView.getText().toString().trim());
                                                    apiConfig.setSubjectId(subjectId);
                                                    apiConfig.setAssignmentId(assignmentId);
                                                    startActivity(new Intent(newSingleAssignViewActivity.this, AssignmentReplyTabAct.class));
                                                }
                                            });
                                        }else if (buttonStatus.equals("show") && uploadStatus.equals("uploaded")) {
                                            // Same result as the hidden-button uploaded case: once
                                            // an answer is uploaded, the upload button is always
                                            // hidden here.
                                            uploadButton.setVisibility(View.GONE);
                                            uploadedCard.setVisibility(View.VISIBLE);
                                            if(category.equals("2")){
                                                String uploaded = uploadedFile;
                                                uploadedCard.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        downloadFile(imageBaseUrl+uploaded);
                                                    }
                                                });
                                            }
                                        }
                                    }

                                    // The download row is shown only for a real attachment list.
                                    // Its listener below is attached either way, but a hidden row
                                    // cannot be tapped.
                                    if (filePath.equals("") || filePath.equals("null")) {
                                        downloadLayout.setVisibility(View.GONE);
                                    } else {
                                        downloadLayout.setVisibility(View.VISIBLE);
                                    }

                                    downloadLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (filePath.contains(",") && filePath.contains(".jpg") || filePath.contains(".jpeg") || filePath.contains(".png")) {
                                                Intent intent = new Intent(newSingleAssignViewActivity.this, ImageGalleryView.class);
                                                intent.putExtra("images", filePath);
                                                intent.putExtra("title_head", "Assignments");
                                                intent.putExtra("Image_url", imageBaseUrl);
                                                try {
                                                    // The gallery title comes from the captured
                                                    // assignment object; a JSONException here is printed
                                                    // and the gallery opens without a title extra.
                                                    intent.putExtra("title", assignment.getString("subject_name"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                startActivity(intent);
                                            } else {
                                                // When the gallery is not used, only the first name
                                                // of a comma list is downloaded; for example
                                                // "notes.pdf,extra.pdf" fetches imageBaseUrl +
                                                // "notes.pdf".
                                                String filePathA = "";
                                                if (filePath.contains(",")) {
                                                    String[] separated = filePath.split(",");
                                                    filePathA = imageBaseUrl + separated[0];
                                                } else {
                                                    filePathA = imageBaseUrl + filePath;
                                                }
                                                downloadFile(filePathA);
                                            }
                                        }
                                    });

                                    // An empty or "null" value hides the corrected-sheet card.
                                    // Otherwise correction_category decides the display: "2" shows
                                    // a PDF icon that downloads on tap, and any other value
                                    // previews the first image and opens the full list in the
                                    // gallery.
                                    final String correctedSheet = assignment.getString("correction_files");
                                    if (correctedSheet.equals("null") || correctedSheet.equals("")) {
                                        correctionCard.setVisibility(View.GONE);
                                    } else {
                                        // getInt throws if correction_category is missing, and the
                                        // outer catch then leaves the card in its earlier state.
                                        final String correctionCategory = String.valueOf(assignment.getInt("correction_category"));
                                        if (correctionCategory.equals("2")) {
                                            Glide.with(newSingleAssignViewActivity.this)
                                                    .asBitmap()
                                                    .load( R.drawable.ic_pdf)
                                                    .centerCrop()
                                                    .placeholder(R.drawable.background)
                                                    .into(correctionImageView);

                                            correctionImageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    downloadFile(imageBaseUrl + correctedSheet);
                                                }
                                            });
                                        } else {

                                            // As with the uploaded answer, only the first
                                            // comma-separated name is loaded into the preview.
                                            Glide.with(newSingleAssignViewActivity.this)
                                                    .asBitmap()
                                                    .load(imageBaseUrl + correctedSheet.split(",")[0])
                                                    .centerCrop()
                                                    .placeholder(R.drawable.background)
                                                    .into(correctionImageView);
                                            correctionImageView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Intent intent = new Intent(newSingleAssignViewActivity.this, ImageGalleryView.class);
                                                    intent.putExtra("images", correctedSheet);
                                                    intent.putExtra("title_head", "Corrected Assignment");
                                                    intent.putExtra("Image_url", imageBaseUrl);
                                                    intent.putExtra("title", titleView.getText().toString());
                                                    view.getContext().startActivity(intent);
                                                }
                                            });
                                        }
                                        // Made visible only after the image and listener are set,
                                        // so a tap on the card always uses this reply's files.
                                        correctionCard.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A JSONException stops handling at the failing key. Views already
                            // updated keep their new values, and later views keep what the
                            // previous reply gave them.
                            e.printStackTrace();
                        }
                    }
                }, Long.parseLong(getString(R.string.loader_delay)));
            }
        }).send();
    }

    /**
     * The saved file name is everything after the last '/' in the URL, so "files/sheet.pdf" is
     * saved as "sheet.pdf". The file goes to the downloads folder under the external cache and is
     * opened with openFile once the download completes. Download errors and cancels show nothing
     * to the user.
     */
    private void downloadFile(final String url) {
        final String fileName = url.substring(url.lastIndexOf('/') + 1);
        Date date = new Date();
        final String timeStamp = new SimpleDateFormat("yyMMddhhmmssMs")
                .format(date);

        // The downloader is initialized again on every call, with its database enabled and 60000
        // ms (60 second) read and connect timeouts.
        Downloader.initialize(this, DownloadConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setReadTimeout(60000)
                .setConnectTimeout(60000)
                .build()
        );

        // The folder and name given here must match the File rebuilt in onDownloadComplete, or
        // openFile would point at the wrong path.
        Downloader.download(url,
                this.getExternalCacheDir() +
                        "/ExampleApp" + "/downloads", fileName)
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                        // Started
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
                    public void onProgress(DownloadProgress downloadProgress) {
                        //gets download progress
                    }
                })
                .start(new DownloadListener() {
                    // The path is rebuilt from the same cache directory, folder and fileName used
                    // as the download target.
                    @Override
                    public void onDownloadComplete() {
                        // Complete
                        final File file = new File(newSingleAssignViewActivity.this.getExternalCacheDir() +
                                "/ExampleApp" + "/downloads", fileName);
                        newSingleAssignViewActivity.this.openFile(file);
                    }

                    // Failures are dropped without a message, so from the student's side a failed
                    // tap simply does nothing.
                    @Override
                    public void onError(DownloadError error) {
                        // Error
                    }
                });
    }

    /**
     * Builds a Uri for the downloaded file and starts a VIEW intent whose MIME type is guessed
     * from the path. Below Android N a plain file Uri is used. From N on, FileProvider is
     * required, and its authority (package name + ".GenericFileProvider") must match a provider
     * declared for this package whose paths include the cache downloads folder. The type checks
     * use contains on the whole path and run in order, so the first match wins; ".docx" already
     * matches ".doc", and both give the same type.
     */
    private void openFile(File url) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(url);
            } else {
                uri = FileProvider.getUriForFile(this, this.getPackageName() + ".GenericFileProvider",
                        url);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType(uri, "application/msword");
            } else if (url.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(uri, "application/pdf");
            } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
                // ZIP Files
                intent.setDataAndType(uri, url.toString().contains(".rar") ? "application/x-rar-compressed" : "application/zip");
            } else if (url.toString().contains(".rtf")) {
                // RTF file
                intent.setDataAndType(uri, "application/rtf");
            } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
                // Audio file
                intent.setDataAndType(uri, "audio/x-wav");
            } else if (url.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
                // Image file
                intent.setDataAndType(uri, "image/jpeg");
            } else if (url.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") ||
                    url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {
                // Unknown extension: let any installed app offer to open it
                intent.setDataAndType(uri, "*/*");
            }
            // NEW_TASK lets the viewer start as its own task, and the read grant lets it open the
            // content Uri that FileProvider returns.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app handles the chosen MIME type; other exceptions are not
            // caught here.
            Toast.makeText(this, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The toolbar's up arrow acts like the back button, and the base class still gets the event
     * and gives the return value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Runs when the activity comes back into view after being stopped, for example after returning
     * from the upload screen. The submission fields are cleared first so the reload starts fresh,
     * then the same details request is sent with the identity read in onCreate.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        uploadedFile = "";
        submissionId = "";
        category = "";

        JSONObject params = new JSONObject();
        try {
            params.put("school_id", schoolId);
            params.put("student_id", studentId);
            params.put("assignment_id", assignmentId);
            loadAssignmentDetails(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
