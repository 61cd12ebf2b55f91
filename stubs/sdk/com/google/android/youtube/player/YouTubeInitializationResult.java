/*
 * Plain stand-in for the YouTube Android Player API (a jar Google no longer serves on any registry), with only the
 * members Video_player calls. There is no YouTube service on this machine: the player view reports that it cannot
 * initialise; Video_player shows its videos through the embedded iframe player in a WebView.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/** Why a player could not be initialised. */
public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    /**
     * False here; the real API counts SERVICE_MISSING as recoverable.
     */
    public boolean isUserRecoverableError() {
        return false;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("The YouTube service is not available").create();
    }
}
