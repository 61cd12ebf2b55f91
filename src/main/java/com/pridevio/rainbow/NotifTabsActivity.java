/*
 * Shows a notifications screen with two swipeable pages, INBOX and SENT, under a tab strip, plus a
 * compose area that opens ComposeNotf. onCreate styles the action bar and gives the ViewPager an
 * adapter with two blank Fragment pages. It then links the TabLayout to the pager and replaces
 * each tab with a custom view showing a label and an icon. Back, from either the system key or the
 * action-bar arrow, closes this screen and starts GridActivity.
 */
package com.pridevio.rainbow;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class NotifTabsActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    RelativeLayout composeLayout;
    private int[] tabIcons = {
            R.drawable.ic_inbox,
            R.drawable.ic_sent
    };

    /**
     * Must run after setupWithViewPager, because the tabs exist only once the pager is linked.
     * Before that, getTabAt(0) and getTabAt(1) return null. Each tab's view carries its own text
     * and left icon, so the page titles are not what gets displayed.
     */
    private void setupTabs()
    {
        View phoneContactView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        ((TextView)phoneContactView.findViewById(R.id.tab)).setText("INBOX");
        ((TextView)phoneContactView.findViewById(R.id.tab)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_inbox, 0, 0, 0);
        tabLayout.getTabAt(0).setCustomView(phoneContactView);

        View phoneContactView2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        ((TextView)phoneContactView2.findViewById(R.id.tab)).setText("SENT");
        ((TextView)phoneContactView2.findViewById(R.id.tab)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sent, 0, 0, 0);
        tabLayout.getTabAt(1).setCustomView(phoneContactView2);
    }

    /**
     * Pages and titles sit in two parallel lists that the outer class fills directly. Index i in
     * one must match index i in the other, because getItem and getPageTitle read the same
     * position.
     */
    class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> fragmentTitles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragmentTitles.get(position);
        }

    }

    /**
     * Both lists are filled before setAdapter, so the pager sees two pages from the start. Each
     * page is a bare Fragment with no content of its own.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.fragments.add(new Fragment());
        adapter.fragmentTitles.add("INBOX");
        adapter.fragments.add(new Fragment());
        adapter.fragmentTitles.add("SENT");
        viewPager.setAdapter(adapter);
    }

    /**
     * Instead of simply returning to an earlier screen, this closes the activity and starts a
     * fresh GridActivity.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent ii=new Intent(NotifTabsActivity.this,GridActivity.class);
        startActivity(ii);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(NotifTabsActivity.this, R.color.ab_bg)));
        actionBar.setTitle("NOTIFICATIONS");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Initializing the ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        // Initializing the TabLayout
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Builds one tab per adapter page, taking titles from getPageTitle and keeping swipes and
        // tab taps in step.
        tabLayout.setupWithViewPager(viewPager);

        setupTabs();

        composeLayout=(RelativeLayout)findViewById(R.id.compose_rlay);
        composeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NotifTabsActivity.this,ComposeNotf.class));
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The action-bar up arrow uses the same path as the back key, so it also leads to
            // GridActivity.
            case android.R.id.home:
                onBackPressed();
                break;

        }

        // After handling home, the superclass result is still returned.
        return super.onOptionsItemSelected(item);
    }

}
