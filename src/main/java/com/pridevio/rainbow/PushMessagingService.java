/*
 * Turns each push data message into a notification for the logged-in child. It first checks that
 * child's "mute_" setting. It then builds either a call intent for CallingActivity (when the data
 * has voice_message_id) or a popup intent for Notification_popup. The notification goes out on
 * channel "2" or "1", with a tap action that opens that screen.
 */
package com.pridevio.rainbow;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import prefs.ApiConfig;

/**
 * Receives the school's push messages and posts a notification (channels "1" and "2" of the splash): its tap opens
 * CallingActivity for a school call, Notification_popup for any other message. Nothing when the child is muted.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        SQLiteDatabase database = openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("select student_id from SchoolParent where ulogin='1'", null);
        // Muted only when a logged-in row exists and its "mute_<student_id>" value is "0", the
        // same value Parent_Settings writes for a checked box.
        boolean muted = cursor.moveToFirst() && "0".equals(new ApiConfig(this).getValue("mute_" + cursor.getString(0)));
        cursor.close();
        database.close();
        if (muted) {
            return;
        }
        Map<String, String> data = remoteMessage.getData();
        Intent intent;
        String channel;
        int id;
        if (data.containsKey("voice_message_id")) {
            // The audio URL goes to the shared config rather than into the intent.
            new ApiConfig(this).setAudioUrl(data.get("audio_url"));
            intent = new Intent(this, CallingActivity.class)
                    .putExtra("NOTIFICATION_ID", data.get("notification_id"))
                    .putExtra("voice_message_id", data.get("voice_message_id"))
                    .putExtra("msg", data.get("msg"))
                    .putExtra("target", data.get("target"));
            channel = "2";
            // CallingActivity cancels the notification by this id
            id = Integer.parseInt(data.get("notification_id"));
        } else {
            intent = new Intent(this, Notification_popup.class)
                    .putExtra("msg", data.get("msg"))
                    .putExtra("notification_id", data.get("notification_id"))
                    .putExtra("restrict", data.get("restrict"));
            channel = "1";
            // Casting the millisecond clock to int keeps its low 32 bits, giving a practically
            // distinct id per message, so popups do not replace one another.
            id = (int) System.currentTimeMillis();
        }
        // The same id serves as the request code, so each message gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras when an id repeats.
        PendingIntent tap = PendingIntent.getActivity(this, id, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Channel "1" or "2" must already exist for the notification to show on newer Android
        // versions; auto-cancel removes it once tapped.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, channel)
                .setSmallIcon(R.drawable.ic_inbox)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(Html.fromHtml(String.valueOf(data.get("msg"))))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(tap)
                .setAutoCancel(true);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification.build());
    }
}
