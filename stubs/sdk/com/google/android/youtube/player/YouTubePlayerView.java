/*
 * Plain stand-in for the YouTube Android Player API (a jar Google no longer serves on any registry), with only the
 * members Video_player calls. There is no YouTube service on this machine: the player view reports that it cannot
 * initialise; Video_player shows its videos through the embedded iframe player in a WebView.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty view; initialize() reports that the YouTube service is missing. */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
    }
}
