/*
 * Fetches homework for the school and class stored in the local SchoolParent table and shows it as
 * a nested, collapsible list. The server reply maps date keys in dd/MM/yyyy form to arrays of
 * subject and notes entries. The response handler parses those keys, sorts them newest first and
 * fills homeworkDays. Each day becomes a MenuGroup holding one MenuItem per subject, and each
 * MenuItem holds a single SubMenuItem for the notes. buildHomeworkList then inflates a header row
 * per date, a colored letter row per subject and a note row under each subject. The request is
 * sent only when the network is up and both ids are non-empty.
 */
package com.pridevio.rainbow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridevio.rainbow.views.RoundedLetterView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import api.ApiEndpoints.ApiPaths;
import app.network.HttpPostTask;
import network.ResponseListener;
import network.NetworkChecker;

@SuppressLint("Range")
public class Parent_Homework extends BaseActivity {
	private LinearLayout listLayout;
	public ArrayList<MenuGroup.MenuItem> subjects= new ArrayList<>();
    ArrayList<String> dateKeys= new ArrayList<>();
    ArrayList<Date> dates= new ArrayList<>();
    /**
     * homeworkDays is filled by the response handler in fetchHomework and read by
     * buildHomeworkList.
     */
    public ArrayList<MenuGroup> homeworkDays;
	/**
	 * All date rows share this flag. Any row's toggle sets it, but it is read only when rows are
	 * inflated, so it sets the starting state of rows built later.
	 */
	boolean expanded = false;
	boolean loading=false;
	NetworkChecker networkChecker;
	TextView subjectHeaderView;
	TextView titleView;
	TextView itemNameView;
	String subjectName;
    String title;
	String noteText;
	Boolean isConnected = false;
	SQLiteDatabase database;
    String dbFilePath;
    String schoolId="",classId="";
	private static String databaseDir = "";
	private static String databaseName = "SchoolParent";
	/**
	 * Indexed by a subject's position within its day; the 26 entries match the length of the
	 * alphabet string below.
	 */
	String[] colors = { "#c2185b", "#ff9800",
			"#00bcd4", "#cddc39","#e91e63","#ffc107",
			"#03a9f4","#39b885",
			"#4caf50", "#c2185b", "#03a9f4", "#673ab7",
			"#00bcd4", "#c2185b", "#ff9800","#00bcd4", "#cddc39","#e91e63","#ffc107","#03a9f4","#39b885","#4caf50", "#c2185b", "#03a9f4", "#673ab7",
			"#00bcd4" };
	/**
	 * Only the length of this string (26) is used, as the bound on the colors index.
	 */
	String alphabet="ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	static {
		// Runs once when the class loads and enables vector drawables from resources for the
		// compat library.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	@SuppressLint("InflateParams")
	private void buildHomeworkList() {
		// This must run after homeworkDays is filled, since it only reads that list.
		final int count = homeworkDays.size();
		for (int i = 0; i < count; i++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.p_homewrk_listitem, null);
			subjectHeaderView = (TextView) view.findViewById(R.id.textViewName);
			RelativeLayout imageFirstArrow = (RelativeLayout) view.findViewById(R.id.linearFirst);
			final ImageView arrowView = (ImageView) view.findViewById(R.id.imageFirstArrow);
			final LinearLayout scrollLayout = (LinearLayout) view.findViewById(R.id.linear_scroll);
			// New date rows start collapsed or expanded according to the shared flag.
			if (expanded == false){
				scrollLayout.setVisibility(View.GONE);
				arrowView.setImageResource(R.drawable.ic_right_arrow);
			} else{
				scrollLayout.setVisibility(View.VISIBLE);
				arrowView.setImageResource(R.drawable.ic_down_arrow);
			}
			// Each touch event the listener receives flips the row between shown and hidden.
			// Returning false leaves the event unconsumed.
			imageFirstArrow.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (scrollLayout.getVisibility() != View.VISIBLE) {
						expanded = true;
						arrowView.setImageResource(R.drawable.ic_down_arrow);
						scrollLayout.setVisibility(View.VISIBLE);
					} else {
						expanded = false;
						arrowView.setImageResource(R.drawable.ic_right_arrow);
						scrollLayout.setVisibility(View.GONE);
					}
					return false;
				}
			});
			// A day's name is its date string (see fetchHomework), so the header shows the date.
			subjectName = homeworkDays.get(i).getName();
			subjectHeaderView.setText(subjectName);

			for (int j = 0; j < homeworkDays.get(i).getItems().size(); j++) {

				LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view1 = inflater1.inflate(R.layout.p_homework_listitem1, null);
				RoundedLetterView roundedLetterView = (RoundedLetterView) view1.findViewById(R.id.rlv_name_view);
				titleView = (TextView) view1.findViewById(R.id.textViewTitle);
				RelativeLayout imageSecondArrow = (RelativeLayout) view1.findViewById(R.id.linearSecond);
				ImageView arrowView1 = (ImageView) view1.findViewById(R.id.imageSecondArrow);
				final LinearLayout scrollLayout1 = (LinearLayout) view1.findViewById(R.id.linear_scroll_third);
				title = homeworkDays.get(i).getItems().get(j).getTitle();
				titleView.setText(title);
				// first letter of the title, or "A" when the title is empty
				roundedLetterView.setTitleText(title.length()==0 ? "A" : title.substring(0, 1).toUpperCase());
				int u=j;
				// For example, subject index 3 gets colors[3] = "#cddc39", while index 26 or
				// higher falls back to dark gray.
				if(u < alphabet.toCharArray().length) {
					roundedLetterView.setBackgroundColor(Color.parseColor(colors[u]));
				} else
					roundedLetterView.setBackgroundColor(Color.DKGRAY);
				// fetchHomework gives each subject exactly one sub item, its notes, so this
				// normally adds one note row.
				for (int k = 0; k < homeworkDays.get(i).getItems().get(j).getSubItems().size(); k++) {

					LayoutInflater inflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view2 = inflater2.inflate(R.layout.p_homework_listitem2, null);
					itemNameView = (TextView) view2.findViewById(R.id.textViewItemName);
					noteText = homeworkDays.get(i).getItems().get(j).getSubItems().get(k).getTitle();
					itemNameView.setText(noteText);
					scrollLayout1.addView(view2);
				}
				scrollLayout.addView(view1);
			}
			listLayout.addView(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_homework);
		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.ab_bg)));
		ab.setTitle("HOMEWORK");
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setIcon(new ColorDrawable(Color.TRANSPARENT));
		ab.setDisplayShowTitleEnabled(true);
		ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		ab.setDisplayHomeAsUpEnabled(true);

		try{
			databaseDir = getApplicationInfo().dataDir+"/databases/";
			dbFilePath=databaseDir+ databaseName;
			database = SQLiteDatabase.openOrCreateDatabase(dbFilePath,null);
			String query="select school_name,school_id,class_id from SchoolParent";
			Cursor c=database.rawQuery(query, null);
			c.moveToFirst();
			c.getString(c.getColumnIndex("school_name"));
			schoolId=c.getString(c.getColumnIndex("school_id"));
			classId=c.getString(c.getColumnIndex("class_id"));
			c.close();
			database.close();
		}catch (Exception e){
			e.printStackTrace();
		}
		// The list starts empty before any fetch.
		homeworkDays = new ArrayList<>();
		homeworkDays.clear();

		networkChecker = new NetworkChecker(getApplicationContext());
		isConnected = networkChecker.isConnected();
		// check for Internet status
		if (isConnected) {
			// If the database read failed, both ids stay "" and no request is sent.
			if (classId.length() > 0 && schoolId.length() > 0) {
				fetchHomework();
			}
		}else {
			Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
		}

		listLayout = (LinearLayout) findViewById(R.id.linear_listview);
	}

	public void fetchHomework() {
		try {
			JSONObject send = new JSONObject();
			send.put("school_id", schoolId);
			send.put("class_id", classId);
			String URL = apiConfig.getBaseUrl()+ApiPaths.HOMEWORK;
			Log.e("url",URL);
			Log.e("sending",send.toString());
			new HttpPostTask(Parent_Homework.this,send,URL,new ResponseListener() {
				@Override
				public void onResponse(String response) {
					try {
						if (response != null && !TextUtils.isEmpty(response)) {
							Log.e("response",response);
						} else {
							Toast.makeText(Parent_Homework.this, "Unable to contact server." +
									"Please Try Again", Toast.LENGTH_LONG).show();
							return;
						}
					}catch (Exception e){
						e.printStackTrace();
						return;
					}

					try {
						JSONObject jobj = new JSONObject(response);
						Log.v("job", "job" + jobj);
						// The status field's key comes from the string resource R.string.resp.
						String msg = jobj.getString(getString(R.string.resp));
						ArrayList<Date> keylist = new ArrayList<>();
						if (msg.equals("success")) {
							JSONObject subjects = jobj.getJSONObject("subjects");
							Log.v("jobj", "jobj" + subjects);
							// The keys of "subjects" are copied to a list so they can be indexed.
							// A key that fails to parse as dd/MM/yyyy throws, and the catch at the
							// end then drops the whole response without showing anything.
							List<String> keys=	toStringList(subjects.keys());
							for (int l=0;l<keys.size();l++){
								String key= keys.get(l);
								DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
								keylist.add(df.parse(key));
							}
							if(!keylist.isEmpty()){
								// Reverse order puts the most recent date first.
								Collections.sort(keylist, Collections.<Date>reverseOrder());
								Log.v("jobadsort", keylist.toString());

								for (int i = 0;i < keylist.size();i++ ) {
									// The JSON array is looked up by the re-formatted date, so
									// keys must already be zero-padded dd/MM/yyyy. A key with a
									// one-digit day would come back with a leading zero, and the
									// lookup would throw.
									String key =  new SimpleDateFormat("dd/MM/yyyy").format(keylist.get(i));
									JSONArray array = subjects.getJSONArray(key);
									ArrayList<MenuGroup.MenuItem> daySubjects = new ArrayList<>();
									for(int k = 0;k < array.length();k++){
										JSONObject homework =array.getJSONObject(k);
										String subName = homework.getString("subject_name");
										String notes = homework.getString("notes");
										ArrayList<MenuGroup.MenuItem.SubMenuItem> sub = new  ArrayList<>();
										// The notes become the single sub item, with an empty
										// second argument.
										sub.add(new  MenuGroup.MenuItem.SubMenuItem(notes,""));
										MenuGroup.MenuItem subject = new MenuGroup.MenuItem(subName,sub);
										daySubjects.add(subject);
									}
									// The date string becomes the day's name, which the list later
									// shows as the header.
									MenuGroup day = new MenuGroup(key,daySubjects);
									homeworkDays.add(day);
								}
								// The list is built once, after every day has been added.
								buildHomeworkList();
							}else{
								Toast.makeText(Parent_Homework.this,"Empty",Toast.LENGTH_SHORT).show();
							}
						}else {
							// Any status other than "success" is shown as a toast with " else"
							// appended.
							Toast.makeText(Parent_Homework.this,msg + " else",Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {

					}
				}
			}).send();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Copies the iterator into a list so the JSON keys can be walked by index; an empty iterator
	 * gives an empty list.
	 */
	public static List<String> toStringList( Iterator<String> it ) {
		List<String> list = new ArrayList<String>();
		while (it.hasNext())
			list.add( it.next() );
		return list;
	}
}
