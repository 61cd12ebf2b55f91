/*
 * Part of the school backend stand-in (see SchoolBackend): parent requests - the requests menu, transfer
 * certificate, NOC and bonafide requests and their status list, optional subjects and gate passes.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;

final class RequestEndpoints {

    private RequestEndpoints() {
    }

    static void register(final SchoolBackend b) {
        b.on("get-school-menu.php", r -> {
            JSONObject menu = b.find("request_menus", "school_id", r.optString("school_id"));
            if (menu == null) {
                return SchoolBackend.failed("School not found");
            }
            JSONObject details = new JSONObject();
            for (String key : new String[]{"pa_tc", "pa_noc", "pa_bonafide", "pa_sub_req"}) {
                details.put(key, menu.getString(key));
            }
            return SchoolBackend.status("success").put("payment_status", menu.getString("payment_status"))
                    .put("school_details", details);
        });
        b.on("get-fee-details.php", r -> {
            JSONArray terms = b.where("fee_terms", "school_id", r.optString("school_id"), "student_id", r.optString("student_id"));
            JSONArray details = new JSONArray();
            for (int i = 0; i < terms.length(); i++) {
                JSONObject t = terms.getJSONObject(i);
                details.put(new JSONObject(t.toString()).put("balance", t.getInt("total_fee") - t.getInt("paid_amount")));
            }
            return SchoolBackend.status("success").put("feeDetails", details).put("gateway_details", false);
        });
        b.on("getTcStatus.php", r -> {
            JSONArray tcs = b.where("tc_requests", "school_id", r.optString("school_id"), "student_id", r.optString("student_id"));
            JSONObject answer = SchoolBackend.status("success");
            return tcs.length() == 0 ? answer : answer.put("tc_status", tcs.getJSONObject(tcs.length() - 1).getString("tc_status"));
        });
        b.on("addTCdetails.php", r -> {
            String schoolId = r.optString("school_id"), studentId = r.optString("student_id");
            JSONObject student = student(b, schoolId, studentId);
            if (student == null) {
                return SchoolBackend.failed("Student not found");
            }
            if (b.where("tc_requests", "school_id", schoolId, "student_id", studentId).length() > 0) {
                return SchoolBackend.failed("Student already exsist");
            }
            if (r.optString("reason_for_tc").isEmpty() || r.optString("school_you_applying").isEmpty()) {
                return SchoolBackend.failed("Mandatory fields are required");
            }
            b.table("tc_requests").put(new JSONObject().put("school_id", schoolId).put("student_id", studentId)
                    .put("reason_for_tc", r.getString("reason_for_tc"))
                    .put("school_you_applying", r.getString("school_you_applying")).put("tc_status", "1"));
            return SchoolBackend.status("success").put("students", new JSONArray().put(new JSONObject()
                    .put("student_id", studentId).put("tc_status", "1")));
        });
        b.on("addStudentRequest.php", r -> {
            String schoolId = r.optString("school_id"), studentId = r.optString("student_id"), type = r.optString("request_type");
            if (student(b, schoolId, studentId) == null || !(type.equals("1") || type.equals("2"))) {
                return SchoolBackend.status("Invalid request");
            }
            if (type.equals("1") && (r.optString("start_date").isEmpty() || r.optString("end_date").isEmpty())) {
                return SchoolBackend.status("Dates are required");
            }
            if (b.where("student_requests", "student_id", studentId, "request_type", type, "status", "1").length() > 0) {
                return SchoolBackend.status("Request already pending");
            }
            b.table("student_requests").put(new JSONObject().put("school_id", schoolId).put("student_id", studentId)
                    .put("request_type", type).put("start_date", r.optString("start_date"))
                    .put("end_date", r.optString("end_date")).put("requested_date", LocalDate.now().toString())
                    .put("status", "1"));
            return SchoolBackend.status("success");
        });
        b.on("getStudentRequests.php", r -> SchoolBackend.status("success").put("requests",
                b.where("student_requests", "school_id", r.optString("school_id"), "student_id", r.optString("student_id"))));
        b.on("api_new/admin_dashboard/student_subjects.php", r -> {
            JSONObject student = student(b, r.optString("school_id"), r.optString("student_id"));
            if (student == null) {
                return SchoolBackend.failed("Student not found");
            }
            JSONArray subjects = new JSONArray();
            JSONArray all = b.where("class_subjects", "class_id", student.getString("class_id"));
            for (int i = 0; i < all.length(); i++) {
                JSONObject s = all.getJSONObject(i);
                subjects.put(new JSONObject().put("subject_id", s.getString("subject_id"))
                        .put("subject_name", s.getString("subject_name")).put("subject_category", s.getString("subject_category"))
                        .put("assigned_to_student", assigned(b, student, s.getString("subject_id")) ? "Yes" : "No"));
            }
            JSONObject cls = b.find("classes", "class_id", student.getString("class_id"));
            return SchoolBackend.status("success").put("students", new JSONArray().put(new JSONObject()
                    .put("student_id", student.getString("student_id")).put("class_name", cls.getString("class_name"))
                    .put("subjects", subjects)));
        });
        b.on("getOptionalSubjects.php", r -> {
            JSONObject student = student(b, r.optString("school_id"), r.optString("student_id"));
            if (student == null) {
                return SchoolBackend.failed("Student not found");
            }
            JSONArray subjects = new JSONArray();
            JSONArray all = b.where("class_subjects", "class_id", student.getString("class_id"));
            for (int i = 0; i < all.length(); i++) {
                JSONObject s = all.getJSONObject(i);
                if (!s.getString("subject_category").equals("2") && !assigned(b, student, s.getString("subject_id"))) {
                    subjects.put(s);
                }
            }
            return SchoolBackend.status("success").put("subjects", subjects);
        });
        b.on("requestSubject.php", r -> {
            JSONObject student = student(b, r.optString("school_id"), r.optString("student_id"));
            String subjectId = r.optString("subject_id");
            JSONObject subject = b.find("class_subjects", "subject_id", subjectId);
            if (student == null || subject == null || !subject.getString("class_id").equals(student.getString("class_id"))) {
                return SchoolBackend.failed("Subject not found");
            }
            if (b.where("subject_requests", "student_id", student.getString("student_id"), "subject_id", subjectId,
                    "status", "1").length() > 0) {
                return SchoolBackend.failed("Subject already requested");
            }
            b.table("subject_requests").put(new JSONObject().put("school_id", r.getString("school_id"))
                    .put("student_id", student.getString("student_id")).put("subject_id", subjectId)
                    .put("subject_name", subject.getString("subject_name")).put("status", "1")
                    .put("requested_date", LocalDate.now().toString()));
            return SchoolBackend.status("success");
        });
        b.on("getRequestedSubjects.php", r -> SchoolBackend.status("success").put("requests",
                b.where("subject_requests", "school_id", r.optString("school_id"), "student_id", r.optString("student_id"))));
        b.on("getGatePasses.php", r -> {
            JSONObject student = student(b, r.optString("school_id"), r.optString("student_id"));
            if (student == null) {
                return SchoolBackend.failed("Student not found");
            }
            String name = (student.getString("first_name") + " " + student.getString("middle_name") + " "
                    + student.getString("last_name")).replaceAll(" +", " ");
            String className = b.find("classes", "class_id", student.getString("class_id")).getString("class_name");
            JSONArray passes = b.where("gatepasses", "school_id", r.optString("school_id"), "student_id", r.optString("student_id"));
            JSONArray out = new JSONArray();
            for (int i = 0; i < passes.length(); i++) {
                out.put(new JSONObject(passes.getJSONObject(i).toString()).put("student_name", name).put("class_name", className));
            }
            return SchoolBackend.status("success").put("gatepasses", out);
        });
    }

    private static JSONObject student(SchoolBackend b, String schoolId, String studentId) throws JSONException {
        JSONArray found = b.where("students", "school_id", schoolId, "student_id", studentId);
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    /** Assigned: set by the school, or an optional subject whose request was approved. */
    private static boolean assigned(SchoolBackend b, JSONObject student, String subjectId) throws JSONException {
        String studentId = student.getString("student_id");
        return b.where("subject_assignments", "student_id", studentId, "subject_id", subjectId).length() > 0
                || b.where("subject_requests", "student_id", studentId, "subject_id", subjectId, "status", "2").length() > 0;
    }
}
