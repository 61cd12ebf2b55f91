/*
 * Lists the student's inbox notifications with live search and keeps the server's record of the
 * Firebase messaging token current. onCreate binds the views, reads the school and student ids
 * from the local SchoolParent table and requests the token. After the loader_delay pause, it
 * checks connectivity and calls fetchInbox. fetchInbox posts the ids and turns each returned entry
 * into an InboxItem for an InboxAdapter. onRestart repeats that delayed fetch each time the screen
 * returns, while the search box, the compose layout and the options menu filter the list or open
 * the compose and sent-items screens.
 */
package com.pridevio.rainbow.NewNotifications;

import network.NetworkChecker;
import network.ResponseListener;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.ComposeNotf;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;
import com.pridevio.rainbow.SplashActivity;

import java.util.ArrayList;

import app.network.ProgressJsonPoster;
import api.ApiEndpoints;
import inbox.InboxAdapter;
import inbox.InboxItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint check on Cursor.getColumnIndex results, which may be -1, for the column reads
 * in onCreate.
 */
@SuppressLint("Range")
public class InboxNotificationsActivity extends BaseActivity {

    EditText searchBox;
    CardView cardView;
    RelativeLayout noDataLayout;
    RecyclerView recyclerView;
    LinearLayout shimmerFrame;
    LinearLayout composeLayout;
    LinearLayoutManager layoutManager;
    Button backButton;

    InboxAdapter adapter;
    /**
     * Reused as the item under construction for each entry in fetchInbox's loop, so afterwards it
     * still refers to the last entry.
     */
    InboxItem currentItem;
    /**
     * Filled from the local table in onCreate and sent with every inbox request and token update.
     * They stay null if that read fails.
     */
    String schoolId, studentId;

    private static String dbName = "SchoolParent";
    /**
     * Static and shared by every instance. onCreate sets it to the app data directory followed by
     * /databases/.
     */
    private static String dbDirectory = "";
    /**
     * Opened, queried and closed inside onCreate only.
     */
    SQLiteDatabase database;
    String databasePath;

    /**
     * Created once in the constructor and cleared at the start of each non-empty successful fetch,
     * so a refetch from onRestart replaces the entries rather than appending to them.
     */
    ArrayList<InboxItem> notifications;
    /**
     * Set from the inbox intent extra. It defaults to empty text, so the back-button check has a
     * value when the extra is absent.
     */
    String inboxFlag;

    public InboxNotificationsActivity() {
        notifications = new ArrayList<>();
        inboxFlag = "";
    }

    /**
     * Must run after setContentView and before any listener is attached, because every listener
     * set up in onCreate uses these fields.
     */
    private void bindViews() {
        cardView = findViewById(R.id.cardv);
        shimmerFrame = findViewById(R.id.shimmerFrame);
        recyclerView = findViewById(R.id.rvInbox);
        noDataLayout = findViewById(R.id.laynoData);
        composeLayout = findViewById(R.id.layCompose);
        searchBox = findViewById(R.id.search_box);
        backButton = findViewById(R.id.homebutton);
    }

