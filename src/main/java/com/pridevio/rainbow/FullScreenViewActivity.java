/*
 * Builds the post-image endpoint URL, inflates the full-screen pager layout and reads the
 * launching intent's position and showcase extras.
 */
package com.pridevio.rainbow;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class FullScreenViewActivity extends BaseActivity {

    private Showcase adapter;
    private ViewPager viewPager;
    private String showcase;
    private String imageurl;
    ArrayList<String> colors = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // apiConfig is inherited from BaseActivity.
        imageurl = apiConfig.getBaseUrl() + "get-post-images.php";
        setContentView(R.layout.activity_fullscreen_view);
        viewPager = (ViewPager) findViewById(R.id.pager);

        adapter = new Showcase();
        Intent i = getIntent();
        // selected image position
        int position = i.getIntExtra("position", 0);
        showcase = i.getStringExtra("showcase");
        // The intent's showcase value is replaced by Showcase.schoolId, so the extra has no
        // lasting effect.
        showcase = Showcase.schoolId.toString();

    }
}
