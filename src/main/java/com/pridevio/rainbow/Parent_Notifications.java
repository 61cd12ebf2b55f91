/*
 * Shows a notifications screen with two swipeable pages, inbox and sent, each with a matching
 * navigation tab in the action bar. The tab listener and the page-change listener keep the two in
 * step: choosing a tab moves the pager, and swiping selects the tab. A compose area opens
 * ComposeNotf on top of this screen. Both the back key and the home-up arrow start GridActivity
 * and close this activity.
 */
package com.pridevio.rainbow;

import adapter2.TabsPagerAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

public class Parent_Notifications extends AppCompatActivity implements ActionBar.TabListener {

    private ViewPager pager;
    private ActionBar actionBar;
    RelativeLayout composeLayout;
    /**
     * tabTitles and tabIcons are read by the same index when the tabs are built, so both arrays
     * must keep the same length and order, and tab i stands for pager page i.
     */
    private String tabTitles[] = { " INBOX", " SENT"};
    private TabsPagerAdapter pagerAdapter;
    private int tabIcons[] = {R.drawable.inbox,R.drawable.sent};
    static {
        // Runs once when the class loads, before any layout is inflated, so AppCompat can load
        // vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // show the page of the chosen tab
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }
    @Override
    public void onBackPressed() {
        // Back starts GridActivity instead of returning to the previous screen, and finish removes
        // this screen from the back stack.
        Intent i=new Intent(Parent_Notifications.this,GridActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    @SuppressLint("NewApi") protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.mytabactivity);

        // Initialization
        pager = (ViewPager) findViewById(R.id.pager);
        // The theme must supply an action bar, because getSupportActionBar returns null without
        // one and every call below uses it.
        actionBar = getSupportActionBar();
        //action bar background colour
            ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(Parent_Notifications.this,R.color.ab_bg));
            actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("NOTIFICATIONS");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The adapter's page positions must match the tab order, since onTabSelected passes the
        // tab position straight to setCurrentItem.
        pagerAdapter=new TabsPagerAdapter(getSupportFragmentManager());
        composeLayout=(RelativeLayout) findViewById(R.id.compose_rlay);
        // the layout is shared with screens that have nothing to compose
        composeLayout.setVisibility(View.VISIBLE);


        // Adding the Adapter to the ViewPager
        pager.setAdapter(pagerAdapter);

        // Making the ActionBar Navigation Tabs
        actionBar.setHomeButtonEnabled(true );
        actionBar.setNavigationMode(ActionBar. NAVIGATION_MODE_TABS );

        // Adding Title on the ActionBar as Tab
        for (int i = 0; i < tabTitles.length; i++)
        actionBar.addTab(actionBar.newTab().setText(tabTitles[i])
                .setIcon(tabIcons[i]).setTabListener(this ));

        // On slide the page - Swipe tabs
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // select the tab of the shown page
            @Override
            public void onPageSelected(int position) {
                // onTabSelected then moves the pager to the page it already shows, so the two
                // listeners do not loop.
                actionBar.setSelectedNavigationItem(position);
            }

        });

        composeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // This activity is not finished here, so backing out of ComposeNotf returns to
               // these tabs.
               startActivity(new Intent(Parent_Notifications.this,ComposeNotf.class));
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home-up arrow takes the same route as the back key, and the result from super is
        // still returned afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
