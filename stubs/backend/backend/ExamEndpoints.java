/*
 * Part of the school backend stand-in (see SchoolBackend): exam timetables, marks, the progress report, hall
 * tickets and activity certificates. Totals and class figures are computed from the seeded marks; hall tickets and
 * certificates are PDF files the stand-in serves.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class ExamEndpoints {

    private ExamEndpoints() {
    }

    static void register(final SchoolBackend b) {
        // the graph page of the child's marks, one path per board (class types 1, 2 and 3)
        String[][] boards = {{"get-cbse-graph.php", "CBSE"}, {"get-others-graph.php", "Other boards"}, {"get-state-graph.php", "State board"}};
        for (String[] board : boards) {
            b.page(board[0], r -> {
                JSONObject child = LoginEndpoints.child(b, r);
                if (child == null) {
                    return LoginEndpoints.INVALID_PAGE;
                }
                JSONArray marks = b.where("exam_marks", "student_id", child.getString("student_id"));
                StringBuilder page = new StringBuilder("<html><body><h3>" + board[1] + " marks of " + child.getString("first_name") + "</h3>");
                for (int i = 0; i < marks.length(); i++) {
                    JSONObject m = marks.getJSONObject(i);
                    int percent = Math.round(100f * Float.parseFloat(m.getString("marks")) / Float.parseFloat(m.getString("max_marks")));
                    page.append("<p>").append(m.getString("exam")).append(" - ").append(m.getString("subject_name")).append(": ")
                            .append(m.getString("marks")).append("/").append(m.getString("max_marks"))
                            .append("<div style=\"background:#3399cc;height:12px;width:").append(percent).append("%\"></div></p>");
                }
                return page.append(marks.length() == 0 ? "<p>No marks yet</p>" : "").append("</body></html>").toString();
            });
        }
        b.on("get-exam-timetable.php", r -> {
            JSONArray rows = b.where("exam_timetable", "school_id", r.optString("school_id"), "class_id", r.optString("class_id"));
            JSONObject timetable = new JSONObject();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (!timetable.has(row.getString("exam"))) {
                    timetable.put(row.getString("exam"), new JSONArray());
                }
                timetable.getJSONArray(row.getString("exam")).put(new JSONObject().put("subject_name", row.get("subject_name"))
                        .put("exam_date", row.get("exam_date")).put("notes", row.get("notes")));
            }
            return SchoolBackend.status("success").put("count", String.valueOf(rows.length())).put("time_table", timetable);
        });
        b.on("getStudentResults.php", r -> {
            JSONArray marks = b.where("exam_marks", "student_id", r.optString("student_id"));
            if (LoginEndpoints.student(b, r.optString("school_id"), r.optString("student_id")) == null || marks.length() == 0) {
                return SchoolBackend.failed("No results");
            }
            JSONObject result = new JSONObject();
            for (int i = 0; i < marks.length(); i++) {
                JSONObject m = marks.getJSONObject(i);
                if (!result.has(m.getString("exam"))) {
                    result.put(m.getString("exam"), new JSONArray());
                }
                result.getJSONArray(m.getString("exam")).put(new JSONObject().put("subject_name", m.get("subject_name"))
                        .put("max_marks", m.get("max_marks")).put("min_marks", m.get("min_marks"))
                        .put("marks", m.get("marks")).put("exam_date", m.get("exam_date")));
            }
            return SchoolBackend.status("success").put("result", result);
        });
        b.on("get-progress-report.php", r -> {
            JSONArray marks = b.where("exam_marks", "student_id", r.optString("student_id"));
            JSONObject report = new JSONObject();
            for (int i = 0; i < marks.length(); i++) {
                JSONObject m = marks.getJSONObject(i);
                // the class's figures for the same exam and subject: average and top percentage
                double sum = 0, top = 0;
                int n = 0;
                JSONArray same = b.where("exam_marks", "exam", m.getString("exam"), "subject_name", m.getString("subject_name"));
                for (int j = 0; j < same.length(); j++) {
                    JSONObject o = same.getJSONObject(j);
                    JSONObject student = b.find("students", "student_id", o.getString("student_id"));
                    if (student != null && student.getString("class_id").equals(r.optString("class_id"))) {
                        sum += percentage(o);
                        top = Math.max(top, percentage(o));
                        n++;
                    }
                }
                if (!report.has(m.getString("exam"))) {
                    report.put(m.getString("exam"), new JSONArray());
                }
                report.getJSONArray(m.getString("exam")).put(new JSONObject().put("subject_name", m.get("subject_name"))
                        .put("marks", m.get("marks"))
                        .put("percentage", Math.round(percentage(m))).put("avgScore", n == 0 ? 0 : Math.round(sum / n))
                        .put("topScore", Math.round(top)));
            }
            return SchoolBackend.status("success").put("count", report.length()).put("exam_marks", report);
        });
        b.on("DownloadStudentHallTicket.php", r -> {
            JSONObject student = LoginEndpoints.student(b, r.optString("school_id"), r.optString("student_id"));
            JSONArray exams = new JSONArray();
            JSONArray rows = student == null ? new JSONArray()
                    : b.where("hall_tickets", "school_id", r.optString("school_id"), "class_id", student.getString("class_id"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                String path = "halltickets/" + student.getString("student_id") + "_" + row.getString("examtype_id") + ".pdf";
                b.file(path, pdf("Hall ticket: " + row.getString("type_of_exam") + ", " + student.getString("first_name")
                        + " " + student.getString("last_name") + " (" + student.getString("student_reg_id") + ")"));
                exams.put(new JSONObject().put("type_of_exam", row.get("type_of_exam")).put("examtype_id", row.get("examtype_id"))
                        .put("file_path", b.baseUrl() + path));
            }
            return SchoolBackend.status("success").put("count", exams.length()).put("exams", exams);
        });
        b.on("getStudentCertificates.php", r -> {
            JSONObject student = LoginEndpoints.student(b, r.optString("school_id"), r.optString("student_id"));
            JSONArray certificates = new JSONArray();
            JSONArray rows = b.where("certificates", "student_id", r.optString("student_id"), "academic_year", r.optString("academic_year"));
            for (int i = 0; student != null && i < rows.length(); i++) {
                JSONObject c = rows.getJSONObject(i);
                b.file("certificates/" + c.getString("id"), pdf("Certificate: " + c.getString("event_name") + ", "
                        + student.getString("first_name") + " " + student.getString("last_name") + ", " + c.getString("rank_title")));
                certificates.put(new JSONObject().put("id", c.get("id")).put("event_name", c.get("event_name"))
                        .put("created_date", c.get("created_date")).put("rank_title", c.get("rank_title"))
                        .put("score", c.get("score")).put("type", c.get("type")));
            }
            return SchoolBackend.status("success").put("count", certificates.length()).put("pdf", b.baseUrl() + "certificates/")
                    .put("certificates", certificates);
        });
    }

    private static double percentage(JSONObject marks) throws JSONException {
        return 100.0 * marks.getDouble("marks") / marks.getDouble("max_marks");
    }

    /** A one-page PDF holding one line of text. */
    private static byte[] pdf(String text) {
        String stream = "BT /F1 14 Tf 40 780 Td (" + text.replace("(", "[").replace(")", "]") + ") Tj ET";
        String body = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>endobj\n"
                + "4 0 obj<</Length " + stream.length() + ">>stream\n" + stream + "\nendstream endobj\n"
                + "5 0 obj<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";
        return body.getBytes(StandardCharsets.UTF_8);
    }
}
