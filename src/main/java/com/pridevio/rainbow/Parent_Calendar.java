/*
 * Shows the school calendar web page for the parent stored on the device. onCreate reads the
 * school ID, e-mail and password from the first row of the local SchoolParent SQLite table and
 * builds a calendar URL from them, with each value URL-encoded. It then loads that URL into a
 * JavaScript-enabled WebView. If any of the three values is empty, nothing is loaded. Both the
 * back key and the action-bar up arrow leave for GridActivity.
 */
package com.pridevio.rainbow;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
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
public class Parent_Calendar extends BaseActivity {
	WebView webView;
    SQLiteDatabase database;
    String dbFilePath;
    /**
     * Static and reassigned on every onCreate to this app's private databases folder.
     */
    private static String databaseDir = "";
    private static String databaseName = "SchoolParent";
    /**
     * Every field starts as an empty string and stays that way if the database read fails, which
     * later stops the page load.
     */
    String schoolId="",classId="",classType="",userEmail="",userPassword="",calendarUrl="";
    Boolean isReady =false;
	@Override
	public void onBackPressed(){
		Intent i=new Intent(this,GridActivity.class);
		startActivity(i);
		finish();
	}
    @SuppressLint("SetJavaScriptEnabled")
    @Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
			ActionBar ab = getSupportActionBar();
			ColorDrawable colorDrawable=new ColorDrawable(ContextCompat.getColor(this,R.color.ab_bg));
			ab.setBackgroundDrawable(colorDrawable);
			ab.setTitle("CALENDAR");						
			ab.setDisplayShowCustomEnabled(true);
			ab.setDisplayShowHomeEnabled(true);
			ab.setIcon(new ColorDrawable(Color.TRANSPARENT));
			ab.setDisplayShowTitleEnabled(true);
			ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
			ab.setDisplayHomeAsUpEnabled(true);
			try{
            // The path is the app data directory plus "/databases/SchoolParent", so this opens (or
            // creates) a file in the app's private storage.
            databaseDir = getApplicationInfo().dataDir+"/databases/";
                dbFilePath=databaseDir+ databaseName;
                database = SQLiteDatabase.openOrCreateDatabase(dbFilePath,null);
                String query="select school_name,school_id,class_id,class_type,uemail,upwd from SchoolParent";
                Cursor c=database.rawQuery(query, null);
                // Only the first row is used; if the table is empty, getString throws and the
                // catch below leaves all fields empty.
                c.moveToFirst();
                c.getString(c.getColumnIndex("school_name"));
                schoolId=c.getString(c.getColumnIndex("school_id"));
                classId=c.getString(c.getColumnIndex("class_id"));
                classType=c.getString(c.getColumnIndex("class_type"));
                userEmail=c.getString(c.getColumnIndex("uemail"));
                userPassword=c.getString(c.getColumnIndex("upwd"));
                c.close();
                database.close();
            }catch (Exception e){
            e.printStackTrace();
            }

            // All three values must be non-empty; otherwise calendarUrl stays "" and the WebView
            // is never given a URL.
            if (schoolId.length() > 0 && userEmail.length() > 0 && userPassword.length() > 0) {
            // Uri.encode stops spaces or '&' in a value from breaking the query string; for
            // example "a b&c" becomes "a%20b%26c".
            calendarUrl = apiConfig.getBaseUrl()+"calendar-android.php?school_id="+Uri.encode(schoolId)+"&reg_id="+Uri.encode(userEmail)+"&password="+Uri.encode(userPassword);
            }

        setContentView(R.layout.web);
		webView = (WebView)findViewById(R.id.parent_webView1);
        webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog;
			@Override
				public void onLoadResource(WebView view, String url) {

		        }
			 @Override
	            public void onPageFinished(WebView view, String url) {
	            	try
	            	{
	            	 if(progressDialog.isShowing()) 
	            	 {
	            		  progressDialog.dismiss();
	            		  progressDialog = null;
	            	 }
	            	}
	            	catch (Exception e) 
	            	{
	        			e.printStackTrace();
	                }		                        
	            }

            @Override
            public void  onReceivedError(WebView view,int errorCode,String description,String failingUrl) {
            // Any load error replaces the whole page with this plain message, passed in as HTML
            // text.
            webView.loadData("You may not connected to internet or Your internet connection may be down? Please restart your app.", "text/html", "UTF-8");
            }


		});
     if(calendarUrl.length()>0)  {
        webView.loadUrl(calendarUrl);
    }
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow follows the same route as the back key.
		if(item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

}
