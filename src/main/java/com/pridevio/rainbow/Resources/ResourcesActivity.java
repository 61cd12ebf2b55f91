/*
 * Shows the signed-in student's learning resources in a searchable RecyclerView. onCreate reads
 * the email, the student, class and school ids and other flags from the first row of the local
 * SchoolParent SQLite table. When the network is available, it then posts school_id and class_id
 * to the resource list endpoint. loadResources waits the loader_delay after the reply, turns each
 * post into a ResourceItem according to its category, and installs a fresh ResourcesAdapter with
 * an animated layout. Text typed in the search box is passed to the adapter's filter once that
 * adapter exists.
 */
package com.pridevio.rainbow.Resources;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiEndpoints;
import app.network.ProgressJsonPoster;
import app.resources3.ResourceItem;
import app.resources3.ResourcesAdapter;

import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import network.NetworkChecker;
import network.ResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the Range lint check, which flags passing getColumnIndex results that may be -1
 * straight into Cursor getters, as onCreate does.
 */
@SuppressLint("Range")
public class ResourcesActivity extends BaseActivity
{
    /**
     * Set in onCreate to the app's databases directory; because it is static, every instance of
     * the activity shares it.
     */
    private static String databasePath = "";
    private static String databaseName = "SchoolParent";
    CardView cardView;
    LinearLayout shimmerFrame;
    RecyclerView recyclerView;
    android.database.sqlite.SQLiteDatabase database;
    LinearLayout noDataLayout;
    EditText searchBox;
    ResourcesAdapter adapter;
    LinearLayoutManager layoutManager;
    Button homeButton;
    ArrayList<ResourceItem> items = new ArrayList<>();
    /**
     * Filled from the local table in onCreate. The three ids start as null and the other fields as
     * empty strings, and they keep those values if the read fails.
     */
    String studentId, schoolId, classId, mutePref = "", uloginFlag = "",
    studentName="",userEmail="";
    String databaseFile;

