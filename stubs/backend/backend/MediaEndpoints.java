/*
 * Part of the school backend stand-in (see SchoolBackend): circulars, showcase, events and holidays, the calendar
 * and parent-home pages, the food-menu posts, the school's social links and the push-token update.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MediaEndpoints {

    private MediaEndpoints() {
    }

    static void register(final SchoolBackend b) throws JSONException {
        b.on("updateStudentgcmId.php", r -> {
            JSONObject student = b.find("students", "student_id", r.optString("student_id"));
            if (student == null || !student.getString("school_id").equals(r.optString("school_id"))) {
                return SchoolBackend.failed("Student not found");
            }
            student.put("gcm_id", r.optString("new_gcm_id"));
            return SchoolBackend.status("success");
        });
        b.on("getCirculars.php", r -> SchoolBackend.status("success").put("images_path", b.baseUrl() + "uploads/circulars")
                .put("posts", forClass(b, "circulars", r)));
        b.on("get-showcase.php", r -> SchoolBackend.status("success").put("images_path", b.baseUrl() + "uploads/showcase")
                .put("posts", forClass(b, "showcase", r)));
        b.on("getMenuPosts.php", r -> {
            JSONArray posts = forClass(b, "menu_posts", r), newestFirst = new JSONArray();
            for (int i = posts.length() - 1; i >= 0; i--) {
                newestFirst.put(posts.get(i));
            }
            return SchoolBackend.status("success").put("images_path", b.baseUrl() + "uploads/menu").put("posts", newestFirst);
        });
        b.on("getEvents.php", r -> SchoolBackend.status("success").put("events", b.where("events", "school_id", r.optString("school_id"))));
        b.on("getHolidays.php", r -> SchoolBackend.status("success").put("holidays", b.where("holidays", "school_id", r.optString("school_id"))));
        b.on("getEventDetails.php", r -> details(b, "events", "event_id", "event", r));
        b.on("getHolidayDetails.php", r -> details(b, "holidays", "holiday_id", "holiday", r));
        b.on("getSocialMedia.php", r -> {
            JSONObject links = b.find("social_links", "school_id", r.optString("school_id"));
            if (links == null) {
                // a school without links: each one empty
                links = new JSONObject();
                for (String key : new String[]{"facebook", "youtube", "twitter", "instagram", "whatsapp", "website_name"}) {
                    links.put(key, "");
                }
            }
            return SchoolBackend.status("1").put("images", new JSONArray()).put("schoolDetails", links);
        });

        // the uploaded pictures and files, from the seed
        for (String[] t : new String[][]{{"circulars", "files"}, {"showcase", "images"}, {"menu_posts", "uploads"}}) {
            JSONArray rows = b.table(t[0]);
            for (int i = 0; i < rows.length(); i++) {
                for (String name : rows.getJSONObject(i).optString(t[1]).split(",")) {
                    b.file("uploads/" + t[0].replace("_posts", "") + "/" + name, SchoolBackend.upload(name));
                }
            }
        }
        // the showcase videos' YouTube thumbnails (youtube/vi/ID/0.jpg)
        JSONArray videos = b.where("showcase", "category", "3");
        for (int i = 0; i < videos.length(); i++) {
            b.file("youtube/vi/" + videos.getJSONObject(i).getString("video_link") + "/0.jpg", SchoolBackend.upload("0.jpg"));
        }
        // the pages the app shows in a WebView, for the school and child of their query
        b.page("calendar-android.php", r -> {
            JSONObject child = LoginEndpoints.child(b, r);
            if (child == null) {
                return LoginEndpoints.INVALID_PAGE;
            }
            StringBuilder calendar = new StringBuilder("<html><body><h3>Calendar</h3>");
            java.util.List<String> days = new java.util.ArrayList<>();
            for (String table : new String[]{"events", "holidays"}) {
                JSONArray rows = b.where(table, "school_id", child.getString("school_id"));
                for (int i = 0; i < rows.length(); i++) {
                    days.add(rows.getJSONObject(i).getString("start_date") + " " + rows.getJSONObject(i).getString("title"));
                }
            }
            java.util.Collections.sort(days);
            for (String day : days) {
                calendar.append("<p>").append(day).append("</p>");
            }
            return calendar + "</body></html>";
        });
        b.page("android-parent-home.php", r -> {
            JSONObject child = LoginEndpoints.child(b, r);
            if (child == null) {
                return LoginEndpoints.INVALID_PAGE;
            }
            StringBuilder home = new StringBuilder("<html><body><h3>Showcase</h3>");
            JSONArray posts = forClass(b, "showcase", new JSONObject().put("school_id", child.getString("school_id"))
                    .put("class_id", child.getString("class_id")));
            for (int i = 0; i < posts.length(); i++) {
                home.append("<p>").append(posts.getJSONObject(i).getString("title")).append("</p>");
                for (String name : posts.getJSONObject(i).optString("images").split(",")) {
                    if (!name.isEmpty()) {
                        home.append("<p><a href=\"javascript:Android.downloadImage(location.origin+'/uploads/showcase/").append(name)
                                .append("')\">").append(name).append("</a></p>");
                    }
                }
            }
            return home + "</body></html>";
        });
    }

    /** The rows of a table for the request's school and class (rows with no class are for the whole school). */
    private static JSONArray forClass(SchoolBackend b, String table, JSONObject r) throws JSONException {
        JSONArray rows = b.where(table, "school_id", r.optString("school_id")), out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            String classId = rows.getJSONObject(i).optString("class_id");
            if (classId.isEmpty() || classId.equals(r.optString("class_id"))) {
                out.put(rows.getJSONObject(i));
            }
        }
        return out;
    }

    private static JSONObject details(SchoolBackend b, String table, String idKey, String key, JSONObject r) throws JSONException {
        JSONArray rows = b.where(table, "school_id", r.optString("school_id"), idKey, r.optString(idKey));
        return rows.length() == 0 ? SchoolBackend.failed("No data found") : SchoolBackend.status("success").put(key, rows.getJSONObject(0));
    }
}
