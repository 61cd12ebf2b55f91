/*
 * Shows a full-screen popup for one incoming message, taken from the launching intent's "msg"
 * extra and rendered as HTML with tappable links. The header is the app name plus a label picked
 * from the "notification_id" extra. School id and name are read from the first row of the local
 * SchoolParent table when the screen opens. The button closes the popup and opens the splash
 * screen when the "restrict" extra is "yes". Otherwise it opens the showcase, circulars or inbox
 * screen, depending on the same notification_id.
 */
package com.pridevio.rainbow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pridevio.rainbow.CircularsModule.CircularsActivity;
import com.pridevio.rainbow.NewNotifications.InboxNotificationsActivity;

@SuppressLint("Range")
public class Notification_popup extends AppCompatActivity{
	TextView messageView,schoolNameView;
	Button submitButton;
	@Override
	public
	void onBackPressed(){
		// Back only closes the popup, returning to whatever screen lies beneath it.
		finish();
	}
    String schoolId,dbFilePath,schoolName;
    SQLiteDatabase database;
    String databaseDir = "";
    String databaseName = "SchoolParent";
    String notificationId = "";
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		ab.hide();
		setContentView(R.layout.activity_notification_popup);
		messageView=(TextView)findViewById(R.id.message);
		messageView.setLinkTextColor(Color.BLUE);
		schoolNameView=(TextView)findViewById(R.id.schoolname); 
		submitButton=(Button)findViewById(R.id.submit);
        Log.e("msgasd",getIntent().getStringExtra("msg"));
		String str=getIntent().getStringExtra("msg");
		// The raw string is set first so Linkify can add URL spans to it.
		messageView.setText(getIntent().getStringExtra("msg"));
		Linkify.addLinks(messageView,Linkify.WEB_URLS);
		// The HTML-parsed text then replaces that text, and the movement method on the next line
		// makes the link spans in the shown text respond to taps.
		messageView.setText(Html.fromHtml(str)); 
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		notificationId=getIntent().getStringExtra("notification_id");
        // The database file is the app's data dir plus "/databases/SchoolParent", the same path
        // the other screens open.
        databaseDir = getApplicationInfo().dataDir+"/databases/";
        dbFilePath=databaseDir+ databaseName;
        database = SQLiteDatabase.openOrCreateDatabase(dbFilePath,null);
        String query="select school_id,school_name from SchoolParent";
        Cursor c=database.rawQuery(query, null);
        // Only the first row is read.
        c.moveToFirst();
        schoolId=c.getString(c.getColumnIndex("school_id"));
        schoolName=c.getString(c.getColumnIndex("school_name"));
        c.close();
        database.close();
        // Only "showcase" and "circular" get their own label; any other id gets "Notification".
        if(notificationId.equals("showcase")){
        	schoolNameView.setText(getResources().getString(R.string.app_name)+" - SHOWCASE");
        }else if(notificationId.equals("circular")){
        	schoolNameView.setText(getResources().getString(R.string.app_name)+" - CIRCULAR");
        }else{
        	schoolNameView.setText(getResources().getString(R.string.app_name)+" - Notification");
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The same three-way choice as the header decides the target screen.
                if(notificationId.equals("showcase")){
                    // A "restrict" value of "yes" sends all three kinds to SplashActivity instead
                    // of their own screen.
                    if(getIntent().getStringExtra("restrict").equals("yes")){
                        // finish() runs before startActivity, so the popup is not left in the back
                        // stack behind the new screen.
                        finish();
                        startActivity(new Intent(getApplicationContext(), SplashActivity.class));
                    }else{
                        finish();
                        startActivity(new Intent(getApplicationContext(),ShowCase_updated.class).putExtra("showcase","yes"));
                    }

                }else if(notificationId.equals("circular")){
                    if(getIntent().getStringExtra("restrict").equals("yes")){
                        finish();
                        startActivity(new Intent(getApplicationContext(), SplashActivity.class));
                    }else{
                        finish();
                        startActivity(new Intent(getApplicationContext(),CircularsActivity.class).putExtra("circular","yes"));
                    }

                }else{
                    if(getIntent().getStringExtra("restrict").equals("yes")){
                        finish();
                        startActivity(new Intent(getApplicationContext(), SplashActivity.class));
                    }else{
                        finish();
                        startActivity(new Intent(getApplicationContext(),InboxNotificationsActivity.class).putExtra("inbox","yes"));
                    }

                }
            }
        });
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
}
