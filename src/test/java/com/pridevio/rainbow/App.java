package com.pridevio.rainbow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapFragmentDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzal;
import com.google.android.gms.maps.internal.zzar;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.SchoolBackend;
import prefs.ApiConfig;

/**
 * The host's part of a run: the backend stand-in on 127.0.0.1, the outside-address settings pointed at it, a
 * phone-sized screen, the activities the app starts followed as a device would, the map Play services would draw,
 * and the looper and network let settle after each step.
 */
public class App {

    public final SchoolBackend backend;
    public final Application context = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * How many SMS and toasts describeScreen has already printed, so each is printed once.
     */
    private int smsShown;
    private int toastsShown;
    /**
     * Per activity: the intent that started it and the screen on top when it started, for
     * returning a result.
     */
    private final Map<Activity, Intent> startedBy = new HashMap<>();
    private final Map<Activity, Activity> callers = new HashMap<>();
    private final Map<Activity, MapScreen> maps = new HashMap<>();
    private final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Keyed by identity: the URL each WebView was last seen loading, so a page's callbacks run
     * once per new URL.
     */
    private final Map<WebView, String> pagesLoaded = new IdentityHashMap<>();
    /**
     * Keyed by identity: requests already answered, because a request stays the activity's last
     * one after its answer.
     */
    private final Set<Object> permissionsAnswered = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * The latest intent that left the app, the screen that sent it, and whether describeScreen has
     * printed it yet.
     */
    private Intent outside;
    private Activity outsideCaller;
    private boolean outsideShown = true;
    /** A user who taps Allow on every permission the app asks for (StartApp's); tests grant what they need. */
    public boolean allowsPermissions;

