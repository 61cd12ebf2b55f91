/*
 * Presents an incoming voice message as a call screen. onCreate wakes the device for up to 10 s if
 * the screen is off and reads the notification and message ids from the intent. It then loads
 * profile fields from SchoolParent and prepares a MediaPlayer on the voice-call stream from
 * apiConfig.getAudioUrl(). Completing the slide on the accept control cancels the notification,
 * starts playback, hides the controls and calls sendVoiceMessageStatus. Reject closes this screen
 * and opens SplashActivity. onDestroy releases the player.
 */
package com.pridevio.rainbow;

import network.SlideTouchListener;

import network.ResponseListener;

import app.network.ProgressJsonRequest;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

//incoming voice message call screen
@SuppressLint("Range")
public class CallingActivity extends BaseActivity {
    ImageView accept;
    ImageView viewButton;
    ImageView rejectButton;
    ImageView speakerView;
    PowerManager.WakeLock wl;
    MediaPlayer player;
    NotificationManager notificationManager;
    /**
     * 2 means the voice-call stream and 0 the music stream. The speaker click handler flips
     * between them.
     */
    int audioMode = 2;
    String target, message, notificationId, voiceMessageId;
    SQLiteDatabase database;
    String studentId, schoolId, classId;
    String mute = "", ulogin = "", studentName = "", email = "";
    private static String databaseDir = "";
    private static String databaseName = "SchoolParent";
    String databasePath;

    //update voice message status
    private void sendVoiceMessageStatus() {
        // Posts school_id and voice_message_id to updateStudentVoiceMessageStatus.php. The reply
        // is only logged and not parsed.
        JSONObject dataToSend = new JSONObject();
        try {
            dataToSend.put("school_id", schoolId);
            dataToSend.put("voice_message_id", voiceMessageId);
            Log.e("Sending_DAta", dataToSend.toString());
            String url_bookrequest = apiConfig.getBaseUrl() + "updateStudentVoiceMessageStatus.php";
            new ProgressJsonRequest(this, dataToSend, url_bookrequest, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    Log.e("UPDATED", response);

                }
            }).send();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling);
        getSupportActionBar().hide();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // isInteractive returns false when the screen is off, and only then is the wake lock
        // taken.
        boolean isScreenOn = pm.isInteractive();
        if (!isScreenOn) {
            wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "myApp:notificationLock");
            // The 10000 ms timeout makes the lock release itself, so the code never releases it
            // explicitly.
            wl.acquire(10000);
        }
        // Must be an integer in string form, because accept later passes it to Integer.parseInt.
        notificationId = getIntent().getStringExtra("NOTIFICATION_ID");
        voiceMessageId = getIntent().getStringExtra("voice_message_id");
        message = getIntent().getStringExtra("msg");
        target = getIntent().getStringExtra("target");
        player = new MediaPlayer();
        accept = (ImageView) findViewById(R.id.ivAccept);
        rejectButton = (ImageView) findViewById(R.id.ivReject);
        speakerView = (ImageView) findViewById(R.id.gifView);
        viewButton = (ImageView) findViewById(R.id.ivView);

        try {
            // Create a database or open existing database
            databaseDir = getApplicationInfo().dataDir + "/databases/";
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // schoolId is later sent in sendVoiceMessageStatus. A failed read leaves the fields at
            // their defaults, and the failure is only logged.
            Cursor parentProfile = database.rawQuery("select uemail,student_name,mute,ulogin,class_id,school_id,student_id from SchoolParent", null);
            parentProfile.moveToFirst();
            email = parentProfile.getString(parentProfile.getColumnIndex("uemail"));
            studentName = parentProfile.getString(parentProfile.getColumnIndex("student_name"));
            mute = parentProfile.getString(parentProfile.getColumnIndex("mute"));
            ulogin = parentProfile.getString(parentProfile.getColumnIndex("ulogin"));
            classId = parentProfile.getString(parentProfile.getColumnIndex("class_id"));
            studentId = parentProfile.getString(parentProfile.getColumnIndex("student_id"));
            schoolId = parentProfile.getString(parentProfile.getColumnIndex("school_id"));
            parentProfile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The arrow image is rotated 180 degrees until accept sets the rotation back to 0.
        speakerView.setRotation(180);
        com.bumptech.glide.Glide.with(this).load(R.drawable.arrow_).into(speakerView);
        Uri myUri = Uri.parse(apiConfig.getAudioUrl());
        // The voice-call stream is set before prepare, so playback starts on the earpiece stream
        // by default.
        player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        try {
            player.setDataSource(getApplicationContext(), myUri);
            // prepare() is synchronous, so onCreate waits here until the source is ready. An
            // IOException is only logged.
            player.prepare();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // onSlideComplete runs the accept sequence once the slide gesture finishes.
        accept.setOnTouchListener(new SlideTouchListener(this) {
            @Override
            public void onSlideComplete() {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Removes the notification that launched this screen, using the id from the
                // intent.
                notificationManager.cancel(Integer.parseInt(notificationId));
                player.start();
                accept.setVisibility(View.GONE);
                viewButton.setVisibility(View.GONE);
                speakerView.setRotation(0);
                speakerView.setVisibility(View.GONE);
                // Reports the message as played right after playback starts.
                sendVoiceMessageStatus();

                // This listener is attached only inside the accept sequence, so the stream toggle
                // exists only after accept.
                speakerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Switching from 2 to 0 moves output to the music stream. The reverse
                        // switch restores the voice-call stream and loads the speaker image.
                        if (audioMode == 2) {
                            speakerView.setRotation(0);
                            audioMode = 0;
                            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        } else if (audioMode == 0) {

                            player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                            audioMode = 2;
                            speakerView.setRotation(0);
                            com.bumptech.glide.Glide.with(CallingActivity.this).load(R.drawable.speaker).into(speakerView);
                        }
                    }
                });

            }
        });

        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() comes before startActivity, so this screen is not left in the back
                // stack beneath the splash screen.
                finish();
                startActivity(new Intent(getApplicationContext(), SplashActivity.class));

            }
        });
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // Release frees the player's native resources. Setting the field to null guards
            // against a second release.
            player.release();
            player = null;
        }
        super.onDestroy();
    }


}
