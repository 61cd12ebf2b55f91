/*
 * Lists sent messages (recipient, time, subject, body and attachments) fetched from the server.
 * onCreate styles the action bar, binds views through initViews, reads the school and student ids
 * from the first row of the local SchoolParent SQLite table, then calls loadSentItems, which posts
 * those ids as JSON to the sent-items endpoint. After the configured loader delay the reply is
 * parsed into InboxItem objects held in sentItems and given to a newly built InboxAdapter. The
 * shimmer placeholder, the empty-state layout and the list are shown or hidden to match the reply.
 */
package com.pridevio.rainbow.NewNotifications;

import network.ResponseListener;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ProgressJsonPoster;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import java.util.ArrayList;

import inbox.InboxAdapter;
import inbox.InboxItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Range")
public class SentItemsActivity extends BaseActivity {

    /**
     * Set in onCreate to the app's databases directory; being static, it is shared by every
     * instance of this activity.
     */
    private static String dataDir = "";
    private static String dbName = "SchoolParent";
    String dbPath;
    SQLiteDatabase database;
    Button homeButton;
    String schoolId,studentId;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    InboxItem currentItem;
    RelativeLayout noDataLayout;
    /**
     * Reused across replies: cleared before each non-empty result is parsed, then handed to the
     * adapter.
     */
    ArrayList<InboxItem> sentItems = new ArrayList<>();
    InboxAdapter adapter;
    /**
     * Loading placeholder; hidden once a success reply is handled, and left showing for any other
     * reply.
     */
    LinearLayout shimmerFrame;

