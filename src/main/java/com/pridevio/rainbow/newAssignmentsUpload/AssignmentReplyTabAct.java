/*
 * Shows a two-page ViewPager, with a photo upload fragment first and a PDF upload fragment second,
 * kept in step with action bar tabs. Choosing a tab moves the pager to that position, and swiping
 * the pager selects the matching tab. Tab i and page i must therefore stay in the same order as
 * tabTitles.
 */
package com.pridevio.rainbow.newAssignmentsUpload;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.pridevio.rainbow.R;

import app.assignment.AssignmentPhotoFragment;
import app.assignment.AssignmentUploadFragment;

/** Submitting an assignment: photos in one tab, a PDF in the other (the assignment is in the settings). */
public class AssignmentReplyTabAct extends AppCompatActivity implements ActionBar.TabListener {
    private ViewPager viewPager;
    private ActionBar actionBar;
    /**
     * Its length sets both the page count and the tab count. Index 0 is photos, and any other
     * index is PDF in getItem.
     */
    private String[] tabTitles = {" PHOTOS", " PDF"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytabactivity);
        viewPager = (ViewPager) findViewById(R.id.pager);
        actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("Upload Assignment");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment is resumed;
        // the other is held at started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // The pager adapter calls getItem only when no fragment exists yet for that
                // position, so a new instance here is expected.
                return position == 0 ? new AssignmentPhotoFragment() : new AssignmentUploadFragment();
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }
        });
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        for (String title : tabTitles) {
            actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab in step when the user swipes. The tab's onTabSelected then sets
                // the pager to the page it already shows.
                actionBar.setSelectedNavigationItem(position);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The tab position equals the page position because tabs were added in tabTitles order.
        viewPager.setCurrentItem(tab.getPosition());
    }

    /**
     * Nothing to undo on unselect, because the pager alone holds which page is shown.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    /**
     * Reselecting the current tab needs no action, since its page is already shown.
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
