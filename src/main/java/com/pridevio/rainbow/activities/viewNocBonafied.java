/*
 * Lists the child's NOC and bonafide requests through ChildListActivity. Each row becomes a
 * BookItem holding the type, a date text, the status and an optional image, shown through
 * RequestAdapter.
 */
package com.pridevio.rainbow.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.pridevio.rainbow.R;

import adapter2.RequestAdapter;
import api.ApiEndpoints.ApiPaths;
import app.model.BookItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The child's NOC and bonafide requests with their status (opened after a request and from "NOC / Bonafide"). */
public class viewNocBonafied extends ChildListActivity {

    ArrayList<BookItem> requests = new ArrayList<>();
    ListView requestList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_noc_bonafied);
        requestList = findViewById(R.id.requestlist);
        loadForChild("NOC / Bonafide Requests", ApiPaths.requestListPath, "requests", "No Requests");
    }

    @Override
    void showRows(JSONArray rows) throws JSONException {
        requests.clear();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            BookItem item = new BookItem();
            // A request_type of 1 shows as NOC; any other value shows as Bonafide.
            item.setTitle(row.getString("request_type").equals("1") ? "NOC" : "Bonafide");
            String dates = row.getString("requested_date");
            // optString gives an empty string when start_date is missing, so only a non-empty
            // start adds the range, and end_date must then exist. Example: requested D1, start S
            // and end E give "D1 (S to E)".
            if (!row.optString("start_date").isEmpty()) {
                dates += " (" + row.getString("start_date") + " to " + row.getString("end_date") + ")";
            }
            item.setAmount(dates);
            item.setStatus(row.getString("status"));
            // optString leaves a missing image as an empty string instead of throwing.
            item.setImageUrl(row.optString("image"));
            requests.add(item);
        }
        requestList.setAdapter(new RequestAdapter(this, requests));
    }
}
