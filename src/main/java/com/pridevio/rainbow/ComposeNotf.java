/*
 * Runs a compose screen where a parent picks recipients (admin, teachers, or a leave application
 * to teachers), types a subject and message, optionally attaches images, and posts everything as
 * JSON to the school server. On create it reads the school, student and class ids from the first
 * row of a local SQLite table, then wires the spinner, the recipient text, the image button and
 * the submit button. Spinner choices put recipient codes into recipientEntries; the teacher
 * options call loadTeachers to fill teacherNames and teacherIds, and showTeacherDialog fills
 * selectedTeachers. Picked images are decoded, rotated and kept in selectedBitmaps, which the grid
 * adapter shares, and sendMessage encodes them when the message is sent.
 */
package com.pridevio.rainbow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.fxn.pix.Pix;

import adapter.ImageGridAdapter;
import api.ApiEndpoints.ApiPaths;
import app.network.HttpPostTask;
import network.ResponseListener;
import network.NetworkChecker;
import utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

/**
 * Suppresses the lint warning that getColumnIndex can return -1, which applies to the cursor reads
 * in onCreate and rotateBitmap.
 */
@SuppressLint("Range")
public class ComposeNotf extends BaseActivity {

    /**
     * Used both as the database file name and as the table name in the onCreate query.
     */
    private static String dbName = "SchoolParent";
    /**
     * Filled in onCreate as the app's data directory plus "/databases/"; static, so every instance
     * shares it.
     */
    private static String dbDirectory = "";
    /**
     * schoolId, studentId and classId come from the local database in onCreate and are sent with
     * every request; recipientType holds the spinner position as text ("2" or "3").
     */
    String dbFilePath, schoolId, studentId, recipientType, classId;
    SQLiteDatabase database;
    NetworkChecker networkChecker;
    Spinner recipientSpinner;
    EditText messageInput, subjectInput;
    Button submitButton;
    ImageView imageUpload;
    TwoWayView imagesList;
    TextView recipientsText;
    ImageGridAdapter imageAdapter;
    /**
     * The same list object is handed to imageAdapter, so adding to or clearing it and then calling
     * refresh is how the grid is updated.
     */
    ArrayList<Bitmap> selectedBitmaps = new ArrayList<>();
    /**
     * Spinner positions 0 to 3 match the switch cases in the spinner listener; position 0 is a
     * placeholder and does nothing.
     */
    private String[] recipientOptions = {"Select Recipient", "Admin", "Teachers", "Leave application"};
    ActivityResultLauncher<Intent> imagePickerLauncher;
    /**
     * Set once in onCreate, so a connection that drops or returns later is not seen by the send
     * and load checks.
     */
    Boolean isOnline = false;
    /**
     * Display names chosen through the Admin option; checked so the same role is not added twice.
     */
    ArrayList<String> selectedRecipients = new ArrayList<>();
    /**
     * Recipient codes of the form "type-id" that sendMessage joins into the sendto field, e.g.
     * "1-1" for admin and "2-7,2-9," for two teachers.
     */
    ArrayList<String> recipientEntries = new ArrayList<>();
    /**
     * Names ticked in the teacher dialog; showTeacherDialog changes this same list in place and
     * returns it.
     */
    ArrayList<String> selectedTeachers;
    /**
     * True means the next tap on recipientsText opens the dialog with fresh check states (callType
     * "1"); false means the earlier checkedItems are reused (callType "2").
     */
    Boolean singleClick;
    ArrayList<String> teacherNames = new ArrayList<>();
    /**
     * Check state for each entry in the teacher dialog, indexed like the names array built from
     * teacherNames; kept between dialog openings.
     */
    boolean[] checkedItems;
    HashMap<String, Integer> classIndexes = new HashMap<>();
    /**
     * Maps "first last" teacher names to teacher_id; if two teachers share a name, the id loaded
     * last wins.
     */
    HashMap<String, String> teacherIds = new HashMap<>();
    /**
     * The teacher code string last added to recipientEntries, kept so submit can remove it before
     * adding a rebuilt one.
     */
    private String teacherEntry;

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables can be
        // loaded from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * singleClick starts true, so the first tap on the recipient text builds a new set of check
     * states.
     */
    public ComposeNotf() {
        singleClick = true;
        selectedTeachers = new ArrayList<String>();
    }

