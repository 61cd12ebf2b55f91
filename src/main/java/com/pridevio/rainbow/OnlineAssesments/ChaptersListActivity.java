/*
 * Shows a vertical list of chapters built in memory rather than loaded from anywhere. onCreate
 * sets up the action bar using the launching intent's "title" extra, binds the RecyclerView, fills
 * the chapter list through loadChapters, and only then hands that list to a ChapterAdapter. The
 * layout must be set before bindViews. loadChapters must run before the adapter is created so the
 * adapter starts with all seven chapters. The up arrow in the action bar returns to the previous
 * screen.
 */
package com.pridevio.rainbow.OnlineAssesments;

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

import assessment.Chapter;
import assessment.ChapterAdapter;
import assessment.Topic;

public class ChaptersListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ChapterAdapter adapter;
    ArrayList<Chapter> chapters = new ArrayList<>();
    ArrayList<Topic> topics = new ArrayList<>();

    private void bindViews() {
        this.recyclerView = (RecyclerView) findViewById(R.id.rvListOfChapters);
    }

    /**
     * Builds seven chapters, numbered 1 to 7, and adds one new topic to the topics list for each.
     * Every topic starts as completed "yes" with colour "yellow", and the checks below override
     * that. So i = 2 and 4 give "yes"/"green", i = 3 and 5 give "no"/"red", and i = 1, 6 and 7
     * keep the yellow default.
     */
    private void loadChapters() {
        for (int i = 1; i < 8; i++) {
            Topic topic = new Topic();
            topic.setId(String.valueOf(System.currentTimeMillis()));
            topic.setTitle("Topic - " + i + " Parts Of Speech - " + i);
            topic.setCompleted("yes");
            topic.setColor("yellow");
            if (i == 2) {
                topic.setCompleted("yes");
                topic.setColor("green");
            }
            if (i == 3) {
                topic.setCompleted("no");
                topic.setColor("red");
            }
            if (i == 4) {
                topic.setCompleted("yes");
                topic.setColor("green");
            }
            if (i == 5) {
                topic.setCompleted("no");
                topic.setColor("red");
            }
            Chapter chapter = new Chapter();
            chapter.setTitle("Chapter - " + i);
            chapter.setNumber(String.valueOf(i));
            topics.add(topic);
            chapter.setTopics(topics);
            chapters.add(chapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapters_list);
        String title = getIntent().getStringExtra("title");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle(title);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        bindViews();
        loadChapters();
        // Vertical and not reversed, so chapter 1 is at the top.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new ChapterAdapter(this, chapters);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in onCreate; after going back, the item is still
        // passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
