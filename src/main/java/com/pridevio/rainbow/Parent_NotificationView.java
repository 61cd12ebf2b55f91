/*
 * Shows one notification's detail screen for a parent. It first reads the school id from the local
 * SchoolParent database. It then either fetches the notification from the server or, for a sent
 * message, fills the views straight from the intent extras. A fetched notification fills the
 * sender, subject, body, date and picture views, and it stores the sender, receiver and subject
 * fields that the reply handler later sends back with the roles swapped. A successful fetch also
 * marks the notification read through submitRequest. An attached file is checked with
 * isInsideFolder, downloaded into the AssignmentFiles folder under the external cache directory,
 * and opened by openFile through a view intent.
 */
package com.pridevio.rainbow;

import network.NetworkChecker;
import network.ResponseListener;

import api.ApiEndpoints.ApiPaths;
import app.network.ProgressJsonPoster;
import app.network.ProgressJsonRequest;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pridevio.rainbow.NewNotifications.InboxNotificationsActivity;
import com.pridevio.rainbow.views.CircularImageView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import utils.ImageUtils;
import prefs.ApiConfig;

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
 * Suppresses the lint warning that getColumnIndex may return -1, which onCreate passes straight
 * into getString when reading school_id.
 */
@SuppressLint("Range")
public class Parent_NotificationView extends BaseActivity {
    /**
     * Holds the detail views; loadNotification hides the shimmer placeholder and shows this card
     * once a server response arrives.
     */
    LinearLayout notificationCard;
    TextView fromView,subjectView,messageView,dateView,sendButtonView;
    EditText replyMessage;
    ApiConfig session;
    /**
     * Holds the connectivity result that NetworkChecker.isConnected() gave in onCreate; it is not
     * refreshed later.
     */
    boolean isLoggedIn;
    CardView replyCard, shimmerFrame;
    /**
     * senderId, receiverId and subject are filled by a successful loadNotification and read by the
     * send-reply handler, so they are null until that load completes; schoolId comes from the
     * local database in onCreate.
     */
    String receiverId,senderId,subject,notificationId,schoolId;
    /**
     * databaseDir and databasePath are built in onCreate from the app data directory; databaseName
     * also serves as the table name queried there.
     */
    String databaseDir = "", databaseName = "SchoolParent", databasePath;
    SQLiteDatabase database;
    CircularImageView profileImage;
    Button downloadButton,replyButton;

