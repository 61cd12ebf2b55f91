/*
 * Loads the child's weekly tests from the weekly_tests array through ChildListActivity. Each row
 * becomes an Attributes, shown in a vertical RecyclerView via WeeklyTestAdapter.
 */
package com.pridevio.rainbow.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;

import adapter2.WeeklyTestAdapter;
import api.ApiEndpoints.ApiPaths;
import app.model.Attributes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The child's weekly test marks (dashboard, when the school's weekly_test setting is on). */
public class WeeklyTestActivity extends ChildListActivity {

    ArrayList<Attributes> tests = new ArrayList<>();
    RecyclerView testList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weeklytest);
        testList = findViewById(R.id.weeklytestlist);
        testList.setLayoutManager(new LinearLayoutManager(this));
        loadForChild("Weekly Tests", ApiPaths.weeklyTestsPath, "weekly_tests", "No Weekly Tests");
    }

    @Override
    void showRows(JSONArray rows) throws JSONException {
        // Cleared first so that a repeated answer replaces the old tests instead of adding to
        // them.
        tests.clear();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Attributes test = new Attributes();
            // Attributes slots carry the test fields: subject in label, test name in group, date
            // in unit, marks in hint and total marks in tooltip. The marks are kept as strings.
            test.setLabel(row.getString("subject_name"));
            test.setGroup(row.getString("test_name"));
            test.setUnit(row.getString("test_date"));
            test.setHint(row.getString("marks"));
            test.setTooltip(row.getString("total_marks"));
            tests.add(test);
        }
        testList.setAdapter(new WeeklyTestAdapter(this, tests));
    }
}
