/*
 * Part of the school backend stand-in (see SchoolBackend): the child's weekly test marks (the class's tests the
 * child has marks for) and the sports the child is assigned.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ActivitiesEndpoints {

    private ActivitiesEndpoints() {
    }

    static void register(final SchoolBackend b) {
        b.on("getWeeklyTests.php", r -> {
            JSONArray students = b.where("students", "school_id", r.optString("school_id"), "student_id", r.optString("student_id"));
            if (students.length() == 0) {
                return SchoolBackend.failed("Student not found");
            }
            JSONObject student = students.getJSONObject(0);
            JSONArray tests = new JSONArray();
            JSONArray marks = b.where("weekly_test_marks", "student_id", student.getString("student_id"));
            for (int i = 0; i < marks.length(); i++) {
                JSONArray test = b.where("weekly_tests", "test_id", marks.getJSONObject(i).getString("test_id"),
                        "class_id", student.getString("class_id"));
                if (test.length() > 0) {
                    tests.put(row(test.getJSONObject(0), "subject_name", "test_name", "test_date", "total_marks")
                            .put("marks", marks.getJSONObject(i).getString("marks")));
                }
            }
            return SchoolBackend.status("success").put("weekly_tests", tests);
        });
        b.on("getStudentSports.php", r -> {
            JSONArray students = b.where("students", "school_id", r.optString("school_id"), "student_id", r.optString("student_id"));
            if (students.length() == 0) {
                return SchoolBackend.failed("Student not found");
            }
            JSONArray sports = new JSONArray();
            JSONArray assigned = b.where("student_sports", "student_id", r.optString("student_id"));
            for (int i = 0; i < assigned.length(); i++) {
                JSONArray sport = b.where("sports", "sport_id", assigned.getJSONObject(i).getString("sport_id"),
                        "school_id", r.optString("school_id"));
                if (sport.length() > 0) {
                    sports.put(row(sport.getJSONObject(0), "sport_id", "sport_name", "sport_type"));
                }
            }
            return SchoolBackend.status("success").put("sports", sports);
        });
    }

    private static JSONObject row(JSONObject from, String... fields) throws JSONException {
        JSONObject out = new JSONObject();
        for (String field : fields) {
            out.put(field, from.getString(field));
        }
        return out;
    }
}
