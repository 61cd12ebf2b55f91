/*
 * Stand-in for the school backend (PHP endpoints under the app's base URL), which can't be had here.
 * A small HTTP server on 127.0.0.1 that answers the app's endpoints from its state: seeded from
 * stubs/backend/school.json and changed by the write endpoints. Each area of the app registers its
 * endpoints from its own class (LoginEndpoints, ...).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolBackend {

    /** Answers one request: the JSON body the app posted, the JSON object to send back. */
    public interface Endpoint {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    /** Answers a page the app shows in a WebView (or a browser): the fields of its query, the HTML to show. */
    public interface Page {
        String answer(JSONObject request) throws JSONException;
    }

    public static final String SEED = "stubs/backend/school.json";

    /** The backend's state: the seed's tables, changed by the write endpoints. */
    public final JSONObject db;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String[]> received = new ArrayList<>();
    private final HttpServer server;
    private volatile long lastActivity = System.currentTimeMillis();
    private int busy;

    public SchoolBackend() throws IOException, JSONException {
        db = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        JSONArray seedFiles = table("files");
        for (int i = 0; i < seedFiles.length(); i++) {
            JSONObject f = seedFiles.getJSONObject(i);
            file(f.getString("path"), f.getString("content").getBytes(StandardCharsets.UTF_8));
        }
        LoginEndpoints.register(this);
        MediaEndpoints.register(this);
        ExamEndpoints.register(this);
        RequestEndpoints.register(this);
        AttendanceEndpoints.register(this);
        OnlineExamEndpoints.register(this);
        TransportEndpoints.register(this);
        FeeEndpoints.register(this);
        MessageEndpoints.register(this);
        ShopEndpoints.register(this);
        HomeworkEndpoints.register(this);
        ContentEndpoints.register(this);
        AssignmentEndpoints.register(this);
        SupportEndpoints.register(this);
        ActivitiesEndpoints.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves bytes at a path under the base URL (attachments, uploads, documents). */
    public synchronized void file(String path, byte[] content) {
        files.put(path, content);
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public void page(String path, Page page) {
        pages.put(path, page);
    }

    /** Serves each file the rows of a table name in a field (comma-separated) under dir + the row's school_id + "/". */
    public void uploads(String table, String field, String dir) throws JSONException {
        uploads(table, field, dir, true);
    }

    /** As above; without bySchool the files are served straight under dir. */
    public void uploads(String table, String field, String dir, boolean bySchool) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            for (String name : rows.getJSONObject(i).optString(field).split(",")) {
                if (!name.trim().isEmpty() && !name.equals("null")) {
                    file(dir + (bySchool ? rows.getJSONObject(i).getString("school_id") + "/" : "") + name.trim(), upload(name.trim()));
                }
            }
        }
    }

    /** The bytes of a seeded upload: a small picture for an image's name, an MP4's first box for a video, else a short
     *  document naming it. */
    public static byte[] upload(String name) {
        String type = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (type.equals("mp4")) {
            // the ftyp box an MP4 file starts with: brand isom, compatible with isom and mp42
            return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2'};
        }
        if (!type.matches("jpe?g|png")) {
            return ("%PDF-1.4\n% " + name + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8);
        }
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = picture.createGraphics();
        g.setColor(new java.awt.Color(name.hashCode() & 0xffffff));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(picture, type.startsWith("j") ? "jpg" : "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The bodies the app posted to a path, oldest first. */
    public synchronized List<JSONObject> received(String path) {
        List<JSONObject> out = new ArrayList<>();
        for (String[] r : received) {
            if (r[0].equals(path)) {
                try {
                    out.add(new JSONObject(r[1].isEmpty() ? "{}" : r[1]));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return out;
    }

    /** True when no request is being answered and none came in for the given time. */
    public synchronized boolean quietFor(long millis) {
        return busy == 0 && System.currentTimeMillis() - lastActivity >= millis;
    }

    private void handle(HttpExchange exchange) throws IOException {
        synchronized (this) {
            busy++;
            lastActivity = System.currentTimeMillis();
        }
        try {
            String path = served(exchange.getRequestURI().getPath().replaceFirst("^/+", ""));
            String body = read(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // HttpURLConnection labels the app's JSON posts as forms too: only a body that is not JSON is a form
            if (type != null && type.startsWith("application/x-www-form-urlencoded") && !body.trim().startsWith("{")) {
                try {
                    body = query(query(new JSONObject(), exchange.getRequestURI().getRawQuery()), body).toString();
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
            synchronized (this) {
                received.add(new String[]{path, body});
            }
            Endpoint endpoint = endpoints.get(path);
            Page page = pages.get(path);
            int code = 200;
            String reply;
            byte[] file;
            synchronized (this) {
                file = files.get(path);
            }
            if (page != null) {
                try {
                    JSONObject request = query(new JSONObject(), exchange.getRequestURI().getRawQuery());
                    synchronized (this) {
                        reply = page.answer(request);
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                byte[] html = reply.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, html.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(html);
                }
                return;
            } else if (endpoint == null && file != null) {
                exchange.sendResponseHeaders(200, file.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
                return;
            } else if (endpoint == null) {
                code = 404;
                reply = "{\"status\":\"failed\",\"message\":\"No such endpoint\"}";
            } else {
                try {
                    // a gateway URL may carry its fields as query parameters
                    JSONObject request = query(new JSONObject(body.trim().isEmpty() ? "{}" : body), exchange.getRequestURI().getRawQuery());
                    synchronized (this) {
                        reply = endpoint.answer(request).toString();
                    }
                } catch (JSONException e) {
                    code = 400;
                    reply = "{\"status\":\"failed\",\"message\":\"" + e.getMessage().replace('"', '\'') + "\"}";
                }
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            synchronized (this) {
                busy--;
                lastActivity = System.currentTimeMillis();
            }
        }
    }

    /** The fields of a query string (or a form post's body) added to a request. */
    private static JSONObject query(JSONObject request, String query) throws IOException, JSONException {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            request.putOpt(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return request;
    }

    /** A path under the second address of the server list (an entry relative to the base URL) is the same backend's;
     *  a doubled "/" counts once, as on a web server. */
    private synchronized String served(String path) throws IOException {
        path = path.replaceAll("/{2,}", "/");
        try {
            JSONArray servers = table("servers");
            for (int i = 0; i < servers.length(); i++) {
                String prefix = servers.getJSONObject(i).getString("server");
                if (!prefix.isEmpty() && !prefix.contains("://") && path.startsWith(prefix)) {
                    return path.substring(prefix.length());
                }
            }
            return path;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    // ---- helpers for the endpoint classes ----

    public JSONArray table(String name) throws JSONException {
        if (!db.has(name)) {
            db.put(name, new JSONArray());
        }
        return db.getJSONArray(name);
    }

    /** The first row of a table whose field has the value, or null. */
    public JSONObject find(String table, String field, String value) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** Every row of a table whose fields have the given values (field, value, field, value ...). */
    public JSONArray where(String table, String... fieldValues) throws JSONException {
        JSONArray rows = table(table), out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            boolean match = true;
            for (int f = 0; f < fieldValues.length; f += 2) {
                match &= row.optString(fieldValues[f]).equals(fieldValues[f + 1]);
            }
            if (match) {
                out.put(row);
            }
        }
        return out;
    }

    public static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    public static JSONObject failed(String message) throws JSONException {
        return status("failed").put("message", message);
    }
}