    /**
     * Attaches the layout_anim entry animation, notifies the adapter that all data changed and
     * schedules the animation, so the rows animate in on the next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView)
    {
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_anim));
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        adapter.notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Posts the school and class ids to the list endpoint through ProgressJsonPoster and parses
     * the reply only after a delay.
     */
    private void loadResources(JSONObject jsonObject)
    {
        String Request_url = apiConfig.getBaseUrl() + ApiEndpoints.ResourcePaths.LIST;
        new ProgressJsonPoster(ResourcesActivity.this, jsonObject, Request_url, new ResponseListener()
        {
            @Override
            public void onResponse(final String response)
            {
                // Cleared as soon as the reply arrives, before the delayed parse, so entries from
                // an earlier load never mix with new ones.
                items.clear();
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        shimmerFrame.setVisibility(View.GONE);
                        Log.e("Response", response);
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            // A status other than success only hides the shimmer and leaves the
                            // list and no-data views as they were.
                            String status = jsonObject.getString("status");
                            if (status.equals("success"))
                            {
                                String imagesPath = jsonObject.getString("images_path");
                                JSONArray resourcesArray = jsonObject.getJSONArray("posts");
                                // isNull(0) is true when the array has no first element or that
                                // element is JSON null, so an empty posts array shows the no-data
                                // layout.
                                if (resourcesArray.isNull(0))
                                {
                                    cardView.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    shimmerFrame.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                                else
                                {
                                    cardView.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                    shimmerFrame.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // A missing key makes getString throw JSONException, which
                                    // ends the loop at the outer catch. Items parsed before that
                                    // point stay in the list, but no adapter is installed on that
                                    // pass.
                                    for (int i = 0; i < resourcesArray.length(); i++)
                                    {
                                        JSONObject resourceItemObject = resourcesArray.getJSONObject(i);
                                        // Category 1 points its url at the first comma-separated
                                        // file only; for example, files "a.jpg,b.jpg" gives
                                        // imagesPath + "/a.jpg", while the file name keeps the
                                        // whole list.
                                        if (resourceItemObject.getString("category").equals("1"))
                                        {
                                            ResourceItem item = new ResourceItem();
                                            item.setUrl(imagesPath + "/" + resourceItemObject.getString("files").split(",")[0]);
                                            item.setTitle(resourceItemObject.getString("title"));
                                            item.setImageUrl(imagesPath);
                                            // Parses the server timestamp and then reuses the same
                                            // formatter with the display pattern, so 14:05:09 on
                                            // the clock is shown as 02:05 PM after day/month/year.
                                            // The AM/PM text follows the default locale, and a
                                            // ParseException leaves the date unset while the item
                                            // is still added.
                                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                            Date date;
                                            try
                                            {
                                                date = df.parse(resourceItemObject.getString("created_date"));
                                                df.applyPattern("dd/MM/yyyy hh:mm a");
                                                item.setDate(df.format(date));
                                            }
                                            catch (ParseException e)
                                            {
                                                e.printStackTrace();
                                            }
                                            item.setType("1");
                                            item.setFileName(resourceItemObject.getString("files"));
                                            items.add(item);
                                        }
                                        else if (resourceItemObject.getString("category").equals("2"))
                                        {
                                            ResourceItem item = new ResourceItem();
                                            // Category 2 uses the whole files string in the url,
                                            // without splitting on commas.
                                            item.setUrl(imagesPath + "/" + resourceItemObject.getString("files"));
                                            item.setTitle(resourceItemObject.getString("title"));
                                            item.setImageUrl(imagesPath);
                                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                            Date date;
                                            try
                                            {
                                                date = df.parse(resourceItemObject.getString("created_date"));
                                                df.applyPattern("dd/MM/yyyy hh:mm a");
                                                item.setDate(df.format(date));
                                            }
                                            catch (ParseException e)
                                            {
                                                e.printStackTrace();
                                            }
                                            item.setType("2");
                                            item.setFileName(resourceItemObject.getString("files"));
                                            items.add(item);
                                        }
                                        else if (resourceItemObject.getString("category").equals("3"))
                                        {
                                            ResourceItem item = new ResourceItem();
                                            item.setTitle(resourceItemObject.getString("title"));
                                            // Category 3 records video_type as the subtype and
                                            // builds the url from it. It sets no image path.
                                            item.setSubType(resourceItemObject.getString("video_type"));
                                            if (resourceItemObject.getString("video_type").equals("1"))
                                            {
                                                // Prefixes the files value with the configured
                                                // youtube_image_url, or the given default when that
                                                // key has no value, and appends /0.jpg.
                                                item.setUrl(apiConfig.getUrl("youtube_image_url", "http://img.youtube.com/vi/") + resourceItemObject.getString("files") + "/0.jpg");
                                            }
                                            else if (resourceItemObject.getString("video_type").equals("2"))
                                            {
                                                // A video_type other than 1 or 2 leaves the url
                                                // unset, and the item is still added.
                                                item.setUrl("https://player.vimeo.com/video/" + resourceItemObject.getString("files"));
                                            }
                                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                            Date date;
                                            try
                                            {
                                                date = df.parse(resourceItemObject.getString("created_date"));
                                                df.applyPattern("dd/MM/yyyy hh:mm a");
                                                item.setDate(df.format(date));
                                            }
                                            catch (ParseException e)
                                            {
                                                e.printStackTrace();
                                            }
                                            item.setType("3");
                                            item.setFileName(resourceItemObject.getString("files"));
                                            items.add(item);
                                        }
                                        else if (resourceItemObject.getString("category").equals("4"))
                                        {
                                            // Category 4 carries no url or image path, only a
                                            // title, date and file name; posts whose category is
                                            // outside 1 to 4 are skipped.
                                            ResourceItem item = new ResourceItem();
                                            item.setTitle(resourceItemObject.getString("title"));
                                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");
                                            Date date;
                                            try
                                            {
                                                date = df.parse(resourceItemObject.getString("created_date"));
                                                df.applyPattern("dd/MM/yyyy hh:mm a");
                                                item.setDate(df.format(date));
                                            }
                                            catch (ParseException e)
                                            {
                                                e.printStackTrace();
                                            }
                                            item.setType("4");
                                            item.setFileName(resourceItemObject.getString("files"));
                                            items.add(item);
                                        }
                                    }
                                    // Creates a new layout manager and adapter on every successful
                                    // load, replacing any previous ones; runLayoutAnimation then
                                    // triggers the data notification and the entry animation.
                                    layoutManager = new LinearLayoutManager(ResourcesActivity.this, RecyclerView.VERTICAL, false);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setHasFixedSize(true);
                                    adapter = new ResourcesAdapter(ResourcesActivity.this, items);
                                    recyclerView.setAdapter(adapter);
                                    adapter.setItems(items);
                                    runLayoutAnimation(recyclerView);
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, Long.parseLong(getString(R.string.loader_delay)));
            }
        }).send();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resources);
        ActionBar actionBar = getSupportActionBar();
        // Colours the action bar with ab_bg, hides the icon behind a transparent drawable and
        // shows a back arrow as the up indicator.
        actionBar.setBackgroundDrawable(new ColorDrawable(androidx.core.content.ContextCompat.getColor(ResourcesActivity.this, R.color.ab_bg)));
        actionBar.setTitle("Resources");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        cardView = findViewById(R.id.cardv);
        shimmerFrame = findViewById(R.id.shimmerFrame);
        recyclerView = findViewById(R.id.rvResources);
        noDataLayout = findViewById(R.id.laynoData);
        searchBox = findViewById(R.id.search_box);
        homeButton = findViewById(R.id.homebutton);
        homeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        searchBox.clearFocus();
        try
        {
            ApplicationInfo appInfo = ResourcesActivity.this.getApplicationInfo();
            // Builds the path dataDir/databases/SchoolParent, and openOrCreateDatabase creates an
            // empty file there if none exists.
            databasePath = appInfo.dataDir + "/databases/";
            databaseFile = databasePath + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            Cursor cursor = database.rawQuery("select uemail,student_name,mute,ulogin,class_id,school_id," +
                    "student_id from SchoolParent", null);
            // With no rows, moveToFirst returns false and the first getString throws. The catch
            // below swallows this, and the fields keep their defaults.
            cursor.moveToFirst();
            userEmail = cursor.getString(cursor.getColumnIndex("uemail"));
            studentName = cursor.getString(cursor.getColumnIndex("student_name"));
            mutePref = cursor.getString(cursor.getColumnIndex("mute"));
            uloginFlag = cursor.getString(cursor.getColumnIndex("ulogin"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // When offline, no request is sent and no list is built.
        if (new NetworkChecker(ResourcesActivity.this).isConnected())
        {
            JSONObject jsonObject = new JSONObject();
            try
            {
                // JSONObject.put with a null value removes the key, so if the table read failed
                // the request goes out without school_id and class_id.
                jsonObject.put("school_id", schoolId);
                jsonObject.put("class_id", classId);
                loadResources(jsonObject);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        searchBox.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // the adapter only exists once resources have been loaded
                if (adapter != null)
                {
                    adapter.filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar acts like the back button, and the call still falls
        // through to the superclass handler afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
