/*
 * Part of the school backend stand-in (see SchoolBackend): assignments by class, the child's submissions (photos or a
 * PDF, stored as files and listed back on the assignment), deleting a submission, and corrected answer sheets.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

final class AssignmentEndpoints {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private AssignmentEndpoints() {
    }

    static void register(final SchoolBackend b) throws JSONException {
        // the seeded submissions' pictures and answer sheets (the seeded files below keep their own content)
        b.uploads("assignment_submissions", "files", "uploads/assignments/", false);
        b.uploads("assignment_submissions", "correction_files", "uploads/assignments/", false);
        b.uploads("answer_sheets", "files", "uploads/answersheets/", false);
        JSONArray seedFiles = b.table("assignment_files");
        for (int i = 0; i < seedFiles.length(); i++) {
            JSONObject f = seedFiles.getJSONObject(i);
            b.file(f.getString("path"), f.getString("content").getBytes(StandardCharsets.UTF_8));
        }
        b.on("getAssignments.php", r -> {
            JSONArray rows = b.where("assignments", "school_id", r.optString("school_id"), "class_id", r.optString("class_id"));
            JSONArray out = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                out.put(view(b, rows.getJSONObject(i), r.optString("student_id")));
            }
            return SchoolBackend.status("success").put("imageUri", b.baseUrl() + "uploads/assignments/").put("assignments", out);
        });
        b.on("getAssignmentDetails.php", r -> {
            JSONObject row = b.find("assignments", "assignment_id", r.optString("assignment_id"));
            if (row == null || !row.getString("school_id").equals(r.optString("school_id"))) {
                return SchoolBackend.failed("No assignment");
            }
            return SchoolBackend.status("success").put("imageUri", b.baseUrl() + "uploads/assignments/")
                    .put("assignment", view(b, row, r.optString("student_id")));
        });
        b.on("submitStudentAssignment.php", r -> submit(b, r, "1", r.optString("files").split(","), ".jpg"));
        b.on("submitStudentAssignmentPdf.php", r -> submit(b, r, "2", new String[]{r.optString("files")}, ".pdf"));
        b.on("deleteSubmittedStudentAssignment.php", r -> {
            JSONArray subs = b.table("assignment_submissions");
            for (int i = 0; i < subs.length(); i++) {
                JSONObject sub = subs.getJSONObject(i);
                if (sub.getString("assignment_submission_id").equals(r.optString("assignment_submission_id"))
                        && sub.getString("student_id").equals(r.optString("student_id"))) {
                    if (!open(b.find("assignments", "assignment_id", sub.getString("assignment_id")))) {
                        return SchoolBackend.failed("Submission time is over");
                    }
                    subs.remove(i);
                    return SchoolBackend.status("success");
                }
            }
            return SchoolBackend.failed("No submission");
        });
        b.on("getSubmittedAnswerSheets.php", r -> {
            JSONArray sheets = b.where("answer_sheets", "school_id", r.optString("school_id"), "student_id", r.optString("student_id"));
            JSONArray subjects = new JSONArray();
            StringBuilder seen = new StringBuilder(",");
            for (int i = 0; i < sheets.length(); i++) {
                JSONObject s = sheets.getJSONObject(i);
                if (!seen.toString().contains("," + s.getString("subject_id") + ",")) {
                    seen.append(s.getString("subject_id")).append(',');
                    subjects.put(new JSONObject().put("subject_id", s.getString("subject_id")).put("subject_name", s.getString("subject_name")));
                }
            }
            return SchoolBackend.status(sheets.length() > 0 ? "success" : "failed").put("count", sheets.length())
                    .put("file_path", b.baseUrl() + "uploads/answersheets").put("subjects", subjects).put("homework", sheets);
        });
    }

    /** Submission is open until the assignment's last date (none: always open). */
    private static boolean open(JSONObject assignment) throws JSONException {
        String last = assignment.optString("submission_last_date");
        return last.isEmpty() || !LocalDateTime.now().isAfter(LocalDateTime.parse(last, TIME));
    }

    /** The assignment as the child sees it: the upload button while it is open, the child's submission once there. */
    private static JSONObject view(SchoolBackend b, JSONObject row, String studentId) throws JSONException {
        JSONObject a = new JSONObject(row.toString()).put("upload_button_status", open(row) ? "show" : "hide").put("comments", "")
                .put("correction_files", "").put("correction_category", 0).put("upload_status", "not_uploaded");
        JSONArray subs = b.where("assignment_submissions", "assignment_id", row.getString("assignment_id"), "student_id", studentId);
        if (subs.length() > 0) {
            JSONObject sub = subs.getJSONObject(subs.length() - 1);
            boolean recent = LocalDateTime.parse(sub.getString("created_date"), TIME).isAfter(LocalDateTime.now().minusMinutes(15));
            a.put("upload_status", "uploaded").put("student_uploaded_file", sub.getString("files"))
                    .put("assignment_submission_id", sub.getString("assignment_submission_id")).put("category", sub.getString("category"))
                    .put("comments", sub.optString("comments")).put("correction_files", sub.optString("correction_files"))
                    .put("correction_category", sub.optString("correction_category", "0"))
                    .put("delete_button_status", recent && open(row) ? "show" : "hide");
        }
        return a;
    }

    /** Stores the files the app sent (Base64) and records the submission; refused after the last date. */
    private static JSONObject submit(SchoolBackend b, JSONObject r, String category, String[] encoded, String ext) throws JSONException {
        JSONObject assignment = b.find("assignments", "assignment_id", r.optString("assignment_id"));
        if (assignment == null || !assignment.getString("class_id").equals(r.optString("class_id")) || !open(assignment)) {
            return SchoolBackend.failed("Submission time is over");
        }
        JSONArray subs = b.table("assignment_submissions");
        int last = 5000;
        for (int i = 0; i < subs.length(); i++) {
            last = Math.max(last, subs.getJSONObject(i).getInt("assignment_submission_id"));
        }
        String id = String.valueOf(last + 1);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < encoded.length; i++) {
            String name = "sub-" + id + "-" + (i + 1) + ext;
            b.file("uploads/assignments/" + name, Base64.getMimeDecoder().decode(encoded[i]));
            names.append(i == 0 ? "" : ",").append(name);
        }
        subs.put(new JSONObject().put("assignment_submission_id", id)
                .put("assignment_id", assignment.getString("assignment_id")).put("school_id", r.optString("school_id"))
                .put("student_id", r.optString("student_id")).put("files", names.toString()).put("category", category)
                .put("created_date", LocalDateTime.now().format(TIME)));
        return SchoolBackend.status("success");
    }
}
