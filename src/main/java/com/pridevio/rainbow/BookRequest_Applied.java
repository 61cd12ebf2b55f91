/*
 * Shows the student's book requests and can post a new request. onCreate reads the school, class
 * and student ids from the first row of the local SchoolParent table, binds the views, then calls
 * loadAppliedBooks. loadAppliedBooks posts the school and student ids to book_request_status.php
 * and, after a configured delay, fills bookList with a RequestAdapter. The pay view posts the
 * school, student and book ids through submitBookRequest. A "success" status there calls
 * loadAppliedBooks again, so the list refreshes. Each request shows progressHud first and
 * dismisses it inside the response handling.
 */
package com.pridevio.rainbow;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.model.BookItem;
import app.network.ProgressJsonPoster;

import adapter2.RequestAdapter;

import com.pridevio.rainbow.views.CircularImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//book status page
@SuppressLint("Range")
public class BookRequest_Applied extends BaseActivity {
    ListView bookList;
    TextView titleText, payButton, amountText;
    CircularImageView profilePic;
    /**
     * classType, studentId and bookId start as empty strings, so they are non-null even if the
     * database read in onCreate fails. schoolId and classId stay null in that case.
     */
    String schoolId, classId, classType = "", studentId = "", bookId = "";
    ArrayList<String> bookNames = new ArrayList<>();
    /**
     * Reused across loads: loadAppliedBooks clears it before parsing each reply, so it only ever
     * holds the rows of the latest response.
     */
    ArrayList<BookItem> bookItems = new ArrayList<>();
    /**
     * Static, and rewritten in onCreate from the app's data directory before it is used.
     */
    private static String databaseDir = "";
    private static String databaseName = "SchoolParent";
    String databasePath;
    SQLiteDatabase database;