    public App() throws Exception {
        // a common phone's screen, so that lists lay out their rows; a spinner pick is reported by the spinner's
        // layout, once, as on a device (not at once as well)
        RuntimeEnvironment.setQualifiers("+w360dp-h760dp");
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // what a device does at process start: the manifest's content providers are created
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                "com.pridevio.rainbow.firebaseinitprovider");
        // FileProvider keeps the roots it read in a static cache, but each test has its own file directories
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private and static; emptying it makes getUriForFile read this test's roots
        // again.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // the looper's clock runs ahead of real time: background work that a device finishes long before a screen's
        // animation ends (the splash's database task) runs at once; a library's task that waits for an answer
        // the main thread brings (Razorpay's checkout asks Play services for the advertising id) runs beside it
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> {
            // The stack at the moment the task is queued decides: a com.razorpay. frame anywhere
            // in it means a thread of its own.
            if (java.util.Arrays.stream(new Throwable().getStackTrace()).anyMatch(f -> f.getClassName().startsWith("com.razorpay."))) {
                new Thread(task).start();
            } else {
                // Any other task runs inside execute, before execute returns.
                task.run();
            }
        });
        // the maps engine lives in Google Play services: the maps library finds this one instead
        java.lang.reflect.Field creator = com.google.android.gms.maps.internal.zzca.class.getDeclaredField("zzc");
        creator.setAccessible(true);
        creator.set(null, proxy(com.google.android.gms.maps.internal.zzf.class, this::mapsEngine));
        // media the app plays (a school call's streamed audio) has a length and plays, as on a device
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Every player created is kept, so describeScreen can list those playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        backend = new SchoolBackend();
        // Runs after the backend starts, because it reads the backend's base URL.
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
        // Settings without their own setter are written by key with saveValue.
        config.saveValue("subjects_url", base + "api_new/admin_dashboard/student_subjects.php");
        config.saveValue("image_url", base + "uploads/");
        config.saveValue("profile_image_url", base + "uploads/schools/");
        config.saveValue("atom_verify_url", base + "atom/paynetz/vfts");
        config.saveValue("razorpay_orders_url", base + "razorpay/v1/orders");
        config.saveValue("jodo_orders_url", base + "jodo/api/v1/integrations/pay/orders");
        config.saveValue("youtube_image_url", base + "youtube/vi/");
    }

    /** A logout wipes the settings; the device still reaches the stand-in afterwards. */
    private void keepPointedAtStandIn() {
        // image_url serves as the sign: empty means the settings were wiped.
        if (new ApiConfig(context).getValue("image_url").isEmpty()) {
            pointAtStandIn();
        }
    }

    /** What a phone has besides the app: a gallery, a camera and a file picker (answered by pick), a user who allows. */
    public void phone() {
        allowsPermissions = true;
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back-facing camera at index 0, so the app finds a camera to capture with.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        // Each pair is an action and an activity name whose package is the part before the dot,
        // e.g. gallery.Pick in package gallery.
        String[][] apps = {{Intent.ACTION_PICK, "gallery.Pick"}, {MediaStore.ACTION_IMAGE_CAPTURE, "camera.Capture"},
                {Intent.ACTION_GET_CONTENT, "files.Open"}, {Intent.ACTION_OPEN_DOCUMENT, "files.Open"}};
        for (String[] app : apps) {
            ComponentName name = new ComponentName(app[1].split("\\.")[0], app[1]);
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(name);
            IntentFilter filter = new IntentFilter(app[0]);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // PICK matches content: data. Capture matches the bare action. GET_CONTENT and
            // OPEN_DOCUMENT need OPENABLE and accept any MIME type.
            if (app[0].equals(Intent.ACTION_PICK)) {
                filter.addDataScheme("content");
            } else if (!app[0].equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
                filter.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    filter.addDataType("*/*");
                } catch (IntentFilter.MalformedMimeTypeException e) {
                    throw new IllegalStateException(e);
                }
            }
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(name, filter);
        }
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
        // IF NOT EXISTS keeps an existing table and its rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS SchoolParent(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,"
                + "school_name varchar,student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,"
                + "class_type varchar,class_id varchar,mute varchar,ulogin varchar,gcm_id text)");
        for (String id : studentIds) {
            JSONObject s = backend.find("students", "student_id", id);
            JSONObject school = backend.find("schools", "school_id", s.getString("school_id"));
            JSONObject cls = backend.find("classes", "class_id", s.getString("class_id"));
            // The same columns StudentSwitchAdapter writes: reg id as uemail, date of birth as
            // upwd.
            JSONObject child = new JSONObject().put("school_id", s.get("school_id")).put("uemail", s.get("student_reg_id"))
                    .put("upwd", s.get("dob")).put("utype", s.get("user_type")).put("mute", "1").put("ulogin", "1")
                    .put("school_name", school.get("school_name")).put("student_name", s.get("first_name"))
                    .put("student_id", id).put("class_id", s.get("class_id")).put("class_type", cls.get("class_type"))
                    .put("gcm_id", "").put("student_profile", "");
            userData.put(child);
            // Only the first child gets the SQLite row; every child, in the given order, goes into
            // user_data.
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
        // apply writes in the background, but the values are seen in memory at once.
        context.getSharedPreferences("Users", 0).edit().putString("user_data", userData.toString())
                .putString("school_id", userData.getJSONObject(0).getString("school_id")).apply();
    }

    public Activity current() {
        // Null before start and after the last screen is dropped.
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Starts an activity of the app in the task as a device does: CLEAR_TASK and CLEAR_TOP drop screens. */
    private void open(Intent intent) {
        keepPointedAtStandIn();
        int flags = intent.getFlags();
        String target = intent.getComponent().getClassName();
        // Both flags are needed, as on a device; CLEAR_TASK alone clears nothing.
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                drop(stack.pop());
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                && stack.stream().anyMatch(c -> c.get().getClass().getName().equals(target))) {
            // the screens above it and (a standard launch mode) the screen itself, which starts anew
            while (!stack.peek().get().getClass().getName().equals(target)) {
                drop(stack.pop());
            }
            // The target itself is dropped too, so it is created anew below.
            drop(stack.pop());
        }
        try {
            Class<? extends Activity> cls = Class.forName(target).asSubclass(Activity.class);
            // Taken before the new screen is pushed, as the screen to return a result to.
            Activity caller = stack.isEmpty() ? null : stack.peek().get();
            // A finishing caller is not paused; settle pops it.
            if (caller != null && !caller.isFinishing()) {
                stack.peek().pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.push(controller);
            // Recorded before setup, because setup may already finish the screen.
            startedBy.put(controller.get(), intent);
            callers.put(controller.get(), caller);
            // setup runs create, start, postCreate, resume and visible.
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("not an activity of the app: " + intent, e);
        }
    }

    /** A screen the task drops: finished and destroyed. */
    private void drop(ActivityController<? extends Activity> controller) {
        // Finished first, so isFinishing is true while the screen is destroyed, as on a device.
        if (!controller.get().isFinishing()) {
            controller.get().finish();
        }
        controller.close();
    }

    /** Runs the main looper (and its clock) and follows started activities until the app and the network are quiet. */
    public void settle() {
        // At most 20 s of real time; a screen that never goes quiet ends the loop, not the test.
        long deadline = System.currentTimeMillis() + 20000;
        // Quiet means 20 rounds in a row without change, which moves the looper clock by at least
        // 20 x 100 ms = 2 s.
        int calm = 0;
        while (calm < 20 && System.currentTimeMillis() < deadline) {
            // Checked every round, because a step may log out in between.
            keepPointedAtStandIn();
            // OkHttp calls finish first, so their callbacks are queued before the clock moves.
            awaitOkHttpCalls();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean changed = false;
            if (current() != null) {
                frame(current().getWindow().getDecorView());
                changed = loadPages(current().getWindow().getDecorView());
            }
            changed |= allowRequestedPermissions();
            Intent next;
            // The app's own activities are opened. An intent with no component, or another
            // package's, is remembered as outside.
            while ((next = shadowOf(context).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(context.getPackageName())) {
                    open(next);
                    changed = true;
                } else if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    outside = next;
                    outsideCaller = current();
                    outsideShown = false;
                }
            }
            // Finished screens on top are popped one by one, and the screen below them comes back.
            while (!stack.isEmpty() && (stack.peek().get().isFinishing() || stack.peek().get().isDestroyed())) {
                ActivityController<? extends Activity> done = stack.pop();
                // The result goes before the screen below resumes, as onActivityResult comes
                // before onResume on a device.
                returnResult(done.get());
                // A screen below that is finishing too is not restarted; this loop pops it next.
                if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
                    stack.peek().restart().resume();
                }
                done.close();
                changed = true;
            }
            // A change, or a backend call within the last 400 ms, starts the count over.
            calm = changed || !backend.quietFor(400) ? 0 : calm + 1;
            try {
                // The 10 ms of real sleep lets the backend's threads and other background threads
                // run.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The looper's clock runs ahead of real time: a call on OkHttp's threads (the bus-GPS vendor's answer), which a
     * device finishes long before its screen's next round, finishes before the clock moves on.
     */
    private static void awaitOkHttpCalls() {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        // Climbs to the root group, so threads of every group are counted.
        while (root.getParent() != null) {
            root = root.getParent();
        }
        // At most 5 s of real time per call.
        long until = System.currentTimeMillis() + 5000;
        boolean calling = true;
        while (calling && System.currentTimeMillis() < until) {
            // 16 spare slots for threads started between activeCount and enumerate; enumerate
            // drops any beyond the array.
            Thread[] threads = new Thread[root.activeCount() + 16];
            calling = false;
            for (int i = root.enumerate(threads) - 1; i >= 0; i--) {
                // OkHttp names its thread after the URL while it runs a call and its callback
                calling |= threads[i].getName().startsWith("OkHttp http");
            }
            if (calling) {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** What drawing a frame does besides painting: a scroll in progress (a pager turning to a tab) moves on. */
    private static void frame(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                frame(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** A WebView given a URL loads it: its client is told that the page started and finished, as on a device. */
    private boolean loadPages(View v) {
        boolean loaded = false;
        if (v instanceof WebView) {
            WebView web = (WebView) v;
            String url = shadowOf(web).getLastLoadedUrl();
            // put returns the URL stored before, so a URL equal to the last one is skipped.
            if (url != null && !url.equals(pagesLoaded.put(web, url))) {
                android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
                if (client != null) {
                    // The order a device gives: started, progress 100, finished.
                    client.onPageStarted(web, url, null);
                }
                if (shadowOf(web).getWebChromeClient() != null) {
                    shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
                }
                if (client != null) {
                    client.onPageFinished(web, url);
                }
                // Counts as a change, so settle runs more rounds for what the page sets off.
                loaded = true;
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                loaded |= loadPages(((ViewGroup) v).getChildAt(i));
            }
        }
        return loaded;
    }

    /** The user taps Allow on each permission prompt; a permission the manifest does not declare is refused. */
    private boolean allowRequestedPermissions() {
        boolean answered = false;
        // Every screen in the task, not only the top one, may have a prompt open.
        for (ActivityController<? extends Activity> c : stack) {
            ShadowActivity.PermissionsRequest request = shadowOf(c.get()).getLastRequestedPermission();
            // add fails for a request already answered. Without allowsPermissions, prompts stay
            // unanswered.
            if (!allowsPermissions || request == null || !permissionsAnswered.add(request)) {
                continue;
            }
            List<String> declared;
            try {
                // The manifest's requested permissions; any other is denied, as on a device.
                declared = Arrays.asList(context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_PERMISSIONS).requestedPermissions);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            int[] results = new int[request.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = PackageManager.PERMISSION_DENIED;
                if (declared.contains(request.requestedPermissions[i])) {
                    // Granted on the application, so later checks from any screen pass.
                    shadowOf(context).grantPermissions(request.requestedPermissions[i]);
                    results[i] = PackageManager.PERMISSION_GRANTED;
                }
            }
            c.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            answered = true;
        }
        return answered;
    }

    /** A finished activity's result goes back to the one that started it for a result. */
    private void returnResult(Activity done) {
        Activity caller = callers.get(done);
        if (caller != null && !caller.isFinishing()) {
            deliver(caller, startedBy.get(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
    }

    /** Only a screen that started the other with a request code (>= 0) gets its result, as on a device. */
    private static void deliver(Activity caller, Intent request, int resultCode, Intent data) {
        try {
            // Robolectric's record of the start call for this intent; the lookup method is
            // private.
            java.lang.reflect.Method lookup = org.robolectric.shadows.ShadowInstrumentation.class
                    .getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
            lookup.setAccessible(true);
            Object target = lookup.invoke(org.robolectric.shadow.api.Shadow.extract(
                    ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()), request);
            java.lang.reflect.Field code = target.getClass().getDeclaredField("requestCode");
            code.setAccessible(true);
            // A plain startActivity is recorded with code -1, so no result goes back.
            if (code.getInt(target) < 0) {
                return;
            }
        } catch (ReflectiveOperationException | RuntimeException notStarted) {
            // An intent with no record also delivers nothing.
            return;
        }
        shadowOf(caller).receiveResult(request, resultCode, data);
    }

    /** The latest intent the app sent outside itself (a picker, the dialer, a viewer), or null. */
    public Intent outside() {
        return outside;
    }

    /** Answers the latest outside intent as the other app would (a picked picture, a document). */
    public void answer(int resultCode, Intent data) {
        // Goes to the screen that sent the intent, even if another screen is on top now.
        deliver(outsideCaller, outside, resultCode, data);
        settle();
    }

    /** The other app picks the files: a camera writes the first where it was asked to, a picker hands them back. */
    public void pick(File... files) throws Exception {
        if (outside == null) {
            throw new IllegalStateException("no outside app is open on " + describeScreen());
        }
        // A chooser carries the intent it offers in EXTRA_INTENT.
        Intent asked = Intent.ACTION_CHOOSER.equals(outside.getAction()) ? outside.getParcelableExtra(Intent.EXTRA_INTENT) : outside;
        Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A capture intent names EXTRA_OUTPUT: only the first file is written there, and the
        // result carries no data.
        if (output != null) {
            try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
                out.write(Files.readAllBytes(files[0].toPath()));
            }
            answer(Activity.RESULT_OK, null);
            return;
        }
        // a document picker answers with content addresses (the files shared through the app's file provider)
        boolean documents = Intent.ACTION_GET_CONTENT.equals(asked.getAction()) || Intent.ACTION_OPEN_DOCUMENT.equals(asked.getAction());
        Uri[] uris = new Uri[files.length];
        for (int i = 0; i < files.length; i++) {
            // Gallery picks hand back file: addresses; document pickers hand back content: ones.
            uris[i] = documents ? shared(files[i]) : Uri.fromFile(files[i]);
        }
        Intent result = new Intent().setData(uris[0]);
        // Several files also go as ClipData, the first again at index 0, while data keeps the
        // first.
        if (files.length > 1) {
            ClipData clip = ClipData.newRawUri("", uris[0]);
            for (int i = 1; i < files.length; i++) {
                clip.addItem(new ClipData.Item(uris[i]));
            }
            result.setClipData(clip);
        }
        answer(Activity.RESULT_OK, result);
    }

    /** The content address of a copy of the file, served by the app's GenericFileProvider. */
    private Uri shared(File file) throws Exception {
        // The external cache must be a root the provider declares, or getUriForFile refuses the
        // file. A copy of the same name is overwritten.
        File copy = new File(context.getExternalCacheDir(), file.getName());
        Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".GenericFileProvider", copy);
    }

    /** The open scanner reads a code: it returns TEXT as a QR code's content, as the camera would. */
    public void scan(String text) throws Exception {
        if (!(current() instanceof com.journeyapps.barcodescanner.CaptureActivity)) {
            throw new IllegalStateException("no scanner is open on " + describeScreen());
        }
        // The scanner's private capture field; returnResult is private in CaptureManager as well.
        java.lang.reflect.Field capture = current().getClass().getDeclaredField("capture");
        capture.setAccessible(true);
        java.lang.reflect.Method returnResult = com.journeyapps.barcodescanner.CaptureManager.class
                .getDeclaredMethod("returnResult", com.journeyapps.barcodescanner.BarcodeResult.class);
        returnResult.setAccessible(true);
        returnResult.invoke(capture.get(current()), new com.journeyapps.barcodescanner.BarcodeResult(
                new com.google.zxing.Result(text, text.getBytes("UTF-8"), null, com.google.zxing.BarcodeFormat.QR_CODE), null));
        settle();
    }

    // ---- push messages and notifications ----

    /** Hands a data message to the messaging service the manifest declares, as Play services does. */
    public void push(Map<String, String> data) throws Exception {
        // The service that handles MESSAGING_EVENT for this package.
        String name = context.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT")
                .setPackage(context.getPackageName()), 0).serviceInfo.name;
        ServiceController<? extends FirebaseMessagingService> service =
                Robolectric.buildService(Class.forName(name).asSubclass(FirebaseMessagingService.class)).create();
        service.get().onMessageReceived(new RemoteMessage.Builder(context.getPackageName() + "@gcm.googleapis.com")
                .setData(data).build());
        service.destroy();
        settle();
    }

    /** The notifications the app has posted and not cancelled, oldest first. */
    public List<StatusBarNotification> notifications() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return Arrays.asList(manager.getActiveNotifications());
    }

    /** Taps notification n: its PendingIntent is sent, and an auto-cancel one goes away. */
    public void tapNotification(int n) throws Exception {
        StatusBarNotification posted = notifications().get(n);
        // Starts what the intent names; settle then picks up the started activity.
        posted.getNotification().contentIntent.send();
        // An auto-cancel notification goes away on a tap, done here by hand with its tag and id.
        if ((posted.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(posted.getTag(), posted.getId());
        }
        settle();
    }

    // ---- the map Play services draws ----

    /** One screen's map: the markers on it, every marker ever placed, the camera moves, the tap listener. */
    public static class MapScreen {
        public final List<MarkerOptions> markers = new ArrayList<>();
        /**
         * markers is emptied by clear, but placed keeps every position ever added, so a moved
         * marker shows its path.
         */
        public final List<LatLng> placed = new ArrayList<>();
        /**
         * Each entry holds the arguments of one camera update, e.g. a LatLng and a zoom.
         */
        public final List<Object[]> camera = new ArrayList<>();
        zzal tapListener;
    }

    /** The map of the current screen, or null when it has none. */
    public MapScreen map() {
        // Null also when no screen is open.
        return maps.get(current());
    }

    /** Taps the current screen's map at a point. */
    public void tapMap(LatLng point) throws Exception {
        map().tapListener.zzb(point);
        settle();
    }

    /** The maps engine's creator: camera updates, marker icons, one map per map fragment. */
    private Object mapsEngine(String method, Object[] args) {
        switch (method) {
            case "zze":
                // A camera update is just its arguments, wrapped; drawn unwraps them.
                return proxy(ICameraUpdateFactoryDelegate.class, (m, a) -> ObjectWrapper.wrap(a));
            case "zzj":
                // a marker icon names its picture; the engine draws it later (a resource that is not there fails here)
                return proxy(com.google.android.gms.internal.maps.zzi.class, (m, a) -> ObjectWrapper.wrap(
                        m.equals("zzj") ? context.getResources().getResourceName((Integer) a[0]) : a));
            case "zzf":
                Activity screen = (Activity) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                MapScreen map = new MapScreen();
                // One MapScreen per activity; a second map on the same screen replaces the first.
                maps.put(screen, map);
                IGoogleMapDelegate googleMap = proxy(IGoogleMapDelegate.class, (m, a) -> drawn(map, m, a));
                return proxy(IMapFragmentDelegate.class, (m, a) -> {
                    if (m.equals("onCreateView")) {
                        return ObjectWrapper.wrap(new View(screen));
                    } else if (m.equals("getMapAsync")) {
                        // Posted rather than called at once, as the ready callback comes later on
                        // a device.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            try {
                                ((zzar) a[0]).zzb(googleMap);
                            } catch (android.os.RemoteException e) {
                                throw new IllegalStateException(e);
                            }
                        });
                    } else if (m.equals("getMap")) {
                        return googleMap;
                    }
                    // isReady answers true; other calls answer null, which proxy turns into 0 or
                    // false for primitives.
                    return m.equals("isReady") ? Boolean.TRUE : null;
                });
            default:
                return null;
        }
    }

    private static Object drawn(MapScreen map, String method, Object[] args) {
        if (method.equals("addMarker")) {
            map.markers.add((MarkerOptions) args[0]);
            map.placed.add(((MarkerOptions) args[0]).getPosition());
        } else if (method.equals("clear")) {
            // Only the markers are emptied; placed keeps its history.
            map.markers.clear();
        } else if (method.equals("moveCamera") || method.startsWith("animateCamera")) {
            map.camera.add((Object[]) ObjectWrapper.unwrap((IObjectWrapper) args[0]));
        } else if (method.equals("setOnMapClickListener")) {
            map.tapListener = (zzal) args[0];
        } else if (method.equals("getUiSettings")) {
            return proxy(IUiSettingsDelegate.class, (m, a) -> null);
        }
        return null;
    }

    interface Call {
        Object on(String method, Object[] args) throws Exception;
    }

    /** A binder interface answered by a call; unanswered primitives are 0 or false. */
    static <T> T proxy(Class<T> type, Call call) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            // asBinder answers null, and a call without arguments gets an empty array.
            Object answer = m.getName().equals("asBinder") ? null : call.on(m.getName(), a == null ? new Object[0] : a);
            if (answer == null && m.getReturnType().isPrimitive() && m.getReturnType() != void.class) {
                // false for boolean, 0f for float, int 0 for the rest.
                return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == float.class ? (Object) 0f : (Object) 0;
            }
            return answer;
        }));
    }

    // ---- steps ----

    /** The view of that id on the screen (or the dialog over it), a shown one first; android's own ids too. */
    public View view(String idName) {
        View root = window();
        for (String pkg : new String[]{context.getPackageName(), "android"}) {
            // The app's ids are tried first, then android's, so an app id of the same name wins.
            int id = context.getResources().getIdentifier(idName, "id", pkg);
            // find looks only at shown views; findViewById then also reaches hidden ones.
            View v = id == 0 ? null : find(root, c -> c.getId() == id);
            if (v == null && id != 0) {
                v = root.findViewById(id);
            }
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view @id/" + idName + " on " + describeScreen());
    }

    public void type(String idName, String text) {
        typeInto((TextView) view(idName), text);
    }

    /** Replaces the field's text as the keyboard does (an error shown on the field goes away). */
    private void typeInto(TextView field, String text) {
        if (!field.isShown()) {
            throw new IllegalArgumentException("a user cannot type into a hidden field: " + describeScreen());
        }
        // Through an InputConnection, so the field's watchers see a keyboard edit; a field without
        // one gets setText.
        android.view.inputmethod.InputConnection keyboard = field.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        if (keyboard == null) {
            field.setText(text);
        } else {
            keyboard.beginBatchEdit();
            // Selects everything before committing, so the new text replaces the old.
            keyboard.setSelection(0, field.length());
            keyboard.commitText(text, 1);
            keyboard.endBatchEdit();
        }
        settle();
    }

    /** Types into the shown field with that hint, or the first field after that label (fields without an id). */
    public void typeInto(String label, String text) {
        List<View> views = new ArrayList<>();
        // The test adds each shown view and never matches, so find visits the whole tree depth
        // first.
        find(window(), v -> !views.add(v));
        View field = null;
        for (int i = 0; i < views.size() && field == null; i++) {
            if (views.get(i) instanceof TextView && labelled((TextView) views.get(i), label)) {
                // Starting at the label itself, because the label may be the field's own hint.
                for (int j = i; j < views.size() && field == null; j++) {
                    field = views.get(j) instanceof EditText ? views.get(j) : null;
                }
            }
        }
        if (field == null) {
            throw new IllegalArgumentException("no field \"" + label + "\" on " + describeScreen());
        }
        typeInto((EditText) field, text);
    }

    /** A text view says that text, or (while empty) shows it as its hint. */
    private static boolean labelled(TextView v, String text) {
        String shown = v.getText().length() == 0 && v.getHint() != null ? v.getHint().toString() : v.getText().toString();
        return shown.trim().equals(text.trim());
    }

    /** Types the OTP the stand-in last sent by SMS into the field. */
    public void typeSms(String idName) throws Exception {
        JSONArray otps = backend.table("otps");
        if (otps.length() == 0) {
            throw new IllegalStateException("no SMS was sent");
        }
        // The last row of the otps table is the last OTP sent.
        type(idName, otps.getJSONObject(otps.length() - 1).get("otp").toString());
    }

    public void click(String idName) {
        clickView(view(idName));
    }

    public void clickText(String text) {
        View v = find(window(), c -> c instanceof TextView && labelled((TextView) c, text));
        if (v == null) {
            throw new IllegalArgumentException("no visible \"" + text + "\" on " + describeScreen());
        }
        clickView(v);
    }

    /** Clicks the view or the nearest parent that listens for clicks; with none, the finger taps it. */
    private void clickView(View v) {
        reachable(v);
        View target = v;
        // Climbs to the nearest ancestor with a listener, as a tap on a child reaches a clickable
        // parent.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        if (target.hasOnClickListeners()) {
            target.performClick();
        } else {
            // With no listener anywhere, a real touch reaches views that react to touch events.
            tap(v);
        }
        settle();
    }

    /** Only a view that is shown and has a size is under the user's finger. */
    private void reachable(View v) {
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            throw new IllegalArgumentException("a user cannot touch " + (v.getId() > 0 ? "@id/" + idName(v) : v)
                    + (v.isShown() ? ": it has no size (" + v.getWidth() + "x" + v.getHeight() + ")" : ": it is hidden")
                    + " on " + describeScreen());
        }
    }

    /** A finger down and up in the middle of the view, through its window as the touch screen delivers it. */
    private static void tap(View v) {
        touch(v, 0.5f, 0.5f);
    }

    /** A finger down at one point of the view and up at another (fractions of its width), as the touch screen delivers it. */
    private static void touch(View v, float from, float to) {
        // Scrolled into view first, so the events land on the view.
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        // Always at the vertical middle. from and to are fractions of the width, e.g. 0.1 to 0.9
        // on a 300 px view runs from x+30 to x+270.
        float y = at[1] + v.getHeight() / 2f;
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + v.getWidth() * from, y, 0));
        // A tap has no move; a slide gets one at the midpoint, at 50 ms.
        if (from != to) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE,
                    at[0] + v.getWidth() * (from + to) / 2, y, 0));
        }
        // Up at 100 ms, far below a long press.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, at[0] + v.getWidth() * to, y, 0));
    }

    /** Slides a finger sideways across the view, from near its left edge to near its right (a slide-to-accept control). */
    public void slide(String idName) {
        View v = view(idName);
        reachable(v);
        touch(v, 0.1f, 0.9f);
        settle();
    }

    /**
     * Chooses row n of a list, spinner, recycler or a field's suggestions; on an expandable list, group n opens (its
     * header is tapped).
     */
    public void item(String idName, int n) {
        View v = view(idName);
        if (v instanceof android.widget.Spinner) {
            ((android.widget.Spinner) v).setSelection(n);
        } else if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            // The laid-out row when on screen, else one the adapter builds.
            View row = list.getChildAt(n - list.getFirstVisiblePosition());
            list.performItemClick(row != null ? row : list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
        } else if (v instanceof RecyclerView) {
            // the row laid out at n now (not a disappearing child), and in it what the user can tap
            RecyclerView rv = (RecyclerView) v;
            rv.scrollToPosition(n);
            // Idle so the scroll lays the row out before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            View row = rv.getLayoutManager().findViewByPosition(n);
            if (row == null) {
                throw new IllegalArgumentException("no row " + n + " in @id/" + idName + " on " + describeScreen());
            }
            View clickable = firstClickable(row);
            clickView(clickable != null ? clickable : row);
            return;
        } else if (v instanceof android.widget.AutoCompleteTextView) {
            // the suggestion n of the drop-down under the field
            android.widget.AutoCompleteTextView field = (android.widget.AutoCompleteTextView) v;
            field.showDropDown();
            field.setListSelection(n);
            // Puts the selected suggestion into the field.
            field.performCompletion();
        } else {
            // a column of groups that the screen builds itself: group n's header
            View row = ((ViewGroup) v).getChildAt(n);
            // A group's first child is its header; a row without children is tapped itself.
            clickView(row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0 ? ((ViewGroup) row).getChildAt(0) : row);
            return;
        }
        settle();
    }

    /** The view itself or its first view on screen (shown, not zero-sized) that listens for clicks: what a finger reaches. */
    private static View firstClickable(View v) {
        return find(v, c -> c.hasOnClickListeners() && c.getWidth() > 0 && c.getHeight() > 0);
    }

    /** Chooses the item of that title in the current screen's options menu (its action view, if it has one). */
    public void menu(String title) {
        MenuItem item = null;
        // Only a Toolbar's menu is searched.
        View bar = find(current().getWindow().getDecorView(), v -> v instanceof Toolbar);
        if (bar != null) {
            android.view.Menu menu = ((Toolbar) bar).getMenu();
            for (int i = 0; i < menu.size() && item == null; i++) {
                item = title.equals(String.valueOf(menu.getItem(i).getTitle())) ? menu.getItem(i) : null;
            }
        }
        if (item == null) {
            throw new IllegalArgumentException("no menu item \"" + title + "\" on " + describeScreen());
        }
        if (item.getActionView() != null) {
            View clickable = firstClickable(item.getActionView());
            clickView(clickable != null ? clickable : item.getActionView());
        } else {
            // Sent as an options-panel selection, as a tap on the item does.
            current().onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
            settle();
        }
    }

    public void back() {
        Dialog dialog = dialog();
        // An open dialog takes the back press instead of the screen.
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
        settle();
    }

    // ---- what is on the screen ----

    /** The dialog on top of the current screen that is still showing, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            Context owner = d.getContext();
            // Unwrapped to the dialog's activity; a dialog tied to no activity counts on any
            // screen.
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (d.isShowing() && (!(owner instanceof Activity) || owner == current())) {
                return d;
            }
        }
        return null;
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

    /**
     * The printout of a step: the activity and its visible texts (with field errors), the menu, the map, a toast,
     * an SMS or an outside intent the step brought, the notifications posted, the dialog on top.
     */
    public String describeScreen() {
        StringBuilder out = new StringBuilder("== " + (current() == null ? "(no activity)" : current().getClass().getName()) + "\n");
        if (current() != null) {
            texts(current().getWindow().getDecorView(), out);
            View bar = find(current().getWindow().getDecorView(), v -> v instanceof Toolbar);
            for (int i = 0; bar != null && i < ((Toolbar) bar).getMenu().size(); i++) {
                out.append(i == 0 ? "menu:" : ",").append(" \"").append(((Toolbar) bar).getMenu().getItem(i).getTitle()).append('"');
                out.append(i == ((Toolbar) bar).getMenu().size() - 1 ? "\n" : "");
            }
        }
        MapScreen map = map();
        if (map != null) {
            out.append("map: camera ").append(map.camera.isEmpty() ? "-" : place(map.camera.get(map.camera.size() - 1)));
            for (MarkerOptions marker : map.markers) {
                out.append("; marker ").append(place(new Object[]{marker.getPosition()}))
                        .append(marker.getTitle() == null ? "" : " \"" + marker.getTitle() + "\"");
            }
            out.append('\n');
        }
        // Only a toast shown since the last printout.
        if (ShadowToast.shownToastCount() > toastsShown) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
            toastsShown = ShadowToast.shownToastCount();
        }
        try {
            // an OTP the backend issued reaches the parent by SMS
            JSONArray otps = backend.table("otps");
            // smsShown moves on, so each OTP is printed once.
            for (; smsShown < otps.length(); smsShown++) {
                out.append("sms: OTP ").append(otps.getJSONObject(smsShown).get("otp")).append(" to ")
                        .append(otps.getJSONObject(smsShown).get("mobile")).append('\n');
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        if (!outsideShown) {
            Intent asked = Intent.ACTION_CHOOSER.equals(outside.getAction()) ? outside.getParcelableExtra(Intent.EXTRA_INTENT) : null;
            out.append("outside: ").append(describe(outside)).append(asked == null ? "" : " of " + describe(asked)).append('\n');
            outsideShown = true;
        }
        List<StatusBarNotification> posted = notifications();
        for (int i = 0; i < posted.size(); i++) {
            android.os.Bundle extras = posted.get(i).getNotification().extras;
            out.append("notification ").append(i).append(" (channel ").append(posted.get(i).getNotification().getChannelId())
                    .append("): ").append(extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" | ").append(extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        for (MediaPlayer player : players) {
            if (player.isPlaying()) {
                out.append("audio: playing ").append(source(player)).append(" (").append(player.getDuration() / 1000).append(" s)\n");
            }
        }
        if (dialog() != null) {
            out.append("dialog:\n");
            texts(dialog().getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /** What a player plays (the address it was given). */
    private static String source(MediaPlayer player) {
        try {
            java.lang.reflect.Field address = org.robolectric.shadows.util.DataSource.class.getDeclaredField("dataSource");
            address.setAccessible(true);
            return String.valueOf(address.get(shadowOf(player).getDataSource()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String describe(Intent intent) {
        return intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData())
                + (intent.getType() == null ? "" : " (" + intent.getType() + ")");
    }

    private static String place(Object[] update) {
        StringBuilder out = new StringBuilder();
        for (Object part : update) {
            // The first part plain and later ones after " zoom ", e.g. "1.0, 2.0 zoom 15.0".
            out.append(out.length() == 0 ? "" : " zoom ").append(part instanceof LatLng
                    ? ((LatLng) part).latitude + ", " + ((LatLng) part).longitude : String.valueOf(part));
        }
        return out.toString();
    }

    private void texts(View v, StringBuilder out) {
        if (!seen(v)) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            // An empty field shows its hint in brackets.
            if (text.isEmpty() && t.getHint() != null) {
                text = "(" + t.getHint() + ")";
            }
            if (v instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) v).isChecked()) {
                text += " [checked]";
            }
            if (!text.isEmpty()) {
                out.append("  ").append(v.getId() > 0 ? "[" + idName(v) + "] " : "").append(text).append('\n');
            }
            if (t.getError() != null) {
                out.append("  ").append(v.getId() > 0 ? "[" + idName(v) + "] " : "").append("error: ").append(t.getError()).append('\n');
            }
        }
        if (v instanceof WebView && ((WebView) v).getUrl() != null) {
            out.append("  ").append(v.getId() > 0 ? "[" + idName(v) + "] " : "").append("page: ").append(((WebView) v).getUrl()).append('\n');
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

    /** Shown, and not on a page of a pager that is off the screen. */
    private static boolean seen(View v) {
        // A pager page is on screen when its left edge equals the pager's scroll, e.g. page 2 of
        // width 360 needs scrollX 720.
        return v.isShown() && !(v.getParent() instanceof androidx.viewpager.widget.ViewPager
                && v.getLeft() != ((View) v.getParent()).getScrollX());
    }

    /** The first shown view (depth first) that the test accepts. */
    private static View find(View v, java.util.function.Predicate<View> test) {
        // A hidden view is skipped together with everything under it.
        if (!seen(v)) {
            return null;
        }
        if (test.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), test);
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
