/*
 * Loads the child's sports through ChildListActivity. Each row becomes an Attributes holding the
 * sport name as key and the sport type as type, shown through SportsAdapter.
 */
package com.pridevio.rainbow.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.pridevio.rainbow.R;

import adapter2.SportsAdapter;
import api.ApiEndpoints.ApiPaths;
import app.model.Attributes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The sports the child is assigned (dashboard, when the school's sport_assign_by setting is on). */
public class SportsActivity extends ChildListActivity {

    ArrayList<Attributes> sports = new ArrayList<>();
    ListView sportsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports);
        sportsList = findViewById(R.id.sportslist);
        loadForChild("Sports", ApiPaths.sportsPath, "sports", "No Sports");
    }

    @Override
    void showRows(JSONArray rows) throws JSONException {
        // Cleared first so that a repeated answer replaces the old entries in this shared list.
        sports.clear();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Attributes sport = new Attributes();
            // Only sport_name and sport_type are read; a row missing either one throws, and the
            // list is then not set.
            sport.setKey(row.getString("sport_name"));
            sport.setType(row.getString("sport_type"));
            sports.add(sport);
        }
        sportsList.setAdapter(new SportsAdapter(this, sports));
    }
}
