/*
 * Loads the URL passed in the "video_id" intent extra into a full-screen WebView with JavaScript
 * enabled, with the title bar and action bar hidden.
 */
package com.pridevio.rainbow.ElveTia;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.pridevio.rainbow.R;

public class VimeoVideoActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, otherwise the framework
        // rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_web);
        getSupportActionBar().hide();
        // Requests the INTERNET permission with request code 111; nothing in this class reads the
        // result.
        ActivityCompat.requestPermissions(VimeoVideoActivity.this,
                new String[]{android.Manifest.permission.INTERNET},
                111);
        webView = (WebView)findViewById(R.id.videoView);

        String url = getIntent().getStringExtra("video_id");
        // JavaScript is turned on before loadUrl so the loaded page's scripts can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);

    }
}
