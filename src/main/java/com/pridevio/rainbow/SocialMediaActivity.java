/*
 * Shows buttons that open a school's social media and website links, which are fetched from the
 * server for the school id stored locally. onCreate sets up the action bar, finds the six buttons
 * and reads school and student fields from the first SchoolParent row. It calls loadSocialMedia
 * only when NetworkChecker reports a connection. loadSocialMedia posts the school id with
 * ProgressJsonRequest, and its response callback reads the schoolDetails object; for each link it
 * hides or shows the button, records an availability flag and attaches a click handler. Most
 * handlers try the matching installed app first and fall back to the in-app Connect_webview screen
 * or a plain view intent. When all six flags end false, a dialog closes the screen.
 */
package com.pridevio.rainbow;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import network.ResponseListener;
import api.ApiEndpoints.ApiPaths;
import network.NetworkChecker;
import app.network.ProgressJsonRequest;

@SuppressLint("Range")
public class SocialMediaActivity extends BaseActivity {

    /**
     * Empty by default; if the database read in onCreate fails, schoolId stays empty and is still
     * sent in the request.
     */
    String schoolName = "", schoolId = "", studentId = "";
    Button facebookButton, youtubeButton, twitterButton, instagramButton, whatsappButton, websiteButton;
    /**
     * Availability flags, one per button, written by the response callback; they are read only at
     * the end of that callback to decide whether to show the no-data dialog.
     */
    boolean facebookAvailable = false , youtubeAvailable = false , twitterAvailable = false , instagramAvailable = false
            , whatsappAvailable = false , websiteAvailable = false;

    private static String dbName = "SchoolParent";
    SQLiteDatabase database;
    String dbFilePath;
    Cursor cursor;
    /**
     * Static, and reassigned in onCreate from the app's data directory each time the activity is
     * created.
     */
    private static String dbDirPath = "";

