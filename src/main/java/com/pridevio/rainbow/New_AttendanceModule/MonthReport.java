/*
 * Shows a per-month report passed in by the launching screen. onCreate styles the action bar,
 * parses the "monthreport" intent extra as a JSON object whose keys are months and whose values
 * are report strings, turns each pair into a MonthReportItem and binds the list to a vertical
 * RecyclerView through MonthReportAdapter.
 */
package com.pridevio.rainbow.New_AttendanceModule;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;

import java.util.ArrayList;
import java.util.Iterator;

import attendance.MonthReportAdapter;
import attendance.MonthReportItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthReport extends AppCompatActivity {
    String monthsExtra;
    RecyclerView reportRecycler;
    ArrayList<MonthReportItem> reportItems;
    MonthReportAdapter reportAdapter;
    String monthReportJson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_report);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("MONTH REPORT");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        reportRecycler = findViewById(R.id.recyler_dates);
        monthsExtra = getIntent().getStringExtra("months");
        monthReportJson = getIntent().getStringExtra("monthreport");
        // If the extra is not valid JSON the exception is only printed, and reportItems is still
        // null when the adapter is built.
        try {
            JSONObject reportObject = new JSONObject(monthReportJson);
            reportItems  = new ArrayList<>();
            // Items follow the order in which the parsed object yields its keys; getString also
            // turns non-string values such as numbers into text.
            for(Iterator iterator = reportObject.keys(); iterator.hasNext();){
                String month = (String) iterator.next();
                String report = reportObject.getString(month);
                MonthReportItem item  = new MonthReportItem();
                item.setReport(report);
                item.setMonth(month);
                reportItems.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        reportAdapter = new MonthReportAdapter(this, reportItems);
        reportRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        reportRecycler.setAdapter(reportAdapter);

    }

    /**
     * The up arrow acts as back; the superclass result is still returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
