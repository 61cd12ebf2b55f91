/*
 * Shows the current user's open support tickets in a searchable list. onCreate reads the school,
 * user type and student ids from the first row of a local SQLite table. When a connection is
 * available, it posts them with status "2" to the support queries endpoint. The response is
 * handled after a configured delay: on "success" each entry becomes a SupportTicket shown through
 * a filterable adapter, and otherwise a no-data layout appears. The load runs from onCreate and
 * again from every onResume, and the compose area, menu item and home button start other screens.
 */
package com.pridevio.rainbow.SupportModule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;

import api.ApiEndpoints;
import app.network.ProgressJsonPoster;
import network.NetworkChecker;
import network.ResponseListener;
import support.SupportTicket;
import support.TicketListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Silences the lint check on passing getColumnIndex results, which can be -1, straight into the
 * Cursor getters used in onCreate.
 */
@SuppressLint("Range")
public class PSupport_ViewOpenTickets extends BaseActivity {
    /**
     * Filled in onCreate from the app's data directory, then joined with dbName to form the
     * database path.
     */
    private static String dbDir = "";
    /**
     * Used both as the database file name and, in the query below, as the table name.
     */
    private static String dbName = "SchoolParent";
    LinearLayout composeLayout, shimmerLayout, noDataLayout;
    Button homeButton;
    EditText searchBox;
    /**
     * Sent as the "create" extra to the closed tickets screen; nothing in this class changes it.
     */
    String createFlag = "true";
    SQLiteDatabase database;
    /**
     * Stay null if the database read in onCreate throws, and are then sent as null fields in the
     * request.
     */
    String schoolId, userType, studentId, databasePath;
    TicketListAdapter ticketAdapter;
    RecyclerView ticketView;
    /**
     * Points at a fresh SupportTicket on each loop pass in loadOpenTickets and ends on the last
     * one added.
     */
    SupportTicket currentTicket;
    LinearLayoutManager layoutManager;
    ArrayList<String> ticketIds = new ArrayList<>();
    /**
     * The same list instance is cleared, refilled and handed to each new adapter on every
     * successful response.
     */
    ArrayList<SupportTicket> tickets = new ArrayList<>();

