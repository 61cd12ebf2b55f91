/*
 * Shows one parent-support ticket and lets the user comment on it or close it. onCreate reads the
 * school id, user type and student id from a local SQLite table, then posts the ticket id from the
 * intent to the ticket-details endpoint. loadTicketDetails fills the header views, the
 * assigned-employee list and the comment list from the response. The comment and close buttons
 * open the same dialog layout and call submitComment with status "2" or "3". On success that
 * method either reopens this screen or moves to the closed-ticket list. Back and home navigation
 * return to the open or closed list, chosen by the "view" extra.
 */
package com.pridevio.rainbow.SupportModule;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiEndpoints;
import app.network.ProgressJsonPoster;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.ImageGalleryView;
import com.pridevio.rainbow.R;
import com.pridevio.rainbow.views.CircularImageView;
import target.BitmapTarget;
import network.NetworkChecker;
import tickets.AssignedAdapter;
import tickets.CommentsAdapter;
import support.SupportTicket;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check on getColumnIndex possibly returning -1, since the cursor columns read
 * in onCreate are passed straight to getString.
 */
@SuppressLint("Range")
public class ViewPSupport_Ticket extends BaseActivity {
    /**
     * The ticket id and view type come from the launching intent. schoolId, userType and studentId
     * come from the local database and are reused in every request this screen sends.
     */
    String ticketId, viewType, schoolId, userType, studentId;
    CircularImageView studentImage;
    TextView studentNameView, dateView, classNameView, statusView, issueView, descriptionView;
    LinearLayout attachmentLayout;
    RecyclerView imagesRecyclerView, commentsRecyclerView, assignedRecyclerView;
    LinearLayoutManager commentsLayoutManager, assignedLayoutManager;
    AssignedAdapter assignedAdapter;
    CommentsAdapter commentsAdapter;
    FloatingActionButton imageFab;
    Button addCommentButton, closeButton;
    Spinner reassignSpinner;
    ArrayAdapter<String> spinnerAdapter;
    /**
     * Backing list shared with CommentsAdapter. It is cleared at the start of each non-empty
     * details response, so a reload does not repeat earlier comments.
     */
    ArrayList<SupportTicket> commentItems = new ArrayList<>();
    /**
     * Each entry is an "employee  (role)" label built in loadTicketDetails and shown by
     * AssignedAdapter.
     */
    List<String> assignedNames = new ArrayList<>();
    /**
     * Items for spinnerAdapter. The reassign spinner itself is hidden in onCreate.
     */
    List<String> spinnerItems = new ArrayList<>();

    /**
     * Used both as the database file name and as the table name queried in onCreate.
     */
    private static String databaseName = "SchoolParent";
    /**
     * Static and overwritten in onCreate with the app data directory plus "databases/".
     */
    private static String databaseDirPath = "";

    SQLiteDatabase database;
    String databasePath;

