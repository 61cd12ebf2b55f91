/*
 * Shows a single classwork page in a ViewPager whose tab strip is hidden. If the launching intent
 * carries any extras, it switches to one assignment page and retitles the action bar. onCreate
 * styles the bar, fills the pager with setupClassworkPager, binds the TabLayout so that one tab
 * per page exists, and only then gives tab 0 a custom view in setupCustomTab. The inner TabAdapter
 * serves the pages of whichever setup method ran last. Back and the up arrow both finish this
 * screen and open GridActivity.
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

import com.google.android.material.tabs.TabLayout;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;

import app.parent.AssignmentFragment;
import app.parent.ClassWorkFragment;

import java.util.ArrayList;
import java.util.List;

public class ClassWorkTabsActivity extends AppCompatActivity {

    RelativeLayout composeLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int[] tabIcons = {
            R.drawable.ic_inbox,
            R.drawable.ic_sent
    };

    @Override
    public void onBackPressed() {
        // Without a super call the system back handling is skipped. The user always returns to
        // GridActivity through a new launch, not through the back stack.
        finish();
        startActivity(new Intent(this, GridActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs_classwork);

        // An empty VmPolicy builder sets a policy that detects nothing, and it applies to the
        // whole process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        mActionBar.setTitle("CLASSWORK");
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
        mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        mActionBar.setDisplayShowTitleEnabled(true);
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupClassworkPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tabs are created here from the adapter pages. setupCustomTab must come after this,
        // because getTabAt(0) is null while the strip is empty.
        tabLayout.setupWithViewPager(viewPager);

        setupCustomTab();
        // The tab row is hidden in both modes. compose_rlay must be present in the layout, or the
        // next line throws.
        tabLayout.setVisibility(View.GONE);
        composeLayout=(RelativeLayout)findViewById(R.id.compose_rlay);
        composeLayout.setVisibility(View.GONE);
        Intent aIntent = getIntent();
        // The presence of any extra, of any key, selects assignment mode. That adapter then
        // replaces the classwork adapter.
        if (aIntent.getExtras() != null) {
            String type=aIntent.getStringExtra("type");
            setupAssignmentPager(viewPager);
            tabLayout.setVisibility(View.GONE);
            mActionBar.setTitle("ASSIGNMENTS");


        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        if (item.getItemId() == android.R.id.home) {
            // The up arrow shares the back path. super's result is still returned.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupCustomTab() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with no parent. The layout must provide a TextView with id tab.
        RelativeLayout llPickUp = (RelativeLayout) mInflater.inflate(R.layout.custom_tab, null);
        TextView tvType = (TextView) llPickUp.findViewById(R.id.tab);
        tvType.setText("CLASSWORK");
        tvType.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_work, 0, 0, 0);
        tabLayout.getTabAt(0).setCustomView(llPickUp);
    }

    private void setupClassworkPager(ViewPager viewPager) {
        ClassWorkTabsActivity.TabAdapter adapter = new ClassWorkTabsActivity.TabAdapter(getSupportFragmentManager());
        adapter.addFragment(new ClassWorkFragment(), "CLASSWORK");
        viewPager.setAdapter(adapter);
        // Called before setupWithViewPager, so the page listener TabLayout adds afterwards is
        // kept.
        viewPager.clearOnPageChangeListeners();

    }
    private void setupAssignmentPager(ViewPager viewPager) {
        ClassWorkTabsActivity.TabAdapter adapter = new ClassWorkTabsActivity.TabAdapter(getSupportFragmentManager());
        adapter.addFragment(new AssignmentFragment(), "ASSIGNMENT");
        viewPager.setAdapter(adapter);

    }
    /**
     * Holds fragments and titles in two lists that addFragment grows together, so each position
     * maps to one page and its title. An out-of-range position throws IndexOutOfBoundsException.
     * getItem returns the stored instance.
     */
    class TabAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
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
