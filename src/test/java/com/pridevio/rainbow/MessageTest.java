/*
 * Robolectric tests drive the parent app's messaging screens through the App harness, which
 * launches activities, clicks views by id or text and records every request sent to its in-memory
 * backend. Each test starts from a fresh harness logged in with child "101" and closes it
 * afterwards. Assertions check the screen reached, the payloads the backend received and the rows
 * it holds afterwards. Push tests call the messaging service directly and read posted
 * notifications through the shadow NotificationManager. Failure cases switch connectivity off or
 * point the API base url at a path that answers nothing usable.
 */
package com.pridevio.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.pridevio.rainbow.CircularsModule.CircularsActivity;
import com.pridevio.rainbow.NewNotifications.InboxNotificationsActivity;
import com.pridevio.rainbow.NewNotifications.SentItemsActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import prefs.ApiConfig;

/** Messages: the inbox and a reply, compose with a picture and the sent items, attachments, push messages and the school call. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private App app;

    @Before
    public void setUp() throws Exception {
        // A new harness per test, logged in before any screen opens, so each test begins at a
        // clean backend and session.
        app = new App();
        app.loggedIn("101");
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * The dashboard, Inbox, first-row path is shared by several tests. Asserting the activity
     * class at each step makes a failure point at the step where navigation went wrong, not at a
     * later lookup.
     */
    private void openFirstMessage() {
        app.start();
        app.clickText("Inbox");
        assertEquals(InboxNotificationsActivity.class, app.current().getClass());
        app.item("rvInbox", 0);
        assertEquals(Parent_NotificationView.class, app.current().getClass());
    }

    @Test
    public void backFromTheMessagesTabsClosesThemOnTheDashboard() throws Exception {
        app.start();
        app.clickText("Messages");
        // The activity is kept before going back because current() moves on, and its finishing
        // flag must still be checked afterwards.
        android.app.Activity messages = app.current();
        assertEquals(Parent_Notifications.class, messages.getClass());
        app.back();
        assertTrue(messages.isFinishing());
        assertEquals(GridActivity.class, app.current().getClass());
    }

    @Test
    public void aMessageOfTheInboxIsReadAndAnswered() throws Exception {
        openFirstMessage();
        assertTrue(app.screenText(), app.screenText().contains("From : Meena Iyer"));
        assertTrue(app.screenText(), app.screenText().contains("Description : Please sign the consent form by Friday."));
        // Opening the message writes to the backend: row 9001 has read set to 1 afterwards, not
        // just in the view.
        assertEquals(1, app.backend.find("messages", "id", "9001").getInt("read"));

        app.click("btnReply");
        app.type("reply_msg", "Signed and sent");
        app.click("btnsubmitView");
        // The reply is addressed back to the message's sender (501) from the logged-in user (101),
        // and the subject is carried over unchanged.
        JSONObject reply = app.backend.received("replyNotification.php").get(0);
        assertEquals("501", reply.getString("receiver_id"));
        assertEquals("101", reply.getString("sender_id"));
        assertEquals("Field trip", reply.getString("subject"));
        assertEquals("Reply Sent Successfully", ShadowToast.getTextOfLatestToast());
        // After a successful reply the reply screen closes and the inbox is in front again.
        assertEquals(InboxNotificationsActivity.class, app.current().getClass());
    }

    @Test
    public void aMessageToTheAdminShowsInSentItems() throws Exception {
        app.start();
        app.clickText("Inbox");
        app.click("layCompose");
        assertEquals(ComposeNotf.class, app.current().getClass());
        // Choosing the second spinner entry is what produces sendto "1-1" in the request and "To :
        // Admin" in sent items.
        app.item("spinnercomp", 1);
        app.type("tvtocompforsub", "Absence");
        app.type("etcompmes", "Asha is unwell today");

        app.click("submitcomp");

        JSONObject sent = app.backend.received("sendNotification.php").get(0);
        assertEquals("1-1", sent.getString("sendto"));
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        // A successful compose returns to the dashboard grid, not the inbox, so the test opens
        // Inbox again to reach sent items.
        assertEquals(GridActivity.class, app.current().getClass());

        app.clickText("Inbox");
        // The view with id tvAttendance on the inbox screen is the entry to sent items.
        app.click("tvAttendance");
        assertEquals(SentItemsActivity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("To : Admin"));
        assertTrue(app.screenText(), app.screenText().contains("Absence"));
    }

    @Test
    public void anAttachmentIsDownloadedAndOpened() throws Exception {
        openFirstMessage();
        app.click("download_file");
        // outside() hands back the intent that left the app, so a file opened by another viewer
        // can be checked without running that viewer.
        Intent view = app.outside();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The download is written under the external cache directory. Reading its bytes back
        // confirms the body was saved exactly as served.
        File folder = new File(app.context.getExternalCacheDir(), "Pridevio/AssignmentFiles");
        File file = new File(folder, "trip_form.pdf");
        assertEquals("%PDF-1.4 field trip consent form", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aPushMessageNotifiesItsTapOpensThePopupAndASchoolCallIsAccepted() throws Exception {
        app.start();
        NotificationManager manager = (NotificationManager) app.context.getSystemService(Context.NOTIFICATION_SERVICE);
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();
        // The service is built and called directly, with no push transport involved. The HTML tags
        // in msg are stripped by the time the popup shows the text.
        service.onMessageReceived(new RemoteMessage.Builder("school").addData("msg", "New circular: <b>Sports day</b>")
                .addData("notification_id", "circular").addData("restrict", "no").build());
        app.settle();
        // Receiving a push only posts a notification. The dashboard stays in front until the
        // notification is tapped.
        assertEquals(GridActivity.class, app.current().getClass());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        // Ordinary pushes post on channel "1", while the call below posts on channel "2".
        assertEquals("1", posted.getChannelId());
        posted.contentIntent.send();
        app.settle();
        assertEquals(Notification_popup.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("New circular: Sports day"));
        // The popup labels the kind from notification_id "circular", and its submit button routes
        // to the circulars screen.
        assertTrue(app.screenText(), app.screenText().contains("- CIRCULAR"));
        app.click("submit");
        assertEquals(CircularsActivity.class, app.current().getClass());

        // The audio url is built on the backend's base url so the harness can serve the file.
        String audio = app.backend.baseUrl() + "uploads/voice_77.mp3";
        service.onMessageReceived(new RemoteMessage.Builder("school").addData("voice_message_id", "77")
                .addData("notification_id", "7").addData("msg", "School call").addData("audio_url", audio).build());
        // A voice_message_id makes this push a call, and its notification_id "7" becomes the
        // notification's id, which is what getNotification(7) looks up.
        Notification call = shadowOf(manager).getNotification(7);
        assertEquals("2", call.getChannelId());
        call.contentIntent.send();
        app.settle();
        assertEquals(CallingActivity.class, app.current().getClass());
        // Sliding to accept does three things checked below: it cancels notification 7, reports
        // the voice message id, and leaves the backend row marked "listened".
        app.slide("ivAccept");
        assertNull(shadowOf(manager).getNotification(7));
        assertEquals("77", app.backend.received("updateStudentVoiceMessageStatus.php").get(0).getString("voice_message_id"));
        assertEquals("listened", app.backend.find("voice_messages", "voice_message_id", "77").getString("status"));

        // the parent mutes the child's notifications in the settings
        app.launch(new Intent(app.context, Parent_Settings.class));
        app.click("check");
        app.start(); // the dashboard loads again (and rewrites the logged-in row)
        service.onMessageReceived(new RemoteMessage.Builder("school").addData("msg", "Holiday tomorrow")
                .addData("notification_id", "12").addData("restrict", "no").build());
        // The count stays at one, so the push sent after muting posted no new notification.
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void emptyTextsAreRefused() throws Exception {
        openFirstMessage();
        app.click("btnReply");
        app.click("btnsubmitView");
        // An empty reply is refused on the field itself, and no reply request reaches the backend.
        assertEquals("Cannot be Empty", ((EditText) app.view("reply_msg")).getError().toString());
        assertTrue(app.backend.received("replyNotification.php").isEmpty());

        app.launch(new Intent(app.context, ComposeNotf.class));
        // With only the recipient chosen and subject and text empty, compose refuses with a toast
        // and sends nothing.
        app.item("spinnercomp", 1);
        app.click("submitcomp");
        assertEquals("Fields Should not be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(app.backend.received("sendNotification.php").isEmpty());
    }

    @Test
    public void withoutNetworkTheInboxOffersARetry() throws Exception {
        app.start();
        ConnectivityManager cm = (ConnectivityManager) app.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline, so the inbox shows its
        // retry text without requesting the list.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.clickText("Inbox");
        assertTrue(app.screenText(), app.screenText().contains("Internet not available"));
        assertTrue(app.backend.received("getInboxNotifications.php").isEmpty());
    }

    @Test
    public void aMissingMessageOrAnEmptyAnswerIsReported() throws Exception {
        app.start();
        app.clickText("Inbox");
        // The row is removed after the inbox list has loaded, so the list still shows it but the
        // server lookup on tap fails.
        app.backend.table("messages").remove(0);
        app.item("rvInbox", 0);
        assertEquals("Notification Deleted from Server", ShadowToast.getTextOfLatestToast());
        // No mark-read request is made for a message the server no longer has.
        assertTrue(app.backend.received("markNotificationRead.php").isEmpty());

        // the server answers nothing usable
        new ApiConfig(app.context).setBaseUrl(app.backend.baseUrl() + "down/");
        app.launch(new Intent(app.context, SentItemsActivity.class));
        assertEquals("Unable to contact server.Please Try Again", ShadowToast.getTextOfLatestToast());
        app.launch(new Intent(app.context, ComposeNotf.class));
        app.item("spinnercomp", 1);
        app.type("tvtocompforsub", "Absence");
        app.type("etcompmes", "Asha is unwell today");
        // Sent items already left the same toast text. Resetting ensures the next assertion sees a
        // toast raised by this submit.
        ShadowToast.reset();
        app.click("submitcomp");
        assertEquals("Unable to contact server.Please Try Again", ShadowToast.getTextOfLatestToast());
        // No message with this subject was stored, so a failed answer leaves nothing behind.
        assertNull(app.backend.find("messages", "subject", "Absence"));
    }
}
