/*
 * Shows one posted image and its title for the parent's school and class. On creation it reads the
 * school and class ids from the local SchoolParent SQLite table. If the device reports a
 * connection and both ids are non-empty, it posts them as JSON to the menu posts endpoint. The
 * response callback joins images_path with the first post's uploads value, loads that image
 * through Glide into the zoomable PhotoView, and sets the title text. Both the hardware back
 * button and the action bar arrow open GridActivity and finish this screen.
 */
package com.pridevio.rainbow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import uk.co.senab.photoview.PhotoView;

import target.BitmapTarget;
import network.ResponseListener;
import app.network.ProgressJsonRequest;
import network.NetworkChecker;
import api.ApiEndpoints.ApiPaths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Range")
public class Menu extends BaseActivity {

    Boolean isConnected = false;

    PhotoView timetableImage;

    NetworkChecker connectionChecker;
    TextView titleView;
    private static String databaseName = "SchoolParent";
    private static String databaseDir = "";
    String databaseFile = "";

SQLiteDatabase database;



    /**
     * Both ids start empty and stay empty if the database read in onCreate throws, which makes
     * onCreate skip the request.
     */
    String sid="",cid="";
    /**
     * Sends the school and class ids as a JSON body with a progress-showing request; any exception
     * while building or sending it is only printed.
     */
    public void loadTimetable()
    {
        try {
            JSONObject params =  new JSONObject();
            params.put("school_id", sid);
            params.put("class_id", cid);

            String URL =  apiConfig.getBaseUrl() + ApiPaths.MENU_POSTS;
            Log.e("url",URL);
            Log.e("sending",params.toString());

            new ProgressJsonRequest(this, params, URL,new ResponseListener(){

                @Override
                public void onResponse(String resultdata) {
                    try {

                    if(resultdata!=null && !TextUtils.isEmpty(resultdata)) {
                        Log.e("response", resultdata);
                        try {
                        JSONObject jobj = new JSONObject(resultdata);

                        // The status key name comes from a string resource; any value other than
                        // "success" leaves the screen unchanged.
                        if (jobj.getString(getString(R.string.resp)).equals("success")) {


                            JSONArray postsArray = jobj.getJSONArray("posts");

                            // After this toast execution continues, so getJSONObject(0) throws a
                            // JSONException on an empty array, the catch below swallows it, and
                            // nothing is shown.
                            if(postsArray.length()==0)
                                Toast.makeText(Menu.this,"No data found",Toast.LENGTH_SHORT).show();

                            String imgpartpath  ="";
                            String imgpath  ="";

                            String path = jobj.getString("images_path");
                            imgpartpath = postsArray.getJSONObject(0).getString("uploads");
                            // For example, images_path "img" and uploads "a.png" give "img/a.png".
                            imgpath = path+"/"+imgpartpath;
                            Log.e("TimeTable",imgpath);

                                try {
                                    titleView.setText(postsArray.getJSONObject(0).getString("title"));
                                    // The background drawable stays visible until the bitmap
                                    // arrives.
                                    Glide.with(getApplicationContext()).asBitmap().load(imgpath).placeholder(R.drawable.background).into(new BitmapTarget(timetableImage) {
                                        @Override
                                        protected void setResource(Bitmap fullBitmap) {
                                            super.setResource(fullBitmap);
                                        }
                                    }
                                    );
                                }
                                catch (Exception e){
                                    Log.e("imgincatchis: ",e.toString());



                                }

                        }


                        
                            
                        } catch (JSONException e) {
                            // malformed response is ignored
                        }
                    }else
                    {
                        // Reached when the response text is null or empty.
                        Toast.makeText(Menu.this,"Unable to contact server.Please Try Again",Toast.LENGTH_LONG).show();
                    }



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }).send();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


    }






    /**
     * Instead of returning to whatever screen was below, back always starts GridActivity and
     * closes this one.
     */
    @Override
    public void onBackPressed(){
        Intent intent = null;

        intent =  new Intent(this,GridActivity.class);
        startActivity(intent);
        finish();
    }

	    @Override
	    protected void onCreate(Bundle savedInstanceState)
	    {
	
	        super.onCreate(savedInstanceState);
	
	        setContentView(R.layout.menu);

	        timetableImage = findViewById(R.id.ttimg);

	        ActionBar actionBar = getSupportActionBar();
	        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
	        actionBar.setTitle("MENU");
	        actionBar.setDisplayShowCustomEnabled(true);
	        actionBar.setDisplayShowHomeEnabled(true);
	        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
	        actionBar.setDisplayShowTitleEnabled(true);
	        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            actionBar.setDisplayHomeAsUpEnabled(true);

            titleView = findViewById(R.id.title);
            try {

                // The path points at the app's private databases folder, so openOrCreateDatabase
                // reaches the same SchoolParent file.
                databaseDir = getApplicationInfo().dataDir + "/databases/";
                database = SQLiteDatabase.openOrCreateDatabase(databaseFile = (databaseDir + databaseName), null);
                // Only the first row is read; on an empty table moveToFirst returns false,
                // getString throws, and the catch leaves sid and cid empty.
                @SuppressLint("Recycle") Cursor cursor = database.rawQuery("select school_name,school_id,class_id from SchoolParent", null);
                cursor.moveToFirst();
                cursor.getString(cursor.getColumnIndex("school_name"));
                sid = cursor.getString(cursor.getColumnIndex("school_id"));
                cid = cursor.getString(cursor.getColumnIndex("class_id"));
                cursor.close();
                database.close();
            }
            catch(Exception e)
            {e.printStackTrace();}
	
	        // Connectivity is checked once, when the screen is created; no retry happens if the
	        // network comes back later.
	        connectionChecker = new NetworkChecker(getApplicationContext());
	        isConnected = connectionChecker.isConnected();
	        if(isConnected) {

	            // Both ids are required, so a failed or empty database read never sends a request.
	            if((cid.length()>0) && (sid.length()>0)){
	            loadTimetable();
	           }
	
	        }
	        else
	        {
	            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
	        }
	
	
	
	
	    }
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	
	        switch (item.getItemId()) {
	
	            // There is no break, so after onBackPressed control falls out of the switch and
	            // the item still reaches the superclass handler.
	            case android.R.id.home: {
	
	                onBackPressed();
	
	            }
	
	        }
	
	        return super.onOptionsItemSelected(item);
	
	    }
	
}
