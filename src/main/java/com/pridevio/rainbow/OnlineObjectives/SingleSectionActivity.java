/*
 * Shows one section's details before its exam starts. Exam and subject names come from the
 * "ol_exam" preferences, and the section data comes from the launching intent. The section id is
 * written back into those preferences, the views are filled, and taps either open the section
 * image zoomed or start the exam. The questions string from the intent goes unchanged to
 * ExamHallActivity, and onRestart closes the screen when the user comes back to it.
 */
package com.pridevio.rainbow.OnlineObjectives;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.pridevio.rainbow.R;

public class SingleSectionActivity extends AppCompatActivity {
    TextView subjectNameView, sectionTitleView, sectionDescView, startView;
    /**
     * Intent values are kept in fields so the click listeners set in onCreate can read them later.
     */
    String subjectName, sectionTitle, imageUrl, description, questionsArray, sectionId;
    ImageView sectionImageView;
    SharedPreferences preferences;

    private void bindViews() {
        subjectNameView = (TextView) findViewById(R.id.tvSubjectName);
        sectionTitleView = (TextView) findViewById(R.id.tvSectionTitle);
        sectionImageView = (ImageView) findViewById(R.id.ivImageSection);
        sectionDescView = (TextView) findViewById(R.id.section_desc);
        startView = (TextView) findViewById(R.id.tvStart);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_section);

        // The same "ol_exam" preferences file holds the exam, subject and section keys used across
        // these screens.
        preferences = getSharedPreferences("ol_exam", MODE_PRIVATE);

        //Getting The Intent
        Intent intent = getIntent();
        String examName = preferences.getString("exam_name", "");
        subjectName = preferences.getString("subject_name", "");
        sectionTitle = intent.getStringExtra("section_title");
        imageUrl = intent.getStringExtra("imageUrl");
        description = intent.getStringExtra("description");
        questionsArray = intent.getStringExtra("QuestionsArray");
        sectionId = intent.getStringExtra("section_id");

        // Stores the current section id so it can be read from preferences later; apply() writes
        // it in the background.
        preferences.edit().putString("section_id", sectionId).apply();

        //Toolbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Online Exams - " + examName);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        //Binding Views
        bindViews();
        subjectNameView.setText(subjectName);
        sectionTitleView.setText(sectionTitle);

        // The literal string "null" counts as no description, so both "" and "null" show the
        // fallback text.
        if (description.equals("") || description.equals("null")) {
            sectionDescView.setText("No Specific Section Instructions");
        } else {
            sectionDescView.setText(description);
        }


        // An empty URL hides the image with GONE, so it takes no layout space, and no zoom
        // listener is attached.
        if (imageUrl.equals("")) {
            sectionImageView.setVisibility(View.GONE);
        } else {
            // Uses the application context; the background drawable shows until the bitmap loads.
            Glide.with(getApplicationContext()).asBitmap().load(imageUrl)
                    .placeholder(R.drawable.background).into(sectionImageView);

            sectionImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(), ImageZoomActivity.class)
                            .putExtra("imageUrl", imageUrl)
                    );
                }
            });
        }

        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the questions string is passed on; the section id travels through
                // preferences instead.
                startActivity(new Intent(SingleSectionActivity.this, ExamHallActivity.class)
                        .putExtra("QuestionsArray", questionsArray)
                );
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar arrow behaves like the back button.
        if (id == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        // onRestart runs when this stopped screen returns to the front, for example after the exam
        // screen closes. Finishing here skips past it instead of showing it again.
        super.onRestart();
        finish();
    }
}