    private Intent buildFacebookIntent(Context context,String fid,String facebookUrl)
    {
        Log.e("fid", fid);
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                //newer versions of fb app
                return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + facebookUrl));
            } else {
                //older versions of fb app
                context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                String FACEBOOK_PAGE_ID = "fb://page/"+ fid;
                return new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_PAGE_ID));
            }
        } catch (Exception e) {
            String FACEBOOK_URL = "https://www.facebook.com/" + fid;
            return new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL));//catches and opens a url to the desired page
        }
    }

    /**
     * Sends a JSON body of the form {"school_id": ...} to the configured base URL plus the
     * SOCIAL_MEDIA path. send returns before the reply arrives, so all button work happens later
     * in onResponse; an exception while building the request is only printed.
     */
    public void loadSocialMedia() {
        try {
            JSONObject object = new JSONObject();
            object.put("school_id", schoolId);
            String url = apiConfig.getBaseUrl() + ApiPaths.SOCIAL_MEDIA;
            Log.e("url", url);

            Log.e("sending", object.toString());

            ProgressJsonRequest req = new ProgressJsonRequest(SocialMediaActivity.this, object, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        // A null or empty body counts as no server contact and only shows a toast;
                        // the buttons keep their layout visibility.
                        if (response == null || TextUtils.isEmpty(response)) {
                            Toast.makeText(SocialMediaActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        } else {
                            Log.e("SocialMedia", response);
                            try {
                                JSONObject dashboardObject = new JSONObject(response);
                                // The status field, whose key is the resp string resource, must
                                // equal "1"; any other value returns without touching the buttons
                                // or showing a message.
                                if (dashboardObject.getString(getString(R.string.resp)).equals("1") ) {
                                    // getJSONArray throws when images is missing or not an array,
                                    // which sends control to the outer catch before any button is
                                    // configured.
                                    dashboardObject.getJSONArray("images");
                                    // Final so the click handlers below can read it after this
                                    // callback returns; each click reads its link from this object
                                    // again.
                                    final JSONObject schoolDetails = dashboardObject.getJSONObject("schoolDetails");
                                    try {
                                        // A link counts as absent when it is an empty string or
                                        // the text "null", which is also what getString returns
                                        // for a JSON null. A missing key throws and jumps to the
                                        // catch that abandons the remaining buttons.
                                        if(schoolDetails.getString("facebook").equals("") || schoolDetails.getString("facebook").equals("null")){
                                            facebookButton.setVisibility(View.GONE);
                                            facebookAvailable = false;
                                        }else {
                                            facebookAvailable = true;
                                            facebookButton.setVisibility(View.VISIBLE);
                                        }

                                        // The handler is attached even when the button is hidden;
                                        // a GONE button cannot be tapped, so it is inert then.
                                        facebookButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    String fid = schoolDetails.getString("facebook").replace("https://www.facebook.com/", "").replace("http://www.facebook.com/", "").replace("www.facebook.com/", "");
                                                    Intent intent = buildFacebookIntent(SocialMediaActivity.this,fid,schoolDetails.getString("facebook"));
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                } catch (JSONException e) {
                                                    try {
                                                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(schoolDetails.getString("facebook"))));
                                                    } catch (JSONException jsonException) {
                                                        jsonException.printStackTrace();
                                                    }
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                        // Same empty-or-"null" test as above. The flag and the
                                        // visibility are set together, so the final check matches
                                        // what the user sees.
                                        if(schoolDetails.getString("youtube").equals("") || schoolDetails.getString("youtube").equals("null")){
                                            youtubeButton.setVisibility(View.GONE);
                                            youtubeAvailable = false;
                                        }else {
                                            youtubeAvailable = true;
                                            youtubeButton.setVisibility(View.VISIBLE);
                                        }

                                        youtubeButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent web = new Intent(Intent.ACTION_VIEW);
                                                try {
                                                    // Throws NameNotFoundException when the YouTube app
                                                    // is not installed, and the catch then opens the
                                                    // link in Connect_webview under the url extra.
                                                    getPackageManager().getPackageInfo("com.google.android.youtube", 0);
                                                    web.setData(Uri.parse(schoolDetails.getString("youtube")));
                                                    // Limiting the intent to that package makes the link
                                                    // open in the app rather than in a chooser or
                                                    // browser.
                                                    web.setPackage("com.google.android.youtube");
                                                    startActivity(web);
                                                } catch (PackageManager.NameNotFoundException | JSONException e) {
                                                    try {
                                                        startActivity(new Intent(SocialMediaActivity.this, Connect_webview.class).putExtra("url", schoolDetails.getString("youtube")));
                                                    } catch (JSONException jsonException) {
                                                        jsonException.printStackTrace();
                                                    }
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                        if(schoolDetails.getString("twitter").equals("") || schoolDetails.getString("twitter").equals("null")){
                                            twitterButton.setVisibility(View.GONE);
                                            twitterAvailable = false;
                                        }else {
                                            twitterAvailable = true;
                                            twitterButton.setVisibility(View.VISIBLE);
                                        }

                                        twitterButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    getPackageManager().getPackageInfo("com.twitter.android", 0);
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name="
                                                            + schoolDetails.getString("twitter").replace("https://twitter.com/", "").replace("http://twitter.com/", "").replace("www.twitter.com/", "")));
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);
                                                } catch (PackageManager.NameNotFoundException | JSONException e) {
                                                    try {
                                                        startActivity(new Intent(SocialMediaActivity.this, Connect_webview.class).putExtra("url", schoolDetails.getString("twitter")));
                                                    } catch (JSONException jsonException) {
                                                        jsonException.printStackTrace();
                                                    }
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                        if(schoolDetails.getString("instagram").equals("") || schoolDetails.getString("instagram").equals("null")){
                                            instagramButton.setVisibility(View.GONE);
                                            instagramAvailable = false;
                                        }else {
                                            instagramAvailable = true;
                                            instagramButton.setVisibility(View.VISIBLE);
                                        }

                                        instagramButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    // Checks only that the Instagram app is present; the
                                                    // stored link is then handed to that package as it
                                                    // is.
                                                    getPackageManager().getPackageInfo("com.instagram.android", 0);
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setData(Uri.parse(schoolDetails.getString("instagram")));
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.setPackage("com.instagram.android");
                                                    startActivity(intent);
                                                } catch (PackageManager.NameNotFoundException | JSONException e) {
                                                    try {
                                                        startActivity(new Intent(SocialMediaActivity.this, Connect_webview.class).putExtra("url", schoolDetails.getString("instagram")));
                                                    } catch (JSONException jsonException) {
                                                        jsonException.printStackTrace();
                                                    }
                                                }
                                            }
                                        });

                                        if(schoolDetails.getString("whatsapp").equals("") || schoolDetails.getString("whatsapp").equals("null")){
                                            whatsappButton.setVisibility(View.GONE);
                                            whatsappAvailable = false;
                                        }else {
                                            whatsappAvailable = true;
                                            whatsappButton.setVisibility(View.VISIBLE);
                                        }

                                        whatsappButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    // The stored value is used as given, with no removal
                                                    // of spaces or symbols.
                                                    String contact = schoolDetails.getString("whatsapp");
                                                    // The fixed digits 91 are joined directly before the
                                                    // stored number, e.g. 9876543210 gives
                                                    // phone=919876543210. No app check is made, so any
                                                    // handler of the URL may open it.
                                                    String url = "https://api.whatsapp.com/send?phone=91" + contact;
                                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                                    i.setData(Uri.parse(url));
                                                    startActivity(i);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                        if(schoolDetails.getString("website_name").equals("") || schoolDetails.getString("website_name").equals("null")){
                                            websiteButton.setVisibility(View.GONE);
                                            websiteAvailable = false;
                                        }else {
                                            websiteAvailable = true;
                                            websiteButton.setVisibility(View.VISIBLE);
                                        }

                                        websiteButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                try {
                                                    // The website link has no app check or
                                                    // Connect_webview fallback; if no activity can
                                                    // handle the URL, the ActivityNotFoundException is
                                                    // caught and only printed.
                                                    String url = schoolDetails.getString("website_name");
                                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                                    i.setData(Uri.parse(url));
                                                    startActivity(i);
                                                } catch (JSONException | ActivityNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });

                                        // Runs after all six blocks, so it sees every flag from
                                        // this response; when none is set, the dialog's Okay
                                        // button finishes the activity.
                                        if( !instagramAvailable && !facebookAvailable && !whatsappAvailable && !twitterAvailable && !youtubeAvailable && !websiteAvailable){
                                            AlertDialog.Builder builder_singup = new AlertDialog.Builder(SocialMediaActivity.this);
                                            builder_singup.setMessage("Social Media Data Not Available");
                                            builder_singup.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            });
                                            builder_singup.show();
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }


                                } else {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            req.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.activity_connect_page);
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        bar.setTitle("SOCIAL MEDIA");
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        bar.setDisplayShowTitleEnabled(true);
        bar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        bar.setDisplayHomeAsUpEnabled(true);

        // The buttons must be found before loadSocialMedia runs, because its response callback
        // changes their visibility and listeners.
        facebookButton = findViewById(R.id.facebook);
        youtubeButton = findViewById(R.id.youtube);
        twitterButton = findViewById(R.id.twitter);
        instagramButton = findViewById(R.id.instagram);
        whatsappButton = findViewById(R.id.whatsApp);
        websiteButton = findViewById(R.id.website);

        try {
            dbDirPath = this.getApplicationInfo().dataDir + "/databases/";
            dbFilePath = dbDirPath + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);

            // Only the first row is read, and of the selected columns only school_name, school_id
            // and student_id are kept.
            cursor = database.rawQuery("select school_name,school_id,student_name,student_id,gcm_id,uemail,upwd,utype,mute,ulogin,class_id,class_type from SchoolParent", null);
            cursor.moveToFirst();
            schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a connection only a toast is shown, and the buttons keep their layout
        // visibility.
        if (new NetworkChecker(SocialMediaActivity.this).isConnected()) {
            loadSocialMedia();
        }else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", android.widget.Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled the same way as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
