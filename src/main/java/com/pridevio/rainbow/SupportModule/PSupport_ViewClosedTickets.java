/*
 * Shows the student's closed support queries. It reads school, user type and student id from the
 * local SchoolParent table and, when the network is up, posts the school and student ids with
 * status "3" to the support-queries endpoint, then lists the returned queries in a RecyclerView
 * through TicketListAdapter in "CLOSED" mode. A success reply shows the search box and list and
 * hides the shimmer and no-data views, while any other status shows only the no-data view. The
 * search box filters the adapter as the user types, a compose button opens ParentSupportActivity
 * and a home button opens GridActivity.
 */
package com.pridevio.rainbow.SupportModule;

import network.NetworkChecker;
import network.ResponseListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;

import api.ApiEndpoints;
import support.SupportTicket;
import support.TicketListAdapter;
import app.network.ProgressJsonPoster;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("Range")
public class PSupport_ViewClosedTickets extends BaseActivity {
    LinearLayoutManager layoutManager;
    Button homeButton;
    RecyclerView ticketList;
    /**
     * Visibility of these layouts is switched by the server reply; compose visibility comes from
     * the launching intent.
     */
    LinearLayout composeLayout,noDataLayout,shimmerLayout;
    EditText searchBox;
    String schoolId, studentId, userType;
    TicketListAdapter ticketAdapter;
    ArrayList<SupportTicket> tickets = new ArrayList<>();
    /**
     * Holds the query being built in the parse loop; after the loop it refers to the last one
     * added.
     */
    SupportTicket currentTicket;
    TextView titleView;
    SQLiteDatabase database;
    String databasePath;
    private static String dbName = "SchoolParent", dbDir = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_view_open_tickets_new);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.ab_bg)));
        actionBar.setTitle("CLOSED TICKETS");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        homeButton = (Button) findViewById(R.id.homebutton);
        composeLayout = (LinearLayout) findViewById(R.id.layCompose);
        titleView = (TextView) findViewById(R.id.tvTitle);
        // Text shown by the no-data view when the reply is not a success.
        titleView.setText("Closed Tickets Not Available");

        searchBox = (EditText) findViewById(R.id.search_box);
        ticketList = (RecyclerView) findViewById(R.id.rv_tickets);
        noDataLayout = (LinearLayout) findViewById(R.id.nodataLay);
        shimmerLayout = (LinearLayout) findViewById(R.id.shimmerFrame);

        try {
            dbDir = getApplicationInfo().dataDir + "/databases/";
            databasePath = dbDir + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Only the first row is used; utype is read into userType but not sent in the request.
            Cursor cursor = database.rawQuery("select school_id,utype,student_id from SchoolParent", null);
            cursor.moveToFirst();
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            userType = cursor.getString(cursor.getColumnIndex("utype"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            cursor.close();
            // The database is closed here because nothing else in this activity reads it.
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        // Compose is shown only when the "create" extra is "true"; without the extra the layout
        // keeps the visibility set in XML.
        if (intent.hasExtra("create")) {
            if (intent.getStringExtra("create").equals("true")) {
                composeLayout.setVisibility(View.VISIBLE);
            } else {
                composeLayout.setVisibility(View.GONE);
            }
        }
        // Without a connection no request is made, only a toast, and the list stays empty.
        NetworkChecker networkChecker = new NetworkChecker(PSupport_ViewClosedTickets.this);
        if (networkChecker.isConnected()) {
            try {
                JSONObject data = new JSONObject();
                data.put("school_id",schoolId);
                data.put("student_id",studentId);
                // Status "3" is sent in the request, and the activity titles whatever comes back
                // as closed tickets.
                data.put("status","3");
                Log.e("closedTicketsJson",data.toString());
                String eUrl = apiConfig.getBaseUrl()+ApiEndpoints.SUPPORT_QUERIES;
                loadClosedTickets(data,eUrl);
            } catch (Exception e){
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        searchBox.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change passes the whole current text to the adapter's filter.
                ticketAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        composeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PSupport_ViewClosedTickets.this,ParentSupportActivity.class));
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PSupport_ViewClosedTickets.this,GridActivity.class));
            }
        });
    }
    /**
     * Posts data to eUrl through ProgressJsonPoster; parsing and view updates happen in
     * onResponse.
     */
    private void loadClosedTickets(JSONObject data, String eUrl) {
        new ProgressJsonPoster(PSupport_ViewClosedTickets.this, data, eUrl, new ResponseListener() {
            @Override
            public void onResponse(String response) {

                // A null or empty reply only shows a retry toast and leaves the views as they
                // were.
                if (response == null || response.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject respObj = new JSONObject(response);
                        Log.e("closedticketsResponse", response);

                        String status = respObj.getString("status");
                        if (status.equals("success")) {

                            searchBox.setVisibility(View.VISIBLE);
                            ticketList.setVisibility(View.VISIBLE);
                            shimmerLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.GONE);

                            JSONArray ticketsArray = respObj.getJSONArray("support_queries");

                            // Clearing first keeps a repeated load from duplicating rows.
                            tickets.clear();
                            for (int i = 0; i < ticketsArray.length(); i++) {
                                JSONObject ticketData = ticketsArray.getJSONObject(i);
                                currentTicket = new SupportTicket();
                                currentTicket.setId(ticketData.getString("id"));
                                currentTicket.setDescription(ticketData.getString("description"));
                                currentTicket.setReferenceId(ticketData.getString("reference_id"));
                                currentTicket.setStatus(ticketData.getString("status"));
                                currentTicket.setStudentId(ticketData.getString("student_id"));
                                currentTicket.setSupportCategoryId(ticketData.getString("support_category_id"));
                                currentTicket.setFeedback(ticketData.getString("feedback"));
                                currentTicket.setFirstName(ticketData.getString("first_name"));
                                // Only the first of the comma-separated upload file names is kept.
                                currentTicket.setUploadFile(ticketData.getString("upload_file").split(",")[0]);
                                currentTicket.setClassName(ticketData.getString("class_name"));
                                currentTicket.setCustomDate(ticketData.getString("custom_date"));
                                currentTicket.setCategoryName(ticketData.getString("category_name"));

                                // The path is built before the emptiness check but used only when
                                // image is non-empty, so images_path "I" with image "x.png" gives
                                // "I/x.png", and an empty image gives "".
                                String imagePath = respObj.getString("images_path") + "/" + ticketData.getString("image");

                                if (!ticketData.getString("image").equals("")) {
                                    currentTicket.setImage(imagePath);
                                } else {
                                    currentTicket.setImage("");
                                }
                                tickets.add(currentTicket);

                            }
                            // The layout manager and adapter are recreated for every successful
                            // reply.
                            layoutManager = new LinearLayoutManager(PSupport_ViewClosedTickets.this, LinearLayoutManager.VERTICAL, false);
                            ticketList.setLayoutManager(layoutManager);
                            ticketList.setHasFixedSize(true);

                            ticketAdapter = new TicketListAdapter(PSupport_ViewClosedTickets.this, tickets, "CLOSED");
                            ticketList.setAdapter(ticketAdapter);
                            ticketAdapter.updateList(tickets);
                        }else{
                            // Any status other than "success" hides the list and search box and
                            // shows the no-data view.
                            shimmerLayout.setVisibility(View.GONE);
                            searchBox.setVisibility(View.GONE);
                            ticketList.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        // A missing key part-way through the loop ends parsing here, leaving
                        // tickets partly filled and the adapter not rebuilt.
                        e.printStackTrace();
                    }

                }
            }
        }).send();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
