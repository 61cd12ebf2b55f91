/*
 * Lists the child's requested subjects as one text line per request, read from the requests array
 * through ChildListActivity.
 */
package com.pridevio.rainbow.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pridevio.rainbow.R;

import api.ApiEndpoints.ApiPaths;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The optional subjects the parent requested for the child, with their status (opened from Assigned Subjects). */
public class RequestedSubjects extends ChildListActivity {

    ListView requestedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requestedsubjects);
        requestedList = findViewById(R.id.requestedlist);
        loadForChild("Requested Subjects", ApiPaths.requestedSubjectsPath, "requests", "No subjects requested");
    }

    @Override
    void showRows(JSONArray requests) throws JSONException {
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < requests.length(); i++) {
            JSONObject r = requests.getJSONObject(i);
            // Status 1 maps to Pending and 2 to Approved. Any other value, including an unexpected
            // one, shows as Rejected.
            String status = r.getString("status").equals("1") ? "Pending"
                    : r.getString("status").equals("2") ? "Approved" : "Rejected";
            // Example: subject_name Art, status 2 and requested_date D give the line "Art -
            // Approved (D)".
            rows.add(r.getString("subject_name") + " - " + status + " (" + r.getString("requested_date") + ")");
        }
        // A new adapter is built on each answer, so the list is replaced rather than extended.
        requestedList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