    /**
     * Posts the ids to the given url and rebuilds the list from the response. The name of the
     * status key comes from the resp string resource. A count of exactly 0 or a non-success status
     * hides the card view and the list and shows the no-data layout.
     */
    private void fetchInbox(JSONObject jsonObject, String url) {
        ProgressJsonPoster jsonPoster = new ProgressJsonPoster(InboxNotificationsActivity.this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(final String response) {
                try {
                    // The shimmer placeholder is hidden as soon as any response arrives, whatever
                    // its status.
                    shimmerFrame.setVisibility(View.GONE);
                    JSONObject jsonResponse = new JSONObject(response);
                    String status = jsonResponse.getString(getString(R.string.resp));

                    Log.e("Inboxnotifs", response);
                    if (status.equals("success")) {
                        // count is compared as text, so only the exact string 0 counts as empty.
                        if (!jsonResponse.getString("count").equals("0")) {
                            recyclerView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            JSONArray array = jsonResponse.getJSONArray("notifications");
                            notifications.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                currentItem = new InboxItem();
                                String firstName = json.getString("first_name");
                                String time = json.getString("time");
                                currentItem.setTime(time);
                                String sub = json.getString("subject");
                                currentItem.setSubject(sub);
                                String msg = json.getString("message_body");
                                currentItem.setMessageBody(msg);
                                int isRead = json.getInt("status");
                                currentItem.setStatus(isRead);
                                String senderId = json.getString("sender_id");
                                currentItem.setSenderId(senderId);
                                String receiverId = json.getString("receiver_id");
                                currentItem.setReceiverId(receiverId);
                                String inboxId = json.getString("id");
                                currentItem.setId(inboxId);
                                currentItem.setFirstName(firstName);
                                String files = json.getString("upload_file");
                                currentItem.setUploadFile(files);
                                // images_path is read from the top level of the response, not from
                                // the entry, so every item shares one base path.
                                String imagesPath = jsonResponse.getString("images_path");
                                currentItem.setImagesPath(imagesPath);
                                // Only the first comma-separated name in upload_file becomes the
                                // attachment url, while setUploadFile keeps the full text. For
                                // example, images_path p with upload_file a.pdf,b.jpg gives
                                // p/a.pdf. An empty upload_file leaves the attachment url empty.
                                String pic = jsonResponse.getString("images_path") + "/" + json.getString("upload_file").split(",")[0];
                                if (!json.getString("upload_file").equals("")) {
                                    currentItem.setAttachmentUrl(pic);
                                } else {
                                    currentItem.setAttachmentUrl("");
                                }
                                String senderPic = jsonResponse.getString("images_path") + "/" + json.getString("sender_profile_pic");
                                // A sender picture given as empty text or as the literal string
                                // null leaves the profile url empty instead of pointing at the
                                // bare folder.
                                if (!json.getString("sender_profile_pic").equals("") && !json.getString("sender_profile_pic").equals("null")) {
                                    currentItem.setProfilePicUrl(senderPic);
                                } else {
                                    currentItem.setProfilePicUrl("");
                                }
                                currentItem.setType("inbox");
                                notifications.add(currentItem);
                            }
                            // A new adapter is attached on every fetch. The item view cache is
                            // sized to the whole list, so rows scrolled off screen keep their
                            // views rather than being rebound.
                            layoutManager = new LinearLayoutManager(InboxNotificationsActivity.this, LinearLayoutManager.VERTICAL, false);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setHasFixedSize(true);
                            adapter = new InboxAdapter(InboxNotificationsActivity.this, notifications, schoolId);
                            recyclerView.setAdapter(adapter);
                            adapter.updateItems(notifications);
                            recyclerView.setItemViewCacheSize(notifications.size());
                        } else {
                            cardView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        cardView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        jsonPoster.send();
    }

    /**
     * Sends the previously reported token and the current token, with the ids, to
     * updateStudentgcmId.php. On a success status the current token is stored as the old one, so
     * the next call reports it as the previous token. It is called from the token listener in
     * onCreate after the current token has been saved.
     */
    public void updateGcmId(final String sid, final String stid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", sid);
            jsonObject.put("student_id", stid);
            jsonObject.put("old_gcm_id", apiConfig.getOldGcmId());
            jsonObject.put("new_gcm_id", apiConfig.getGcmId());
            String url = apiConfig.getBaseUrl() + "updateStudentgcmId.php";
            Log.e("urlgcm", url);
            Log.e("sendinggcm", jsonObject.toString());
            ProgressJsonPoster jsonPoster = new ProgressJsonPoster(InboxNotificationsActivity.this, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(final String response) {
                    Log.e("logout_responsegcm", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            apiConfig.setOldGcmId(apiConfig.getGcmId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            jsonPoster.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_inbox_latest);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Notifications");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        bindViews();

        // The inbox extra decides where the back button leads. The value yes finishes this screen
        // and opens GridActivity, and any other value only finishes it.
        Intent intent1 = getIntent();
        if (intent1.hasExtra("inbox")) {
            inboxFlag = intent1.getStringExtra("inbox");
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inboxFlag.equals("yes")) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), GridActivity.class));
                } else {
                    finish();
                }
            }
        });

        // Tapping the box asks for focus and then for the soft keyboard through showSoftKeyboard.
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftKeyboard(searchBox);
            }
        });

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // adapter stays null until the first non-empty successful fetch, so typing before
                // then filters nothing.
                if (adapter != null) {
                    adapter.filter(searchBox.getText().toString().trim());
                }
            }
        });

        // The table is read synchronously before the token request and the delayed fetch are
        // started, so both see the ids. On an empty table getString throws, the catch swallows it
        // and the ids stay null.
        try {
            dbDirectory = getApplicationInfo().dataDir + "/databases/";
            databasePath = dbDirectory + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor cursor = database.rawQuery("select school_name,school_id,student_id from SchoolParent", null);
            cursor.moveToFirst();
            cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The token arrives asynchronously. On failure nothing is stored or sent. On success it is
        // saved as the current id before updateGcmId posts it.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                String token = task.getResult();
                apiConfig.setGcmId(token);
                updateGcmId(schoolId, studentId);
            }
        });

        // Opens ComposeNotf. When this screen comes back into view, onRestart refetches the inbox.
        composeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ComposeNotf.class));
            }
        });

        // The first fetch waits loader_delay milliseconds, parsed from the string resource, and
        // checks connectivity only when that time has passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                NetworkChecker networkChecker = new NetworkChecker(InboxNotificationsActivity.this);

                if (networkChecker.isConnected()) {

                    JSONObject jsonObject = new JSONObject();

                    try {

                        jsonObject.put("school_id", schoolId);
                        jsonObject.put("student_id", studentId);
                        String url = apiConfig.getBaseUrl() + ApiEndpoints.INBOX_NOTIFICATIONS;
                        fetchInbox(jsonObject, url);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    // When offline, a dialog that cannot be cancelled offers only Retry, which
                    // opens SplashActivity and closes this screen.
                    AlertDialog alertDialog = new AlertDialog.Builder(InboxNotificationsActivity.this).create();
                    alertDialog.setTitle("Info");
                    alertDialog.setMessage("Internet not available, Please check your internet connectivity and try again");
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(InboxNotificationsActivity.this, SplashActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            }
        }, Long.parseLong(getString(R.string.loader_delay)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.check_attendance, menu);

        LinearLayout sentItems = (LinearLayout) menu.findItem(R.id.Attendance).getActionView();
        TextView tvView = (TextView) sentItems.findViewById(R.id.tvAttendance);

        tvView.setText("Sent Items");
        sentItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InboxNotificationsActivity.this, SentItemsActivity.class));
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Unlike the back button, the up arrow clears the whole task and starts GridActivity as
        // its new root.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(), GridActivity.class);
            startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                NetworkChecker networkChecker = new NetworkChecker(InboxNotificationsActivity.this);

                if (networkChecker.isConnected()) {

                    JSONObject jsonObject = new JSONObject();

                    try {

                        jsonObject.put("school_id", schoolId);
                        jsonObject.put("student_id", studentId);
                        String url = apiConfig.getBaseUrl() + ApiEndpoints.INBOX_NOTIFICATIONS;
                        fetchInbox(jsonObject, url);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {

                    AlertDialog alertDialog = new AlertDialog.Builder(InboxNotificationsActivity.this).create();
                    alertDialog.setTitle("Info");
                    alertDialog.setMessage("Internet not available, Please check your internet connectivity and try again");
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(InboxNotificationsActivity.this, SplashActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            }
        }, Long.parseLong(getString(R.string.loader_delay)));
    }

    /**
     * Shows the keyboard only if the view actually took focus. SHOW_IMPLICIT marks the request as
     * not coming directly from the user.
     */
    public void showSoftKeyboard(View view) {
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
