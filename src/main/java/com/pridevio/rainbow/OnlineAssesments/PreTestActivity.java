/*
 * Shows a read-only summary of one topic before a test. onCreate binds six text views, reads
 * chapter and topic details from string extras of the launching intent, and writes them into those
 * views. The "topicStatus" extra picks the action label and circle background: "green" gives
 * "Take" with the green border, "red" gives "Re-Take" with the red border. Any other value leaves
 * the status text and circle as the layout defines them. The action bar shows a fixed title and an
 * up arrow that goes back.
 */
package com.pridevio.rainbow.OnlineAssesments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pridevio.rainbow.R;

public class PreTestActivity extends AppCompatActivity {

    /**
     * Bound in bindViews, which must run after setContentView because onCreate writes into these
     * views.
     */
    TextView chapterNoView, chapterNameView, topicNameView, topicStatusView, circleView, topicIdView;
    /**
     * Copies of the intent extras; each is null when the launching intent did not supply that key.
     */
    String chapterNo, chapterName, topicName, topicStatus, topicId;

    private void bindViews() {
        this.chapterNoView = (TextView) findViewById(R.id.tvChapterNo);
        this.chapterNameView = (TextView) findViewById(R.id.tvChapterName);
        this.topicNameView = (TextView) findViewById(R.id.tvTopicName);
        this.topicStatusView = (TextView) findViewById(R.id.tvTopicStatus);
        this.circleView = (TextView) findViewById(R.id.tvCircle);
        this.topicIdView = (TextView) findViewById(R.id.tvTopicId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_test);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Pre Test Info");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        bindViews();

        Intent intent = getIntent();
        chapterNo = intent.getStringExtra("chapterNo");
        chapterName = intent.getStringExtra("chapterName");
        topicName = intent.getStringExtra("topicName");
        topicStatus = intent.getStringExtra("topicStatus");
        topicId = intent.getStringExtra("topicId");

        chapterNameView.setText(chapterName);
        chapterNoView.setText(chapterNo);
        topicNameView.setText(topicName);
        // Only the topic id gets a prefix, e.g. an id of 42 is shown as "Topic Id - 42".
        topicIdView.setText("Topic Id - " + topicId);

        // The comparison is case-sensitive, so "Green" matches neither branch.
        if (topicStatus.equals("green")) {
            topicStatusView.setText("Take");
            circleView.setBackground(getResources().getDrawable(R.drawable.border2_green));
            topicStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        } else if (topicStatus.equals("red")) {
            topicStatusView.setText("Re-Take");
            circleView.setBackground(getResources().getDrawable(R.drawable.border2_red));
            topicStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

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
