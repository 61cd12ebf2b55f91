/*
 * Plays one video from the URL passed in the "code" intent extra, starting playback once the
 * player is prepared and finishing the activity when playback completes.
 */
package com.pridevio.rainbow.ElveTia;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.VideoView;

import com.pridevio.rainbow.R;

public class Mp4VideoPlayer extends Activity {
    VideoView videoView;
    /**
     * Static, so every instance shares it; each onCreate overwrites it with the intent extra.
     */
    public static String videoUrl = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mp4_video_player);
    videoView = (VideoView) findViewById(R.id.videoView);
    videoUrl = getIntent().getStringExtra("code");
        Log.e("Mp4Video_URL", videoUrl);

        Uri uri = Uri.parse(videoUrl);
        videoView.setVideoURI(uri);

        // Playback waits for the prepared callback because the URI is loaded asynchronously after
        // setVideoURI.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        // Closing on completion returns the user to the previous screen without any extra tap.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });

    }


}
