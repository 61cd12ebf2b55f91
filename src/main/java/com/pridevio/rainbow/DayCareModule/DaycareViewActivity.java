/*
 * Shows a student's day care activities. onCreate reads the stored student record from a local
 * SQLite table and posts its school and student ids to the daycare view endpoint. fetchActivities
 * then turns the JSON reply into ActivityItem rows for a vertical RecyclerView. Each key of
 * student_activities becomes one item, paired with the first image and comment entry under the
 * same key in images_comments when there is one. A "Data Not Found" status instead shows a dialog
 * that cannot be dismissed and leads to GridActivity in a cleared task.
 */
package com.pridevio.rainbow.DayCareModule;

import network.ResponseListener;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.ProgressJsonPoster;
import api.ApiEndpoints;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;

import daycare.ActivityAdapter;
import daycare.ActivityItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Range")
public class DaycareViewActivity extends BaseActivity
{
    /**
     * Filled from the first row read in onCreate; only schoolId and studentId go into the request,
     * and they stay null if that read fails.
     */
    String mute = "", classId, userLogin = "", studentName = "", studentId, userEmail = "", schoolId, databaseFile;
    SQLiteDatabase database;
    /**
     * dbName is both the database file name and the table queried; databasePath is rebuilt in each
     * onCreate.
     */
    private static String dbName = "SchoolParent", databasePath = "";
    /**
     * The same list instance is handed to the adapter, and it is cleared and refilled on each
     * successful response.
     */
    ArrayList<ActivityItem> activities = new ArrayList<>();
    RecyclerView recyclerView;
    ActivityAdapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * Drains the iterator into a new list in iteration order, so the iterator is spent afterwards;
     * an empty iterator gives an empty list.
     */
    public static List<String> toList(Iterator<String> iterator)
    {
        List<String> list = new ArrayList<>();

        while(iterator.hasNext())
            list.add(iterator.next());

        return list;
    }

    /**
     * Nothing is sent until poster.send(); all parsing and UI work happens in the listener once
     * the poster delivers the reply text.
     */
    private void fetchActivities(JSONObject postData, String url)
    {
        ProgressJsonPoster poster = new ProgressJsonPoster(DaycareViewActivity.this, postData, url, new ResponseListener()
        {
            @Override
            public void onResponse(String jsonResponse) {
                Log.e("DayCare_ViewResponse", jsonResponse);
                JSONObject jsonObject;
                try
                {
                    jsonObject = new JSONObject(jsonResponse);
                    String responseStatus = jsonObject.getString("status");
                    if (responseStatus.equals("success"))
                    {
                        // Cleared first so that a repeated response replaces the items instead of
                        // appending duplicates.
                        activities.clear();
                        JSONObject studentActivitiesObject = jsonObject.getJSONObject("student_activities");
                        String filePath = jsonObject.getString("file_path");
                        // Keys are copied into a list so they can be indexed; item order follows
                        // the JSONObject's key iteration.
                        List<String> list = toList(studentActivitiesObject.keys());

                        for (int i = 0; i < list.size(); i++)
                        {
                            String activity = list.get(i);
                            JSONArray activitySubList = studentActivitiesObject.getJSONArray(activity);
                            ActivityItem activityItem = new ActivityItem();

                            // An empty array stands for "no image comments at all"
                            if (jsonObject.getString("images_comments").equals("[]"))
                            {
                                activityItem.setImageUrl("");
                                activityItem.setComment("");
                            }
                            else
                            {
                                // Anything other than the literal "[]" is read as an object, so a
                                // non-empty array throws JSONException, which ends the loop in the
                                // catch with the list already cleared.
                                JSONObject imageCommentObjects = jsonObject.getJSONObject("images_comments");

                                if (imageCommentObjects.has(activity))
                                {
                                    JSONArray imageComment = imageCommentObjects.getJSONArray(activity);
                                    // Only the first entry of the activity's array is used; an
                                    // empty array throws JSONException here.
                                    activityItem.setComment(imageComment.getJSONObject(0).getString("comment"));
                                    // A blank file name gives an empty URL; otherwise, for
                                    // example, file_path "uploads" and file "a.jpg" give
                                    // "uploads/a.jpg".
                                    if (imageComment.getJSONObject(0).getString("file").equals(""))
                                        activityItem.setImageUrl("");
                                    else
                                        activityItem.setImageUrl(filePath + "/" + imageComment.getJSONObject(0).getString("file"));
                                }
                                else
                                {
                                    activityItem.setImageUrl("");
                                    activityItem.setComment("");
                                }
                            }
                            activityItem.setName(activity);
                            // The raw sub-array is passed through unparsed for the item and
                            // adapter to read.
                            activityItem.setItems(activitySubList);

                            activities.add(activityItem);
                        }
                        // A fresh layout manager and adapter are set on every successful response
                        // rather than notifying the existing adapter.
                        layoutManager = new LinearLayoutManager(DaycareViewActivity.this, RecyclerView.VERTICAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                        adapter = new ActivityAdapter(DaycareViewActivity.this, activities);
                        recyclerView.setAdapter(adapter);
                    } else if (responseStatus.equals("Data Not Found"))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DaycareViewActivity.this);
                        builder.setMessage("Data Not Available");
                        builder.setCancelable(false);
                        // NEW_TASK plus CLEAR_TASK empties the current task, so pressing back from
                        // GridActivity does not return to this screen.
                        builder.setPositiveButton("Okay", (DialogInterface dialog, int id) -> startActivity(new Intent(DaycareViewActivity.this, GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)));
                        builder.show();
                    }

                } catch (JSONException e)
                {
                    // Malformed replies are only logged, and no adapter is attached.
                    e.printStackTrace();
                }
            }
        });
        poster.send();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daycare_view);

        recyclerView = findViewById(R.id.rvDayCare);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Day Care");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);


        try
        {
            // openOrCreateDatabase creates an empty file if none exists, and the query below then
            // fails on the missing table and lands in the catch.
            databasePath = getApplicationInfo().dataDir + "/databases/";
            databaseFile = databasePath + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);

            Cursor cursor = database.rawQuery("select uemail,student_name,mute,ulogin,class_id,school_id,student_id from " + dbName, null);
            // Only the first row is read; on an empty table moveToFirst returns false and the
            // getString calls throw, leaving every field at its initial value.
            cursor.moveToFirst();

            userEmail = cursor.getString(cursor.getColumnIndex("uemail"));
            studentName = cursor.getString(cursor.getColumnIndex("student_name"));
            mute = cursor.getString(cursor.getColumnIndex("mute"));
            userLogin = cursor.getString(cursor.getColumnIndex("ulogin"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));

            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        JSONObject data = new JSONObject();
        try
        {
            data.put("school_id", schoolId);
            data.put("student_id", studentId);

            // The request goes out even if the database read failed; with a null id,
            // JSONObject.put removes that key, so the body lacks it.
            fetchActivities(data, apiConfig.getBaseUrl() + ApiEndpoints.daycareView);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // The toolbar Up arrow behaves exactly like the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