    /**
     * Posts jsonobject to url and reports only problems: a null or empty reply toasts "Please
     * Retry", a status other than "success" is toasted as is, and parse errors are only logged, so
     * a successful call shows nothing.
     */
    private void submitRequest(JSONObject jsonobject,String url){
        new ProgressJsonPoster(this, jsonobject, url, new ResponseListener() {
            @Override
            public void onResponse(String jsonResponse) {
                if(jsonResponse!=null && !jsonResponse.equals("")){
                    try {
                        JSONObject jobj=new JSONObject(jsonResponse);
                        String status = jobj.getString("status");
                        if(!status.equals("success")) {
                            Toast.makeText(Parent_NotificationView.this,""+status,Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else{
                    Toast.makeText(Parent_NotificationView.this,"Please Retry",Toast.LENGTH_SHORT).show();
                }
            }
        }).send();
    }



    /**
     * Waits loader_delay milliseconds, read from a string resource and parsed as a long, so a
     * non-numeric value throws NumberFormatException here. It then posts the id to the detail
     * endpoint. The Handler binds to the calling thread's looper, which is the main thread when
     * called from onCreate, so the response code can touch views.
     */
    private void loadNotification(final String id){
        long loaderDelay = Long.parseLong(getString(R.string.loader_delay));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("notification_id",id);
                    // Created once per load and shared with the download click handler below,
                    // which shows it while a file downloads.
                    final ProgressDialog dialog = new ProgressDialog(Parent_NotificationView.this);
                    new ProgressJsonPoster(Parent_NotificationView.this, jsonObject, session.getBaseUrl() + ApiPaths.NOTIFICATION_DETAIL,new ResponseListener(){
                        @Override
                        public void onResponse(String response) {
                            Log.e("NotificationDetails",response);
                            // The shimmer is hidden and the card shown before the status is
                            // checked, so a non-success response also reveals the card.
                            shimmerFrame.setVisibility(View.GONE);
                            notificationCard.setVisibility(View.VISIBLE);
                            try {
                                JSONObject jsonObject=new JSONObject(response);
                                // Any other status shows a deletion toast and leaves the views and
                                // the reply fields unfilled.
                                if(jsonObject.getString("status").equals("success")){
                                    JSONObject notification = jsonObject.getJSONObject("notification");
                                    String from = "<b>From :</b> "+notification.getString("sender_name");
                                    fromView.setText(Html.fromHtml(from));
                                    String subject = "<b>Subject :</b> "+notification.getString("subject");
                                    subjectView.setText(Html.fromHtml(subject));
                                    if(ImageUtils.isValidText(notification.getString("message_body"))){
                                        messageView.setText(Html.fromHtml("<b>Description :</b> "+notification.getString("message_body")));
                                    } else{
                                        messageView.setText(Html.fromHtml("<b>Description :</b> ")+notification.getString("message_body"));
                                    }
                                    // Turns plain web addresses in the body into links; a body
                                    // containing href is instead rendered again as HTML with
                                    // LinkMovementMethod so its anchor tags are clickable.
                                    Linkify.addLinks(messageView, Linkify.WEB_URLS);
                                    if( notification.getString("message_body").contains("href")){
                                        messageView.setText(Html.fromHtml("<b>Description :</b> "+notification.getString("message_body")));
                                        messageView.setMovementMethod(LinkMovementMethod.getInstance());
                                    }
                                    // These fields feed the reply request in onCreate, where
                                    // sender and receiver are swapped so the reply goes back to
                                    // this sender.
                                    senderId = notification.getString("sender_id");
                                    receiverId = notification.getString("receiver_id");
                                    Parent_NotificationView.this.subject = notification.getString("subject");
                                    // Parses the server timestamp as year-month-day and
                                    // hours:minutes:seconds, then reuses the same formatter with
                                    // "MMM dd " to show an abbreviated month name and a two-digit
                                    // day; if parsing fails, dateView keeps its previous text.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                    try {
                                        Date date = sdf.parse(notification.getString("created_date"));
                                        sdf.applyPattern("MMM dd ");
                                        String createdDate = sdf.format(date);
                                        dateView.setText(createdDate+" ");
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // The server returns a base images_path and a bare file name;
                                    // the full picture URL is their concatenation.
                                    String profilePicUrl =
                                            jsonObject.getString("images_path") + notification.getString("sender_profile_pic");

                                    // Loaded with the application context, so the request is not
                                    // tied to this activity's lifecycle; the default user drawable
                                    // shows until the bitmap arrives.
                                    RequestBuilder requestBuilder = Glide.with(getApplicationContext())
                                            .asBitmap()
                                            .placeholder(R.drawable.duser).load(profilePicUrl)
                                            .centerCrop();
                                    requestBuilder.into(profileImage);

                                    // s is the download URL and fileName the target name in the
                                    // local folder, so the server's upload_file value serves both
                                    // as the URL suffix and as the file name.
                                    final String s=jsonObject.getString("images_path")+notification.getString("upload_file");
                                    final String fileName = notification.getString("upload_file");
                                    Log.e("uploaded_file",s);
                                    // An empty string or the literal text "null" from the server
                                    // both mean no attachment and hide the download button.
                                    if(notification.getString("upload_file").equals("") || notification.getString("upload_file")
                                            .equals("null")){
                                        downloadButton.setVisibility(View.GONE);
                                    } else {
                                        downloadButton.setVisibility(View.VISIBLE);
                                    }
                                    // Replaces any click listener set earlier, including the one
                                    // onCreate installs from the upload_file extra, because a view
                                    // keeps only one click listener.
                                    downloadButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Rejects a file name that would resolve outside the
                                            // download folder, such as one containing "../",
                                            // before anything is written.
                                            if (!isInsideFolder(new File(getApplicationContext().getExternalCacheDir()
                                                    + "/Pridevio/AssignmentFiles"), fileName)) {
                                                Toast.makeText(getApplicationContext(), "Invalid file name", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            dialog.setMessage("Downloading...");
                                            dialog.show();
                                            // Timeouts are in milliseconds, so 60000 gives 60
                                            // seconds to connect and 60 seconds between reads.
                                            DownloadConfig config = DownloadConfig.newBuilder().setDatabaseEnabled(true)
                                                    .setConnectTimeout(60000)
                                                    .setReadTimeout(60000)
                                                    .build();
                                            // Initialize runs on every click with the same
                                            // settings, so the downloader is configured before
                                            // download is called.
                                            Downloader.initialize(getApplicationContext(), config);
                                            Downloader.download(s,getApplicationContext().getExternalCacheDir()
                                                    + "/Pridevio/AssignmentFiles",fileName).build().setOnStartListener(new DownloadStartListener() {
                                                @Override
                                                public void onStart() {

                                                }
                                            }).setOnCancelListener(new DownloadCancelListener() {
                                                @Override
                                                public void onCancel() {
                                                }
                                            }).setOnCompleteListener(new DownloadCompleteListener() {
                                            }).setOnProgressListener(new DownloadProgressListener() {
                                                @Override
                                                public void onProgress(DownloadProgress downloadProgress) {
                                                }
                                            }).start(new DownloadListener() {
                                                // Only errors and completion act, and both close the
                                                // progress dialog; the start, cancel and progress
                                                // listeners above are empty.
                                                @Override
                                                public void onError(DownloadError error) {
                                                    dialog.dismiss();
                                                    Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
                                                }
                                                @Override
                                                public void onDownloadComplete() {
                                                    // Rebuilds the same folder plus fileName path the
                                                    // download was written to, so openFile receives the
                                                    // saved file.
                                                    File file = new File(getApplicationContext().getExternalCacheDir()
                                                            + "/Pridevio/AssignmentFiles", fileName);
                                                    dialog.dismiss();
                                                    openFile(file);
                                                    Toast.makeText(getApplicationContext(), "File Downloaded to " + getApplicationContext()
                                                            .getExternalCacheDir()
                                                            + "/Pridevio/AssignmentFiles", Toast.LENGTH_SHORT)
                                                            .show();

                                                }
                                            });
                                        }
                                    });

                                    // Uses the id returned inside the notification, not the id
                                    // passed in, together with schoolId from the local database.
                                    markNotificationRead(notification.getString("id"),schoolId);
                                } else {
                                    Toast.makeText(Parent_NotificationView.this,"Notification Deleted from Server",Toast.LENGTH_SHORT).show();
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
        },loaderDelay);
    }


    /**
     * Compares canonical paths, which resolve "." and "..". For example, with folder resolving to
     * /c/AssignmentFiles, base is "/c/AssignmentFiles/". The name "a.pdf" resolves to
     * "/c/AssignmentFiles/a.pdf" and returns true, while "../a.pdf" resolves to "/c/a.pdf" and
     * returns false. The trailing separator keeps a sibling such as "/c/AssignmentFilesX" from
     * passing, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, String name) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return new File(folder, name).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens a downloaded file in another app; if no installed app handles the intent, a toast says
     * so instead of the activity crashing.
     */
    private void openFile(File file) {
        Uri U;
        try {
            // Before API 24 a plain file Uri is used. From API 24 on, the Uri comes from the
            // FileProvider whose authority is the package name plus ".GenericFileProvider", and
            // that authority must match the provider declared in the manifest.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                U = Uri.fromFile(file);
            } else {
                U = FileProvider.getUriForFile(getApplicationContext(),getPackageName() + ".GenericFileProvider", file);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String FNAME = file.toString();
            String type = "*/*";
            if (FNAME.contains(".doc") || FNAME.contains(".docx")) {
                type = "application/msword";
            } else if (FNAME.contains(".pdf")) {
                type = "application/pdf";
            } else if (FNAME.contains(".ppt") || FNAME.contains(".pptx")) {
                type = "application/vnd.ms-powerpoint";
            } else if (FNAME.contains(".xls") || FNAME.contains(".xlsx")) {
                type = "application/vnd.ms-excel";
            } else if (FNAME.contains(".zip") || FNAME.contains(".rar")) {
                type = FNAME.contains(".rar") ? "application/x-rar-compressed" : "application/zip";
            } else if (FNAME.contains(".rtf")) {
                type = "application/rtf";
            } else if (FNAME.contains(".wav") || FNAME.contains(".mp3")) {
                type = "audio/x-wav";
            } else if (FNAME.contains(".gif")) {
                type = "image/gif";
            } else if (FNAME.contains(".jpg") || FNAME.contains(".jpeg") || FNAME.contains(".png")) {
                type = "image/jpeg";
            } else if (FNAME.contains(".txt")) {
                type = "text/plain";
            } else if (FNAME.contains(".3gp") || FNAME.contains(".mpg") ||
                    FNAME.contains(".mpeg") || FNAME.contains(".mpe") || FNAME.contains(".mp4") || FNAME.contains(".avi")) {
                type = "video/*";
            }
            intent.setDataAndType(U, type);
            // The read grant lets the receiving app open the content Uri from FileProvider;
            // NEW_TASK starts the viewer in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "No application found which can open the file", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Builds the mark-read request body; a JSONException is only logged, and the request is still
     * sent with whatever fields were added.
     */
    private void markNotificationRead(String notificationId, String schoolId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("school_id", schoolId);
            jsonObject.put("notification_id", notificationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = session.getBaseUrl()+ ApiPaths.MARK_READ;
        submitRequest(jsonObject, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up right after setContentView; every later method relies on these
        // fields being set here.
        setContentView(R.layout.notificationview);
        session=new ApiConfig(this);
        shimmerFrame= (CardView) findViewById(R.id.shimmerFrame);
        shimmerFrame.setVisibility(View.VISIBLE);
        profileImage=(CircularImageView) findViewById(R.id.ciImageView);
        dateView=(TextView) findViewById(R.id.tvDate);
        notificationCard=(LinearLayout) findViewById(R.id.viewCard);
        fromView=(TextView) findViewById(R.id.tvViewfrom);
        subjectView=(TextView) findViewById(R.id.tvViewforsub);
        messageView=(TextView) findViewById(R.id.tvViewforMes);
        sendButtonView=(TextView) findViewById(R.id.btnsubmitView);
        replyMessage=(EditText) findViewById(R.id.reply_msg);
        replyCard=(CardView) findViewById(R.id.replyCard);
        replyMessage.setVisibility(View.GONE);
        replyCard.setVisibility(View.GONE);
        downloadButton=(Button) findViewById(R.id.download_file);
        replyButton=(Button) findViewById(R.id.btnReply);
        // Reveals the reply field and its card and sets the send button's label to "Send Reply",
        // the label the send handler checks before sending.
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyButton.setVisibility(View.GONE);
                replyMessage.setVisibility(View.VISIBLE);
                sendButtonView.setText("Send Reply");
                replyCard.setVisibility(View.VISIBLE);
            }
        });
        messageView.setLinkTextColor(Color.BLUE);
        NetworkChecker nc = new NetworkChecker(getApplicationContext());
        isLoggedIn = nc.isConnected();

        //to display the top bar on the screen
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(Parent_NotificationView.this,R.color.ab_bg)));
        bar.setTitle("View Notifications");
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        bar.setDisplayShowTitleEnabled(true);
        bar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        bar.setDisplayHomeAsUpEnabled(true);


        // Opens the SchoolParent database in the app's databases folder and reads school_id from
        // the first row of the table of the same name. The table must hold at least one row, or
        // the read after moveToFirst fails. The database is closed right after, so schoolId is the
        // only value kept.
        databaseDir = getApplicationInfo().dataDir+"/databases/";
        databasePath = databaseDir+databaseName;
        database = SQLiteDatabase.openOrCreateDatabase(databasePath,null);

        String selectQuery = "select " +
                " school_id "+
                " from "+databaseName;

        Cursor cursor = database.rawQuery(selectQuery, null);

        cursor.moveToFirst();

        schoolId = cursor.getString(cursor.getColumnIndex("school_id"));

        cursor.close();
        database.close();


        // The list that opened this screen decides how the notification is shown
        Intent i=getIntent();
        final String fromAct=i.getStringExtra("fromAct");
        notificationId = i.getStringExtra("notification_id");

        // With no fromAct extra, the notification id comes from the value stored in ApiConfig
        // under "notification_id".
        if(fromAct==null){
            notificationCard.setVisibility(View.GONE);
            String id = session.getValue("notification_id");
            loadNotification(id);
        } else {
            if(fromAct.equals("inbox")){
                notificationCard.setVisibility(View.GONE);
                String id = notificationId;
                loadNotification(id);
            } else if(fromAct.equals("sent")){
                replyButton.setVisibility(View.GONE);
                shimmerFrame.setVisibility(View.GONE);
                sendButtonView.setVisibility(View.GONE);
                notificationCard.setVisibility(View.VISIBLE);
                final String from = i.getStringExtra("to");
                final String subject= i.getStringExtra("subject");
                final String message=i.getStringExtra("body");
                final String date= i.getStringExtra("time");
                dateView.setText(date);
                String fromStr = "<b>To :</b> "+from;
                fromView.setText(Html.fromHtml(fromStr));
                String subjectStr = "<b>Subject :</b> "+subject;
                subjectView.setText(Html.fromHtml(subjectStr));
                messageView.setText(Html.fromHtml("<b>Descripition :</b> "+message));
            }
        }




        // The button's label acts as its state: "Reply" reveals the text field and switches to
        // "Send Reply", and "Send Reply" validates and sends; any other label does nothing.
        sendButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendButtonView.getText().toString().equals("Reply")) {
                    replyMessage.setVisibility(View.VISIBLE);
                    sendButtonView.setText("Send Reply");
                } else if(sendButtonView.getText().toString().equals("Send Reply")) {
                    // An empty reply is refused; the check is on the untrimmed text, while the
                    // body sent below is trimmed.
                    if (replyMessage.getText().toString().isEmpty()) {
                        replyMessage.setError("Cannot be Empty");
                    } else {
                        final ProgressDialog dialog=new ProgressDialog(Parent_NotificationView.this);
                        dialog.setMessage("Sending Your Reply");
                        dialog.show();
                        JSONObject jsonObject = new JSONObject();

                        try {
                            // Roles are swapped, so the notification's sender becomes the receiver
                            // and its receiver becomes the sender, sending the reply back to
                            // whoever wrote the notification.
                            jsonObject.put("receiver_id", senderId);
                            jsonObject.put("school_id",schoolId);
                            jsonObject.put("sender_id", receiverId);
                            jsonObject.put("subject", subject);
                            jsonObject.put("message_body", replyMessage.getText().toString().trim());
                            Log.e("replySent",jsonObject.toString());
                            // Uses the relative path replyNotification.php on the session base
                            // URL, where the other calls use ApiPaths constants.
                            new ProgressJsonRequest(Parent_NotificationView.this, jsonObject, session.getBaseUrl()+"replyNotification.php", new ResponseListener() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // The dialog is dismissed only after the response parses
                                        // as JSON; on success the inbox screen is started and this
                                        // one finished.
                                        dialog.dismiss();
                                        Log.e("replySent",jsonObject.toString());
                                        if (jsonObject.getString("status").equals("success")) {
                                            Toast.makeText(getApplicationContext(), "Reply Sent Successfully", Toast.LENGTH_SHORT).show();
                                            startActivity(new Intent(getApplicationContext(), InboxNotificationsActivity.class));
                                            finish();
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
                }
            }
        });


        // A launch carrying an upload_file extra gets its own download handler. The extra is a
        // full URL, and only the part after the last '/' is used as the file name. For example,
        // ".../files/a.pdf" gives "a.pdf"; with no '/', lastIndexOf returns -1 and the whole
        // string becomes the name.
        if (getIntent().hasExtra("upload_file")) {
            final String uploadFile = getIntent().getStringExtra("upload_file");
            final String fileName = uploadFile.substring(uploadFile.lastIndexOf('/') + 1);
            Log.e("uploaded_file",uploadFile);
            if(uploadFile.equals("") || uploadFile
                    .equals("null")){
                downloadButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
            }
            // Uses the same folder check, timeouts and open-on-complete flow as loadNotification,
            // with the extra's URL as the source.
            final ProgressDialog dialog = new ProgressDialog(this);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isInsideFolder(new File(getApplicationContext().getExternalCacheDir()
                            + "/Pridevio/AssignmentFiles"), fileName)) {
                        Toast.makeText(getApplicationContext(), "Invalid file name", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dialog.setMessage("Downloading...");
                    dialog.show();
                    DownloadConfig config = DownloadConfig.newBuilder().setDatabaseEnabled(true)
                            .setConnectTimeout(60000)
                            .setReadTimeout(60000)
                            .build();
                    Downloader.initialize(getApplicationContext(), config);
                    Downloader.download(uploadFile,getApplicationContext().getExternalCacheDir()
                            + "/Pridevio/AssignmentFiles",fileName).build().setOnStartListener(new DownloadStartListener() {
                        @Override
                        public void onStart() {
                        }
                    }).setOnCancelListener(new DownloadCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    }).setOnCompleteListener(new DownloadCompleteListener() {
                    }).setOnProgressListener(new DownloadProgressListener() {
                        @Override
                        public void onProgress(DownloadProgress downloadProgress) {
                        }
                    }).start(new DownloadListener() {
                        @Override
                        public void onError(DownloadError error) {
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onDownloadComplete() {
                            File file = new File(getApplicationContext().getExternalCacheDir()
                                    + "/Pridevio/AssignmentFiles", fileName);
                            dialog.dismiss();
                            openFile(file);
                            Toast.makeText(getApplicationContext(), "File Downloaded to " + getApplicationContext()
                                    .getExternalCacheDir()
                                    + "/Pridevio/AssignmentFiles", Toast.LENGTH_SHORT)
                                    .show();

                        }
                    });
                }
            });
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key; the event still goes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
