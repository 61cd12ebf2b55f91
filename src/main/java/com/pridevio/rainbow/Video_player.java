/*
 * Shows a YouTube video whose id arrives in the "code" intent extra. onCreate makes the window
 * full screen, loads the API key, and renders an embed iframe for the id inside a
 * JavaScript-enabled WebView with a full-screen chrome client. The OnInitializedListener methods
 * drive the native player view. A recoverable failure shows the library's error dialog with
 * request code 1; that dialog's result re-initializes the view with the stored key, and a
 * successful initialization cues the video.
 */
package com.pridevio.rainbow;

import adapter2.FullscreenChromeClient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import com.google.android.youtube.player.YouTubeInitializationResult;

public class Video_player extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private YouTubePlayer.PlaybackEventListener listener = new YouTubePlayer.PlaybackEventListener() {
    };
    private String mKey;
    private YouTubePlayer.PlayerStateChangeListener move = new YouTubePlayer.PlayerStateChangeListener() {
    };
    private YouTubePlayerView view;
    WebView webView;

    /**
     * Static, so the last id loaded is shared by all instances and read later by
     * onInitializationSuccess.
     */
    public static String videoId = "";


    private YouTubePlayer.Provider getYoutubeView() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Recoverable errors show the library's dialog under request code 1, and onActivityResult
        // answers that code by retrying. Other errors only show a toast.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, 1).show();
            return;
        }
        Toast.makeText(this, String.format("Error", new Object[]{result.toString()}), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restored) {
        // A restored player keeps its state, so the video is cued only on a fresh start; cueVideo
        // loads the video without starting playback.
        if (!restored) {
            player.cueVideo(videoId);
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            getYoutubeView().initialize(this.mKey, this);
        }
    }

    @Override
    @SuppressLint("MissingInflatedId")
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before setContentView below, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.mKey = getString(R.string.api_key);
        setContentView(R.layout.video_player);


        videoId = getIntent().getStringExtra("code");
        view = findViewById(R.id.youtube_view);
        webView = findViewById(R.id.webViewvideo);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigations inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new FullscreenChromeClient(this));

        // the video is shown through the embedded YouTube iframe player
        String videoPath = videoId == null ? "" : TextUtils.htmlEncode(Uri.encode(videoId));
        // The id was URI-encoded and then HTML-escaped, so quotes or spaces in it cannot end the
        // src attribute; a missing extra gives an empty id. The page is loaded as UTF-8 HTML with
        // no base URL.
        String s = "<html><body style='margin:0;padding:0;'><iframe allow='fullscreen;' id='player' type='text/html' width='100%' height='100%' src='https://www.youtube.com/embed/" + videoPath +"?enablejsapi=1' frameborder='0'></iframe></body></html>";
        webView.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
    }
}
