/*
 * Shows the school's showcase feed of image and video posts in a RecyclerView, with a search box
 * that filters it. onCreate reads identifiers from the first row of the local SchoolParent table
 * and asks Firebase Messaging for the current token, which updateGcmId reports to the server.
 * After a delay taken from a string resource, onCreate posts the school, class and student IDs to
 * get-showcase.php. fetchShowcase turns category 2 posts into image items and category 3 posts
 * into video items, builds a new adapter over them together with a parallel list of image names,
 * and animates the list in. An empty posts array replaces the list with an empty view and a home
 * button.
 */
package com.pridevio.rainbow;

import network.ResponseListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import app.network.ProgressJsonPoster;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.model.ShowcaseItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter2.ShowcaseAdapter;

import network.NetworkChecker;

/**
 * Range lint is silenced because getColumnIndex results are passed straight to getString; a
 * missing column throws inside onCreate's try block.
 */
@SuppressLint("Range")
public class ShowCase_updated extends BaseActivity {
    RecyclerView showcaseList;String schoolId,classId;
    ShowcaseAdapter showcaseAdapter;

    Button homeButton;
    EditText searchBox;
    String showcaseType;
     /**
      * Cleared at the start of each successful response, refilled and handed to a new adapter.
      */
     ArrayList<app.model.ShowcaseItem> posts;
    RelativeLayout postContainer;
    /**
     * Receives one entry for each kept post, appended in the same order as posts: the raw images
     * string for category 2 and the video link for category 3.
     */
    ArrayList<String> imageNames=new ArrayList<>();
    /**
     * emptyView appears when there are no posts; shimmerFrame is the loading placeholder, hidden
     * once any non-empty response arrives.
     */
    LinearLayout emptyView,shimmerFrame;

    String studentId;
    String mute="",ulogin="";
     LinearLayoutManager layoutManager;
    String databasePath;
    SQLiteDatabase database;
    /**
     * Static, so it is shared across instances and rebuilt from the app's data directory in each
     * onCreate.
     */
    private static String databasesPath = "";
    private static String databaseName = "SchoolParent";




