/*
 * Part of the school backend stand-in (see SchoolBackend): online objective exams (exams of the child's class,
 * sections, questions, answers scored against the answer key in the seed, results) and online classes.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class OnlineExamEndpoints {

    private OnlineExamEndpoints() {
    }

    static void register(final SchoolBackend b) throws JSONException {
        // the pictures of sections and questions
        for (String table : new String[]{"online_exam_sections", "online_exam_questions"}) {
            JSONArray rows = b.table(table);
            for (int i = 0; i < rows.length(); i++) {
                String image = rows.getJSONObject(i).getString("image");
                if (!image.isEmpty()) {
                    b.file("uploads/online_exams/" + image, SchoolBackend.upload(image));
                }
            }
        }
        b.on("getOnlineExams.php", r -> {
            JSONArray rows = b.where("online_exams", "school_id", r.optString("school_id"), "class_id", r.optString("class_id"));
            if (rows.length() == 0) {
                return SchoolBackend.failed("No Exams");
            }
            JSONArray exams = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject e = rows.getJSONObject(i);
                exams.put(new JSONObject().put("online_exam_id", e.getString("online_exam_id")).put("title", e.getString("title"))
                        .put("subject_id", e.getString("subject_id")).put("subject_name", e.getString("subject_name"))
                        .put("qr_status", e.getString("qr_status")));
            }
            return SchoolBackend.status("success").put("online_exams", exams);
        });
        b.on("getOnlineExamSubjectDetails.php", r -> {
            JSONObject exam = exam(b, r.optString("school_id"), r.optString("online_exam_id"));
            if (exam == null || !exam.getString("subject_id").equals(r.optString("subject_id"))) {
                return SchoolBackend.failed("Exam not found");
            }
            JSONArray sections = b.where("online_exam_sections", "online_exam_id", exam.getString("online_exam_id"));
            int questions = 0, marks = 0;
            for (int i = 0; i < sections.length(); i++) {
                JSONArray qs = b.where("online_exam_questions", "section_id", sections.getJSONObject(i).getString("id"));
                questions += qs.length();
                for (int q = 0; q < qs.length(); q++) {
                    marks += qs.getJSONObject(q).getInt("marks");
                }
            }
            return SchoolBackend.status("success").put("online_exam_subject_details", new JSONObject()
                    .put("sections", sections.length()).put("total_questions", questions).put("max_marks", marks)
                    .put("description", exam.getString("description")).put("subject_name", exam.getString("subject_name"))
                    .put("type_of_exam", exam.getString("title")));
        });
        b.on("startOnlineExam.php", r -> {
            JSONObject exam = exam(b, r.optString("school_id"), r.optString("online_exam_id"));
            if (exam == null) {
                return SchoolBackend.failed("Exam not found");
            }
            if (!open(exam)) {
                return SchoolBackend.failed("please check the timings");
            }
            JSONArray mine = b.where("online_exam_students", "online_exam_id", exam.getString("online_exam_id"),
                    "student_id", r.optString("student_id"));
            JSONObject attempt = mine.length() == 0 ? null : mine.getJSONObject(0);
            if (attempt != null && attempt.getString("completed").equals("1")) {
                return SchoolBackend.failed("You have already submitted this Exam");
            }
            if (attempt == null) {
                attempt = new JSONObject().put("ole_student_id", b.table("online_exam_students").length() + 1)
                        .put("online_exam_id", exam.getString("online_exam_id")).put("student_id", r.optString("student_id"))
                        .put("school_id", exam.getString("school_id")).put("completed", "0");
                b.table("online_exam_students").put(attempt);
            }
            return SchoolBackend.status("success").put("ole_student_id", attempt.getInt("ole_student_id"));
        });
        b.on("getOnlineExamSections.php", r -> {
            JSONObject attempt = attempt(b, r);
            if (attempt == null) {
                return SchoolBackend.failed("Exam not started");
            }
            JSONArray sections = b.where("online_exam_sections", "online_exam_id", attempt.getString("online_exam_id"));
            JSONArray out = new JSONArray();
            for (int i = 0; i < sections.length(); i++) {
                JSONObject s = sections.getJSONObject(i);
                JSONArray questions = questions(b, attempt, s.getString("id"));
                out.put(new JSONObject().put("id", s.getString("id")).put("title", s.getString("title"))
                        .put("description", s.getString("description")).put("image", s.getString("image"))
                        .put("no_of_questions", questions.length()).put("questions", questions));
            }
            return SchoolBackend.status("success").put("images_path", b.baseUrl() + "uploads/online_exams")
                    .put("online_exam_subject_sections", out);
        });
        b.on("getOnlineExamQuestion.php", r -> {
            JSONObject attempt = attempt(b, r);
            JSONObject question = b.find("online_exam_questions", "id", r.optString("ole_question_id"));
            if (attempt == null || question == null) {
                return SchoolBackend.failed("Question not found");
            }
            String chosen = chosen(b, attempt, question.getString("id"));
            JSONArray options = new JSONArray();
            for (int i = 0; i < question.getJSONArray("options").length(); i++) {
                JSONObject o = question.getJSONArray("options").getJSONObject(i);
                options.put(new JSONObject().put("id", o.getInt("id")).put("option", o.getString("option"))
                        .put("user_answer", String.valueOf(o.getInt("id")).equals(chosen) ? "selected" : ""));
            }
            return SchoolBackend.status("success").put("images_path", b.baseUrl() + "uploads/online_exams")
                    .put("question_details", new JSONObject().put("question", question.getString("question"))
                            .put("image", question.getString("image")).put("options", options));
        });
        b.on("saveOnlineExamQuestionAnswer.php", r -> {
            JSONObject attempt = attempt(b, r);
            JSONObject question = b.find("online_exam_questions", "id", r.optString("ole_question_id"));
            if (attempt == null || question == null) {
                return SchoolBackend.failed("Question not found");
            }
            JSONObject exam = b.find("online_exams", "online_exam_id", attempt.getString("online_exam_id"));
            if (!open(exam) || attempt.getString("completed").equals("1")) {
                return SchoolBackend.failed("please check the timings");
            }
            JSONArray answers = b.table("online_exam_answers");
            for (int i = answers.length() - 1; i >= 0; i--) {
                JSONObject a = answers.getJSONObject(i);
                if (a.getString("ole_student_id").equals(attempt.getString("ole_student_id"))
                        && a.getString("ole_question_id").equals(question.getString("id"))) {
                    answers.remove(i);
                }
            }
            answers.put(new JSONObject().put("ole_student_id", attempt.getString("ole_student_id"))
                    .put("ole_question_id", question.getString("id")).put("ole_section_id", question.getString("section_id"))
                    .put("ole_question_option_id", r.optString("ole_question_option_id")));
            return SchoolBackend.status("success").put("questions", questions(b, attempt, question.getString("section_id")));
        });
        b.on("completeOnlineExam.php", r -> {
            JSONObject attempt = attempt(b, r);
            if (attempt == null) {
                return SchoolBackend.failed("Exam not started");
            }
            attempt.put("completed", "1");
            JSONObject exam = b.find("online_exams", "online_exam_id", attempt.getString("online_exam_id"));
            return SchoolBackend.status("success").put("ole_overall_result", exam.getString("ole_overall_result"));
        });
        b.on("getOnlineExamOverallResult.php", r -> {
            JSONObject attempt = attempt(b, r);
            if (attempt == null || !attempt.getString("completed").equals("1")) {
                return SchoolBackend.failed("Exam not submitted");
            }
            JSONObject exam = b.find("online_exams", "online_exam_id", attempt.getString("online_exam_id"));
            JSONArray sections = b.where("online_exam_sections", "online_exam_id", exam.getString("online_exam_id"));
            int[] total = new int[5];
            for (int i = 0; i < sections.length(); i++) {
                int[] s = score(b, attempt, sections.getJSONObject(i).getString("id"));
                for (int k = 0; k < total.length; k++) {
                    total[k] += s[k];
                }
            }
            return SchoolBackend.status("success").put("exam", examFlags(exam))
                    .put("ole_section_result", exam.getString("ole_section_result"))
                    .put("overall_result", result(exam, total).put("sections", sections.length()));
        });
        b.on("getOnlineExamSectionResult.php", r -> {
            JSONObject attempt = attempt(b, r);
            if (attempt == null || !attempt.getString("completed").equals("1")) {
                return SchoolBackend.failed("Exam not submitted");
            }
            JSONObject exam = b.find("online_exams", "online_exam_id", attempt.getString("online_exam_id"));
            JSONArray sections = b.where("online_exam_sections", "online_exam_id", exam.getString("online_exam_id"));
            JSONArray out = new JSONArray();
            for (int i = 0; i < sections.length(); i++) {
                JSONObject s = sections.getJSONObject(i);
                out.put(result(exam, score(b, attempt, s.getString("id"))).put("id", s.getInt("id")).put("title", s.getString("title")));
            }
            return SchoolBackend.status("success").put("exam", examFlags(exam))
                    .put("ole_qa_result", exam.getString("ole_qa_result")).put("overall_section_result", out);
        });
        b.on("getOnlineExamQAResult.php", r -> {
            JSONObject attempt = attempt(b, r);
            JSONObject section = b.find("online_exam_sections", "id", r.optString("ole_section_id"));
            if (attempt == null || !attempt.getString("completed").equals("1") || section == null) {
                return SchoolBackend.failed("Exam not submitted").put("images_path", "");
            }
            JSONArray questions = b.where("online_exam_questions", "section_id", section.getString("id"));
            JSONArray out = new JSONArray();
            for (int i = 0; i < questions.length(); i++) {
                JSONObject q = questions.getJSONObject(i);
                String chosen = chosen(b, attempt, q.getString("id"));
                JSONArray options = new JSONArray();
                for (int o = 0; o < q.getJSONArray("options").length(); o++) {
                    JSONObject opt = q.getJSONArray("options").getJSONObject(o);
                    options.put(new JSONObject().put("option", opt.getString("option"))
                            .put("user_answer", String.valueOf(opt.getInt("id")).equals(chosen) ? "selected" : "")
                            .put("correct_answer", opt.getInt("correct") == 1 ? "selected" : ""));
                }
                out.put(new JSONObject().put("question", q.getString("question")).put("image", q.getString("image"))
                        .put("question_number", q.getString("question_number"))
                        .put("user_answer", chosen.isEmpty() ? "" : "selected").put("options", options));
            }
            return SchoolBackend.status("success").put("images_path", b.baseUrl() + "uploads/online_exams")
                    .put("section_details", new JSONObject().put("title", section.getString("title"))
                            .put("description", section.getString("description")).put("image", section.getString("image")))
                    .put("questions", out);
        });

        b.on("getOnlineClasses.php", r -> {
            JSONObject student = LoginEndpoints.student(b, r.optString("school_id"), r.optString("student_id"));
            JSONArray rows = student == null ? new JSONArray()
                    : b.where("online_classes", "school_id", student.getString("school_id"), "class_id", student.getString("class_id"));
            if (rows.length() == 0) {
                return new JSONObject().put("success", 4);
            }
            JSONArray classes = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject c = new JSONObject(rows.getJSONObject(i).toString());
                c.remove("link");
                classes.put(c);
            }
            return new JSONObject().put("success", 1).put("classes", classes);
        });
        b.on("joinOnlineClass.php", r -> {
            JSONArray rows = b.where("online_classes", "school_id", r.optString("school_id"), "class_id", r.optString("class_id"),
                    "online_class_id", r.optString("online_class_id"));
            if (rows.length() == 0) {
                return SchoolBackend.failed("Class not found");
            }
            JSONObject c = rows.getJSONObject(0);
            if (!c.getString("availability").equals("1")) {
                return SchoolBackend.failed("The class is not available now");
            }
            b.table("online_class_joins").put(new JSONObject().put("online_class_id", c.getString("online_class_id"))
                    .put("student_id", r.optString("student_id")));
            return SchoolBackend.status("success").put("link", c.getString("link"));
        });
    }

    private static JSONObject exam(SchoolBackend b, String schoolId, String examId) throws JSONException {
        JSONArray rows = b.where("online_exams", "school_id", schoolId, "online_exam_id", examId);
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    /** True while now is inside the exam's start/end times. */
    private static boolean open(JSONObject exam) throws JSONException {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        return now.compareTo(exam.getString("start")) >= 0 && now.compareTo(exam.getString("end")) <= 0;
    }

    private static JSONObject attempt(SchoolBackend b, JSONObject r) throws JSONException {
        JSONArray rows = b.where("online_exam_students", "school_id", r.optString("school_id"), "ole_student_id", r.optString("ole_student_id"));
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    /** The option id the attempt chose for a question, or "". */
    private static String chosen(SchoolBackend b, JSONObject attempt, String questionId) throws JSONException {
        JSONArray rows = b.where("online_exam_answers", "ole_student_id", attempt.getString("ole_student_id"), "ole_question_id", questionId);
        return rows.length() == 0 ? "" : rows.getJSONObject(0).getString("ole_question_option_id");
    }

    private static JSONArray questions(SchoolBackend b, JSONObject attempt, String sectionId) throws JSONException {
        JSONArray rows = b.where("online_exam_questions", "section_id", sectionId), out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject q = rows.getJSONObject(i);
            out.put(new JSONObject().put("id", q.getString("id")).put("question_number", q.getString("question_number"))
                    .put("user_answer", chosen(b, attempt, q.getString("id")).isEmpty() ? "" : "selected"));
        }
        return out;
    }

    /** A section scored against the answer key: {questions, attempted, correct, total marks, marks}. */
    private static int[] score(SchoolBackend b, JSONObject attempt, String sectionId) throws JSONException {
        JSONArray rows = b.where("online_exam_questions", "section_id", sectionId);
        int[] s = {rows.length(), 0, 0, 0, 0};
        for (int i = 0; i < rows.length(); i++) {
            JSONObject q = rows.getJSONObject(i);
            s[3] += q.getInt("marks");
            String chosen = chosen(b, attempt, q.getString("id"));
            if (chosen.isEmpty()) {
                continue;
            }
            s[1]++;
            JSONArray options = q.getJSONArray("options");
            for (int o = 0; o < options.length(); o++) {
                if (String.valueOf(options.getJSONObject(o).getInt("id")).equals(chosen) && options.getJSONObject(o).getInt("correct") == 1) {
                    s[2]++;
                    s[4] += q.getInt("marks");
                }
            }
        }
        return s;
    }

    private static JSONObject result(JSONObject exam, int[] s) throws JSONException {
        double negative = exam.getInt("negetive_marking") == 1 ? (s[1] - s[2]) * exam.getDouble("negative_mark") : 0;
        return new JSONObject().put("no_of_questions", s[0]).put("total_attempt", s[1]).put("correct_answer", s[2])
                .put("total_marks", String.valueOf(s[3])).put("student_marks", String.valueOf(s[4]))
                .put("negative_marks", String.format(Locale.US, "%.2f", negative))
                .put("percentage", String.format(Locale.US, "%.2f", s[3] == 0 ? 0 : s[4] * 100.0 / s[3]));
    }

    private static JSONObject examFlags(JSONObject exam) throws JSONException {
        return new JSONObject().put("negetive_marking", exam.getInt("negetive_marking"));
    }
}