    //submit book request
    private void submitBookRequest(JSONObject obj, String url_bookrequest) {
        // Shown on every submit and dismissed only in onResponse, for both success and failure
        // replies.
        progressHud.show();
        new ProgressJsonPoster(this, obj, url_bookrequest, new ResponseListener() {
            String message;

            @Override
            public void onResponse(String response) {

                progressHud.dismiss();
                // A null or empty body is treated as no reply from the server and reported as a
                // network problem.
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // This reads the literal key "status", while loadAppliedBooks takes its
                        // key from R.string.resp. A missing key throws JSONException, which is
                        // only logged.
                        String resposetext = jsonObject.getString("status");
                        if (resposetext.equals("success")) {
                            Toast.makeText(BookRequest_Applied.this, message, Toast.LENGTH_SHORT).show();
                            // Reloads the list after a successful request so the new request's
                            // status appears.
                            loadAppliedBooks();
                        } else {
                            Toast.makeText(BookRequest_Applied.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e("exception", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(BookRequest_Applied.this, "Low Network/Internet issue", Toast.LENGTH_SHORT).show();
                }

            }
        }).send();
    }

    //set applied books
    public void loadAppliedBooks() {
        // Hides the single-item panel and the picture at the start of every load, leaving the list
        // as the visible content.
        findViewById(R.id.bkitemll).setVisibility(View.GONE);
        profilePic.setVisibility(View.GONE);
        try {
            JSONObject dataToSend = new JSONObject();
            dataToSend.put("school_id", schoolId);
            dataToSend.put("student_id", studentId);

            String urlForBookRequest = apiConfig.getBaseUrl() + "book_request_status.php";
            progressHud.show();
            new ProgressJsonPoster(this, dataToSend, urlForBookRequest, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    // Parsing is posted with postDelayed. The delay is the R.string.loader_delay
                    // resource read as milliseconds with Long.parseLong.
                    final Handler handler = new Handler();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissed inside the delayed runnable, so the HUD stays up for at
                            // least loader_delay ms after the reply arrives.
                            progressHud.dismiss();
                            try {
                                if (response != null && !TextUtils.isEmpty(response)) {
                                    Log.e("response", response);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String resposetext = jsonObject.getString(getString(R.string.resp));
                                        ArrayList<String> tempstorage = new ArrayList<>();
                                        JSONArray jsonArray;
                                        // Cleared before the status check, so a failed or
                                        // zero-count reply still leaves bookItems empty.
                                        bookItems.clear();

                                        if (resposetext.equals("success")) {
                                            // count is compared as text. Only the exact string "0"
                                            // takes the "No data found" branch. Any other value
                                            // goes on to read book_request, and getJSONArray
                                            // throws if that key is absent.
                                            if (!jsonObject.getString("count").equals("0")) {
                                                jsonArray = jsonObject.getJSONArray("book_request");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    BookItem item = new BookItem();
                                                    JSONObject newJsonObject = jsonArray.getJSONObject(i);
                                                    item.setBookName(newJsonObject.getString("book_name"));
                                                    item.setId(newJsonObject.getString("id"));
                                                    // The image URL is what apiConfig.getUrl returns for
                                                    // "image_url" (given R.string.Image_url as its
                                                    // second argument), then schoolId, "/" and the file
                                                    // name. For example, a base "<base>/", school "12"
                                                    // and image "a.jpg" give "<base>/12/a.jpg".
                                                    item.setImageUrl(apiConfig.getUrl("image_url", getString(R.string.Image_url)) + schoolId + "/" + newJsonObject.getString("image"));
                                                    // getString returns JSON null as the text "null",
                                                    // and replace strips it. Author and publisher are
                                                    // joined by a newline, so they show on two lines. If
                                                    // both are null the result is just "\n".
                                                    item.setAuthor(newJsonObject.getString("author_name").replace("null", "") + "\n" + newJsonObject.getString("publisher_name").replace("null", ""));
                                                    item.setStatus(newJsonObject.getString("status"));
                                                    item.setRequestedDate(newJsonObject.getString("requested_date"));
                                                    item.setAssignedDate(newJsonObject.getString("assigned_date"));
                                                    bookItems.add(item);
                                                    tempstorage.add(newJsonObject.getString("book_name"));
                                                }
                                                // A new adapter is built on every successful load
                                                // over the refilled bookItems list.
                                                RequestAdapter adapter = new RequestAdapter(BookRequest_Applied.this, bookItems);
                                                bookList.setAdapter(adapter);

                                            } else {
                                                Toast.makeText(BookRequest_Applied.this, "No data found", Toast.LENGTH_SHORT).show();
                                            }

                                        } else {
                                            Toast.makeText(BookRequest_Applied.this, "No data found", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Reached when the delayed runnable sees a null or empty body.
                                    Toast.makeText(BookRequest_Applied.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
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
        setContentView(R.layout.activity_bookrequestapplied);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Applied Books");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        try {
            // Create a database or open existing database
            databaseDir = getApplicationInfo().dataDir + "/databases/";
            databasePath = databaseDir + databaseName;
            // openOrCreateDatabase creates an empty file if none exists. The query below then
            // fails on the missing table, the catch logs it, and the ids keep their defaults.
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor getdetail = database.rawQuery("select school_name,school_id,class_id,class_type,student_id from SchoolParent", null);
            // Only the first row is read. The result of moveToFirst is not checked, so an empty
            // table makes getString throw, which is caught below.
            getdetail.moveToFirst();
            String school_name = getdetail.getString(getdetail.getColumnIndex("school_name"));
            schoolId = getdetail.getString(getdetail.getColumnIndex("school_id"));
            classId = getdetail.getString(getdetail.getColumnIndex("class_id"));
            classType = getdetail.getString(getdetail.getColumnIndex("class_type"));
            studentId = getdetail.getString(getdetail.getColumnIndex("student_id"));


            getdetail.close();
            // Closed right after reading. Later code uses only the copied id strings.
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //listview for applied books
        bookList = (ListView) findViewById(R.id.reqbooklist);

        titleText = (TextView) findViewById(R.id.titlebookstore);
        amountText = (TextView) findViewById(R.id.amtbookstore);
        payButton = (TextView) findViewById(R.id.paybookstore);
        profilePic = (CircularImageView) findViewById(R.id.pic);
        // Hidden here as well as in loadAppliedBooks, so the panel never flashes before the first
        // load.
        profilePic.setVisibility(View.GONE);
        findViewById(R.id.bkitemll).setVisibility(View.GONE);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("school_id", schoolId);
                    obj.put("student_id", studentId);
                    // Sends whatever bookId the field holds at the moment of the tap.
                    obj.put("book_id", bookId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String url_bookrequest = apiConfig.getBaseUrl() + "student_book_request.php";
                submitBookRequest(obj, url_bookrequest);
            }
        });
        // Called after the ids are read, because the request body needs schoolId and studentId.
        loadAppliedBooks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The up arrow acts like system back. The call still falls through to super.
        if (id == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemSelected(menuItem);
    }

}
