package com.pridevio.rainbow;

import android.annotation.SuppressLint;
import android.content.Intent;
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
    private String[] tabTitles={" EVENTS"," HOLIDAYS"};
	@Override
    public
    void onBackPressed(){
    	Intent i=new Intent(this,GridActivity.class);
		startActivity(i);
		} 

	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytabactivity);
        viewPager=(ViewPager)findViewById(R.id.pager);
        actionBar=getSupportActionBar();
        ColorDrawable colorDrawable=new ColorDrawable(ContextCompat.c(this,R.color.ab_bg));
        actionBar.t(colorDrawable);
        actionBar.H("EVENTS & HOLIDAYS");
        actionBar.y(true);
        actionBar.z(true);
        actionBar.D(new ColorDrawable(0));
        actionBar.A(true);
        actionBar.B(R.drawable.back_arrow);
        actionBar.w(true);
        pagerAdapter=new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        actionBar.C(true);
        actionBar.E(ActionBar.NAVIGATION_MODE_TABS);

        for(int i=0;i<tabTitles.length;i++){
            actionBar.f(actionBar.n().i(tabTitles[i]).h(this));
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void c(int pagePosition) {
                actionBar.F(1);
            }

            @Override
            public void onPageScrolled(int arg0,float arg1,int arg2) {
            }

            @Override
            public void b(int position) {
            }
        });
    }
    @Override

	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
    @Override
    public void p(ActionBar.Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(tab.d());
    }

    @Override
    public void A(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void G(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