    /**
     * Posts sentDetails to ticketDetailsUrl and handles the reply in the callback. A null or empty
     * response shows a retry toast, and a status other than "success" shows a different toast. Any
     * JSON or lookup exception is only printed, so views set before the failing key keep their new
     * text.
     */
    private void loadTicketDetails(JSONObject sentDetails, String ticketDetailsUrl) {
        new ProgressJsonPoster(this, sentDetails, ticketDetailsUrl, response -> {
            String status;
            Log.e("PSTicketDetails", response);
            if (response == null || response.equals("")) {
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Clearing here, before parsing, keeps commentItems in step with the comments
                    // array of this response even if parsing later fails.
                    commentItems.clear();
                    JSONObject object = new JSONObject(response);
                    status = object.getString("status");
                    // Only the exact string "success" counts. Any other status leaves the views as
                    // they were.
                    if (status.equals("success")) {
                        JSONObject ticketObject = object.getJSONObject("ticket_details");
                        String imagePath = object.getString("images_path");
                        final JSONArray assignedArray = object.getJSONArray("assigned_employees");
                        final JSONArray commentsArray = object.getJSONArray("comments");
                        final String description = ticketObject.getString("description");
                        studentNameView.setText(ticketObject.getString("student_name"));
                        classNameView.setText(ticketObject.getString("class_name"));
                        dateView.setText(ticketObject.getString("custom_date"));
                        issueView.setText(ticketObject.getString("category_name"));
                        descriptionView.setText(ticketObject.getString("description"));

                        // Only a ticket status of "3" is labelled CLOSED on a blue background.
                        // Every other value, including unexpected ones, shows ASSIGNED on green.
                        if (ticketObject.getString("status").equals("3")) {
                            statusView.setText("CLOSED");
                            statusView.setBackgroundColor(getResources().getColor(R.color.blue));
                        } else {
                            statusView.setText("ASSIGNED");
                            statusView.setBackgroundColor(getResources().getColor(R.color.green));
                        }
                        // The picture URL is images_path with student_pic appended directly. For
                        // example, a path ending in "/" plus "p1.jpg" gives that path followed by
                        // p1.jpg, so the server value must carry its own separator.
                        String imageLink = imagePath + ticketObject.get("student_pic");
                        // Glide loads the picture as a bitmap into the circular view and shows the
                        // duser drawable until it arrives. The overridden setResource only calls
                        // the parent, so the bitmap is set as BitmapTarget does by default.
                        Glide.with(getApplicationContext()).asBitmap()
                                .load(imageLink)
                                .placeholder(R.drawable.duser)
                                .into(new BitmapTarget(studentImage) {
                                    @Override
                                    protected void setResource(Bitmap result) {
                                        super.setResource(result);
                                    }
                                });
                        final String uploadFile = ticketObject.getString("upload_file");

                        // An empty upload_file means there is no attachment, so the gallery button
                        // is hidden.
                        if (uploadFile.equals("") || uploadFile.isEmpty()) {
                            imageFab.setVisibility(View.GONE);
                        } else {
                            imageFab.setVisibility(View.VISIBLE);
                        }
                        // The listener is attached even when the button is hidden. It captures
                        // uploadFile, imagePath and description from this response and passes them
                        // to ImageGalleryView as extras.
                        imageFab.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(getApplicationContext(), ImageGalleryView.class).putExtra("images", uploadFile).
                                        putExtra("Image_url", imagePath).putExtra("title_head", "TICKET IMAGE").putExtra("title", description));
                            }
                        });
                        // When there are no assigned employees, no layout manager or adapter is
                        // set and the list keeps whatever it showed before.
                        if (assignedArray.length() > 0) {
                            for (int i = 0; i < assignedArray.length(); i++) {
                                JSONObject obj = assignedArray.getJSONObject(i);
                                String employeeName = obj.getString("first_name");
                                String employeeRole = obj.getString("role_name");
                                // The label keeps two spaces before the role. First name "X" with
                                // role "Coordinator" becomes "X  (Coordinator)".
                                String assigned = employeeName + "  (" + employeeRole + ")";
                                assignedNames.add(assigned);
                            }
                            // A new manager and adapter are built on every successful load rather
                            // than notifying an existing adapter.
                            assignedLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                            assignedRecyclerView.setLayoutManager(assignedLayoutManager);
                            assignedRecyclerView.setHasFixedSize(true);
                            assignedAdapter = new AssignedAdapter(this, assignedNames);
                            assignedRecyclerView.setAdapter(assignedAdapter);
                        }
                        // Each comment object maps to a SupportTicket carrying first name, text
                        // and date. With an empty array no adapter is attached.
                        if (commentsArray.length() > 0) {
                            for (int j = 0; j < commentsArray.length(); j++) {
                                SupportTicket item = new SupportTicket();
                                JSONObject commentObject = commentsArray.getJSONObject(j);
                                item.setFirstName(commentObject.getString("first_name"));
                                item.setComments(commentObject.getString("comments"));
                                item.setCustomDate(commentObject.getString("custom_date"));
                                commentItems.add(item);
                            }
                            commentsLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                            commentsRecyclerView.setLayoutManager(commentsLayoutManager);
                            commentsRecyclerView.setHasFixedSize(true);
                            commentsAdapter = new CommentsAdapter(this, commentItems);
                            commentsRecyclerView.setAdapter(commentsAdapter);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).send();
    }

