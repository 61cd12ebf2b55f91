/*
 * Shows the exam timetable for the student stored on the device. onCreate reads the school, class,
 * class type and student ids from the local SchoolParent table. When online and the first three
 * are non-empty, fetchTimetable posts them to the exam timetable endpoint. After a fixed delay the
 * response is turned into MenuGroup objects in the shared timetable list, one group per key of
 * "time_table", and showTimetable inflates them into nested expandable rows inside listContainer.
 * Back and the up arrow go to GridActivity, while the home button only finishes.
 */
package com.pridevio.rainbow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.pridevio.rainbow.views.RoundedLetterView;

import api.ApiEndpoints.ApiPaths;
import app.network.HttpPostTask;
import network.ResponseListener;

import java.util.ArrayList;
import java.util.Iterator;

import network.NetworkChecker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Silences the lint warning on getColumnIndex results passed straight to getString in onCreate.
 */
@SuppressLint("Range")
public class Examtimetable extends BaseActivity {
    /**
     * Filled by fetchTimetable and read by showTimetable. Each group holds exam items, and each
     * item holds its sub-items.
     */
    public ArrayList<MenuGroup> timetable;
    /**
     * These are reassigned for every row inflated, so after showTimetable they point at the last
     * row's views.
     */
    TextView titleText, titleText2, nameText, itemText;
    ArrayList<String> subjectNames = new ArrayList<String>();
    /**
     * One flag shared by all groups. It sets how each group starts when drawn, and it is flipped
     * by whichever group header is touched.
     */
    boolean expanded = false;
    boolean hasData = false;
    Boolean connected = false;
    String currentNote, currentSubject, currentExam;
    Button homeButton;
    String schoolId = "", classId = "", studentId = "", classType = "";
    NetworkChecker networkChecker;
    private LinearLayout listContainer;
    private static String dataDirPath = "";
    private static String databaseName = "SchoolParent";
    String databasePath;
    SQLiteDatabase database;
    LinearLayout shimmerFrame;
    RelativeLayout resultLayout;
    ConstraintLayout emptyLayout;



    static {
        // Lets AppCompat load vector drawables from resources. It runs once, when the class is
        // first loaded, and applies to the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @SuppressLint("InflateParams")
    private void showTimetable() {
        // Each group becomes one header row whose collapsible linearLayout collects that group's
        // exam rows. The header is added to listContainer only after all its exams are in.
        for (int i = 0; i < timetable.size(); i++) {
            final View singleListItem = ((LayoutInflater) this.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.p_homewrk_listitem, null);
            nameText = (TextView) singleListItem.findViewById(R.id.textViewName);
            RelativeLayout relativeLayout1 = (RelativeLayout) singleListItem
                    .findViewById(R.id.linearFirst);
            final ImageView imageView1 = (ImageView) singleListItem
                    .findViewById(R.id.imageFirstArrow);
            final LinearLayout linearLayout = (LinearLayout) singleListItem
                    .findViewById(R.id.linear_scroll);
            // A group starts collapsed with a right arrow unless expanded is already true.
            if (!expanded) {
                linearLayout.setVisibility(View.GONE);
                imageView1.setImageResource(R.drawable.ic_right_arrow);

            } else {
                linearLayout.setVisibility(View.VISIBLE);
                imageView1.setImageResource(R.drawable.ic_down_arrow);

            }

            // One shared expanded state toggles the tapped group open or closed
            relativeLayout1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The visibility of this group's own panel decides the toggle, not the shared
                    // flag. So each header opens and closes on its own, while expanded only
                    // records the last action.
                    if (linearLayout.getVisibility() != View.VISIBLE) {
                        expanded = true;
                        imageView1.setImageResource(R.drawable.ic_down_arrow);
                        linearLayout.setVisibility(View.VISIBLE);
                    } else {
                        expanded = false;
                        imageView1.setImageResource(R.drawable.ic_right_arrow);
                        linearLayout.setVisibility(View.GONE);
                    }

                    // Returning false leaves the event unconsumed, so other handling of the touch
                    // continues.
                    return false;
                }
            });