    /**
     * Hides the soft keyboard using the focused view's window token, or a freshly created View
     * when nothing has focus, so there is always a view to ask for a token.
     */
    public static void hideKeyboardFor(Activity activity) {
        InputMethodManager in = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View inputMethodView = activity.getCurrentFocus();
        if (inputMethodView == null) {
            inputMethodView = new View(activity);
        }
        in.hideSoftInputFromWindow(
                inputMethodView.getWindowToken(), 0);
    }
    /**
     * Unlike hideKeyboardFor, this does nothing when no view has focus.
     */
    private  void hideSoftKeyboard() { View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Posts the request and, in the listener, rebuilds the list from the response or shows an
     * empty or error state.
     */
    private void fetchShowcase(  JSONObject jsonRequest, String url){

        new ProgressJsonPoster(ShowCase_updated.this, jsonRequest, url, new ResponseListener() {

            @Override
            public void onResponse(String response) {
                Log.e("showCase", response);

                // A null or empty body shows "Please Retry" and leaves the loading placeholder
                // visible.
                if (response !=null  && !response.equals("")) {
                    shimmerFrame.setVisibility(View.GONE);
                    try {
                        JSONObject jObject = new JSONObject(response);
// Both status and images_path must be present; a missing key throws before the status check, and
// the outer catch only prints it.
String resp=jObject.getString("status");
                        String imagesPath=jObject.getString("images_path");
                        if(resp.equals("success")){
                            JSONArray array=jObject.getJSONArray("posts");
                            posts.clear();
                            // isNull(0) is true when the array is empty or its first entry is JSON
                            // null; e.g. "posts":[] shows the empty view, shows the home button
                            // and hides search.
                            if(array.isNull(0)){
                                showcaseList.setVisibility(View.GONE);
                                postContainer.setBackgroundResource(R.drawable.showcasebackground);
                                emptyView.setVisibility(View.VISIBLE);
                                homeButton.setVisibility(View.VISIBLE);
                                searchBox.setVisibility(View.GONE);
                            }
                            else{
                                showcaseList.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                homeButton.setVisibility(View.GONE);
                                postContainer.setBackgroundColor(
                                        getResources().getColor(R.color.digital_content_bg));
                            // Only categories "2" and "3" produce items; any other category is
                            // skipped and adds nothing to imageNames.
                            for(int k=0;k<array.length();k++){
                                JSONObject obj=array.getJSONObject(k);
                                    if (obj.getString("category").equals("2")) {
                                        ShowcaseItem item = new ShowcaseItem();

                                        // Only the first comma-separated name becomes the
                                        // thumbnail; e.g. images "a.jpg,b.jpg" with images_path
                                        // "P" gives "P/a.jpg", while the full string goes to
                                        // imageNames.
                                        item.setImageUrl(imagesPath + "/" + obj.getString("images").split(",")[0]);
                                        item.setTitle(obj.getString("title"));
                                        item.setCategory("2");
                                        item.setVideoLink("");
                                        // The same formatter parses with the input pattern and
                                        // then formats with applyPattern as day/month/year in
                                        // 12-hour time with AM/PM; a ParseException leaves the
                                        // date unset, but the item is still added.
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");

                                        try {
                                            Date newDate = sdf.parse(obj.getString("created_date"));
                                            sdf.applyPattern("dd/MM/yyyy hh:mm a");

                                           String publishedDate = sdf.format(newDate);
                                            item.setDate(publishedDate);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                       imageNames.add(obj.getString("images"));
                                        posts.add(item);
                                    }
                                else if(obj.getString("category").equals("3")){
                                    ShowcaseItem item = new ShowcaseItem();
                                    // The thumbnail is the configured youtube_image_url, or the
                                    // shown default, plus the video link and "/0.jpg"; e.g. link
                                    // "abc" gives prefix + "abc/0.jpg".
                                    item.setImageUrl(apiConfig.getUrl("youtube_image_url", "http://img.youtube.com/vi/") + obj.getString("video_link") +
                                            "/0.jpg");

                                    item.setTitle(obj.getString("title"));
                                    item.setVideoLink(obj.getString("video_link"));
                                    item.setVideoCategory(obj.getString("video_category"));
                                    item.setCategory("3");
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:s");

                                    try {
                                        Date newDate = sdf.parse(obj.getString("created_date"));
                                        sdf.applyPattern("dd/MM/yyyy hh:mm a");

                                        String publishedDate = sdf.format(newDate);
                                        item.setDate(publishedDate);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    posts.add(item);
                                   imageNames.add(item.getVideoLink());

                                }
                                }

                            // A new layout manager and adapter are created for each successful
                            // non-empty response; setHasFixedSize tells the RecyclerView that its
                            // size does not depend on adapter content.
                            layoutManager=new LinearLayoutManager(ShowCase_updated.this,
                                    LinearLayoutManager.VERTICAL,false);
                            showcaseList.setLayoutManager(layoutManager);
                            showcaseList.setHasFixedSize(true);
                            showcaseAdapter=new ShowcaseAdapter(ShowCase_updated.this,
                                    posts,imageNames,imagesPath);
                            showcaseList.setAdapter(showcaseAdapter);
                            // The list passed to setPosts is the same one already given to the
                            // constructor.
                            showcaseAdapter.setPosts(posts);
                    // This must follow setAdapter, because animateRecyclerView calls getAdapter()
                    // and notifies it.
                    animateRecyclerView(showcaseList);
                            }
                        }
                        else{

                            // A status other than success is shown as a toast, and the current
                            // list is left as it was.
                            Toast.makeText(ShowCase_updated.this, ""+resp.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    catch (Exception w){w.printStackTrace();}


                }
                else{
Toast.makeText(ShowCase_updated.this, "Please Retry", Toast.LENGTH_SHORT).show();}



            }

            ;
        }).send();
    }

    @Override
    public void onBackPressed() {

        finish();  startActivity(new Intent(getApplicationContext(), GridActivity.class));
    }
    /**
     * Attaches the layout_anim animation, then notifyDataSetChanged forces a relayout so that
     * scheduleLayoutAnimation plays it on the next pass; a null adapter would throw.
     */
    private void  animateRecyclerView(RecyclerView recyclerView){

        Context context=recyclerView.getContext();
        LayoutAnimationController animationController= AnimationUtils.loadLayoutAnimation(context, R.anim.layout_anim);
        recyclerView.setLayoutAnimation(animationController);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_case_updated);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        ColorDrawable colorDrawable = new ColorDrawable( ContextCompat.getColor(this,R.color.ab_bg));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("SHOWCASE");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // These lookups must come before the response handler or the search watcher can run, since
        // both use these views.
        showcaseList=(RecyclerView)findViewById(R.id.showcase_list);
        postContainer=(RelativeLayout)findViewById(R.id.recycler_view);
        emptyView=(LinearLayout)findViewById(R.id.linear_lay);
        homeButton=(Button)findViewById(R.id.homebutton);
        searchBox=(EditText)findViewById(R.id.search_box);
        shimmerFrame=(LinearLayout) findViewById(R.id.shimmerFrame);

        // Both keyboard helpers run, and clearFocus keeps the search box from holding focus when
        // the screen opens.
        hideKeyboardFor(ShowCase_updated.this);
        hideSoftKeyboard();
        searchBox.clearFocus();
        final Intent intent=getIntent();
        showcaseType=intent.getStringExtra("showcase");

          // The empty-state home button does the same as back: finish, then relaunch the grid.
          homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
finish();
startActivity(new Intent(getApplicationContext(), GridActivity.class));

            }
        });
        posts = new ArrayList<>();
        // Only the first row is read; if the read fails, the identifiers stay null and the request
        // is sent with them unset.
        try {
            databasesPath = getApplicationInfo().dataDir + "/databases/";
            databasePath = databasesPath + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            String cmd = "select mute,ulogin,school_id,student_id,class_id from SchoolParent";
            Cursor c = database.rawQuery(cmd, null);
            c.moveToFirst();
            mute  = c.getString(c.getColumnIndex("mute"));

            ulogin   = c.getString(c.getColumnIndex("ulogin"));

            studentId   = c.getString(c.getColumnIndex("student_id"));
            schoolId = c.getString(c.getColumnIndex("school_id"));
            classId   = c.getString(c.getColumnIndex("class_id"));




            c.close();
            database.close();
        }
        catch (Exception f){f.printStackTrace();}
        // The token arrives asynchronously, either before or after the showcase request; on
        // failure nothing happens, and on success it is stored as the new id before updateGcmId
        // sends it.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {

                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        apiConfig.setNewGcmId(token);
                        updateGcmId(schoolId,studentId);

                    }

                    ;
                });