    /**
     * Sends one comment on the ticket. A status of "2" means the ticket stays open and the screen
     * reloads. Any other status is treated as a close, which shows a toast and moves to the closed
     * list. The type argument is sent as "visibility", not as "type".
     */
    private void submitComment(String schoolId, String ticketId, String comments, String employeeId, String status, String type) {

        JSONObject sentDetails = new JSONObject();
        // progressHud and apiConfig are inherited from BaseActivity. The hud is shown before the
        // JSON is built and dismissed first thing in the callback, whatever the response.
        progressHud.show();
        String url = apiConfig.getBaseUrl() + ApiEndpoints.TICKET_COMMENT;
        try {
            sentDetails.put("school_id", schoolId);
            sentDetails.put("parent_support_query_id", ticketId);
            sentDetails.put("comments", comments);
            sentDetails.put("user_id", employeeId);
            sentDetails.put("status", status);
            // The request type is always "2" here, matching the "2" sent by the details request in
            // onCreate.
            sentDetails.put("type", "2");
            sentDetails.put("visibility", type);
            Log.e("sentCommentsJson", sentDetails.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback compares the outer status argument, not the server's status1, to decide
        // between reload and close.
        new ProgressJsonPoster(this, sentDetails, url, response -> {
            progressHud.dismiss();
            if (response == null || response.equals("")) {
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    String status1 = responseObject.getString("status");
                    if (status1.equals("success")) {
                        if (status.equals("2")) {
                            // Starting a fresh instance with the same id and view re-queries the
                            // details endpoint so the new comment appears. finish removes the old
                            // copy from the back stack.
                            startActivity(new Intent(getApplicationContext(), ViewPSupport_Ticket.class).putExtra("id", ViewPSupport_Ticket.this.ticketId).putExtra("view", viewType));
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "Ticket Closed Successfully!", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(ViewPSupport_Ticket.this, PSupport_ViewClosedTickets.class));
                            finish();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).send();
    }

    /**
     * The default back handling runs first and finishes this screen. The ticket list is then
     * started so the user lands on the list matching how the ticket was opened.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i;
        // Only "OPENED" leads to the open list. Any other view value goes to the closed list.
        if (viewType.equals("OPENED")) {
            i = new Intent(this, PSupport_ViewOpenTickets.class);
        } else {
            i = new Intent(this, PSupport_ViewClosedTickets.class);
        }
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Sets up the action bar and binds views. It then loads the stored ids before reading the
     * intent, because the details request and both dialogs need schoolId and studentId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_p_support__ticket_new);
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("VIEW TICKET");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        studentImage = findViewById(R.id.cirImageView);
        studentNameView = findViewById(R.id.tv_studentName);
        dateView = findViewById(R.id.tv_date);
        classNameView = findViewById(R.id.tv_classname);
        statusView = findViewById(R.id.t_status);
        issueView = findViewById(R.id.tv_issue);
        descriptionView = findViewById(R.id.tv_desc);
        attachmentLayout = findViewById(R.id.attachment);
        imagesRecyclerView = findViewById(R.id.rv_images);
        commentsRecyclerView = findViewById(R.id.rv_comments);
        assignedRecyclerView = findViewById(R.id.assignDetails);
        imageFab = findViewById(R.id.fab);
        closeButton = findViewById(R.id.btn_close);
        addCommentButton = findViewById(R.id.btn_add);
        reassignSpinner = findViewById(R.id.btn_reassign);

        spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // Any failure while reading the database, such as a missing table or an empty cursor, is
        // printed and leaves the three ids null.
        try {
            //To set SchoolID, uType, StudentID

            databaseDirPath = getApplicationInfo().dataDir + "/databases/";
            databasePath = databaseDirPath + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Only the first row is read, because moveToFirst positions the cursor there before
            // the getString calls.
            Cursor cursor = database.rawQuery("select school_id,utype,student_id from " + databaseName, null);
            cursor.moveToFirst();

            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            userType = cursor.getString(cursor.getColumnIndex("utype"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            cursor.close();
            database.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Intent intent = getIntent();
        // Without an "id" extra nothing is loaded and neither button gets a listener.
        if (intent.hasExtra("id")) {
            ticketId = intent.getStringExtra("id");
            viewType = intent.getStringExtra("view");
            // Open tickets show both the add and close buttons. For other views only the close
            // button is hidden, and INVISIBLE keeps its layout space. The add button keeps
            // whatever visibility the layout gives it.
            if (viewType.equals("OPENED")) {
                addCommentButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.INVISIBLE);
            }
            reassignSpinner.setVisibility(View.GONE);
            // The details request is only sent when NetworkChecker reports a connection. Otherwise
            // a toast is shown and the views stay empty.
            boolean isConnected = new NetworkChecker(this).isConnected();
            if (isConnected) {
                try {
                    JSONObject ticketJSON = new JSONObject();
                    ticketJSON.put("school_id", schoolId);
                    ticketJSON.put("parent_support_query_id", ticketId);
                    // The student id is sent as user_id, and submitComment later sends the same
                    // value under that key.
                    ticketJSON.put("user_id", studentId);
                    ticketJSON.put("type", "2");
                    Log.e("ticketJSON", ticketJSON.toString());
                    String ticketUrl = apiConfig.getBaseUrl() + ApiEndpoints.TICKET_DETAILS;
                    loadTicketDetails(ticketJSON, ticketUrl);
                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }

            } else {
                Toast.makeText(this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
            }
            // Both buttons inflate custom_popup_addcomments. This dialog hides button1 and uses
            // button as its submit.
            addCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(ViewPSupport_Ticket.this);
                    dialog.setContentView(R.layout.custom_popup_addcomments);
                    dialog.setCancelable(true);
                    TextView textView = dialog.findViewById(R.id.text);
                    Button button = dialog.findViewById(R.id.button);
                    Button button1 = dialog.findViewById(R.id.button1);
                    button1.setVisibility(View.GONE);
                    final EditText comments = dialog.findViewById(R.id.et_comments);
                    textView.setText("ADD COMMENTS");
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String commentsString = comments.getText().toString();
                            // Only an exactly empty string is rejected. Text made of spaces passes
                            // and is sent.
                            if (commentsString.equals("")) {
                                comments.setError("Please add Comments");
                            } else {
                                // Status "2" with visibility "1" adds a comment and keeps the
                                // ticket open, so submitComment reloads this screen.
                                submitComment(schoolId, ticketId, commentsString, studentId, "2", "1");
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
            });
            // The close dialog reuses the comment layout but hides button and submits through
            // button1.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(ViewPSupport_Ticket.this);
                    dialog.setContentView(R.layout.custom_popup_addcomments);
                    dialog.setCancelable(true);
                    TextView textView = dialog.findViewById(R.id.text);
                    Button button = dialog.findViewById(R.id.button);
                    Button button1 = dialog.findViewById(R.id.button1);
                    button.setVisibility(View.GONE);
                    final EditText comments = dialog.findViewById(R.id.et_comments);
                    textView.setText("CLOSING COMMENTS");
                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String commentsString = comments.getText().toString();
                            if (commentsString.equals("")) {
                                comments.setError("Please add Comments");
                            } else {
                                // Status "3" closes the ticket. On success submitComment shows the
                                // confirmation toast and opens the closed-ticket list.
                                submitComment(schoolId, ticketId, commentsString, studentId, "3", "1");
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    /**
     * The toolbar up arrow is routed through onBackPressed so it goes to the same ticket list as
     * the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // The parent's result is returned in every case, including after the home item was
        // handled.
        return super.onOptionsItemSelected(menuItem);
    }
}
