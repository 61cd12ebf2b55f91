/*
 * Plain stand-in for the YouTube Android Player API (a jar Google no longer serves on any registry), with only the
 * members Video_player calls. There is no YouTube service on this machine: the player view reports that it cannot
 * initialise; Video_player shows its videos through the embedded iframe player in a WebView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/** The activity a YouTubePlayerView lives in. */
public class YouTubeBaseActivity extends Activity {
}
