/*
 * Part of the school backend stand-in (see SchoolBackend): attendance (biometric in/out times, the monthly report)
 * and leave (types, applications, their status). Attendance is computed per child and month from the seed's
 * "attendance" marks (P present, A absent, N not marked); leave applications are stored in "leaves".
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class AttendanceEndpoints {

    private AttendanceEndpoints() {
    }

    static void register(final SchoolBackend b) {
        b.on("academic_year_months.php", r -> {
            JSONArray years = b.where("attendance_years", "school_id", r.optString("school_id"),
                    "academic_year", r.optString("current_academic_year"));
            if (years.length() == 0) {
                return SchoolBackend.failed("Academic year not found");
            }
            YearMonth month = YearMonth.parse(years.getJSONObject(0).getString("start_month"));
            JSONArray names = new JSONArray(), yearList = new JSONArray();
            for (int i = 0; i < years.getJSONObject(0).getInt("months"); i++, month = month.plusMonths(1)) {
                names.put(month.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
                yearList.put(String.valueOf(month.getYear()));
            }
            return SchoolBackend.status("success").put("months", names).put("year", yearList);
        });
        // biometric attendance of one month: every day of the month, in/out times on the days present
        b.on("get-student-attendance.php", r -> {
            YearMonth month = YearMonth.of(Integer.parseInt(r.getString("year")), Integer.parseInt(r.getString("month")));
            JSONObject days = new JSONObject();
            int present = 0, absent = 0;
            for (int d = 1; d <= month.lengthOfMonth(); d++) {
                String date = month.atDay(d).toString();
                JSONArray marks = b.where("attendance", "student_id", r.optString("student_id"), "date", date);
                String mark = marks.length() == 0 ? "" : marks.getJSONObject(0).getString("mark");
                if (mark.equals("P")) {
                    present++;
                    days.put(date, new JSONObject().put("in_time", marks.getJSONObject(0).getString("in_time"))
                            .put("out_time", marks.getJSONObject(0).getString("out_time")));
                } else if (mark.equals("A")) {
                    absent++;
                    days.put(date, "Absent");
                } else {
                    days.put(date, "-");
                }
            }
            return new JSONObject().put("student_attendance", days).put("present_days", String.valueOf(present))
                    .put("absent_days", String.valueOf(absent)).put("total_working_days", String.valueOf(present + absent));
        });
        // the monthly report: per month its marked days, present days, percentage and days not marked
        b.on("get-student-absents-notmarked-report.php", r -> {
            JSONArray marks = b.where("attendance", "student_id", r.optString("student_id"));
            if (marks.length() == 0) {
                return SchoolBackend.failed("No attendance");
            }
            Map<String, JSONObject> report = new LinkedHashMap<>();
            Map<String, int[]> totals = new LinkedHashMap<>();
            int allPresent = 0, allWorking = 0;
            for (int i = 0; i < marks.length(); i++) {
                LocalDate date = LocalDate.parse(marks.getJSONObject(i).getString("date"));
                String key = date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + date.getYear();
                if (!totals.containsKey(key)) {
                    totals.put(key, new int[3]);
                    report.put(key, new JSONObject());
                }
                int[] t = totals.get(key);
                String mark = marks.getJSONObject(i).getString("mark");
                t[0]++;
                t[1] += mark.equals("P") ? 1 : 0;
                t[2] += mark.equals("N") ? 1 : 0;
                report.get(key).put(String.format("%02d-%02d-%d", date.getDayOfMonth(), date.getMonthValue(), date.getYear()),
                        mark.equals("P") ? "Present" : mark.equals("A") ? "Absent" : "Not Marked");
            }
            JSONObject months = new JSONObject();
            for (String key : report.keySet()) {
                int[] t = totals.get(key);
                allPresent += t[1];
                allWorking += t[0];
                months.put(key, new JSONArray().put(new JSONObject().put("working_days", String.valueOf(t[0]))
                        .put("present", String.valueOf(t[1])).put("not_marked", String.valueOf(t[2]))
                        .put("percentge", percent(t[1], t[0])).put("month_report", report.get(key))));
            }
            return SchoolBackend.status("success").put("attendance_report", months).put("total", new JSONObject()
                    .put("present_days", String.valueOf(allPresent)).put("total_working_days", String.valueOf(allWorking))
                    .put("overal_percentge", percent(allPresent, allWorking)));
        });
        b.on("getLeaveTypes.php", r -> {
            JSONArray types = b.where("leave_types", "school_id", r.optString("school_id")), list = new JSONArray();
            for (int i = 0; i < types.length(); i++) {
                list.put(new JSONObject().put("id", types.getJSONObject(i).getString("id"))
                        .put("leave_name", types.getJSONObject(i).getString("leave_name")));
            }
            return SchoolBackend.status(list.length() == 0 ? "failed" : "success").put("student_leave_list", list);
        });
        b.on("applyStudentLeave.php", r -> {
            JSONObject student = LoginEndpoints.student(b, r.optString("school_id"), r.optString("student_id"));
            JSONObject school = b.find("schools", "school_id", r.optString("school_id"));
            if (student == null) {
                return SchoolBackend.failed("Student not found");
            }
            if (!school.getString("student_leave_status").equals("Yes")) {
                return SchoolBackend.failed("Leave application is not allowed");
            }
            if (b.where("leave_types", "school_id", r.optString("school_id"), "id", r.optString("leave_type")).length() == 0) {
                return SchoolBackend.failed("Leave type not found");
            }
            if (r.optString("date").isEmpty() || r.optString("student_comments").isEmpty()) {
                return SchoolBackend.failed("Date and reason are required");
            }
            JSONArray applied = b.where("leaves", "student_id", r.getString("student_id"));
            for (String date : r.getString("date").split(",")) {
                for (int i = 0; i < applied.length(); i++) {
                    JSONObject leave = applied.getJSONObject(i);
                    if (!leave.getString("status").equals("3") && !leave.getString("status").equals("4")
                            && ("," + leave.getString("leave_date") + ",").contains("," + date + ",")) {
                        return SchoolBackend.failed("Leave already applied for " + date);
                    }
                }
            }
            String file = "";
            if (!r.optString("file").isEmpty()) {
                file = "leave" + (b.table("leaves").length() + 1) + "_" + r.optString("file_ext");
                b.file("uploads/leaves/" + file, Base64.getMimeDecoder().decode(r.getString("file")));
            }
            b.table("leaves").put(new JSONObject().put("id", String.valueOf(b.table("leaves").length() + 1))
                    .put("school_id", r.getString("school_id")).put("student_id", r.getString("student_id"))
                    .put("leave_type", r.getString("leave_type")).put("student_comments", r.getString("student_comments"))
                    .put("leave_date", r.getString("date")).put("academic_year", r.optString("academic_year"))
                    .put("apply_on", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                    .put("remarks", "").put("approver_name", "NA").put("file", file).put("status", "1"));
            return SchoolBackend.status("success");
        });
        b.on("getStudentLeaves.php", r -> {
            if (LoginEndpoints.student(b, r.optString("school_id"), r.optString("student_id")) == null) {
                return SchoolBackend.failed("Student not found");
            }
            JSONArray leaves = b.where("leaves", "student_id", r.getString("student_id")), list = new JSONArray();
            for (int i = leaves.length() - 1; i >= 0; i--) {
                JSONObject leave = leaves.getJSONObject(i);
                list.put(new JSONObject(leave.toString()).put("leave_name",
                        b.find("leave_types", "id", leave.getString("leave_type")).getString("leave_name")));
            }
            return SchoolBackend.status("success").put("images_path", b.baseUrl() + "uploads/leaves/").put("student_leaves", list);
        });
    }

    private static String percent(int part, int whole) {
        return whole == 0 ? "0" : String.format(Locale.ENGLISH, "%.2f", part * 100.0 / whole);
    }
}
