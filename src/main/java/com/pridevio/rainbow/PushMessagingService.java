package com.pridevio.rainbow;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import prefs.ApiConfig;

/** Receives the school's push messages: a school call opens CallingActivity, any other message Notification_popup. */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Intent intent;
        if (data.containsKey("voice_message_id")) {
            new ApiConfig(this).setAudioUrl(data.get("audio_url"));
            intent = new Intent(this, CallingActivity.class)
                    .putExtra("NOTIFICATION_ID", data.get("notification_id"))
                    .putExtra("voice_message_id", data.get("voice_message_id"))
                    .putExtra("msg", data.get("msg"))
                    .putExtra("target", data.get("target"));
        } else {
            intent = new Intent(this, Notification_popup.class)
                    .putExtra("msg", data.get("msg"))
                    .putExtra("notification_id", data.get("notification_id"))
                    .putExtra("restrict", data.get("restrict"));
        }
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
