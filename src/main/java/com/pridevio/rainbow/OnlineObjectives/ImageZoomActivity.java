/*
 * Shows one image full screen, with the action bar hidden: the URL comes from the "imageUrl" extra
 * that the exam screen sets, and Glide loads it as a bitmap into the single image view, showing a
 * placeholder drawable while the load is pending.
 */
package com.pridevio.rainbow.OnlineObjectives;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pridevio.rainbow.R;

public class ImageZoomActivity extends AppCompatActivity {
    ImageView zoomImageView;
    String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);
        getSupportActionBar().hide();
        imageUrl = getIntent().getStringExtra("imageUrl");
        zoomImageView = findViewById(R.id.ivZoom);
        Glide.with(getApplicationContext()).asBitmap().load(imageUrl).placeholder(R.drawable.background).into(zoomImageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
