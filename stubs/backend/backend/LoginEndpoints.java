/*
 * Part of the school backend stand-in (see SchoolBackend): the start, login and account endpoints.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

final class LoginEndpoints {

    private static final Random RANDOM = new Random();

    static final String INVALID_PAGE = "<html><body><p>Invalid Login Credentials</p></body></html>";

    private LoginEndpoints() {
    }

    static void register(final SchoolBackend b) throws JSONException {
        // the children's photos, at the student photo host's path
        b.uploads("students", "image", "uploads/schools/");
        b.on("school-status.php", r -> {
            JSONObject school = b.find("schools", "school_id", r.optString("school_id"));
            return school == null ? SchoolBackend.failed("School not found") : SchoolBackend.status(school.getString("status"));
        });
        b.on("registerStudent.php", r -> {
            JSONObject student = student(b, r.optString("school_id"), r.optString("student_id"));
            if (student == null) {
                return SchoolBackend.failed("Student not found");
            }
            student.put("call_gcm_id", r.optString("gcm_id"));
            return SchoolBackend.status("success").put("student_details",
                    new JSONObject().put("class_id", student.getString("class_id")).put("student_id", student.getString("student_id")));
        });
        b.on("getSchoolsList.php", r -> {
            JSONArray schools = new JSONArray();
            JSONArray all = b.table("schools");
            for (int i = 0; i < all.length(); i++) {
                schools.put(brief(all.getJSONObject(i)));
            }
            return SchoolBackend.status("success").put("count", String.valueOf(schools.length())).put("schools", schools);
        });
        b.on("getBranches.php", r -> {
            JSONArray branches = new JSONArray();
            JSONArray all = b.where("schools", "package_name", r.optString("package_name"));
            for (int i = 0; i < all.length(); i++) {
                branches.put(brief(all.getJSONObject(i)));
            }
            return SchoolBackend.status("success").put("schools", branches.length() == 0 ? JSONObject.NULL : branches);
        });
        b.on("parentLoginOtp.php", r -> {
            String schoolId = r.optString("school_id"), mobile = r.optString("mobile");
            if (schoolId.isEmpty() || mobile.isEmpty()) {
                return SchoolBackend.failed("Mandatory fields are required");
            }
            JSONArray children = b.where("students", "school_id", schoolId, "mobile", mobile);
            if (children.length() == 0) {
                return SchoolBackend.failed("There is no students are linked with this mobile");
            }
            JSONObject school = b.find("schools", "school_id", schoolId);
            JSONArray details = new JSONArray();
            boolean anyActive = false;
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.getJSONObject(i);
                anyActive |= child.getString("status").equals("2");
                details.put(new JSONObject().put("student_id", child.getString("student_id"))
                        .put("first_name", child.getString("first_name")).put("parent_email", child.getString("parent_email"))
                        .put("status", child.getString("status")).put("school_tel", school.getString("school_tel")));
            }
            if (!anyActive && children.length() > 1) {
                return SchoolBackend.failed("No active Students");
            }
            JSONObject answer = SchoolBackend.status("success").put("count", details.length())
                    .put("image_url", b.baseUrl() + "uploads/schools/" + schoolId + "/").put("student_details", details);
            if (r.optString("otp_status").equals("1")) {
                int otp = 10000 + RANDOM.nextInt(90000);
                b.table("otps").put(new JSONObject().put("mobile", mobile).put("otp", otp));
                answer.put("otp", otp);
            }
            return answer;
        });
        b.on("resendOtp.php", r -> {
            if (b.where("students", "school_id", r.optString("school_id"), "mobile", r.optString("mobile")).length() == 0) {
                return SchoolBackend.failed("Mobile number not registered");
            }
            // the app keeps comparing with the OTP it was given: that one is sent again
            b.table("otps").put(new JSONObject().put("mobile", r.getString("mobile")).put("otp", r.optInt("otp")));
            return SchoolBackend.status("success");
        });
        b.on("parentLoginUpdateToken.php", r -> {
            JSONArray details = new JSONArray();
            for (String id : r.optString("student_id").split(",")) {
                JSONObject student = student(b, r.optString("school_id"), id.trim());
                if (student != null) {
                    student.put("gcm_id", r.optString("gcm_id"));
                    details.put(details(b, student));
                }
            }
            if (details.length() == 0) {
                return SchoolBackend.failed("Student not found");
            }
            return SchoolBackend.status("success").put("images_path", b.baseUrl() + "uploads/schools/" + r.optString("school_id"))
                    .put("student_details", details);
        });
        b.on("parentLogin.php", r -> {
            JSONObject student = null;
            JSONArray matches = b.where("students", "school_id", r.optString("school_id"), "student_reg_id", r.optString("reg_id"));
            if (matches.length() > 0 && matches.getJSONObject(0).getString("password").equals(r.optString("password"))) {
                student = matches.getJSONObject(0);
            }
            if (student == null) {
                return SchoolBackend.failed("Invalid Login Credentials");
            }
            if (!student.getString("status").equals("2")) {
                return SchoolBackend.failed("inactive").put("contact", b.find("schools", "school_id", student.getString("school_id")).getString("school_tel"));
            }
            student.put("gcm_id", r.optString("gcm_id"));
            return SchoolBackend.status("success").put("student_details", new JSONArray().put(details(b, student)));
        });
        b.on("changePassword.php", r -> {
            JSONObject student = student(b, r.optString("school_id"), r.optString("student_id"));
            if (student == null) {
                return SchoolBackend.failed("Student not found");
            }
            if (r.optString("password").isEmpty() || !r.optString("password").equals(r.optString("cpassword"))) {
                return SchoolBackend.status("Passwords do not match");
            }
            student.put("password", r.getString("password"));
            return SchoolBackend.status("success").put("school_id", student.getString("school_id"))
                    .put("password", r.getString("password")).put("cpassword", r.getString("cpassword"));
        });
        b.on("getStudentsbyMobile.php", r -> {
            JSONArray children = b.where("students", "school_id", r.optString("school_id"), "mobile", r.optString("mobile"));
            JSONArray details = new JSONArray();
            for (int i = 0; i < children.length(); i++) {
                JSONObject child = children.getJSONObject(i);
                details.put(new JSONObject().put("first_name", child.getString("first_name"))
                        .put("class_name", className(b, child)).put("student_id", child.getString("student_id"))
                        .put("status", child.getString("status")).put("image", child.getString("image"))
                        .put("school_tel", b.find("schools", "school_id", child.getString("school_id")).getString("school_tel")));
            }
            return SchoolBackend.status("success").put("student_details", details);
        });
        b.on("getStudentDetails.php", r -> {
            JSONArray details = new JSONArray();
            for (String id : r.optString("student_id").split(",")) {
                JSONObject student = b.find("students", "student_id", id.trim());
                if (student != null && student.getString("status").equals("2")) {
                    details.put(details(b, student).put("class_name", className(b, student)));
                }
            }
            return SchoolBackend.status("success").put("student_details", details);
        });
        b.on("logout.php", r -> {
            JSONObject student = student(b, r.optString("school_id"), r.optString("student_id"));
            if (student == null) {
                return SchoolBackend.failed("Student not found");
            }
            student.put("gcm_id", "");
            return SchoolBackend.status("success");
        });
        b.on("getStudentProfile.php", r -> {
            JSONObject student = student(b, r.optString("school_id"), r.optString("student_id"));
            if (student == null) {
                return SchoolBackend.failed("Student not found");
            }
            return SchoolBackend.status("success").put("school_id", student.getString("school_id"))
                    .put("student_id", student.getString("student_id")).put("first_name", student.getString("first_name"))
                    .put("last_name", student.getString("last_name")).put("dob", student.getString("dob"))
                    .put("residence_phone", student.getString("residence_phone")).put("class_name", className(b, student))
                    .put("parent_email", student.getString("parent_email"))
                    .put("image", b.baseUrl() + "uploads/schools/" + student.getString("school_id") + "/" + student.getString("image"));
        });
        b.on("updateStudentProfile.php", r -> {
            JSONObject student = student(b, r.optString("school_id"), r.optString("student_id"));
            if (student == null || r.optString("image").isEmpty()) {
                return SchoolBackend.failed("Student or photo missing");
            }
            String name = "profile_" + student.getString("student_id") + "_" + System.nanoTime() + ".jpg";
            b.file("uploads/schools/" + student.getString("school_id") + "/" + name,
                    java.util.Base64.getDecoder().decode(r.getString("image").split(",")[0]));
            student.put("image", name);
            return SchoolBackend.status("success");
        });
        b.on("getStudentData.php", r -> {
            JSONObject student = student(b, r.optString("school_id"), r.optString("student_id"));
            if (student == null || !student.getString("status").equals("2")) {
                return SchoolBackend.status("9").put("message", "Your account is not active");
            }
            if (!student.optString("gcm_id").isEmpty() && !student.getString("gcm_id").equals(r.optString("gcm_id"))) {
                return SchoolBackend.status("10").put("message", "Already Loggedin");
            }
            JSONObject school = b.find("schools", "school_id", student.getString("school_id"));
            JSONObject details = details(b, student)
                    .put("last_name", student.getString("last_name")).put("class_name", className(b, student))
                    .put("academic_year", school.getString("academic_year")).put("academic_value", school.getString("academic_value"))
                    .put("parent_email", student.getString("parent_email")).put("residence_phone", student.getString("residence_phone"))
                    .put("gatepass_qr", school.getString("gatepass_qr")).put("student_attendance_type", school.getString("attendance_type"))
                    .put("image_url", b.baseUrl() + "uploads/schools/" + school.getString("school_id") + "/")
                    .put("weekly_test", school.getString("weekly_test"))
                    .put("fee_reminder_status", school.getString("fee_reminder_status"))
                    .put("latitude", student.getString("latitude")).put("longitude", student.getString("longitude"))
                    .put("student_loc_update_status", "1");
            return SchoolBackend.status("success").put("student_details", details)
                    .put("sport_assign_by", school.getInt("sport_assign_by"))
                    .put("edit_student_profile", school.getString("edit_student_profile"))
                    .put("class_time_table", school.getString("class_time_table"))
                    .put("student_leave_status", school.getString("student_leave_status"));
        });
    }

    static JSONObject student(SchoolBackend b, String schoolId, String studentId) throws JSONException {
        JSONArray rows = b.where("students", "school_id", schoolId, "student_id", studentId);
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    /** The child a page's query names: school_id, reg_id and password (the dob the app keeps, or the password). */
    static JSONObject child(SchoolBackend b, JSONObject r) throws JSONException {
        JSONArray rows = b.where("students", "school_id", r.optString("school_id"), "student_reg_id", r.optString("reg_id"));
        if (rows.length() == 0 || r.optString("password").isEmpty()) {
            return null;
        }
        JSONObject student = rows.getJSONObject(0);
        String password = r.getString("password");
        return password.equals(student.getString("dob")) || password.equals(student.getString("password")) ? student : null;
    }

    static String className(SchoolBackend b, JSONObject student) throws JSONException {
        return b.find("classes", "class_id", student.getString("class_id")).getString("class_name");
    }

    private static JSONObject brief(JSONObject school) throws JSONException {
        return new JSONObject().put("school_id", school.getString("school_id")).put("school_name", school.getString("school_name"));
    }

    /** A child as the login answers describe it. */
    private static JSONObject details(SchoolBackend b, JSONObject student) throws JSONException {
        JSONObject cls = b.find("classes", "class_id", student.getString("class_id"));
        return new JSONObject().put("first_name", student.getString("first_name")).put("middle_name", student.getString("middle_name"))
                .put("school_id", student.getString("school_id")).put("class_id", student.getString("class_id"))
                .put("user_type", student.getString("user_type")).put("class_type", cls.getString("class_type"))
                .put("student_id", student.getString("student_id")).put("student_reg_id", student.getString("student_reg_id"))
                .put("school_name", b.find("schools", "school_id", student.getString("school_id")).getString("school_name"))
                .put("dob", student.getString("dob")).put("image", student.getString("image"));
    }
}