    /**
     * Must run before loadSentItems, because the reply callback changes the visibility of these
     * views; the home button just finishes the activity.
     */
    private void initViews(){
        shimmerFrame = findViewById(R.id.shimmerFrame);
        recyclerView = findViewById(R.id.rvSentBox);
        noDataLayout = findViewById(R.id.laynoData);
        homeButton = findViewById(R.id.homebutton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SentItemsActivity.this.finish();
            }
        });
    }

    /**
     * Posts {school_id, student_id} through ProgressJsonPoster and handles the reply in
     * onResponse. The reply is processed in a Runnable delayed by the number in
     * R.string.loader_delay, so the shimmer stays up for at least that long. Only a status equal
     * to "success" changes the screen; other statuses and JSON errors just print a stack trace.
     */
    public void loadSentItems(final String schoolId, String studentId) {
        //Definining json object
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            jsonObject.put("student_id" , studentId);

            String SentBox = apiConfig.getBaseUrl() + api.ApiEndpoints.SENT_ITEMS;
            new ProgressJsonPoster(SentItemsActivity.this, jsonObject, SentBox, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    final String respnse = response;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null or empty reply means the server gave nothing back, so
                                // only a toast is shown and the list is left as it was.
                                if (respnse == null || TextUtils.isEmpty(respnse)) {
                                    Toast.makeText(SentItemsActivity.this,
                                            "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();

                                } else {
                                    Log.e("SentResponse", response);
                                    try {
                                        JSONObject object1 = new JSONObject(response);
                                        // The key holding the status is read from the
                                        // R.string.resp resource, not written as a literal.
                                        if(object1.getString(getString(R.string.resp)).equals("success")){
                                            // getString turns a numeric 0 into "0" as well, so
                                            // either form shows the empty-state layout in place of
                                            // the list.
                                            if(object1.getString("count").equals("0")){
                                                noDataLayout.setVisibility(View.VISIBLE);
                                                recyclerView.setVisibility(View.GONE);
                                                shimmerFrame.setVisibility(View.GONE);

                                            }else {
                                                noDataLayout.setVisibility(View.GONE);
                                                shimmerFrame.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);
                                                JSONArray notificationsArray = object1.getJSONArray("notifications");
                                                // Cleared first so a repeated load does not append
                                                // copies of earlier items.
                                                sentItems.clear();
                                                for(int i = 0; i < notificationsArray.length(); i++){
                                                    JSONObject sentNofications = notificationsArray.getJSONObject(i);
                                                    currentItem = new InboxItem();
                                                    String toAddress = sentNofications.getString("to_address");
                                                    String time = sentNofications.getString("time");
                                                    String subject = sentNofications.getString("subject");
                                                    String message = sentNofications.getString("message_body");
                                                    String uploadedFile = sentNofications.getString("upload_file");
                                                    currentItem.setUploadFile(uploadedFile);
                                                    // Attachment folder for this school: the image base
                                                    // returned for image_url, then schoolId, then a
                                                    // slash; stored so the item can build a link for
                                                    // every file named in upload_file.
                                                    String imageBaseUrl = apiConfig.getUrl("image_url", getString(R.string.Image_url)) + schoolId + "/";
                                                    currentItem.setBaseUrl(imageBaseUrl);
                                                    // upload_file may hold several comma-separated names
                                                    // and only the first forms the image URL. For
                                                    // example schoolId "12" and upload_file
                                                    // "a.jpg,b.pdf" give <image base>12/a.jpg.
                                                    String imageUrl = apiConfig.getUrl("image_url", getString(R.string.Image_url)) + schoolId + "/" + sentNofications.getString("upload_file").split(",")[0];
                                                    // An absent attachment comes as an empty string or
                                                    // the literal text "null"; both give an empty image
                                                    // URL in place of the one built above.
                                                    if(sentNofications.getString("upload_file").equals("") || sentNofications.getString("upload_file").equals("null")){
                                                        currentItem.setImageUrl("");
                                                    }else {
                                                        currentItem.setImageUrl(imageUrl);
                                                    }
                                                    currentItem.setToAddress(toAddress);
                                                    currentItem.setTime(time);
                                                    currentItem.setSubject(subject);
                                                    currentItem.setMessage(message);
                                                    // Type 2, an empty status and folder "sentbox" tag
                                                    // these items as sent items for InboxAdapter.
                                                    currentItem.setType(2);
                                                    currentItem.setStatus("");
                                                    currentItem.setFolder("sentbox");
                                                    sentItems.add(currentItem);
                                                }
                                            }
                                            // Runs for both the empty and the non-empty success
                                            // case, so each success reply attaches a new layout
                                            // manager and adapter.
                                            layoutManager = new LinearLayoutManager(SentItemsActivity.this, LinearLayoutManager.VERTICAL, false);
                                            recyclerView.setLayoutManager(layoutManager);
                                            recyclerView.setHasFixedSize(true);
                                            // Uses the activity field schoolId, the same value
                                            // onCreate passed in as the parameter.
                                            adapter = new InboxAdapter(SentItemsActivity.this, sentItems, SentItemsActivity.this.schoolId);
                                            recyclerView.setAdapter(adapter);
                                            adapter.updateItems(sentItems);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, Long.parseLong(getString(R.string.loader_delay)));
                }
            }).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_items);
        ActionBar sentActionBar = getSupportActionBar();
        sentActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        sentActionBar.setTitle("Sent Items");
        sentActionBar.setDisplayShowCustomEnabled(true);
        sentActionBar.setDisplayShowHomeEnabled(true);
        sentActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        sentActionBar.setDisplayShowTitleEnabled(true);
        sentActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        sentActionBar.setDisplayHomeAsUpEnabled(true);
        initViews();
        try {
            // The ids come from the first row of SchoolParent; if the table is empty or missing,
            // the exception is only printed, schoolId and studentId stay null, and loadSentItems
            // is still called.
            dataDir = getApplicationInfo().dataDir + "/databases/";
            dbPath = dataDir + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null); // Open or create the local database
            Cursor c = database.rawQuery("select school_name,school_id,student_id from SchoolParent", null);
            c.moveToFirst();
            c.getString(c.getColumnIndex("school_name"));
            schoolId = c.getString(c.getColumnIndex("school_id"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            c.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadSentItems(schoolId, studentId);
    }

    /**
     * The toolbar up arrow acts as back; every item is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
