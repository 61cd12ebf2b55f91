/*
 * Shows a two-column grid of subject tiles built in memory. onCreate styles the action bar, binds
 * the RecyclerView, fills the subjects list, and then attaches a SubjectAdapter over it with a
 * GridLayoutManager. The up arrow in the action bar goes back.
 */
package com.pridevio.rainbow.OnlineAssesments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;

import java.util.ArrayList;

import assessment.Subject;
import assessment.SubjectAdapter;

public class SubjectsListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    SubjectAdapter adapter;
    ArrayList<Subject> subjects = new ArrayList<>();

    private void bindViews() {

        this.recyclerView = (RecyclerView) findViewById(R.id.rvSubjectgrid);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subjects_list);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Online Assesments");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        bindViews();

        // Two passes of four subjects each give eight tiles, in the order English, Science, Maths,
        // History. The second constructor argument is the pass number as text, so each subject
        // appears once with "1" and once with "2".
        for (int i = 1; i < 3; i++) {
            subjects.add(new Subject("English", String.valueOf(i), R.drawable.english));
            subjects.add(new Subject("Science", String.valueOf(i), R.drawable.science));
            subjects.add(new Subject("Maths", String.valueOf(i), R.drawable.maths));
            subjects.add(new Subject("History", String.valueOf(i), R.drawable.history));
        }
        // Span count 2, so the eight subjects fill four rows, with English and Science in the
        // first.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new SubjectAdapter(this, subjects);
        recyclerView.setAdapter(adapter);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up arrow: go back, then still pass the item to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
