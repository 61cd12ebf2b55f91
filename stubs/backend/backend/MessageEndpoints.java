/*
 * Part of the school backend stand-in (see SchoolBackend): messages between the parent and the school (inbox by
 * child, sent items, detail, mark read, reply, compose to the admin / teachers with pictures), the class's teachers
 * and the status of the school's voice calls.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

final class MessageEndpoints {

    private MessageEndpoints() {
    }

    static void register(final SchoolBackend b) throws JSONException {
        JSONArray seedFiles = b.table("message_files");
        for (int i = 0; i < seedFiles.length(); i++) {
            b.file(seedFiles.getJSONObject(i).getString("path"), seedFiles.getJSONObject(i).getString("content").getBytes(StandardCharsets.UTF_8));
        }
        // the attachments, in the school's upload folder too (the sent items link them there)
        b.uploads("messages", "upload_file", "uploads/");
        b.on("getInboxNotifications.php", r -> {
            JSONArray rows = b.where("messages", "school_id", r.optString("school_id"), "receiver_id", r.optString("student_id"));
            JSONArray out = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject m = rows.getJSONObject(i);
                out.put(new JSONObject().put("id", m.getString("id")).put("first_name", m.getString("sender_name"))
                        .put("time", m.getString("created_date")).put("subject", m.getString("subject"))
                        .put("message_body", m.getString("message_body")).put("status", m.getInt("read"))
                        .put("sender_id", m.getString("sender_id")).put("receiver_id", m.getString("receiver_id"))
                        .put("upload_file", m.getString("upload_file")).put("sender_profile_pic", m.getString("sender_profile_pic")));
            }
            return SchoolBackend.status("success").put("count", String.valueOf(out.length()))
                    .put("images_path", b.baseUrl() + "uploads/messages").put("notifications", out);
        });
        b.on("getSentNotifications.php", r -> {
            JSONArray rows = b.where("messages", "school_id", r.optString("school_id"), "sender_id", r.optString("student_id"));
            JSONArray out = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject m = rows.getJSONObject(i);
                out.put(new JSONObject().put("to_address", m.getString("to_address")).put("time", m.getString("created_date"))
                        .put("subject", m.getString("subject")).put("message_body", m.getString("message_body"))
                        .put("upload_file", m.getString("upload_file")));
            }
            return SchoolBackend.status("success").put("count", String.valueOf(out.length())).put("notifications", out);
        });
        b.on("getNotificationDetails.php", r -> {
            JSONObject m = b.find("messages", "id", r.optString("notification_id"));
            if (m == null) {
                return SchoolBackend.failed("Notification not found");
            }
            return SchoolBackend.status("success").put("images_path", b.baseUrl() + "uploads/messages/").put("notification", m);
        });
        b.on("markNotificationRead.php", r -> {
            JSONObject m = b.find("messages", "id", r.optString("notification_id"));
            if (m == null || !m.getString("school_id").equals(r.optString("school_id"))) {
                return SchoolBackend.failed("Notification not found");
            }
            m.put("read", 1);
            return SchoolBackend.status("success");
        });
        b.on("replyNotification.php", r -> {
            if (r.optString("message_body").isEmpty()) {
                return SchoolBackend.failed("Message is empty");
            }
            store(b, r.optString("school_id"), r.optString("sender_id"), r.optString("receiver_id"),
                    name(b, r.optString("receiver_id")), r.optString("subject"), r.optString("message_body"), "");
            return SchoolBackend.status("success");
        });
        b.on("getTeacherlistClasswise.php", r -> {
            JSONArray teachers = b.where("teachers", "school_id", r.optString("school_id"), "class_id", r.optString("class_id"));
            return SchoolBackend.status("success").put("count", String.valueOf(teachers.length())).put("teachers_list", teachers);
        });
        b.on("sendNotification.php", r -> {
            StringBuilder names = new StringBuilder();
            for (String to : r.optString("sendto").split(",")) {
                if (!to.isEmpty()) {
                    names.append(names.length() == 0 ? "" : ", ").append(name(b, to.startsWith("1-") ? "admin" : to.substring(2)));
                }
            }
            if (names.length() == 0 || r.optString("message_body").isEmpty()) {
                return SchoolBackend.status("Select a recipient and write a message");
            }
            String id = String.valueOf(9000 + b.table("messages").length() + 1);
            StringBuilder files = new StringBuilder();
            String[] images = r.optString("image").isEmpty() ? new String[0] : r.optString("image").split(",");
            for (int i = 0; i < images.length; i++) {
                String file = "message_" + id + "_" + i + "." + r.optString("ext");
                b.file("uploads/messages/" + file, Base64.getDecoder().decode(images[i]));
                b.file("uploads/" + r.optString("school_id") + "/" + file, Base64.getDecoder().decode(images[i]));
                files.append(i == 0 ? "" : ",").append(file);
            }
            store(b, r.optString("school_id"), r.optString("sender_id"), r.optString("sendto"), names.toString(),
                    r.optString("subject"), r.optString("message_body"), files.toString());
            return SchoolBackend.status("success");
        });
        b.on("updateStudentVoiceMessageStatus.php", r -> {
            JSONObject call = b.find("voice_messages", "voice_message_id", r.optString("voice_message_id"));
            if (call == null || !call.getString("school_id").equals(r.optString("school_id"))) {
                return SchoolBackend.failed("Voice message not found");
            }
            call.put("status", "listened");
            return SchoolBackend.status("success");
        });
    }

    /** The name of a teacher by id, or "Admin". */
    private static String name(SchoolBackend b, String teacherId) throws JSONException {
        JSONObject teacher = b.find("teachers", "teacher_id", teacherId);
        return teacher == null ? "Admin" : teacher.getString("first_name") + " " + teacher.getString("last_name");
    }

    private static void store(SchoolBackend b, String schoolId, String senderId, String receiverId, String toAddress,
                              String subject, String body, String files) throws JSONException {
        JSONArray messages = b.table("messages");
        JSONObject sender = b.find("students", "student_id", senderId);
        messages.put(new JSONObject().put("id", String.valueOf(9000 + messages.length() + 1)).put("school_id", schoolId)
                .put("sender_id", senderId).put("sender_name", sender == null ? "" : sender.getString("first_name") + " " + sender.getString("last_name")).put("receiver_id", receiverId).put("to_address", toAddress)
                .put("subject", subject).put("message_body", body).put("created_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("upload_file", files).put("sender_profile_pic", "").put("read", 0));
    }
}
