/*
 * Part of the school backend stand-in (see SchoolBackend): the child's transport (route, stops, bus), the bus's
 * trip status and position, the home location; and, standing in for the bus-GPS vendor's messages API
 * (tgg123.com), the positions its buses reported, from the seed's gps_positions. A tracking id that is a path
 * (a tracking page) is answered as its address on the stand-in, where the page shows the bus's position.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class TransportEndpoints {

    private TransportEndpoints() {
    }

    static void register(final SchoolBackend b) {
        b.on("getStudentTransport.php", r -> {
            JSONObject student = LoginEndpoints.student(b, r.optString("school_id"), r.optString("student_id"));
            if (student == null) {
                return SchoolBackend.failed("Student not found");
            }
            JSONObject transport = transport(b, r.optString("school_id"), r.optString("student_id"));
            JSONObject details = new JSONObject().put("first_name", student.getString("first_name"));
            if (transport == null) {
                return SchoolBackend.status("success").put("transport", "No").put("student_transport", details);
            }
            details.put("school_id", student.getString("school_id")).put("student_id", student.getString("student_id"))
                    .put("pickup_point", transport.getString("pickup_point")).put("Drop_point", transport.getString("drop_point"))
                    .put("route_name", transport.getString("route_name")).put("pickup_vehicle", transport.getString("pickup_vehicle"))
                    .put("pickup_vehicle_tracking_id", (transport.getString("pickup_vehicle_tracking_id").contains("/") ? b.baseUrl() : "")
                            + transport.getString("pickup_vehicle_tracking_id"));
            return SchoolBackend.status("success").put("transport", "Yes").put("student_transport", details);
        });
        b.on("getVehicleStatus.php", r -> {
            JSONObject vehicle = vehicle(b, r.optString("schoolId"), r.optString("studentId"));
            if (vehicle == null) {
                return SchoolBackend.status("0").put("message", "No transport");
            }
            if (!vehicle.getString("trip_status").equals("1")) {
                return SchoolBackend.status("2");
            }
            JSONObject answer = SchoolBackend.status("1").put("vehicle_type", vehicle.getString("vehicle_type"));
            if (vehicle.getString("vehicle_type").equals("2")) {
                answer.put("vehicleNumber", vehicle.getString("vehicle_number"))
                        .put("transport_account_id", vehicle.getString("transport_account_id"));
            }
            return answer;
        });
        b.on("getBusLocation.php", r -> {
            JSONObject vehicle = vehicle(b, r.optString("schoolId"), r.optString("studentId"));
            if (vehicle == null) {
                return SchoolBackend.status("0").put("message", "No transport");
            }
            if (!vehicle.getString("trip_status").equals("1")) {
                return SchoolBackend.status("2");
            }
            int type = Integer.parseInt(vehicle.getString("vehicle_type"));
            JSONObject answer = SchoolBackend.status("1").put("vehicle_type", type);
            if (type == 2) {
                JSONObject account = b.find("gps_accounts", "transport_account_id", vehicle.getString("transport_account_id"));
                return answer.put("transport_account_id", vehicle.getString("transport_account_id"))
                        .put("vehicleNumber", vehicle.getString("vehicle_number")).put("user", account.getString("user"))
                        .put("password", account.getString("password")).put("token", account.getString("token"));
            }
            return answer.put("latitude", vehicle.getString("latitude")).put("longitude", vehicle.getString("longitude"));
        });
        b.on("updateStudentLocation.php", r -> {
            JSONObject student = LoginEndpoints.student(b, r.optString("school_id"), r.optString("student_id"));
            if (student == null || r.optString("latitude").isEmpty() || r.optString("longitude").isEmpty()) {
                return SchoolBackend.failed("Student not found");
            }
            student.put("latitude", r.getString("latitude")).put("longitude", r.getString("longitude"));
            return SchoolBackend.status("success");
        });
        b.page("gps/track.php", r -> {
            JSONObject vehicle = b.find("transport_vehicles", "vehicle_id", r.optString("vehicle"));
            if (vehicle == null) {
                return "<html><body><p>Vehicle not found</p></body></html>";
            }
            return "<html><body><h3>" + vehicle.getString("vehicle_number") + "</h3><p>" + (vehicle.getString("trip_status").equals("1")
                    ? "At " + vehicle.optString("latitude") + ", " + vehicle.optString("longitude") : "Not on a trip") + "</p></body></html>";
        });
        // the GPS vendor: form fields vehicle_name, username, password, date_from, date_to; the token in the query
        b.on("tggapi/messages_api.php", r -> {
            JSONArray accounts = b.where("gps_accounts", "token", r.optString("token"),
                    "user", r.optString("username"), "password", r.optString("password"));
            if (accounts.length() == 0) {
                return new JSONObject().put("error", "Invalid credentials");
            }
            // the seeded track is the bus's latest trip: every position reported up to date_to, oldest first
            JSONArray positions = b.where("gps_positions", "vehicle_name", r.optString("vehicle_name"));
            JSONObject track = new JSONObject();
            for (int i = 0; i < positions.length(); i++) {
                JSONObject p = positions.getJSONObject(i);
                if (p.getString("time").compareTo(r.optString("date_to")) <= 0) {
                    track.put(String.valueOf(track.length()), new JSONObject().put("time", p.getString("time"))
                            .put("data", new JSONObject().put("pos", new JSONObject().put("x", p.getString("x")).put("y", p.getString("y")))));
                }
            }
            return new JSONObject().put(r.optString("vehicle_name"), track);
        });
    }

    private static JSONObject transport(SchoolBackend b, String schoolId, String studentId) throws JSONException {
        JSONArray rows = b.where("student_transport", "school_id", schoolId, "student_id", studentId);
        return rows.length() == 0 ? null : rows.getJSONObject(0);
    }

    private static JSONObject vehicle(SchoolBackend b, String schoolId, String studentId) throws JSONException {
        JSONObject transport = transport(b, schoolId, studentId);
        return transport == null ? null : b.find("transport_vehicles", "vehicle_id", transport.getString("pickup_vehicle"));
    }
}