    private int orientation = 0;

    /**
     * Points at profile.png in the external cache directory, where camera apps are told to write
     * through EXTRA_OUTPUT; returns null when external storage is unavailable.
     */
    private Uri profileImageUri() {
        File imagesDir = getExternalCacheDir();
        return imagesDir == null ? null : Uri.fromFile(new File(imagesDir.getPath(),
                "profile.png"));
    }

    /**
     * Builds one "2-id," code per selected name, e.g. ["A B","C D"] mapped to ids 7 and 9 gives
     * "2-7,2-9,", trailing comma included. With no selection it shows a toast and returns an empty
     * string.
     */
    private String buildTeacherRecipients() {
        StringBuilder recipients = new StringBuilder();
        String[] teachersListTo = selectedTeachers.toArray(new String[0]);
        if (teachersListTo.length == 0) {
            Toast.makeText(getApplicationContext(), "Please Select Teachers", Toast.LENGTH_SHORT).show();
        }
        for (int i1 = 0; i1 < teachersListTo.length; i1++) {
            recipients.append("2" + "-" + teacherIds.get(teachersListTo[i1]));
            recipients.append(",");
        }
        return recipients.toString();
    }

    private boolean hasStoragePermission() {
        return ImageUtils.checkStoragePermission(this) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * registerForActivityResult must be called before the activity reaches STARTED, which is why
     * onCreate calls this before anything else.
     */
    private void registerImagePicker() {
        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            try {
                                // Each successful pick replaces any earlier images instead of
                                // adding to them.
                                selectedBitmaps.clear();
                                Bitmap bitmap = null;

                                // resolveImageUri returns the profile file URI for camera results
                                // and the intent's data URI otherwise; a multi-select gallery
                                // result can have no data URI, so it drops through to the clip
                                // data branch.
                                if (resolveImageUri(result.getData()) != null) {
                                    Uri selectedImageUri = resolveImageUri(result.getData());

                                    try {
                                        Bitmap finalBitmap = null;
                                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                                        finalBitmap = rotateBitmap(bitmap, selectedImageUri);
                                        imagesList.setVisibility(View.VISIBLE);
                                        selectedBitmaps.add(finalBitmap);
                                        imageAdapter.refresh(ComposeNotf.this, selectedBitmaps, orientation);

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else if (result.getData().getClipData() != null) {
                                    ClipData clipData = result.getData().getClipData();

                                    // Each item in a multi-select result is decoded and rotated by
                                    // its MediaStore orientation; the grid is refreshed after each
                                    // one, so images appear as they load.
                                    for (int i1 = 0; i1 < clipData.getItemCount(); i1++) {
                                        Uri selectedImageUri = clipData.getItemAt(i1).getUri();

                                        try {
                                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                                            Bitmap finalBitmap = rotateBitmap(bitmap, selectedImageUri);
                                            imagesList.setVisibility(View.VISIBLE);
                                            selectedBitmaps.add(finalBitmap);
                                            imageAdapter.refresh(ComposeNotf.this, selectedBitmaps, orientation);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // Last fallback: reads whatever the camera wrote to
                                    // profile.png.
                                    try {
                                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), profileImageUri());
                                        bitmap = rotateBitmap(bitmap, profileImageUri());
                                        imagesList.setVisibility(View.VISIBLE);
                                        selectedBitmaps.add(bitmap);
                                        imageAdapter.refresh(ComposeNotf.this, selectedBitmaps, orientation);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
        );
    }

    /**
     * Asks for the permissions ImageUtils lists, with request code 1; the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(this, ImageUtils.getStoragePermissions(), 1);
    }

    /**
     * Opens the Pix picker for one still photo in portrait; request code 1234 is the one
     * onActivityResult matches, and the picked file paths come back under Pix.IMAGE_RESULTS.
     */
    private void launchPixPicker() {
        Pix.start(
                this,
                com.fxn.pix.Options.init()
                        .setRequestCode(1234)
                        .setCount(1)
                        .setFrontfacing(false)
                        .setExcludeVideos(true)
                        .setMode(com.fxn.pix.Options.Mode.Picture)
                        .setVideoDurationLimitinSeconds(30)
                        .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .setPath("/pix/images")
        );
    }

    /**
     * Does nothing when ImageUtils.checkPermission reports false, so the tap has no visible effect
     * in that case.
     */
    private void launchImagePicker() {
        if (ImageUtils.checkPermission(this)) {
            imagePickerLauncher.launch(createImageChooserIntent());
        }
    }

    /**
     * Decodes the file at full size in ARGB_8888; returns null on any failure, such as a missing
     * file.
     */
    public Bitmap decodeBitmap(String path) {
        try {
            File f = new File(path);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the request from recipientEntries: e.g. ["1-1", "2-7,2-9,"] prints as "[1-1,
     * 2-7,2-9,]", removing ", " gives "[1-1,2-7,2-9,]", and the text between the brackets
     * "1-1,2-7,2-9," becomes sendto.
     */
    public void sendMessage() {
        try {

            Log.e("ListTO", recipientEntries.toString());
            String messageTo = recipientEntries.toString().replaceAll(", ", ",");
            int index0 = messageTo.indexOf("[");
            int index1 = messageTo.lastIndexOf("]");
            JSONObject statusStudent = new JSONObject();
            statusStudent.put("school_id", schoolId);
            statusStudent.put("sender_id", studentId);
            statusStudent.put("sendto", messageTo.substring(index0 + 1, index1));
            statusStudent.put("subject", subjectInput.getText().toString().trim());
            statusStudent.put("message_body", messageInput.getText().toString().trim());

            // The image and ext keys are only sent when at least one image is attached.
            if (!selectedBitmaps.isEmpty()) {
                ArrayList<String> imagesList = new ArrayList<>();
                imagesList.clear();
                // Each bitmap is rotated according to the orientation field before encoding; the
                // field is 0 or ORIENTATION_NORMAL in this class, so the else branch encodes the
                // bitmap as it is.
                for (int i1 = 0; i1 < selectedBitmaps.size(); i1++) {
                    // Fix rotation
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                        imagesList.add(encodeBitmap(ImageUtils.rotateBitmap(selectedBitmaps.get(i1), 90)));
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        imagesList.add(encodeBitmap(ImageUtils.rotateBitmap(selectedBitmaps.get(i1), 180)));
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                        imagesList.add(encodeBitmap(ImageUtils.rotateBitmap(selectedBitmaps.get(i1), 270)));
                    } else {
                        imagesList.add(encodeBitmap(selectedBitmaps.get(i1)));
                    }
                }

                // Printing the list and stripping brackets and spaces leaves the Base64 strings
                // joined by commas; NO_WRAP Base64 contains no commas or spaces, so the commas
                // only separate images.
                statusStudent.put("image", imagesList.toString().replace("[", "")
                        .replace("]", "").replace(" ", ""));

                statusStudent.put("ext", "jpg");
            }

            String upIt = apiConfig.getBaseUrl() + ApiPaths.SEND_MESSAGE;
            Log.e("url", upIt);
            Log.e("sending", statusStudent.toString());
            // The reply is read under the key named by R.string.resp; "success" opens
            // GridActivity, any other value is shown as a toast, and a reply that cannot be parsed
            // is logged and ignored.
            new HttpPostTask(this, statusStudent, upIt, new ResponseListener() {
                @Override
                public void onResponse(String response) {

                    try {
                        if (response == null || TextUtils.isEmpty(response)) {
                            Toast.makeText(ComposeNotf.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        } else {
                            String success;
                            try {
                                JSONObject object = new JSONObject(response);
                                success = object.getString(getString(R.string.resp));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                return;
                            }
                            try {
                                if (success.equals("success")) {
                                    Toast.makeText(ComposeNotf.this, success, Toast.LENGTH_LONG).show();
                                    Intent inew = new Intent(ComposeNotf.this, GridActivity.class);
                                    startActivity(inew);
                                } else {
                                    Toast.makeText(ComposeNotf.this, success, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e1) {
                                Toast.makeText(ComposeNotf.this, e1.toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Compresses to JPEG at quality 90 and encodes with NO_WRAP so the result is one line with no
     * line breaks, as the comma joining in sendMessage needs.
     */
    public String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String imageFile = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        return imageFile;
    }

    /**
     * Posts school_id and class_id and, on "success" with a non-zero count, appends each teacher
     * to teacherNames and teacherIds; it does not clear them, so the spinner cases clear both
     * first.
     */
    public void loadTeachers() {
        try {
            JSONObject loadRes = new JSONObject();
            loadRes.put("school_id", schoolId);
            loadRes.put("class_id", classId);

            String upIt = apiConfig.getBaseUrl() + "getTeacherlistClasswise.php";
            Log.e("url", upIt);
            Log.e("sending", loadRes.toString());
            new HttpPostTask(this, loadRes, upIt, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (response == null || TextUtils.isEmpty(response)) {
                            Toast.makeText(ComposeNotf.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        } else {
                            Log.e("response", response);
                            try {
                                JSONObject object = new JSONObject(response);
                                String success = object.getString(getString(R.string.resp));
                                if (success.equals("success")) {
                                    if (!(object.getString("count").equals("0"))) {
                                        JSONArray jsonArray = object.getJSONArray("teachers_list");
                                        for (int i1 = 0; i1 < jsonArray.length(); i1++) {
                                            JSONObject childObject = jsonArray.getJSONObject(i1);
                                            // The name is the key for both lists and the text
                                            // shown in the dialog, so the dialog choice is turned
                                            // back into an id through teacherIds.
                                            String teacherName = childObject.getString("first_name") + " " + childObject.getString("last_name");
                                            String teacherId = childObject.getString("teacher_id");
                                            teacherNames.add(teacherName);
                                            teacherIds.put(teacherName, teacherId);
                                        }
                                    } else {
                                        Toast.makeText(ComposeNotf.this, "no data found", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(ComposeNotf.this, "" + success, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Builds one explicit capture intent per camera app, writing to profile.png through the
     * FileProvider authority packageName + ".GenericFileProvider", and one explicit pick intent
     * per gallery app.
     */
    public Intent createImageChooserIntent() {
        Uri data = profileImageUri();
        List<Intent> captureIntents = new ArrayList<>();
        PackageManager pm = getPackageManager();
        Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCamera = pm.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCamera) {
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (data != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(this, getPackageName() + ".GenericFileProvider", new File(data.getPath())));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            captureIntents.add(intent);
        }
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        List<ResolveInfo> listGallery = pm.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                    res.activityInfo.name));

            intent.setPackage(res.activityInfo.packageName);
            captureIntents.add(intent);
        }
        // The main chooser intent is the documents UI entry if one exists, otherwise the last
        // intent added; it is taken out of the list so it is not offered twice among the initial
        // intents.
        Intent camIntent = captureIntents.get(captureIntents.size() - 1);
        for (Intent item : captureIntents) {
            if (item.getComponent().getClassName()
                    .equals("com.android.documentsui.DocumentsActivity")) {
                camIntent = item;
                break;
            }
        }
        captureIntents.remove(camIntent);
        final Intent chooserIntent = Intent.createChooser(camIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                captureIntents.toArray(new Parcelable[captureIntents.size()]));
        return chooserIntent;
    }

    public Uri resolveImageUri(Intent data) {
        // A camera result comes back without data or with the capture action
        final boolean isCamera = data == null || (data.getAction() != null && data.getAction().equals(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE));
        // For camera results this may be null when profileImageUri finds no external cache
        // directory.
        return isCamera ? profileImageUri() : data.getData();
    }

    /**
     * Handles two request codes: 1234 from the Pix picker and 200, which adds a single image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1234) {
                // Pix results replace the current images; each path is decoded and turned upright
                // by its EXIF data.
                selectedBitmaps.clear();

                ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);

                Log.e("SelectedImages", returnValue.toString());

                for (int i1 = 0; i1 < returnValue.size(); i1++) {
                    imagesList.setVisibility(View.VISIBLE);
                    selectedBitmaps.add(ImageUtils.rotateByExif(decodeBitmap(returnValue.get(i1)), returnValue.get(i1)));
                }

                // The bitmaps are already upright, so ORIENTATION_NORMAL keeps sendMessage from
                // rotating them again.
                orientation = ExifInterface.ORIENTATION_NORMAL;
                imageAdapter.refresh(ComposeNotf.this, selectedBitmaps, orientation);
            }
        }

        // Unlike the other paths, request 200 appends without clearing and adds the bitmap without
        // rotation.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                if (resolveImageUri(data) != null) {
                    Uri selectedImageUri = resolveImageUri(data);
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
                        imagesList.setVisibility(View.VISIBLE);
                        selectedBitmaps.add(bitmap);
                        imageAdapter.refresh(this, selectedBitmaps, orientation);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), profileImageUri());
                        imagesList.setVisibility(View.VISIBLE);
                        selectedBitmaps.add(bitmap);
                        imageAdapter.refresh(this, selectedBitmaps, orientation);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerImagePicker runs right after the layout so the launcher exists before the
        // activity starts.
        setContentView(R.layout.notfcompose);
        registerImagePicker();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("COMPOSE");
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        recipientSpinner = findViewById(R.id.spinnercomp);
        messageInput = findViewById(R.id.etcompmes);
        recipientsText = findViewById(R.id.tvtocompforto);
        // Stays hidden until a teacher option is chosen, since it is only used to open the teacher
        // dialog.
        recipientsText.setVisibility(View.GONE);
        subjectInput = findViewById(R.id.tvtocompforsub);
        submitButton = findViewById(R.id.submitcomp);
        imageUpload = findViewById(R.id.imageupload);
        imagesList = findViewById(R.id.images_list);
        imageAdapter = new ImageGridAdapter(this, R.layout.selected_images_model_lay, selectedBitmaps, "");
        imagesList.setAdapter(imageAdapter);
        imagesList.setItemMargin(10);

        networkChecker = new NetworkChecker(this);
        // Connectivity is checked once here; later sends and loads rely on this value.
        isOnline = networkChecker.isConnected();

        ArrayAdapter<String> recipientBoxAd = new ArrayAdapter<String>(
                this, R.layout.act, R.id.ac_textView1, recipientOptions);
        recipientSpinner.setAdapter(recipientBoxAd);

        try {
            // Reads only the first row; if the table is empty or missing, the exception is logged
            // and the three ids stay null.
            dbDirectory = getApplicationInfo().dataDir + "/databases/";
            dbFilePath = dbDirectory + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
            String sql = "select school_id,student_id,class_id" +
                    " from " + dbName;
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            cursor.close();
            database.close();
        } catch (Exception e1) {

            e1.printStackTrace();
        }

        // The image button starts hidden; its click listener is still set so showing it later
        // enables picking.
        imageUpload.setVisibility(View.GONE);
        imageUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasStoragePermission()) {
                    // From API 33 the chooser intent is used; on older versions the Pix picker is
                    // opened.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        launchImagePicker();
                    } else {
                        launchPixPicker();
                    }
                } else {
                    requestStoragePermission();
                }
            }
        });

        recipientSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String roleSelected = (String) recipientSpinner.getSelectedItem();
                // Position 0 is the "Select Recipient" placeholder and is ignored.
                if (roleSelected.equals("Select Recipient") || (position == 0)) {
                } else {
                    switch (position) {
                        case 1:
                            // Admin is added once, with the fixed code "1-1"; picking it again
                            // only shows a toast.
                            if (!selectedRecipients.contains(roleSelected)) {
                                recipientsText.setVisibility(View.GONE);
                                selectedRecipients.add(roleSelected);
                                subjectInput.setText("");
                                subjectInput.setEnabled(true);
                                recipientEntries.add("1-" + "1");
                                String newChoice = selectedRecipients.toString();
                                int indexDouble = newChoice.indexOf("[");
                                int lastIndex = newChoice.lastIndexOf("]");
                                recipientsText.setText(newChoice.substring(indexDouble + 1, lastIndex));
                            } else {
                                Toast.makeText(ComposeNotf.this, "Recipient is already selected", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 2:
                            // Choosing Teachers clears earlier names, ids, codes and shown text
                            // before loading the class's teachers; selectedTeachers and
                            // singleClick keep their old values.
                            recipientsText.setVisibility(View.VISIBLE);
                            recipientType = String.valueOf(position);
                            teacherIds.clear();
                            teacherNames.clear();
                            selectedRecipients.clear();
                            subjectInput.setText("");
                            subjectInput.setEnabled(true);
                            if (isOnline) {
                                recipientsText.setVisibility(View.VISIBLE);
                                recipientsText.setText("");
                                recipientEntries.clear();
                                loadTeachers();
                            } else {
                                Toast.makeText(ComposeNotf.this, "Please Check your internet connection", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 3:
                            recipientType = String.valueOf(position);
                            // Leave applications use a fixed subject the user cannot edit, and
                            // singleClick is reset so the next dialog starts with fresh check
                            // states.
                            subjectInput.setText("Leave application");
                            subjectInput.setEnabled(false);
                            teacherIds.clear();
                            teacherNames.clear();
                            recipientsText.setVisibility(View.VISIBLE);
                            recipientsText.setText("Select Teacher");
                            recipientEntries.clear();
                            selectedRecipients.clear();
                            singleClick = true;
                            if (isOnline) {
                                loadTeachers();
                            } else {
                                Toast.makeText(ComposeNotf.this, "Please Check your internet connection", Toast.LENGTH_LONG).show();
                            }
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        recipientsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("isSingleClickClass", String.valueOf(singleClick));
                // The first tap opens the dialog in mode "1", which builds a new checkedItems
                // array; later taps use mode "2", which keeps earlier ticks.
                if (singleClick.equals(false)) {
                    selectedTeachers = showTeacherDialog("2", "Select Teachers", recipientsText, teacherNames, selectedTeachers);
                } else if (singleClick.equals(true)) {
                    singleClick = false;
                    selectedTeachers = showTeacherDialog("1", "Select Teachers", recipientsText, teacherNames, selectedTeachers);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removing the previous teacherEntry before adding the rebuilt one stops repeated
                // taps from adding the same codes twice; on the first tap teacherEntry is null and
                // remove finds nothing.
                if (selectedTeachers.size() != 0) {
                    recipientEntries.remove(teacherEntry);
                    teacherEntry = buildTeacherRecipients();
                    recipientEntries.add(teacherEntry);
                }

                // recipientsText counts as filled when it shows any text, including the "Select
                // Teacher" prompt or the admin name set while the view is hidden.
                if (subjectInput.length() == 0 || messageInput.length() == 0 || recipientsText.length() == 0) {
                    Toast.makeText(ComposeNotf.this, "Fields Should not be empty", Toast.LENGTH_LONG).show();
                } else {
                    if (isOnline) {
                        sendMessage();
                    } else {
                        Toast.makeText(ComposeNotf.this, "Please Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem){
        // The home case has no break, so after onBackPressed it falls through and the superclass
        // handler also runs.
        switch(menuitem.getItemId()){
            case android.R.id.home:
                onBackPressed();
            default:
        }
        return super.onOptionsItemSelected(menuitem);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 24 opens the Pix picker here; other request codes only reach the
        // superclass.
        if (requestCode == 24) {
            launchPixPicker();
        }
    }

    /**
     * Reads the MediaStore ORIENTATION column in degrees for the URI, using 0 when no cursor or
     * row is returned, and returns a new bitmap rotated by that amount with filtering, e.g. 90
     * turns a 400x300 image into 300x400.
     */
    @SuppressLint("Range")
    public Bitmap rotateBitmap(Bitmap bitmap, Uri imageUri) {
        String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
        Cursor cur = getContentResolver().query(imageUri, orientationColumn, null, null, null);
        int orientation = 0;
        if (cur != null && cur.moveToFirst()) {
            orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
        }
        Log.d("tryOrientation", orientation + "");

        Matrix matrix = new Matrix();
        matrix.setRotate(orientation);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return bitmap;
    }

    /**
     * Shows a multi-choice dialog and returns at once with the same selected list; ticks add or
     * remove names in that list as they happen, so a tick stays even if CANCEL is pressed.
     */
    public ArrayList<String> showTeacherDialog(String callType, String mTitle, final TextView view, final
    ArrayList<String> names, final ArrayList<String> selected) {
        final String[] namesList = names.toArray(new String[names.size()]);
        if (callType.equals("1")) {
            Log.e("callType", "type1");
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Select Teachers");
            // Mode "1" starts with every name unticked.
            checkedItems = new boolean[namesList.length];
            alertDialogBuilder.setMultiChoiceItems(namesList, checkedItems, new
                    DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            checkedItems[which] = isChecked;
                            if (isChecked) {
                                Log.e("selectedClasses", namesList[which]);
                                selected.add(namesList[which]);
                            } else {
                                Log.e("RemovedClasses", namesList[which]);
                                selected.remove(namesList[which]);
                            }
                        }
                    });

            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    recipientsText.setText("Add More Teachers");
                    dialog.dismiss();
                    if (selected.size() > 0) {
                        // Shows the selection as a comma list, e.g. ["A B", "C D"] becomes "A B, C
                        // D".
                        String newChoice = selected.toString().replace("[", "").replace("]", "");
                        view.setText(newChoice);
                    } else {
                        recipientsText.setText("Add More Teachers");
                    }
                    view.setVisibility(View.VISIBLE);
                }
            });

            alertDialogBuilder.setNegativeButton("CANCEL", null);
            alertDialogBuilder.show();
        } else if (callType.equals("2")) {
            Log.e("callType", "type2");
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Select Teachers");
            // If the teacher list changed size since the array was made, Arrays.copyOf cuts it
            // down or pads it with false so indexes match namesList.
            if (checkedItems.length != namesList.length) {
                checkedItems = Arrays.copyOf(checkedItems, namesList.length);
            }
            alertDialogBuilder.setMultiChoiceItems(namesList, checkedItems, new
                    DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            checkedItems[which] = isChecked;
                            if (isChecked) {
                                Log.e("selectedClasses", namesList[which]);
                                selected.add(namesList[which]);
                            } else {
                                Log.e("RemovedClasses", namesList[which]);
                                selected.remove(namesList[which]);
                            }
                        }
                    });

            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    recipientsText.setText("Add More Teachers");
                    dialog.dismiss();
                    if (selected.size() > 0) {
                        String newChoice = selected.toString().replace("[", "").replace("]", "");
                        view.setText(newChoice);
                    } else {
                        recipientsText.setText("Add More Teachers");
                    }
                    view.setVisibility(View.VISIBLE);
                }
            });

            alertDialogBuilder.setNegativeButton("CANCEL", null);
            alertDialogBuilder.show();
        }

        return selected;
    }
}
