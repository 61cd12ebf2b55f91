/*
 * Part of the school backend stand-in (see SchoolBackend): homework and classwork of a class by date, the class
 * timetable and its subjects (standing in for the timetable host campus.example, whose paths are served under
 * api_new/admin_dashboard/), a child's subjects, homework replies (photos and PDFs, stored with their files) and the
 * teacher's remarks on them.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class HomeworkEndpoints {

    static final String TIMETABLE = "api_new/admin_dashboard/";

    private HomeworkEndpoints() {
    }

    static void register(final SchoolBackend b) throws JSONException {
        // the classwork files, in the school's upload folder
        b.uploads("classwork", "classwork_files", "uploads/");
        // the photos of the seeded homework replies
        b.uploads("homework_replies", "files", "homework/");
        b.on("get-parent-homework.php", r -> {
            JSONObject subjects = new JSONObject();
            JSONArray rows = b.where("homework", "school_id", r.optString("school_id"), "class_id", r.optString("class_id"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (!subjects.has(row.getString("date"))) {
                    subjects.put(row.getString("date"), new JSONArray());
                }
                subjects.getJSONArray(row.getString("date")).put(new JSONObject()
                        .put("subject_name", row.getString("subject_name")).put("notes", row.getString("notes")));
            }
            return SchoolBackend.status("success").put("subjects", subjects);
        });
        b.on("get-parent-classwork.php", r -> {
            JSONObject subjects = new JSONObject();
            JSONArray rows = b.where("classwork", "school_id", r.optString("school_id"), "class_id", r.optString("class_id"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (!subjects.has(row.getString("date"))) {
                    subjects.put(row.getString("date"), new JSONArray());
                }
                subjects.getJSONArray(row.getString("date")).put(new JSONObject()
                        .put("subject_name", row.getString("subject_name")).put("class_notes", row.getString("class_notes"))
                        .put("classwork_files", row.getString("classwork_files")));
            }
            return SchoolBackend.status("success").put("count", rows.length()).put("subjects", subjects);
        });
        b.on(TIMETABLE + "ctt_get_subject_by_class.php", r -> {
            JSONArray subjects = new JSONArray();
            JSONArray rows = b.where("timetable_subjects", "school_id", r.optString("school_id"), "class_id", r.optString("class_id"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                subjects.put(new JSONObject().put("subject_name", row.getString("subject_name")).put("sequence", row.getString("sequence")));
            }
            return SchoolBackend.status("success").put("subject", subjects);
        });
        b.on(TIMETABLE + "ctt_get_schedule_structure_by_class.php", r -> {
            JSONArray data = new JSONArray();
            JSONArray rows = b.where("timetable_periods", "school_id", r.optString("school_id"), "class_id", r.optString("class_id"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                data.put(new JSONObject().put("day", row.getString("day")).put("title", row.getString("title"))
                        .put("subject_sequence", row.getString("subject_sequence")).put("slsc_period_id", row.getString("slsc_period_id")));
            }
            return SchoolBackend.status("success").put("data", data);
        });
        b.on("getStudentSubjects.php", r -> {
            JSONObject student = LoginEndpoints.student(b, r.optString("school_id"), r.optString("student_id"));
            JSONArray subjects = new JSONArray();
            JSONArray rows = student == null ? new JSONArray() : b.where("class_subjects", "class_id", student.getString("class_id"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                subjects.put(new JSONObject().put("subject_id", row.getString("subject_id")).put("subject_name", row.getString("subject_name")));
            }
            return SchoolBackend.status("success").put("count", subjects.length()).put("subjects", subjects);
        });
        b.on("uploadHomework.php", r -> reply(b, r, "1", "jpg"));
        b.on("uploadHomeworkPdf.php", r -> reply(b, r, "2", "pdf"));
        b.on("getHomeworkRemarks.php", r -> {
            String schoolId = r.optString("school_id");
            JSONArray rows = b.where("homework_replies", "school_id", schoolId, "student_id", r.optString("student_id"));
            JSONArray subjects = new JSONArray();
            JSONArray homework = new JSONArray();
            JSONObject seen = new JSONObject();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                JSONObject subject = b.find("class_subjects", "subject_id", row.getString("subject_id"));
                String name = subject == null ? "" : subject.getString("subject_name");
                if (!seen.has(row.getString("subject_id"))) {
                    seen.put(row.getString("subject_id"), true);
                    subjects.put(new JSONObject().put("subject_id", row.getString("subject_id")).put("subject_name", name));
                }
                homework.put(new JSONObject().put("category", row.getString("category")).put("files", row.getString("files"))
                        .put("created_date", row.getString("created_date")).put("subject_name", name)
                        .put("comments", row.getString("comments")).put("correction_files", row.getString("correction_files"))
                        .put("subject_id", row.getString("subject_id")));
            }
            return SchoolBackend.status("success").put("count", rows.length())
                    .put("images_path", b.baseUrl() + "homework/" + schoolId).put("subjects", subjects).put("homework", homework);
        });
    }

    /** Stores the posted files (Base64, comma separated) under homework/<school>/ and records the reply. */
    private static JSONObject reply(SchoolBackend b, JSONObject r, String category, String extension) throws JSONException {
        JSONObject student = LoginEndpoints.student(b, r.optString("school_id"), r.optString("student_id"));
        String files = r.optString("files").replaceAll("\\s", "");
        if (student == null || files.isEmpty() || b.find("class_subjects", "subject_id", r.optString("subject_id")) == null) {
            return SchoolBackend.failed("Upload failed");
        }
        JSONArray replies = b.table("homework_replies");
        String replyId = String.valueOf(8000 + replies.length() + 1);
        StringBuilder names = new StringBuilder();
        String[] parts = files.split(",");
        for (int i = 0; i < parts.length; i++) {
            String name = replyId + "_" + (i + 1) + "." + extension;
            b.file("homework/" + r.getString("school_id") + "/" + name, Base64.getDecoder().decode(parts[i]));
            names.append(i == 0 ? "" : ",").append(name);
        }
        replies.put(new JSONObject().put("reply_id", replyId).put("school_id", r.getString("school_id"))
                .put("student_id", r.getString("student_id")).put("class_id", student.getString("class_id"))
                .put("subject_id", r.getString("subject_id")).put("category", category).put("files", names.toString())
                .put("created_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("comments", "").put("correction_files", ""));
        return SchoolBackend.status("success");
    }
}
