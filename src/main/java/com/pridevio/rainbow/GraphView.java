/*
 * Shows a score graph web page for the signed-in parent. onCreate reads the school, class and
 * login fields from the first row of the local SchoolParent table, picks one of three graph pages
 * by class_type, and loads it with the stored id and password as query parameters in a WebView
 * with JavaScript and zoom turned on. Load errors replace the page with a short text message.
 */
package com.pridevio.rainbow;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

@SuppressLint("Range")
public class GraphView extends BaseActivity {

    WebView webView;
    SQLiteDatabase myDataBase;
    /**
     * All default to empty, so the class_type and URL length checks still work when the database
     * read fails.
     */
    String DATABASINSTANCE, schoolname = "",schoolid = "", classid = "", classtype = "", uemail = "",upwd="",graphUrl="";
    private static String DB_PATH = "";
    private static String DB_NAME = "SchoolParent";
    Boolean isConnected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ActionBar actionBar1 = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(this,R.color.ab_bg));
        actionBar1.setBackgroundDrawable(colorDrawable);
        actionBar1.setTitle("GRAPH");
        actionBar1.setDisplayShowCustomEnabled(true);
        actionBar1.setDisplayShowHomeEnabled(true);
        actionBar1.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar1.setDisplayShowTitleEnabled(true);
        actionBar1.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar1.setDisplayHomeAsUpEnabled(true);
        
        try {

            DB_PATH = getApplicationInfo().dataDir + "/databases/";
            DATABASINSTANCE = DB_PATH + DB_NAME;
            myDataBase = SQLiteDatabase.openOrCreateDatabase(DATABASINSTANCE, null);
            // Only the first row is used; if the table is empty the first getString throws and
            // every field keeps its default.
            Cursor cr = myDataBase.rawQuery("select school_name,school_id,class_id,class_type,uemail,upwd from SchoolParent", null);
            cr.moveToFirst();
            schoolname = cr.getString(cr.getColumnIndex("school_name"));
            schoolid = cr.getString(cr.getColumnIndex("school_id"));
            classid = cr.getString(cr.getColumnIndex("class_id"));
            classtype = cr.getString(cr.getColumnIndex("class_type"));
            uemail = cr.getString(cr.getColumnIndex("uemail"));
            upwd = cr.getString(cr.getColumnIndex("upwd"));
            cr.close();
            myDataBase.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // query values are encoded so special characters cannot alter the request
        if(classtype.length()>0){
            // class_type "1", "2" and "3" select the cbse, others and state graph pages; any other
            // value leaves graphUrl empty.
            if(classtype.equals("1")) {
                graphUrl =apiConfig.getBaseUrl()+"get-cbse-graph.php?school_id="+Uri.encode(schoolid)+"&reg_id="+Uri.encode(uemail)+"&password="+Uri.encode(upwd);
            }
            else  if(classtype.equals("2")) {
                graphUrl =apiConfig.getBaseUrl()+"get-others-graph.php?school_id="+Uri.encode(schoolid)+"&reg_id="+Uri.encode(uemail)+"&password="+Uri.encode(upwd);
            }
            else  if(classtype.equals("3")) {
                graphUrl =apiConfig.getBaseUrl()+"get-state-graph.php?school_id="+Uri.encode(schoolid)+"&reg_id="+Uri.encode(uemail)+"&password="+Uri.encode(upwd);
            }
        }

        // The layout is inflated only after the URL is built, and the WebView is fully configured
        // before anything is loaded.
        setContentView(R.layout.web);
        webView = (WebView) findViewById(R.id.parent_webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        // The client keeps navigation inside this WebView and handles page completion and errors.
        webView.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog;

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Any exception while dismissing the dialog is printed and ignored.
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The failed page is replaced by a plain message rendered as HTML.
                webView.loadData("Please check Your internet & restart app." , "text/html", "UTF-8");
            }

        });

        // Nothing is loaded when no graph page matched, leaving the WebView blank.
        if (graphUrl.length()>0){
            webView.loadUrl(graphUrl);
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No break: home triggers the back path and the superclass result is still returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
