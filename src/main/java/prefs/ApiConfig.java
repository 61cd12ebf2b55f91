package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: server base URL, push token and the flags the screens keep between launches.
 */
public class ApiConfig {

    private static final String PREFS_NAME = "ApiConfig";
    private final SharedPreferences prefs;
    private final String appPackage;
    private final String appName;

    public ApiConfig(Context context) {
        // Every instance reads the same private file, so a value saved through one instance is
        // visible through the others.
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        appPackage = context.getPackageName();
        // The label is read once here and used as the default app name.
        appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public String getValue(String key) {
        // A missing key reads as "", never null.
        return prefs.getString(key, "");
    }

    public void saveValue(String key, String value) {
        // apply makes the value visible to readers at once but writes the file in the background.
        prefs.edit().putString(key, value).apply();
    }

    /** "1" once a server has been set: the first launch (or a logout) sets the defaults. */
    public String isInitialized() {
        // This returns text, not a boolean, and looks only at base_url.
        return getBaseUrl().isEmpty() ? "0" : "1";
    }

    public void setStatus(String status) {
        saveValue("status", status);
    }

    public String getBaseUrl() {
        return getValue("base_url");
    }

    public void setBaseUrl(String baseUrl) {
        saveValue("base_url", baseUrl);
    }

    /** An outside address the code names, unless the settings point it elsewhere. */
    public String getUrl(String key, String defaultUrl) {
        // The default is used only while the key has never been saved; a saved "" is returned as
        // "".
        return prefs.getString(key, defaultUrl);
    }

    public String getPackageName() {
        // This falls back to the running package until a value is saved; getAppName works the same
        // way with the label.
        return prefs.getString("package_name", appPackage);
    }

    public void setPackageName(String packageName) {
        saveValue("package_name", packageName);
    }

    public String getGcmId() {
        return getValue("gcm_id");
    }

    public void setGcmId(String gcmId) {
        saveValue("gcm_id", gcmId);
    }

    public String getOldGcmId() {
        return getValue("old_gcm_id");
    }

    /**
     * The old, new and current push ids are three separate keys; nothing here copies one to
     * another.
     */
    public void setOldGcmId(String gcmId) {
        saveValue("old_gcm_id", gcmId);
    }

    public String getNewGcmId() {
        return getValue("new_gcm_id");
    }

    public void setNewGcmId(String gcmId) {
        saveValue("new_gcm_id", gcmId);
    }

    /** The voice message of the latest school call (written by the push message service). */
    public String getAudioUrl() {
        return getValue("audio_url");
    }

    public void setAudioUrl(String url) {
        saveValue("audio_url", url);
    }

    public String getDebugMode() {
        return getValue("debug_mode");
    }

    public void setDebugMode(String debugMode) {
        saveValue("debug_mode", debugMode);
    }

    /** The developers' list of servers (DebugActivity). */
    public String getServerListUrl() {
        return prefs.getString("server_list_url", "https://portal.example/schoolapp-updated/getServersList.php");
    }

    public void setServerListUrl(String url) {
        saveValue("server_list_url", url);
    }

    public void setSchoolName(String schoolName) {
        saveValue("school_name", schoolName);
    }

    public void setAttendanceType(String attendanceType) {
        saveValue("attendance_type", attendanceType);
    }

    /**
     * Coordinates are stored as text and read as "" until set, so callers must handle that before
     * parsing.
     */
    public String getHomeLatitude() {
        return getValue("home_latitude");
    }

    public void setHomeLatitude(String latitude) {
        saveValue("home_latitude", latitude);
    }

    public String getHomeLongitude() {
        return getValue("home_longitude");
    }

    public void setHomeLongitude(String longitude) {
        saveValue("home_longitude", longitude);
    }

    /** The bus-GPS vendor's messages API (the bus's positions); the vehicle's token is appended. */
    public String getBusGpsUrl() {
        return prefs.getString("bus_gps_url", "http://tgg123.com/tggapi/messages_api.php?token=");
    }

    public void setBusGpsUrl(String url) {
        saveValue("bus_gps_url", url);
    }

    public String getAppName() {
        return prefs.getString("app_name", appName);
    }

    /** Payment gateway hosts the fee screens call: settings whose defaults are the gateways' own URLs. */
    public String getAtomVerifyUrl() {
        return prefs.getString("atom_verify_url", "https://payment.atomtech.in/paynetz/vfts");
    }

    public String getRazorpayOrdersUrl() {
        return prefs.getString("razorpay_orders_url", "https://api.razorpay.com/v1/orders");
    }

    public String getJodoOrdersUrl() {
        return prefs.getString("jodo_orders_url", "https://ext.jodo.in/api/v1/integrations/pay/orders");
    }

    public void clearData() {
        // This removes every key, so isInitialized returns "0" afterwards and every overridable
        // URL goes back to its default.
        prefs.edit().clear().apply();
    }

    public void setLanguage(String language) {
        saveValue("language", language);
    }

    /** The class-timetable host (schedule and subjects by class); the endpoint's name is appended. */
    public String getTimetableUrl() {
        return prefs.getString("timetable_url", "https://campus.example//api_new/admin_dashboard/");
    }

    public void setTimetableUrl(String url) {
        saveValue("timetable_url", url);
    }

    /** The assignment an upload is for, kept while the upload screen is open. */
    public String getSubjectName() {
        // These are persisted, so they survive the screen being recreated until they are
        // overwritten or cleared.
        return getValue("subject_name");
    }

    public void setSubjectName(String subjectName) {
        saveValue("subject_name", subjectName);
    }

    public String getSubjectId() {
        return getValue("subject_id");
    }

    public void setSubjectId(String subjectId) {
        saveValue("subject_id", subjectId);
    }

    public String getAssignmentId() {
        return getValue("assignment_id");
    }

    public void setAssignmentId(String assignmentId) {
        saveValue("assignment_id", assignmentId);
    }

    /** "yes" while a scanner app was opened to make the file to upload. */
    public void setLoginState(String state) {
        // The value is stored under the scan_state key.
        saveValue("scan_state", state);
    }

    public void setFilePath(String filePath) {
        saveValue("file_path", filePath);
    }

    public void setFileName(String fileName) {
        saveValue("file_name", fileName);
    }

    public void setFileUri(String fileUri) {
        saveValue("file_uri", fileUri);
    }
}