    @Override
    public void onBackPressed() {

        // Finishing after starting GridActivity removes this screen from the back stack, so back
        // does not return here.
        Intent intent = new Intent(this, GridActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ps_view_open_tickets_new);
        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("OPEN TICKETS");
        ab.setDisplayShowHomeEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(true);

        composeLayout = (LinearLayout) findViewById(R.id.layCompose);
        homeButton = (Button) findViewById(R.id.homebutton);
        shimmerLayout = (LinearLayout) findViewById(R.id.shimmerFrame);
        noDataLayout = (LinearLayout) findViewById(R.id.nodataLay);
        searchBox = (EditText) findViewById(R.id.search_box);
        ticketView = (RecyclerView) findViewById(R.id.rv_tickets);


        try {
            // Builds the path the platform uses for app databases, for example dataDir plus
            // "/databases/SchoolParent".
            dbDir = getApplicationInfo().dataDir + "/databases/";
            databasePath = dbDir + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor c = database.rawQuery("select school_id,utype,student_id from SchoolParent", null);
            // Only the first row is read; with an empty table the getString calls throw, the catch
            // logs it, and the ids stay null.
            c.moveToFirst();

            schoolId = c.getString(c.getColumnIndex("school_id"));
            userType = c.getString(c.getColumnIndex("utype"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            c.close();
            // The database is closed right after this read; nothing else in this class touches it
            // again.
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (new NetworkChecker(this).isConnected()) {
            try {
                JSONObject openTicketsJson = new JSONObject();
                openTicketsJson.put("school_id", schoolId);
                openTicketsJson.put("student_id", studentId);
                // Request body for the support queries endpoint; the same three fields are built
                // again in onResume.
                openTicketsJson.put("status", "2");
                Log.e("openTicketsJson", openTicketsJson.toString());
                loadOpenTickets(openTicketsJson, apiConfig.getBaseUrl() + ApiEndpoints.SUPPORT_QUERIES);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Passes the whole current text on every change to the adapter built by the latest
                // successful load.
                ticketAdapter.filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        composeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished here, so returning from compose runs onResume and
                // reloads the list.
                Intent parentSupport = new Intent(PSupport_ViewOpenTickets.this, ParentSupportActivity.class);
                startActivity(parentSupport);
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike onBackPressed, this does not finish the activity; the button is hidden
                // once a successful load arrives.
                startActivity(new Intent(getApplicationContext(), GridActivity.class));
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.closedtickets, menu);
        // Clicks are handled on the item's custom action view, so they do not reach
        // onOptionsItemSelected.
        LinearLayout closedTickets = (LinearLayout) menu.findItem(R.id.closed).getActionView();
        closedTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent closedtickets = new Intent(PSupport_ViewOpenTickets.this, PSupport_ViewClosedTickets.class).putExtra("create", createFlag);
                startActivity(closedtickets);
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back: it opens GridActivity and finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows the shimmer placeholder, posts jsonObject to url, and updates the views from the
     * reply. The response is parsed only after the loader_delay string resource, read as
     * milliseconds, has passed on a Handler tied to the calling thread's looper.
     */
    private void loadOpenTickets(final JSONObject jsonObject, final String url) {

        shimmerLayout.setVisibility(View.VISIBLE);

        ProgressJsonPoster poster = new ProgressJsonPoster(this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(final String response) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // On a null or empty response only a toast appears, and the shimmer stays
                        // visible.
                        if (response != null && !response.equals("")) {
                            try {
                                JSONObject openticketsResponse = new JSONObject(response);
                                Log.e("openticketsResponse", response + "");

                                // A missing "status" key throws JSONException, which the catch
                                // below logs, leaving the views unchanged.
                                String status = openticketsResponse.getString("status");

                                if (status.equals("success")) {
                                    // Success view state: list, search and compose shown, and the
                                    // placeholder, no-data layout and home button hidden.
                                    shimmerLayout.setVisibility(View.GONE);
                                    searchBox.setVisibility(View.VISIBLE);
                                    ticketView.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                    homeButton.setVisibility(View.GONE);
                                    composeLayout.setVisibility(View.VISIBLE);

                                    JSONArray ticketInfo = openticketsResponse.getJSONArray("support_queries");
                                    // Cleared before refilling so that repeated loads, one per
                                    // onResume, do not duplicate tickets.
                                    tickets.clear();


                                    // Every key read with getString must exist; a missing one
                                    // throws, ends the loop and skips the adapter setup below for
                                    // this response.
                                    for (int i = 0; i < ticketInfo.length(); i++) {
                                        JSONObject ticket = ticketInfo.getJSONObject(i);

                                        currentTicket = new SupportTicket();
                                        currentTicket.setId(ticket.getString("id"));
                                        currentTicket.setDescription(ticket.getString("description"));
                                        currentTicket.setReferenceId(ticket.getString("reference_id"));
                                        currentTicket.setStatus(ticket.getString("status"));
                                        currentTicket.setStudentId(ticket.getString("student_id"));
                                        currentTicket.setSupportCategoryId(ticket.getString("support_category_id"));
                                        currentTicket.setFeedback(ticket.getString("feedback"));
                                        currentTicket.setFirstName(ticket.getString("first_name"));
                                        // Only the first comma-separated name is kept, for example
                                        // "a.pdf,b.jpg" gives "a.pdf", and an empty value gives
                                        // "".
                                        String[] arr = ticket.getString("upload_file").split(",");

                                        currentTicket.setUploadFile(arr[0]);
                                        currentTicket.setClassName(ticket.getString("class_name"));
                                        currentTicket.setCustomDate(ticket.getString("custom_date"));
                                        currentTicket.setCategoryName(ticket.getString("category_name"));
                                        // images_path is one top-level value shared by every
                                        // ticket in the response.
                                        currentTicket.setImagesPath(openticketsResponse.getString("images_path"));

                                        // Joins the shared path and file name with a slash, for
                                        // example "imgs" and "t1.png" give "imgs/t1.png"; an empty
                                        // image name stores "" instead.
                                        String imageUrl = openticketsResponse.getString("images_path") + "/" + ticket.getString("image");
                                        if (!ticket.getString("image").equals("")) {
                                            currentTicket.setImage(imageUrl);
                                        } else {
                                            currentTicket.setImage("");
                                        }
                                        tickets.add(currentTicket);
                                    }
                                    // A new layout manager and adapter are created on each
                                    // success, so the search box then filters this newest adapter.
                                    layoutManager = new LinearLayoutManager(PSupport_ViewOpenTickets.this, LinearLayoutManager.VERTICAL, false);
                                    ticketView.setLayoutManager(layoutManager);
                                    ticketView.setHasFixedSize(true);
                                    // The adapter gets the list plus the "OPENED" mode string, and
                                    // updateList is then called with that same list.
                                    ticketAdapter = new TicketListAdapter(PSupport_ViewOpenTickets.this, tickets, "OPENED");
                                    ticketView.setAdapter(ticketAdapter);
                                    ticketAdapter.updateList(tickets);

                                } else {
                                    // On a non-success status the home button and compose area
                                    // keep whatever visibility they had before.
                                    shimmerLayout.setVisibility(View.GONE);
                                    searchBox.setVisibility(View.GONE);
                                    ticketView.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, Long.parseLong(getString(R.string.loader_delay)));

            }
        });
        // Starts the request; the listener above runs when the reply arrives.
        poster.send();

    }


    /**
     * Reloads whenever the screen returns to the foreground, so tickets created from the compose
     * screen show up; on first launch this follows the load started in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (new NetworkChecker(this).isConnected()) {
            try {
                JSONObject openTicketsJson = new JSONObject();
                openTicketsJson.put("school_id", schoolId);
                openTicketsJson.put("student_id", studentId);
                openTicketsJson.put("status", "2");
                Log.e("openTicketsJson", openTicketsJson.toString());
                loadOpenTickets(openTicketsJson, apiConfig.getBaseUrl() + ApiEndpoints.SUPPORT_QUERIES);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }
}
