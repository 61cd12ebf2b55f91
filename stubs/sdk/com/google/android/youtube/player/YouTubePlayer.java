/*
 * Plain stand-in for the YouTube Android Player API (a jar Google no longer serves on any registry), with only the
 * members Video_player calls. There is no YouTube service on this machine: the player view reports that it cannot
 * initialise; Video_player shows its videos through the embedded iframe player in a WebView.
 */
package com.google.android.youtube.player;

/** A YouTube player handed to OnInitializedListener.onInitializationSuccess. */
public interface YouTubePlayer {

    void cueVideo(String videoId);

    void setPlayerStyle(PlayerStyle style);

    enum PlayerStyle { DEFAULT }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaybackEventListener {
    }

    interface PlayerStateChangeListener {
    }
}
