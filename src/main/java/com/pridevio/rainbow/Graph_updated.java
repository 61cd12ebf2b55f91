/*
 * Draws a bar chart comparing a student's per-subject percentage with the class average and the
 * top score for one exam. onCreate reads the graph_data string from the Progreaa_report_data
 * preferences, strips its escaping into a JSON object, and lists the keys of its exam_marks object
 * as exams in a spinner after a Select Exam entry. Choosing an exam rebuilds the three datasets
 * and subject labels from that exam's array and redraws the chart.
 */
package com.pridevio.rainbow;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.model.Placeholder;

import json.GsonSerializer;

import org.json.JSONArray;
import org.json.JSONObject;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;

public class Graph_updated extends AppCompatActivity {
    TextView backView;
    BarChart chart;
    Spinner termsSpinner;
    JSONObject marksJson;
    HashMap<String, ArrayList<Placeholder>> examDataMap = new HashMap<>();
    /**
     * Cleared and refilled on every selection so the x-axis labels match the bars of the chosen
     * exam.
     */
    ArrayList<String> subjectNames = new ArrayList<>();
    /**
     * Entry 0 is the placeholder, so spinner position and list index line up with the exam keys
     * that follow.
     */
    ArrayList<String> examNames = new ArrayList<>();
    SharedPreferences prefs;

    private ArrayList<String> getSubjectNames() {

        return subjectNames;
    }

    /**
     * Returns the stored string for key, or an empty string when it is missing.
     */
    public String getPrefString(String key)
    {
        GsonSerializer mGsonSerilaizer = new GsonSerializer();

        String jsonResponse = prefs.getString(key, "");
        if (jsonResponse == null) jsonResponse = new String();

        return jsonResponse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_graph_updated);
        getSupportActionBar().hide();
        chart = (BarChart) findViewById(R.id.chart);
        termsSpinner = (Spinner) findViewById(R.id.terms);
        backView = (TextView) findViewById(R.id.back);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                finish();
            }
        });
        // prefs has to be assigned before getPrefString is first called below.
        prefs = getSharedPreferences("Progreaa_report_data",
                MODE_PRIVATE);
        examNames.add("Select Exam");


        try {
            Log.e("progress_datavvvvbvb ", "bb"+getPrefString("graph_data").replaceAll("\\\\",""));
            // Every backslash is removed, then the first and last characters are dropped: a stored
            // "{\"exam_marks\":{}}" with its outer quotes becomes {"exam_marks":{}}. A missing
            // value makes substring(1, -1) throw, which the outer catch logs, leaving the spinner
            // without an adapter.
            marksJson = new JSONObject(getPrefString("graph_data").replaceAll("\\\\","").substring(1,getPrefString("graph_data").replaceAll("\\\\","").length()-1)).getJSONObject("exam_marks");
            Log.e("progress_datavvv ", marksJson.toString());
            Iterator<String> iterator = marksJson.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                examNames.add(key);
            }

            ArrayAdapter adapter = new ArrayAdapter(this,
                    android.R.layout.simple_dropdown_item_1line, examNames);
            termsSpinner.setAdapter(adapter);
            // Preselects the first real exam when any exist.
            if (examNames.size() > 1) {
                termsSpinner.setSelection(1);
            }
            termsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        // Position 0 looks up the key Select Exam, which throws unless exam_marks
                        // has such a key; the catch logs it and the chart keeps its previous data.
                        JSONArray exams = marksJson.getJSONArray(examNames.get(position));
                        ArrayList<Placeholder> examplacheholders = new ArrayList<>();
                        subjectNames.clear();
                        ArrayList<BarEntry> entries = new ArrayList<>();
                        ArrayList<BarEntry> avgentries = new ArrayList<>();
                        ArrayList<BarEntry> topentries = new ArrayList<>();
                        for (int i = 0; i < exams.length(); i++) {
                            Placeholder placeholder = new Placeholder();

                            JSONObject markindex = exams.getJSONObject(i);

                            subjectNames.add(markindex.getString("subject_name"));
                            Log.e("graphdata", markindex.getLong("percentage") + " - data - " + markindex.getString("percentage"));
                            // getLong truncates, so a percentage of 87.6 plots as 87; the second
                            // argument is the x index, matching subjectNames.get(i).
                            BarEntry valueSet1 = new BarEntry(markindex.getLong("percentage"), i);
                            BarEntry valueSet2 = new BarEntry(markindex.getLong("avgScore"), i);
                            BarEntry valueSet3 = new BarEntry(markindex.getLong("topScore"), i);


                            entries.add(valueSet1);
                            avgentries.add(valueSet2);
                            topentries.add(valueSet3);

                        }
                        // Each dataset gets one bar per subject, in the same order as the labels.
                        DataSet<BarEntry> barDataSet1 = new BarDataSet(entries, "Student Scored");
                        barDataSet1.setColor(getResources().getColor(R.color.title1));

                        DataSet<BarEntry> barDataSet2 = new BarDataSet(avgentries, "Class Avg");
                        barDataSet2.setColor(getResources().getColor(R.color.title2));

                        DataSet<BarEntry> barDataSet3 = new BarDataSet(topentries, "Topper");
                        barDataSet3.setColor(getResources().getColor(R.color.title));

                        ArrayList dataSets = new ArrayList<>();
                        dataSets.add(barDataSet1);
                        dataSets.add(barDataSet2);
                        dataSets.add(barDataSet3);

                        // Subject names serve as x-axis labels, giving three grouped bars per
                        // subject.
                        BarData data = new BarData(getSubjectNames(), dataSets);

                        chart.setData(data);
                        chart.setDescription("");

                        // Both axes animate over 2000 ms.
                        chart.animateXY(2000, 2000);

                        chart.invalidate();

                    } catch (Exception ex) {
                        // A missing field in any subject aborts the whole redraw.
                        Log.e("graphdata", ex.toString());
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }

            });

        } catch (Exception ex) {

            Log.v("Null pointer exception ", ex.toString());
        }

    }
}