        // Filtering works only after the first successful response creates the adapter; earlier
        // typing has no effect.
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (showcaseAdapter != null) {
                    showcaseAdapter.filter(searchBox.getText().toString().trim());

                }
            }
        });


        // The delay is loader_delay parsed as a long number of milliseconds, and connectivity is
        // checked when the delay ends rather than at onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                NetworkChecker internetCheck = new NetworkChecker(ShowCase_updated.this);
                if (internetCheck.isConnected() == true) {
                    try {
                        JSONObject jsonRequest = new JSONObject();
                        jsonRequest.put("school_id",schoolId );
                        jsonRequest.put("class_id",classId );
                        jsonRequest.put("student_id", studentId);
                        String url = apiConfig.getBaseUrl() + "get-showcase.php";
                        fetchShowcase(jsonRequest,url);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
                else{
                    Toast.makeText(ShowCase_updated.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                }
            }
        }, Long.parseLong(getString(R.string.loader_delay)));

    }
    /**
     * Sends the stored old and new ids for this student; on a success status the new id is copied
     * into the old one, so the next call reports this token as the old id. A non-JSON reply is
     * only printed.
     */
    public void updateGcmId(String schoolId,String studentId) {
        try {
            JSONObject json = new JSONObject();
            json.put("school_id", schoolId);
            json.put("student_id", studentId);
            json.put("old_gcm_id", apiConfig.getOldGcmId());
            json.put("new_gcm_id", apiConfig.getNewGcmId());
            String url = apiConfig.getBaseUrl() + "updateStudentgcmId.php";

            Log.e("urlgcm", url);
            Log.e("sendinggcm", json.toString());
            new ProgressJsonPoster(ShowCase_updated.this, json, url, new ResponseListener() {

                @Override
                public void onResponse(String response) {
                    Log.e("logout_responsegcm", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");


                        if (status.equals("success")) {

                            apiConfig.setOldGcmId(apiConfig.getNewGcmId());


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                }
            }).send();
        }catch (Exception e){e.printStackTrace();}

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow reuses onBackPressed, so it also relaunches the grid; super still runs
        // afterwards.
        if (id == android.R.id.home) {

            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
