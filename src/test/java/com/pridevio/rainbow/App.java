package com.pridevio.rainbow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import backend.SchoolBackend;
import prefs.ApiConfig;

/**
 * The host's part of a run: the backend stand-in on 127.0.0.1, the base-URL setting pointed at it, the
 * activities the app starts followed as a device would, and the looper and network let settle after each step.
 */
public class App {

    public final SchoolBackend backend;
    public final Application context = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int smsShown;
    private final java.util.Map<Activity, Intent> startedBy = new java.util.HashMap<>();
    private final java.util.Map<Activity, Activity> callers = new java.util.HashMap<>();
    private Intent outside;
    private Activity outsideCaller;

    public App() throws Exception {
        // what a device does at process start: the manifest's content providers are created
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                "com.pridevio.rainbow.firebaseinitprovider");
        // FileProvider keeps the roots it read in a static cache, but each test has its own file directories
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // the looper's clock runs ahead of real time: background work that a device finishes long before a screen's
        // animation ends (the splash's database task) runs at once
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        backend = new SchoolBackend();
        pointAtStandIn();
    }

    /** Every outside address the app reads from its settings, pointed at the stand-in (same path on it). */
    public void pointAtStandIn() {
        ApiConfig config = new ApiConfig(context);
        String base = backend.baseUrl();
        config.setBaseUrl(base);
        config.setServerListUrl(base + "getServersList.php");
        config.setTimetableUrl(base + "api_new/admin_dashboard/");
        config.setBusGpsUrl(base + "tggapi/messages_api.php?token=");
        config.saveValue("subjects_url", base + "api_new/admin_dashboard/student_subjects.php");
        config.saveValue("image_url", base + "uploads/");
        config.saveValue("atom_verify_url", base + "atom/paynetz/vfts");
        config.saveValue("razorpay_orders_url", base + "razorpay/v1/orders");
        config.saveValue("jodo_orders_url", base + "jodo/api/v1/integrations/pay/orders");
    }

    /** Starts the app from its launcher screen and lets it settle. */
    public Activity start() {
        return launch(new Intent(context, SplashActivity.class));
    }

    /** Opens a screen the way another screen of the app opens it, and lets it settle. */
    public Activity launch(Intent intent) {
        open(intent);
        settle();
        return current();
    }

    /** What a login writes: the SQLite row of the first child and Users.user_data with every child. */
    public void loggedIn(String... studentIds) throws Exception {
        JSONArray userData = new JSONArray();
        SQLiteDatabase db = context.openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS SchoolParent(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,"
                + "school_name varchar,student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,"
                + "class_type varchar,class_id varchar,mute varchar,ulogin varchar,gcm_id text)");
        for (String id : studentIds) {
            JSONObject s = backend.find("students", "student_id", id);
            JSONObject school = backend.find("schools", "school_id", s.getString("school_id"));
            JSONObject cls = backend.find("classes", "class_id", s.getString("class_id"));
            JSONObject child = new JSONObject().put("school_id", s.get("school_id")).put("uemail", s.get("student_reg_id"))
                    .put("upwd", s.get("dob")).put("utype", s.get("user_type")).put("mute", "1").put("ulogin", "1")
                    .put("school_name", school.get("school_name")).put("student_name", s.get("first_name"))
                    .put("student_id", id).put("class_id", s.get("class_id")).put("class_type", cls.get("class_type"))
                    .put("gcm_id", "").put("student_profile", "");
            userData.put(child);
            if (userData.length() == 1) {
                ContentValues row = new ContentValues();
                for (String key : new String[]{"school_id", "school_name", "student_name", "student_id", "uemail", "upwd",
                        "utype", "class_type", "class_id", "mute", "ulogin", "gcm_id"}) {
                    row.put(key, child.getString(key));
                }
                db.insert("SchoolParent", null, row);
            }
        }
        db.close();
        context.getSharedPreferences("Users", 0).edit().putString("user_data", userData.toString())
                .putString("school_id", userData.getJSONObject(0).getString("school_id")).apply();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void open(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            stack.clear();
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity caller = stack.isEmpty() ? null : stack.peek().get();
            if (caller != null && !caller.isFinishing()) {
                stack.peek().pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.push(controller);
            startedBy.put(controller.get(), intent);
            callers.put(controller.get(), caller);
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("not an activity of the app: " + intent, e);
        }
    }

    /** Runs the main looper (and its clock) and follows started activities until the app and the network are quiet. */
    public void settle() {
        long deadline = System.currentTimeMillis() + 20000;
        int calm = 0;
        while (calm < 20 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(context).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(context.getPackageName())) {
                    open(next);
                    changed = true;
                } else {
                    outside = next;
                    outsideCaller = current();
                }
            }
            while (!stack.isEmpty() && (stack.peek().get().isFinishing() || stack.peek().get().isDestroyed())) {
                returnResult(stack.pop().get());
                if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
                    stack.peek().restart().resume();
                }
                changed = true;
            }
            calm = changed || !backend.quietFor(400) ? 0 : calm + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A finished activity's result goes back to the one that started it for a result. */
    private void returnResult(Activity done) {
        Activity caller = callers.get(done);
        if (caller != null && !caller.isFinishing()) {
            try {
                shadowOf(caller).receiveResult(startedBy.get(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            } catch (RuntimeException notStartedForResult) {
                // a plain startActivity: nothing to return
            }
        }
    }

    /** The latest intent the app sent outside itself (a picker, the dialer, a viewer), or null. */
    public Intent outside() {
        return outside;
    }

    /** Answers the latest outside intent as the other app would (a picked picture, a document). */
    public void answer(int resultCode, Intent data) {
        shadowOf(outsideCaller).receiveResult(outside, resultCode, data);
        settle();
    }

    // ---- steps ----

    public View view(String idName) {
        View root = window();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(idName, "id", "android");
        }
        View v = id == 0 ? null : root.findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no view @id/" + idName + " on " + describeScreen());
        }
        return v;
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        settle();
    }

    public void click(String idName) {
        clickView(view(idName));
    }

    public void clickText(String text) {
        View v = findText(window(), text);
        if (v == null) {
            throw new IllegalArgumentException("no visible \"" + text + "\" on " + describeScreen());
        }
        clickView(v);
    }

    private void clickView(View v) {
        View target = v;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        (target.hasOnClickListeners() ? target : v).performClick();
        settle();
    }

    /** Chooses row n of a list, spinner or recycler. */
    public void item(String idName, int n) {
        View v = view(idName);
        if (v instanceof android.widget.Spinner) {
            ((android.widget.Spinner) v).setSelection(n);
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
        } else if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 10000);
            View row = rv.findViewHolderForAdapterPosition(n).itemView;
            clickView(row.hasOnClickListeners() ? row : firstClickable(row));
            return;
        }
        settle();
    }

    private static View firstClickable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = firstClickable(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        } else {
            current().onBackPressed();
        }
        settle();
    }

    // ---- what is on the screen ----

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View window() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** Every visible text of the current screen (and of a dialog over it), one string. */
    public String screenText() {
        StringBuilder out = new StringBuilder();
        texts(current().getWindow().getDecorView(), out);
        if (dialog() != null) {
            texts(dialog().getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    public String describeScreen() {
        StringBuilder out = new StringBuilder("== " + (current() == null ? "(no activity)" : current().getClass().getName()) + "\n");
        if (current() != null) {
            texts(current().getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        try {
            // an OTP the backend issued reaches the parent by SMS
            org.json.JSONArray otps = backend.table("otps");
            for (; smsShown < otps.length(); smsShown++) {
                out.append("sms: OTP ").append(otps.getJSONObject(smsShown).get("otp")).append(" to ")
                        .append(otps.getJSONObject(smsShown).get("mobile")).append('\n');
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        if (dialog() != null) {
            out.append("dialog:\n");
            texts(dialog().getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private void texts(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (text.isEmpty() && v instanceof EditText && t.getHint() != null) {
                text = "(" + t.getHint() + ")";
            }
            if (!text.isEmpty()) {
                out.append("  ").append(v.getId() > 0 ? "[" + idName(v) + "] " : "").append(text).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private String idName(View v) {
        try {
            return context.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void close() {
        backend.stop();
    }
}
