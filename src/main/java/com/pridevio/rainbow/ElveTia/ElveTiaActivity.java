/*
 * Shows a student's digital learning content as a list that can be narrowed by subject and then by
 * chapter. onCreate reads the stored login row (mute flag, login, school, student and class ids)
 * from the local SQLite table and registers the messaging token through updateGcmId. After a delay
 * taken from a string resource, it posts the student and school ids to the content endpoint if the
 * device is online; if not, it shows a dialog that closes the screen. The fetchElveTia callback
 * builds one item per content entry according to its category, fills the subject spinner and
 * creates the list adapter. Choosing a subject filters the adapter and calls loadChapters, whose
 * result fills the chapter spinner, which filters the adapter again.
 */
package com.pridevio.rainbow.ElveTia;

import network.ResponseListener;
import network.NetworkChecker;
import api.ApiEndpoints;
import app.network.ProgressJsonPoster;
import app.network.ProgressJsonRequest;
import elvetia.ElveTiaAdapter;
import elvetia.ElveTiaItem;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Range")
public class ElveTiaActivity extends BaseActivity {

    /**
     * Filled in onCreate from the first stored row; each keeps its default (empty or null) if that
     * read throws.
     */
    String userLogin = "";
    String schoolId;
    String classId;
    String studentId;
    String imagesPath;
    /**
     * Set in onCreate to the app's data directory followed by the databases folder; it is static,
     * so every instance shares it.
     */
    private static String databaseDir = "";
    SQLiteDatabase database;
    /**
     * Used both as the database file name and as the table name in the query in onCreate.
     */
    private static String databaseName = "SchoolParent";
    String databasePath;
    String mute = "";
    RecyclerView recyclerView;
    ElveTiaAdapter adapter;
    /**
     * Items built from the content response; fetchElveTia passes this same list to the adapter.
     */
    ArrayList<ElveTiaItem> contentItems;
    LinearLayout contentContainer, contentLayout, noDataLayout;
    LinearLayout shimmerLayout;
    LinearLayoutManager layoutManager;
    /**
     * One entry per built item: the trimmed files value, except for category 2, which adds its
     * download URL; fetchElveTia passes it to the adapter beside the items.
     */
    ArrayList<String> fileNames;
    Spinner subjectSpinner, chapterSpinner;
    /**
     * Spinner labels; index i of subjectNames matches index i of subjectIds, and index 0 is the
     * "Select Subjects" placeholder with an empty id.
     */
    ArrayList<String> subjectNames = new ArrayList<>();
    /**
     * Chapter labels kept index-aligned with chapterIds; index 0 is always the "Select Chapters"
     * placeholder with an empty id.
     */
    ArrayList<String> chapterNames = new ArrayList<>();
    ArrayList<String> subjectIds = new ArrayList<>();
    ArrayList<String> chapterIds = new ArrayList<>();
    Button homeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("DIGITAL CONTENT");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        contentItems = new ArrayList<>();
        fileNames = new ArrayList<>();
        // Any failure here, such as a missing table or an empty cursor, is only printed; the ids
        // then stay null and are sent that way in the requests below.
        try {
            databaseDir = getApplicationInfo().dataDir + "/databases/";
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor c1 = database.rawQuery("select mute,ulogin,school_id,student_id," +
                    "class_id" +
                    " from " + databaseName, null);
            // Only the first row is read; if there is none, the getString calls throw and the
            // catch below handles it.
            c1.moveToFirst();
            mute = c1.getString(c1.getColumnIndex("mute"));
            userLogin = c1.getString(c1.getColumnIndex("ulogin"));
            studentId = c1.getString(c1.getColumnIndex("student_id"));
            schoolId = c1.getString(c1.getColumnIndex("school_id"));
            classId = c1.getString(c1.getColumnIndex("class_id"));
            c1.close();
            // The handle is closed right after reading, because nothing else in this class uses
            // the database.
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run before the listeners and the spinner setup below, since they use the view
        // fields this call assigns.
        bindViews();
        // Token retrieval is asynchronous; a failed task is ignored, and a successful one stores
        // the token and reports it to the server.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        String msg1 = task.getResult();
                        apiConfig.setGcmId(msg1);
                        // By the time this callback runs, the synchronous database read above has
                        // already set these ids, or left them null.
                        updateGcmId(schoolId, studentId);
                    }
                });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The no-argument Handler binds to the main thread's looper, so the request and the dialog
        // are started on the UI thread. The delay is the string resource parsed as milliseconds.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (new NetworkChecker(ElveTiaActivity.this).isConnected()) {
                    try {
                        JSONObject sending = new JSONObject();
                        sending.put("student_id", studentId);
                        sending.put("school_id", schoolId);
                        fetchElveTia(sending, apiConfig.getBaseUrl() + ApiEndpoints.Endpoints.GET_DIGITAL_CONTENT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The dialog cannot be cancelled, so the only way out is Okay, which also
                    // finishes the activity.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(ElveTiaActivity.this);
                    builder.setMessage("Internet Connection Not Available");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.show();
                }
            }
        }, Long.parseLong(getString(R.string.loader_delay)));
        // Until a subject is chosen, the chapter spinner holds only the placeholder, and this
        // listener does nothing; loadChapters later installs a new adapter and a filtering
        // listener.
        chapterNames.add("Select Chapters");
        chapterIds.add("");
        ArrayAdapter<String> chapterAdapter1 = new ArrayAdapter<String>(ElveTiaActivity.this, android.R.layout.simple_dropdown_item_1line, chapterNames);
        chapterSpinner.setAdapter(chapterAdapter1);
        chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }


    /**
     * Looks up every view field used later; onCreate calls it before any listener, adapter or
     * visibility change touches these fields.
     */
    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rvElveTia);
        subjectSpinner = (Spinner) findViewById(R.id.spSubjects);

        chapterSpinner = (Spinner) findViewById(R.id.spChapters);

        contentContainer = (LinearLayout) findViewById(R.id.ll_ElveTia);
        contentLayout = (LinearLayout) findViewById(R.id.liner_lay);
        noDataLayout = (LinearLayout) findViewById(R.id.laynoData);
        homeButton = (Button) findViewById(R.id.homebutton);
        shimmerLayout = (LinearLayout) findViewById(R.id.shimmerFrame);
    }

    /**
     * Replays the layout animation so the rebuilt list animates in. It requires the RecyclerView
     * to already have an adapter; fetchElveTia sets one just before calling it.
     */
    private void animateRecyclerView(RecyclerView recyclerView) {
        // Set the LayoutAnimationController on the RecyclerView
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_anim);
        recyclerView.setLayoutAnimation(controller);

        // Notify adapter with data set changed
        recyclerView.getAdapter().notifyDataSetChanged();

        // Schedule animation to run when the RecyclerView is laid out
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Posts the school id and the chosen subject id to the chapters endpoint. On response,
     * rebuilds the chapter lists and installs a new spinner adapter and listener. For example, two
     * chapters A and B give names [placeholder, A, B] and ids ["", idA, idB].
     */
    private void loadChapters(String subjectId) {
        JSONObject sending = new JSONObject();
        try {
            sending.put("school_id", schoolId);
            sending.put("master_class_subject_id", subjectId);
            ProgressJsonRequest jr = new ProgressJsonRequest(ElveTiaActivity.this, sending, apiConfig.getBaseUrl() + ApiEndpoints.Endpoints.GET_CHAPTERS, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    Log.e("getChapters", response);
                    // Both lists are cleared before refilling, so switching subjects does not pile
                    // up chapters from the previous subject.
                    chapterNames.clear();
                    chapterIds.clear();
                    chapterNames.add("Select Chapters");
                    chapterIds.add("");
                    try {
                        JSONObject ob = new JSONObject(response);
                        JSONArray array = ob.getJSONArray("chapters");
                        // Each element adds exactly one name and one id, which keeps the two lists
                        // index-aligned for the listener below.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            chapterNames.add(o.getString("chapter_name"));
                            chapterIds.add(o.getString("id"));

                        }
                        ArrayAdapter<String> chapterAdapter1 = new ArrayAdapter<String>(ElveTiaActivity.this, android.R.layout.simple_dropdown_item_1line, chapterNames);
                        chapterSpinner.setAdapter(chapterAdapter1);
                        chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // The spinner position indexes chapterIds directly. In the example
                                // above, position 2 passes idB with the tag "2", and position 0
                                // passes the empty id.
                                String chapterId = chapterIds.get(position);
                                adapter.filterItems(String.valueOf(chapterId),"2");
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            jr.send();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts obj to url. In the callback, turns the response into content items, subject spinner
     * entries and a new list adapter.
     */
    private void fetchElveTia(JSONObject obj, String url) {
        Log.e("SendingData", obj.toString());
        ProgressJsonPoster jr = new ProgressJsonPoster(ElveTiaActivity.this, obj, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("ElveTiaResponse", response);
                // The placeholder is added before parsing, so index 0 of both subject lists is the
                // "Select Subjects" entry with an empty id.
                subjectNames.add("Select Subjects");
                subjectIds.add("");

                // A null or empty response only shows a retry toast; the adapter below is still
                // created from whatever contentItems holds.
                if (response != null && !response.equals("")) {


                    try {
                        JSONObject object = new JSONObject(response);

                        // getString throws on a missing key, so a response without any of these
                        // four fields skips all parsing and goes to the catch. In that case the
                        // shimmer stays visible.
                        String status = object.getString("status");
                        // vimeo_url becomes the base URL for categories 1 to 4, while video_url
                        // (baseurl) is used only for category 5.
                        String videoUrl = object.getString("vimeo_url");
                        String baseurl = object.getString("video_url");
                        imagesPath = object.getString("images_path");
                        // The loading shimmer is hidden only after the header fields have parsed.
                        shimmerLayout.setVisibility(View.GONE);
                        // If the status is not success, no layout visibility is changed and no
                        // subjects are added; only the adapter setup after the try block runs.
                        if (status.equals("success")) {
                            if (object.has("digital_content")) {
                                JSONArray content = object.getJSONArray("digital_content");
                                if (content.length() != 0) {
                                    // The item list is emptied before refilling, and the content
                                    // layout replaces the no-data view.
                                    contentItems.clear();
                                    contentContainer.setBackgroundColor(getResources().getColor(R.color.digital_content_bg));
                                    contentLayout.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                    for (int i = 0; i < content.length(); i++) {
                                        JSONObject contentObj = content.getJSONObject(i);
                                        // The category code decides how each item is built: "1" to
                                        // "5" each have a branch, and entries with any other
                                        // category are skipped. Every item stores its id as the
                                        // index, updated_by as the summary, and the chapter and
                                        // subject ids as strings for filterItems.
                                        if (contentObj.getString("category").equals("1")) {
                                            ElveTiaItem item = new ElveTiaItem();
                                            // files is a comma-separated list, and only the first
                                            // name forms the thumbnail. For example, imagesPath
                                            // "images" with files "a.jpg,b.jpg" gives
                                            // "images/a.jpg".
                                            item.setThumbnailUrl(imagesPath + "/" + contentObj.getString("files").split(",")[0]);
                                            item.setTitle(contentObj.getString("title"));
                                            item.setType("1");
                                            item.setVideoId("");
                                            item.setIndex(contentObj.getInt("id"));
                                            item.setVideoId("");
                                            item.setBaseUrl(videoUrl);
                                            item.setSummary(contentObj.getString("updated_by"));
                                            item.setChapter(String.valueOf(contentObj.getInt("chapter_id")));
                                            item.setSubject(String.valueOf(contentObj.getInt("master_class_subject_id")));
                                            item.setPath(contentObj.getString("files").trim());
                                            fileNames.add(contentObj.getString("files").trim());
                                            contentItems.add(item);
                                        } else if (contentObj.getString("category").equals("2")) {

                                            ElveTiaItem item = new ElveTiaItem();
                                            // The download URL is built from the first file name
                                            // in the same way category 1 builds its thumbnail.
                                            item.setDownloadUrl(imagesPath + "/" + contentObj.getString("files").split(",")[0]);
                                            // resource id used as the thumbnail
                                            item.setThumbnailUrl(String.valueOf(R.drawable.img_placeholder));
                                            item.setTitle(contentObj.getString("title"));
                                            item.setPath(contentObj.getString("files").trim());
                                            item.setType("2");
                                            item.setIndex(contentObj.getInt("id"));
                                            item.setBaseUrl(videoUrl);
                                            item.setVideoId("");
                                            item.setSummary(contentObj.getString("updated_by"));
                                            item.setChapter(String.valueOf(contentObj.getInt("chapter_id")));
                                            item.setSubject(String.valueOf(contentObj.getInt("master_class_subject_id")));
                                            contentItems.add(item);
                                            // Unlike the other categories, this adds the download
                                            // URL rather than the raw files value to fileNames.
                                            fileNames.add(item.getDownloadUrl());
                                        } else if (contentObj.getString("category").equals("3")) {
                                            ElveTiaItem item = new ElveTiaItem();
                                            // video_type "1" builds a thumbnail from a
                                            // configurable prefix (with a default) plus the files
                                            // value and "/0.jpg". Type "2" builds a Vimeo address
                                            // from the files value. Any other type leaves the
                                            // thumbnail unset.
                                            if (contentObj.getString("video_type").equals("1")) {
                                                String url1 = apiConfig.getUrl("youtube_image_url", "http://img.youtube.com/vi/") + contentObj.getString("files") + "/0.jpg";
                                                item.setThumbnailUrl(url1);
                                            } else if (contentObj.getString("video_type").equals("2")) {
                                                String url1 = "https://vimeo.com/video/" + contentObj.getString("files");
                                                item.setThumbnailUrl(url1);
                                            }
                                            item.setTitle(contentObj.getString("title"));
                                            item.setVideoType(contentObj.getString("video_type"));
                                            item.setType("3");
                                            item.setIndex(contentObj.getInt("id"));
                                            item.setBaseUrl(videoUrl);
                                            item.setVideoId("");
                                            item.setSummary(contentObj.getString("updated_by"));
                                            item.setChapter(String.valueOf(contentObj.getInt("chapter_id")));
                                            item.setSubject(String.valueOf(contentObj.getInt("master_class_subject_id")));
                                            item.setPath(contentObj.getString("files").trim());
                                            fileNames.add(contentObj.getString("files").trim());
                                            contentItems.add(item);
                                        } else if (contentObj.getString("category").equals("4")) {
                                            ElveTiaItem item = new ElveTiaItem();
                                            // Category 4 has no thumbnail, so an empty string is
                                            // stored.
                                            item.setThumbnailUrl("");
                                            item.setTitle(contentObj.getString("title"));
                                            item.setType("4");
                                            item.setVideoId("");
                                            item.setBaseUrl(videoUrl);
                                            item.setIndex(contentObj.getInt("id"));
                                            item.setVideoId("");
                                            item.setSummary(contentObj.getString("updated_by"));
                                            item.setChapter(String.valueOf(contentObj.getInt("chapter_id")));
                                            item.setSubject(String.valueOf(contentObj.getInt("master_class_subject_id")));
                                            item.setPath(contentObj.getString("files").trim());
                                            fileNames.add(contentObj.getString("files").trim());
                                            contentItems.add(item);
                                        } else if (contentObj.getString("category").equals("5")) {
                                            ElveTiaItem item = new ElveTiaItem();
                                            item.setThumbnailUrl("");
                                            item.setTitle(contentObj.getString("title"));
                                            item.setType("5");
                                            item.setVideoId("");
                                            // Category 5 is the only branch that takes its base
                                            // URL from video_url rather than vimeo_url.
                                            item.setBaseUrl(baseurl);
                                            item.setIndex(contentObj.getInt("id"));
                                            item.setVideoId("");
                                            item.setSummary(contentObj.getString("updated_by"));
                                            item.setChapter(String.valueOf(contentObj.getInt("chapter_id")));
                                            item.setSubject(String.valueOf(contentObj.getInt("master_class_subject_id")));
                                            item.setPath(contentObj.getString("files").trim());
                                            fileNames.add(contentObj.getString("files").trim());
                                            contentItems.add(item);

                                        }
                                    }
                                } else {
                                    // An empty content array shows the background drawable and the
                                    // no-data layout, the same as a response with no
                                    // digital_content key.
                                    contentContainer.setBackgroundResource(R.drawable.digital_content_bg);
                                    contentLayout.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                contentContainer.setBackgroundResource(R.drawable.digital_content_bg);
                                contentLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            }
                            // Subjects are appended after the placeholder, one name and one id per
                            // element, so a spinner position maps straight to subjectIds.
                            if (object.has("subjects")) {
                                JSONArray subjects = object.getJSONArray("subjects");
                                for (int i = 0; i < subjects.length(); i++) {
                                    JSONObject o = subjects.getJSONObject(i);
                                    subjectNames.add(o.getString("subject_name"));
                                    subjectIds.add(o.getString("master_class_subject_id"));
                                }
                                ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(ElveTiaActivity.this, android.R.layout.simple_dropdown_item_1line, subjectNames);
                                subjectSpinner.setAdapter(subjectAdapter);
                                subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // The adapter is filtered with the tag "1" for every
                                        // selection. A real subject id then fetches its chapters;
                                        // the placeholder (empty id) resets the chapter lists to
                                        // just their placeholder and selects it.
                                        String subjectId = subjectIds.get(position);
                                        adapter.filterItems(String.valueOf(subjectId),"1");
                                        if (!subjectId.equals("")) {

                                            loadChapters(subjectId);
                                        } else {
                                            chapterNames.clear();
                                            chapterIds.clear();
                                            chapterNames.add("Select Chapters");
                                            chapterIds.add("");
                                            chapterSpinner.setSelection(0);
                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ElveTiaActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
                // This runs after every response, including empty or failed ones, and creates a
                // fresh layout manager and adapter each time. imagesPath is still unset if parsing
                // stopped before it was read.
                layoutManager = new LinearLayoutManager(ElveTiaActivity.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                adapter = new ElveTiaAdapter(ElveTiaActivity.this, contentItems, fileNames, imagesPath);
                recyclerView.setAdapter(adapter);

                adapter.updateItems(contentItems);

                // Called only after setAdapter, because animateRecyclerView reads the adapter from
                // the RecyclerView.
                animateRecyclerView(recyclerView);
            }
        });
        jr.send();
    }


    /**
     * Posts the old and new messaging tokens with the school and student ids. On a success status,
     * the new token is copied into the old slot, so the next call reports it as old. For example,
     * old "" and new T become old T.
     */
    public void updateGcmId(final String mSchoolId, final String mStudentId) {
        try {
            JSONObject sending = new JSONObject();

            sending.put("school_id", mSchoolId);
            sending.put("student_id", mStudentId);
            sending.put("old_gcm_id", apiConfig.getOldGcmId());
            sending.put("new_gcm_id", apiConfig.getGcmId());
            // This endpoint name is written inline here, unlike the ApiEndpoints constants used by
            // the other requests.
            String url = apiConfig.getBaseUrl() + "updateStudentgcmId.php";
            Log.e("urlgcm", url);
            Log.e("sendinggcm", sending.toString());
            ProgressJsonPoster jr = new ProgressJsonPoster(ElveTiaActivity.this, sending, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    Log.e("logout_responsegcm", response);
                    try {

                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        if (status.equals("success")) {
                            apiConfig.setOldGcmId(apiConfig.getGcmId());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            jr.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The toolbar's up arrow behaves like the back button; the call still falls through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
