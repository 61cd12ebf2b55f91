/*
 * Shows events and holidays as two swipeable pages, with matching tabs in the action bar. A
 * TabPagerAdapter supplies the pages to the ViewPager. Two listeners keep tabs and pages in step.
 * Tapping a tab moves the pager to that tab's position, and swiping to a page selects the tab at
 * the same index. Back and the up arrow both go to GridActivity.
 */
package com.pridevio.rainbow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import adapter2.TabPagerAdapter;

public class Parent_EvAndHolActivity extends AppCompatActivity implements ActionBar.TabListener{
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private ActionBar actionBar;
    /**
     * The array order sets the tab positions, 0 for events and 1 for holidays; those positions are
     * used directly as pager page indices.
     */
    private String[] tabTitles={" EVENTS"," HOLIDAYS"};
	@Override
    public
    void onBackPressed(){
    	// Back always opens GridActivity and finishes this screen, rather than popping the back
    	// stack.
    	Intent i=new Intent(this,GridActivity.class);
		startActivity(i);
		finish();
		} 

	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytabactivity);
        viewPager=(ViewPager)findViewById(R.id.pager);
        actionBar=getSupportActionBar();
        ColorDrawable colorDrawable=new ColorDrawable(ContextCompat.getColor(this,R.color.ab_bg));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("EVENTS & HOLIDAYS");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        pagerAdapter=new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        actionBar.setHomeButtonEnabled(true);
        // Tab navigation mode must be set for the tabs added below to appear in the action bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        for(int i=0;i<tabTitles.length;i++){
            // Each tab reports selection back to this activity, which drives the pager.
            actionBar.addTab(actionBar.newTab().setText(tabTitles[i]).setTabListener(this));
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pagePosition) {
                // A swipe highlights the tab whose position equals the new page index.
                actionBar.setSelectedNavigationItem(pagePosition);
            }

            @Override
            public void onPageScrolled(int arg0,float arg1,int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
    }
    @Override

	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow is treated exactly like the back key.
		if(item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // A tapped tab's position becomes the pager's current page, the reverse of the page-change
        // listener above.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