            currentSubject = timetable.get(i).getName();

            nameText.setText(currentSubject);
            for (int j = 0; j < timetable.get(i).getItems().size(); j++) {

                final View inflatedLayout1 = ((LayoutInflater) this.getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.p_homework_listitem1, null);

                titleText = (TextView) inflatedLayout1.findViewById(R.id.textViewTitle);

                titleText2 = (TextView) inflatedLayout1.findViewById(R.id.textViewTitle2);
                RoundedLetterView roundedLetterView = inflatedLayout1.findViewById(R.id.rlv_name_view);
                roundedLetterView.setVisibility(View.GONE);

                RelativeLayout relativeLayout2 = (RelativeLayout) inflatedLayout1
                        .findViewById(R.id.linearSecond);
                final ImageView imageView2 = (ImageView) inflatedLayout1
                        .findViewById(R.id.imageSecondArrow);
                final LinearLayout linearLayout1 = (LinearLayout) inflatedLayout1
                        .findViewById(R.id.linear_scroll_third);
                // The exam title as built by fetchTimetable: for example, date "D" and subject
                // "Maths" give "D    Maths", with four spaces between them.
                currentExam = timetable.get(i).getItems().get(j).getTitle();
                titleText.setText(currentExam);


                // Each sub-item's layout is inflated but not attached. Its title goes into the
                // exam row's titleText2, so with several sub-items the last one's title stays.
                // fetchTimetable makes exactly one sub-item, holding the exam notes.
                for (int k = 0; k < timetable.get(i).getItems().get(j).getSubItems().size(); k++) {

                    final View inflatedLayout2 = ((LayoutInflater) this.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.p_homework_listitem2, null);
                    itemText = (TextView) inflatedLayout2
                            .findViewById(R.id.textViewItemName);
                    currentNote = timetable.get(i).getItems().get(j).getSubItems().get(k).getTitle();
                    titleText2.setText(currentNote);

                }
                // The exam row goes into the group's collapsible panel, so it is hidden while the
                // group is collapsed.
                linearLayout.addView(inflatedLayout1);
            }
            listContainer.addView(singleListItem);
        }


    }

    /**
     * Sends the four stored ids as a JSON body. studentId may be empty, since onCreate checks only
     * the other three.
     */
    public void fetchTimetable() {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("school_id", schoolId);
            jsonObject.put("class_id", classId);
            jsonObject.put("class_type", classType);
            jsonObject.put("student_id", studentId);

            String url = apiConfig.getBaseUrl() + ApiPaths.EXAM_TIMETABLE;
            Log.e("url", url);
            Log.e("sendingnow", jsonObject.toString());

            // A null or empty body gets a toast. Otherwise parsing is put off by the loader_delay
            // string resource, read as milliseconds, and the shimmer placeholder stays up until it
            // runs.
            new HttpPostTask(Examtimetable.this, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response", response);
                    try {

                        if (response != null && !TextUtils.isEmpty(response)) {
                            Handler handler = new Handler();
                            // The runnable uses shimmerFrame, emptyLayout and resultLayout.
                            // onCreate assigns these after calling fetchTimetable, so they must be
                            // set before the runnable runs.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    shimmerFrame.setVisibility(View.GONE);
                                    try {
                                        // The same text is parsed twice: jsonObject2 for the
                                        // status and count, jsonObject1 for the time_table data.
                                        JSONObject jsonObject2 = new JSONObject(response);
                                        JSONTokener tokener = new JSONTokener(response);
                                        JSONObject jsonObject1 = (JSONObject) tokener.nextValue();
                                        // The name of the status key comes from the resp string
                                        // resource. Any value other than "success" leaves the
                                        // screen with only the shimmer hidden.
                                        if (jsonObject2.getString(Examtimetable.this.getString(R.string.resp)).equals("success")) {
                                            String count = jsonObject2.getString("count");

                                            // count is compared as text, so only the exact string
                                            // "0" counts as empty.
                                            if (count.equals("0")) {
                                                emptyLayout.setVisibility(View.VISIBLE);
                                                resultLayout.setVisibility(View.GONE);
                                            } else {
                                                emptyLayout.setVisibility(View.GONE);
                                                resultLayout.setVisibility(View.VISIBLE);


                                                JSONObject jObj = jsonObject1.getJSONObject("time_table");

                                                // Each key of "time_table" becomes one group of exams
                                                Iterator<String> iterator1 = jObj.keys();
                                                while (iterator1.hasNext()) {

                                                    String subject = iterator1.next();
                                                    // For example, {"Term 1": [a, b]} gives a MenuGroup
                                                    // named "Term 1" with two exam items. Every entry
                                                    // must have subject_name, exam_date and notes, or a
                                                    // JSONException stops parsing. Groups already added
                                                    // stay in timetable, but showTimetable is not
                                                    // reached.
                                                    JSONArray jsonArray = jObj.getJSONArray(subject);
                                                    ArrayList<MenuGroup.MenuItem> exams = new ArrayList<MenuGroup.MenuItem>();
                                                    for (int j = 0; j < jsonArray.length(); j++) {
                                                        JSONObject jsonObject3 = jsonArray.getJSONObject(j);
                                                        String subjectName = jsonObject3.getString("subject_name");
                                                        String examDate = jsonObject3.getString("exam_date");
                                                        String examNotes = jsonObject3.getString("notes");
                                                        ArrayList<MenuGroup.MenuItem.SubMenuItem> items = new ArrayList<MenuGroup.MenuItem.SubMenuItem>();
                                                        // The notes become the single sub-item, with an
                                                        // empty second field.
                                                        items.add(new MenuGroup.MenuItem.SubMenuItem(examNotes, ""));
                                                        exams.add(new MenuGroup.MenuItem(examDate + "    " + subjectName, items));

                                                    }
                                                    timetable.add(new MenuGroup(subject, exams));

                                                }

                                            }

                                            // This also runs when count is "0", in which case
                                            // timetable is empty and nothing is drawn.
                                            showTimetable();


                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, Long.parseLong(Examtimetable.this.getString(R.string.loader_delay)));

                        } else {
                            Toast.makeText(Examtimetable.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }).send();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onBackPressed() {
        // Finishes and opens GridActivity instead of running the default back behaviour.
        finish();

        startActivity(new Intent(this, GridActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.examtt);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        getSupportActionBar().setTitle("EXAMS");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(new ColorDrawable(Color.TRANSPARENT));
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {

            // The same first-row read of the SchoolParent table. If it fails before the ids are
            // read, they keep "" and the length checks below skip the request.
            dataDirPath = getApplicationInfo().dataDir + "/databases/";
            databasePath = dataDirPath + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor cursor = database.rawQuery("select school_name,school_id,class_id,class_type,student_id from " + databaseName, null);
            cursor.moveToFirst();
            String schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            classType = cursor.getString(cursor.getColumnIndex("class_type"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        timetable = new ArrayList<MenuGroup>();
        timetable.clear();
        networkChecker = new NetworkChecker(getApplicationContext());
        connected = networkChecker.isConnected();
        // Offline, a toast is shown and no request is sent. Online but missing a school, class or
        // class type id, nothing is sent and no message appears.
        if (connected) {
            if (schoolId.length() > 0 && classId.length() > 0 && classType.length() > 0) {
                fetchTimetable();
            }

        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
        listContainer = (LinearLayout) findViewById(R.id.linear_listview);
        emptyLayout= findViewById(R.id.rllay);
        resultLayout =findViewById(R.id.rlay);
        shimmerFrame= findViewById(R.id.shimmerFrame);
        homeButton = (Button) findViewById(R.id.btnHome);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home button just closes this screen, unlike back, which also opens
                // GridActivity.
                finish();

            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow follows the back path to GridActivity, and the item still goes to the
        // superclass.
        if (itemId == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


}
