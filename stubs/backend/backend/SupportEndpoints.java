/*
 * Part of the school backend stand-in (see SchoolBackend): parent support tickets, the daycare activity report,
 * surveys and the developers' server list.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

final class SupportEndpoints {

    private SupportEndpoints() {
    }

    static void register(final SchoolBackend b) throws JSONException {
        // a report the seed dates "today" is for the day the stand-in runs
        JSONArray reports = b.table("daycare_activities");
        for (int i = 0; i < reports.length(); i++) {
            if (reports.getJSONObject(i).getString("date").equals("today")) {
                reports.getJSONObject(i).put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            }
        }
        b.on("getSupportCategories.php", r -> {
            JSONArray categories = new JSONArray();
            JSONArray rows = b.where("support_categories", "school_id", r.optString("school_id"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject c = rows.getJSONObject(i);
                categories.put(new JSONObject().put("id", c.getString("id")).put("category_name", c.getString("category_name")));
            }
            return SchoolBackend.status("success").put("category_details", categories);
        });
        b.on("raiseSupportTicket.php", r -> {
            JSONObject category = b.find("support_categories", "id", r.optString("id"));
            if (category == null || r.optString("description").isEmpty()) {
                return SchoolBackend.failed("Category and description are required");
            }
            JSONArray tickets = b.table("support_tickets");
            int last = 4999;
            for (int i = 0; i < tickets.length(); i++) {
                last = Math.max(last, tickets.getJSONObject(i).getInt("id"));
            }
            String id = String.valueOf(last + 1);
            StringBuilder files = new StringBuilder();
            String[] images = r.optString("upload_file").split(",");
            for (int i = 0; i < images.length; i++) {
                if (!images[i].isEmpty()) {
                    String name = "ticket_" + id + "_" + (i + 1) + ".jpg";
                    b.file("uploads/support/" + name, Base64.getMimeDecoder().decode(images[i]));
                    files.append(files.length() > 0 ? "," : "").append(name);
                }
            }
            tickets.put(new JSONObject().put("id", id).put("school_id", r.optString("school_id"))
                    .put("student_id", r.optString("student_id")).put("support_category_id", category.getString("id"))
                    .put("description", r.getString("description")).put("reference_id", "TKT" + id).put("status", "2")
                    .put("feedback", "").put("upload_file", files.toString())
                    .put("custom_date", new SimpleDateFormat("dd-MM-yyyy").format(new Date())));
            return SchoolBackend.status("success").put("ticket_id", id);
        });
        b.on("getSupportQueries.php", r -> {
            JSONArray rows = b.where("support_tickets", "school_id", r.optString("school_id"),
                    "student_id", r.optString("student_id"), "status", r.optString("status"));
            if (rows.length() == 0) {
                return SchoolBackend.failed("No tickets");
            }
            JSONArray queries = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject t = rows.getJSONObject(i);
                JSONObject student = b.find("students", "student_id", t.getString("student_id"));
                String files = t.getString("upload_file");
                queries.put(new JSONObject(t.toString()).put("first_name", student.getString("first_name"))
                        .put("class_name", className(b, student)).put("category_name", categoryName(b, t))
                        .put("image", files.isEmpty() ? "" : files.split(",")[0]));
            }
            return SchoolBackend.status("success").put("images_path", b.baseUrl() + "uploads/support").put("support_queries", queries);
        });
        b.on("getSupportTicketDetails.php", r -> {
            JSONObject t = ticket(b, r);
            if (t == null) {
                return SchoolBackend.failed("Ticket not found");
            }
            JSONObject student = b.find("students", "student_id", t.getString("student_id"));
            JSONObject details = new JSONObject().put("description", t.getString("description"))
                    .put("student_name", student.getString("first_name") + " " + student.getString("last_name"))
                    .put("class_name", className(b, student)).put("custom_date", t.getString("custom_date"))
                    .put("category_name", categoryName(b, t)).put("status", t.getString("status"))
                    .put("student_pic", student.getString("image")).put("upload_file", t.getString("upload_file"));
            JSONArray assigned = new JSONArray();
            JSONArray staff = b.where("support_staff", "support_category_id", t.getString("support_category_id"));
            for (int i = 0; i < staff.length(); i++) {
                JSONObject s = staff.getJSONObject(i);
                assigned.put(new JSONObject().put("first_name", s.getString("first_name")).put("role_name", s.getString("role_name")));
            }
            JSONArray comments = new JSONArray();
            JSONArray rows = b.where("support_comments", "ticket_id", t.getString("id"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject c = rows.getJSONObject(i);
                comments.put(new JSONObject().put("first_name", c.getString("first_name")).put("comments", c.getString("comments"))
                        .put("custom_date", c.getString("custom_date")));
            }
            return SchoolBackend.status("success").put("images_path", b.baseUrl() + "uploads/support/")
                    .put("ticket_details", details).put("assigned_employees", assigned).put("comments", comments);
        });
        b.on("addSupportTicketComment.php", r -> {
            JSONObject t = ticket(b, r);
            if (t == null || r.optString("comments").isEmpty()) {
                return SchoolBackend.failed("Ticket and comments are required");
            }
            JSONObject author = r.optString("type").equals("2") ? b.find("students", "student_id", r.optString("user_id")) : null;
            b.table("support_comments").put(new JSONObject().put("ticket_id", t.getString("id"))
                    .put("first_name", author == null ? "" : author.getString("first_name")).put("comments", r.getString("comments"))
                    .put("visibility", r.optString("visibility"))
                    .put("custom_date", new SimpleDateFormat("dd-MM-yyyy").format(new Date())));
            if (r.optString("status").equals("3")) {
                t.put("status", "3");
            }
            return SchoolBackend.status("success");
        });

        b.on("getDaycareActivities.php", r -> {
            String date = r.optString("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            JSONArray rows = b.where("daycare_activities", "school_id", r.optString("school_id"),
                    "student_id", r.optString("student_id"), "date", date);
            if (rows.length() == 0) {
                return SchoolBackend.status("Data Not Found");
            }
            JSONObject activities = new JSONObject(), comments = new JSONObject();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject a = rows.getJSONObject(i);
                String name = a.getString("activity");
                if (!activities.has(name)) {
                    activities.put(name, new JSONArray());
                }
                activities.getJSONArray(name).put(a.getString("entry"));
                if (!a.optString("comment").isEmpty() || !a.optString("file").isEmpty()) {
                    comments.put(name, new JSONArray().put(new JSONObject().put("comment", a.optString("comment")).put("file", a.optString("file"))));
                }
            }
            return SchoolBackend.status("success").put("file_path", b.baseUrl() + "uploads/daycare")
                    .put("student_activities", activities).put("images_comments", comments.length() == 0 ? new JSONArray() : comments);
        });

        b.on("getSurveyList.php", r -> {
            JSONObject student = b.find("students", "student_id", r.optString("student_id"));
            if (student == null) {
                return SchoolBackend.failed("Student not found");
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JSONArray list = new JSONArray();
            JSONArray rows = b.where("surveys", "school_id", r.optString("school_id"), "class_id", student.getString("class_id"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject s = rows.getJSONObject(i);
                String status = b.where("survey_answers", "survey_id", s.getString("id"), "student_id", r.optString("student_id")).length() > 0
                        ? "Submitted" : s.getString("end_date").compareTo(today) < 0 ? "Missed"
                        : s.getString("start_date").compareTo(today) > 0 ? "Pending" : "Open";
                list.put(new JSONObject().put("id", s.getInt("id")).put("school_id", s.getString("school_id"))
                        .put("survey_title", s.getString("survey_title")).put("start_date", s.getString("start_date"))
                        .put("end_date", s.getString("end_date")).put("status", status));
            }
            return SchoolBackend.status("success").put("survey_list", list);
        });
        b.on("getSurveyQuestions.php", r -> {
            JSONObject survey = b.find("surveys", "id", r.optString("survey_id"));
            if (survey == null) {
                return SchoolBackend.failed("Survey not found");
            }
            return SchoolBackend.status("success").put("description", survey.getString("description"))
                    .put("questions", b.where("survey_questions", "survey_id", survey.getString("id")));
        });
        b.on("submitSurvey.php", r -> {
            JSONArray questions = b.where("survey_questions", "survey_id", r.optString("survey_id"));
            JSONArray answers = r.optJSONArray("answers");
            if (questions.length() == 0 || answers == null || answers.length() != questions.length()) {
                return SchoolBackend.failed("Every question needs an answer");
            }
            for (int i = 0; i < answers.length(); i++) {
                JSONObject a = answers.getJSONObject(i);
                b.table("survey_answers").put(new JSONObject().put("survey_id", r.getString("survey_id"))
                        .put("student_id", r.optString("student_id")).put("question_id", a.getString("question_id"))
                        .put("answer", a.getString("answer")));
            }
            return SchoolBackend.status("success");
        });

        // the servers: an entry relative to the stand-in's base URL is an address the stand-in itself serves
        b.on("getServersList.php", r -> {
            JSONArray servers = new JSONArray();
            JSONArray rows = b.table("servers");
            for (int i = 0; i < rows.length(); i++) {
                String server = rows.getJSONObject(i).getString("server");
                servers.put(new JSONObject().put("id", rows.getJSONObject(i).getString("id"))
                        .put("server", server.contains("://") ? server : b.baseUrl() + server));
            }
            return SchoolBackend.status("success").put("servers", servers);
        });
    }

    private static JSONObject ticket(SchoolBackend b, JSONObject r) throws JSONException {
        JSONObject t = b.find("support_tickets", "id", r.optString("parent_support_query_id"));
        return t != null && t.getString("school_id").equals(r.optString("school_id")) ? t : null;
    }

    private static String className(SchoolBackend b, JSONObject student) throws JSONException {
        return b.find("classes", "class_id", student.getString("class_id")).getString("class_name");
    }

    private static String categoryName(SchoolBackend b, JSONObject ticket) throws JSONException {
        return b.find("support_categories", "id", ticket.getString("support_category_id")).getString("category_name");
    }
}
