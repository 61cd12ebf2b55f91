/*
 * Reads the signed-in user's school, class and login details from a local SQLite database and uses
 * them to build a home page URL. It loads that URL into a JavaScript-enabled WebView. It also
 * exposes a bridge object so page script can show toasts and queue file downloads. Both the back
 * key and the up arrow reopen GridActivity and close this screen.
 */
package com.pridevio.rainbow;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

/**
 * Suppresses the lint check on passing getColumnIndex results straight into getString, as the
 * query in onCreate does.
 */
@SuppressLint("Range")
public class Showcase extends BaseActivity {

    WebView webView;
    /**
     * Static, so the value outlives this instance and is overwritten by each successful read in
     * onCreate.
     */
    static String schoolId = "";
    /**
     * Empty defaults keep the classType length check safe when the database read fails.
     */
    String classId = "", classType = "", email = "", password = "", homeUrl = "";
    Boolean isReady = false;
    private static String dbName = "SchoolParent";
    private static String dbDirPath = "";
    SQLiteDatabase database;
    String dbFilePath;

    @Override
    public void onBackPressed() {
        // Starts GridActivity as a new screen and finishes this one, so it is not left on the back
        // stack.
        Intent i = new Intent(getApplicationContext(), GridActivity.class);
        startActivity(i);
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set action bar
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        bar.setTitle("Showcase");
        bar.setDisplayShowCustomEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
        bar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        bar.setDisplayShowTitleEnabled(true);
        bar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        bar.setDisplayHomeAsUpEnabled(true);

        //obtaining the user details from the local db
        try {
            // openOrCreateDatabase creates an empty file when none exists; the query then throws
            // and the catch leaves every field at its default.
            dbDirPath = this.getApplicationInfo().dataDir + "/databases/";
            dbFilePath = dbDirPath + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);

            Cursor cursor = database.rawQuery("select school_name,school_id,class_id,class_type,student_id,uemail,upwd from SchoolParent", null);
            // Only the first row is used; with no rows, getString throws and the catch below skips
            // the remaining assignments.
            cursor.moveToFirst();
            cursor.getString(cursor.getColumnIndex("school_name"));

            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            classType = cursor.getString(cursor.getColumnIndex("class_type"));
            email = cursor.getString(cursor.getColumnIndex("uemail"));
            password = cursor.getString(cursor.getColumnIndex("upwd"));

            cursor.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (classType.length() > 0) {
            homeUrl = apiConfig.getBaseUrl() + "android-parent-home.php?school_id=" + Uri.encode(schoolId) + "&reg_id=" + Uri.encode(email) + "&password=" + Uri.encode(password);
        }
        setContentView(R.layout.web);
        webView = (WebView) findViewById(R.id.parent_webView1);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        // Page script reaches the bridge under the name Android, e.g. Android.downloadImage(url).
        webView.addJavascriptInterface(new DownloadBridge(this),"Android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // Any load error replaces the page with a plain-text notice.
                webView.loadData("Please check Your internet & restart app.", "text/html", "UTF-8");
            }
        });
        if (homeUrl.length() > 0) {
            webView.loadUrl(homeUrl);
        }
    }


    class DownloadBridge {

        Context context;

        DownloadBridge(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
        @JavascriptInterface
        public void downloadImage(String s) {
            DownloadManager mgr = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request=new DownloadManager.Request(Uri.parse(s));
            s.substring(s.lastIndexOf(".") + 1);
            // The saved file name is everything after the last slash, e.g. a URL ending in
            // /files/pic.png gives pic.png; with no slash, lastIndexOf returns -1 and the whole
            // string is used.
            String downloadFileName = s.substring(s.lastIndexOf('/')+1, s.length());
            request.setDescription("Downloading ...");
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // The system download service performs the transfer after enqueue returns, and its
            // notification stays visible once the download completes.
            mgr.enqueue(request);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as the back key before falling through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
