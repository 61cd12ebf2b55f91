/*
 * Part of the school backend stand-in (see SchoolBackend): digital content with its subjects and chapters, and the
 * learning resources of a class. Pictures, PDFs and MP4 videos are files it serves; YouTube and Vimeo videos are ids.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class ContentEndpoints {

    private ContentEndpoints() {
    }

    static void register(final SchoolBackend b) throws JSONException {
        b.on("getDigitalContent.php", r -> {
            JSONObject student = b.find("students", "student_id", r.optString("student_id"));
            if (student == null || !student.getString("school_id").equals(r.optString("school_id"))) {
                return SchoolBackend.failed("Student not found").put("vimeo_url", "").put("video_url", "").put("images_path", "");
            }
            String classId = student.getString("class_id");
            JSONArray subjects = new JSONArray(), classSubjects = b.where("class_subjects", "class_id", classId);
            for (int i = 0; i < classSubjects.length(); i++) {
                JSONObject s = classSubjects.getJSONObject(i);
                subjects.put(new JSONObject().put("subject_name", s.getString("subject_name"))
                        .put("master_class_subject_id", s.getString("subject_id")));
            }
            return SchoolBackend.status("success")
                    .put("vimeo_url", "https://player.vimeo.com/video/")
                    .put("video_url", b.baseUrl() + "uploads/videos/")
                    .put("images_path", b.baseUrl() + "uploads/content")
                    .put("digital_content", b.where("digital_content", "school_id", r.optString("school_id"), "class_id", classId))
                    .put("subjects", subjects);
        });
        b.on("getChapters.php", r -> new JSONObject().put("chapters",
                b.where("content_chapters", "school_id", r.optString("school_id"),
                        "master_class_subject_id", r.optString("master_class_subject_id"))));
        b.on("getResources.php", r -> SchoolBackend.status("success")
                .put("images_path", b.baseUrl() + "uploads/resources")
                .put("posts", b.where("resources", "school_id", r.optString("school_id"), "class_id", r.optString("class_id"))));

        // the pictures, PDFs and MP4 videos named by the rows, and the YouTube videos' thumbnails (youtube/vi/ID/0.jpg)
        for (String[] t : new String[][]{{"digital_content", "uploads/content/"}, {"resources", "uploads/resources/"}}) {
            JSONArray rows = b.table(t[0]);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                String dir = row.getString("category").equals("5") ? "uploads/videos/" : t[1];
                if ("125".contains(row.getString("category"))) {
                    for (String name : row.getString("files").split(",")) {
                        b.file(dir + name.trim(), row.getString("category").equals("2")
                                ? ("%PDF-1.4 " + row.getString("title") + " " + name).getBytes(StandardCharsets.UTF_8)
                                : SchoolBackend.upload(name.trim()));
                    }
                } else if (row.getString("category").equals("3") && row.getString("video_type").equals("1")) {
                    // Every video gets the same placeholder picture here, whatever its id, where
                    // YouTube serves each video's own thumbnail at this path.
                    b.file("youtube/vi/" + row.getString("files") + "/0.jpg", SchoolBackend.upload("0.jpg"));
                }
            }
        }
    }
}
