/*
 * Hosts the homework and assignment lists as swipeable fragment pages under a tab bar. onCreate
 * styles the action bar and fills the ViewPager through TabsPagerAdapter with a HomeworkFragment
 * and an AssignmentFragment. It then links the TabLayout to that pager and replaces each tab's
 * view with an inflated custom_tab label. When the launching intent carries any extras, the pager
 * is rebuilt with only the assignment page and the tab bar is hidden. Back, from the device or
 * from the action bar arrow, finishes this screen and starts GridActivity.
 */
package com.pridevio.rainbow.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.parent.AssignmentFragment;
import app.parent.HomeworkFragment;

import com.google.android.material.tabs.TabLayout;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkTabsActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    RelativeLayout composeLayout;


    private int[] tabIcons = {
            R.drawable.ic_inbox,
            R.drawable.ic_sent,

    };

    /*
     Setting homework and assesment icons
    * */
    private void setupTabIcons() {

        // Must run after tabLayout.setupWithViewPager, because the tabs that getTabAt(0) and
        // getTabAt(1) return are created from the pager adapter's pages. With fewer than two
        // pages, getTabAt(1) returns null.
        RelativeLayout tabOne = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tabOneText = (TextView) tabOne.findViewById(R.id.tab);
        tabOneText.setText("HOMEWORK");
        tabOneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_work, 0, 0, 0);
        // The custom view replaces the tab's default title text, so the label and left-hand icon
        // come from this inflated layout.
        tabLayout.getTabAt(0).setCustomView(tabOne);

        RelativeLayout tabTwo = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tabTwoText = (TextView) tabTwo.findViewById(R.id.tab);
        tabTwoText.setText("ASSIGNMENTS");
        tabTwoText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.assign, 0, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
    }

    /**
     * @param viewPager for setting up the fragment<br>
     * <br>
     * for showing the fragment in the context layout.
     */
    private void setupHomeworkPager(ViewPager viewPager) {
        // The two pages are added in the same order as the custom tab labels, so tab 0 is homework
        // and tab 1 is assignments.
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HomeworkFragment(), "HOMEWORK");
        adapter.addFragment(new AssignmentFragment(), "ASSIGNMENT");
        viewPager.setAdapter(adapter);
    }

    /**
     * A one-page adapter used in assignment-only mode; it replaces the two-page adapter set
     * earlier.
     */
    private void setupAssignmentPager(ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new AssignmentFragment(), "ASSIGNMENT");
        viewPager.setAdapter(adapter);
    }

    /*
    * Handling back button used as override
    * */
    @Override
    public void onBackPressed() {

        // Finishes first and then starts GridActivity, so back always lands on GridActivity
        // whatever screen launched this one.
        finish();
        Intent intent = new Intent(HomeWorkTabsActivity.this, GridActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs);
        // Installs a VM policy built with no detections enabled, which replaces any VM policy set
        // earlier with one that checks nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ActionBar ab = getSupportActionBar();
        ColorDrawable colorDrawable
                = new ColorDrawable(ContextCompat.getColor(HomeWorkTabsActivity.this, R.color.ab_bg));
        ab.setBackgroundDrawable(colorDrawable);
        ab.setTitle("HOMEWORK");
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setIcon(new ColorDrawable(Color.TRANSPARENT));
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ab.setDisplayHomeAsUpEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be on the pager before setupWithViewPager and setupTabIcons, because
        // both read its pages.
        setupHomeworkPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();

       composeLayout=(RelativeLayout)findViewById(R.id.compose_rlay);
       // The compose area in this shared layout is not used on this screen.
       composeLayout.setVisibility(View.GONE);

        Intent intent = getIntent();

        // Any extras at all switch to assignment-only mode; the content of the extras does not
        // change the outcome.
        if(intent.getExtras() != null){
            intent.getStringExtra("type");
            setupAssignmentPager(viewPager);
            // Hiding the tab bar keeps the earlier two-tab labels from showing over the single
            // remaining page.
            tabLayout.setVisibility(View.GONE);
            ab.setTitle("ASSIGNMENTS");

        }

    }

    /*
    * Handles the action bar back button
    * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()==android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Keeps fragments and titles as parallel lists, where index i in each describes the same page.
     * addFragment is the only way to add to them, and it keeps the two aligned.
     */
    class TabsPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The page count follows fragments, so getPageTitle and getItem stay in range only
            // while titles has the same length.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
