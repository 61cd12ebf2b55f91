/*
 * Shows the book set offered to the student, with its title and total price, and opens
 * BookstoreDetailActivity from the pay view. onCreate reads the ids from the first SchoolParent
 * row, binds the views, then calls loadBookstoreDetails. loadBookstoreDetails posts the school and
 * student ids to getBooksetDetails.php. After loader_delay ms, the bookset object in the reply
 * supplies the title, and the bookset_details array supplies quantity × selling_price lines that
 * are summed into the displayed total.
 */
package com.pridevio.rainbow;

import network.ResponseListener;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.network.ProgressJsonPoster;

import org.json.JSONArray;
import org.json.JSONObject;

//bookstore
@SuppressLint("Range")
public class Bookstore extends BaseActivity {
    TextView titleText, payButton, amountText;
    /**
     * As in the other screens, classType and studentId default to "", while schoolId and classId
     * stay null if the database read fails.
     */
    String schoolId, classId, classType = "", studentId = "";
    private static String databaseDir = "";
    private static String databaseName = "SchoolParent";
    String databasePath;
    SQLiteDatabase database;


    //bookstore data
    public void loadBookstoreDetails() {
        try {
            JSONObject dataToSend = new JSONObject();
            dataToSend.put("school_id", schoolId);
            dataToSend.put("student_id", studentId);
            String urlForBookRequest = apiConfig.getBaseUrl() + "getBooksetDetails.php";
            // Shown before posting and dismissed in the delayed runnable below.
            progressHud.show();
            new ProgressJsonPoster(this, dataToSend, urlForBookRequest, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    final Handler handler = new Handler();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Dismissed before parsing, so the HUD goes away whatever the parse
                            // outcome.
                            progressHud.dismiss();
                            try {
                                if (response != null && !TextUtils.isEmpty(response)) {
                                    Log.e("response", response);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String resposetext = jsonObject.getString(getString(R.string.resp));
                                        if (resposetext.equals("success")) {
                                            // When no set exists the reply carries the boolean
                                            // false here. get returns Boolean.FALSE, and
                                            // equals(false) autoboxes, so it matches. An object
                                            // value fails the test and goes to the else branch.
                                            if (jsonObject.get("bookset").equals(false)) {
                                                Toast.makeText(Bookstore.this, "No data found", Toast.LENGTH_SHORT).show();
                                                findViewById(R.id.bkitemll).setVisibility(View.GONE);
                                            } else {
                                                JSONObject jsonObjectBookSet = jsonObject.getJSONObject("bookset");
                                                titleText.setText(jsonObjectBookSet.getString("bookset_title") + "");
                                                // The details array is read from the top level of
                                                // the reply, not from inside the bookset object.
                                                JSONArray jsonArray = jsonObject.getJSONArray("bookset_details");
                                                // The total is an int sum of quantity ×
                                                // selling_price. For example, lines (2, 150) and (1,
                                                // 80) give 300 + 80 = 380, shown as "₹ 380". A
                                                // non-numeric value makes getInt throw; the
                                                // exception is caught, and the amount text is left
                                                // unchanged.
                                                int bookSetPrice = 0;
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject newJsonObject = jsonArray.getJSONObject(i);
                                                    bookSetPrice = bookSetPrice + newJsonObject.getInt("quantity") * newJsonObject.getInt("selling_price");
                                                }
                                                // The escape is the rupee sign, followed by a space
                                                // and the total.
                                                amountText.setText("\u20b9 " + bookSetPrice);
                                            }
                                        } else {
                                            // A non-success status shows the same message as an
                                            // empty set.
                                            Toast.makeText(Bookstore.this, "No data found", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(Bookstore.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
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
        setContentView(R.layout.activity_bookstore);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Book Store");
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
            // Creates the file if it is missing. In that case the query fails, the error is only
            // logged, and the ids keep their defaults.
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor getdetail = database.rawQuery("select school_name,school_id,class_id,class_type,student_id from SchoolParent", null);
            // Only the first row is used, and the result of moveToFirst is not checked. An empty
            // table throws in getString, which the catch below handles.
            getdetail.moveToFirst();

            String school_name = getdetail.getString(getdetail.getColumnIndex("school_name"));
            schoolId = getdetail.getString(getdetail.getColumnIndex("school_id"));
            classId = getdetail.getString(getdetail.getColumnIndex("class_id"));
            classType = getdetail.getString(getdetail.getColumnIndex("class_type"));
            studentId = getdetail.getString(getdetail.getColumnIndex("student_id"));
            getdetail.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleText = (TextView) findViewById(R.id.titlebookstore);
        amountText = (TextView) findViewById(R.id.amtbookstore);
        payButton = (TextView) findViewById(R.id.paybookstore);

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, so the detail screen does not receive the ids from this
                // screen.
                startActivity(new Intent(Bookstore.this, BookstoreDetailActivity.class));
            }
        });
        // Runs after the ids are loaded, because the request body uses them.
        loadBookstoreDetails();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The up arrow behaves like system back, then defers to super.
        if (id == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemSelected(menuItem);
    }


}
