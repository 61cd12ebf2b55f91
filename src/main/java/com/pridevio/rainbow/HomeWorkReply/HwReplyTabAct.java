/*
 * Shows a two-page ViewPager joined to a TabLayout: page 0 is HomeworkUploadFragment under the
 * PHOTOS tab, and page 1 is UploadHomeworkFragment under the PDF tab. The action bar's up arrow
 * behaves like the back button.
 */
package com.pridevio.rainbow.HomeWorkReply;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.R;

import adapter.HomeworkUploadFragment;
import adapter.UploadHomeworkFragment;

/** Reply to a homework: a tab to send photos and a tab to send a PDF. */
public class HwReplyTabAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_reply_tabs);
        getSupportActionBar().setTitle("HOMEWORK REPLY");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // FragmentPagerAdapter calls getItem only when a position has no fragment yet and keeps
        // the fragments it creates, so each position keeps a single fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new HomeworkUploadFragment() : new UploadHomeworkFragment();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "PHOTOS" : "PDF";
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from getPageTitle, so tab labels and page order stay
        // in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After handling back, it still falls through and returns the superclass result.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
