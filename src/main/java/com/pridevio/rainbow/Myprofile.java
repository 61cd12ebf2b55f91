/*
 * Shows the signed-in student's profile and lets the user replace the profile photo. onCreate
 * reads the school and student ids from the first row of a local SQLite table. If a network is
 * available, it posts those ids to the profile endpoint and fills the text views and the
 * Glide-loaded photo from the JSON reply after a configured delay. Tapping the edit-photo view
 * clears selectedBitmaps and opens either a camera/gallery chooser through imagePickerLauncher or
 * the Pix picker handled in onActivityResult. Both paths add the picked bitmap to selectedBitmaps,
 * show it, and call uploadProfileImages, which posts it Base64-encoded; on success the screen is
 * relaunched.
 */
package com.pridevio.rainbow;

import network.ResponseListener;
import contracts.ImagePickContract;
import utils.ImageUtils;
import app.network.ProgressJsonPoster;
import app.network.ProgressJsonRequest;
import network.NetworkChecker;
import api.ApiEndpoints.ApiPaths;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.pridevio.rainbow.MobileLogin.SiblingActivity;
import com.pridevio.rainbow.views.CircularImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning that getColumnIndex may return -1; the cursor reads in onCreate and
 * correctImageOrientation index the columns they asked for without checking.
 */
@SuppressLint("Range")
public class Myprofile extends BaseActivity {

    /**
     * Opened in onCreate from the app's databases directory and kept on this field; it is only
     * used there to read the two ids.
     */
    public SQLiteDatabase database;
    /**
     * schoolId and studentId are first read from SQLite in onCreate, then replaced by the values
     * in a successful loadProfile reply; both requests send them. encodedImages keeps the last
     * comma-joined payload built by uploadProfileImages.
     */
    String
            databaseDir = "",
            schoolId,
            studentId,
            imageUrl,
            databaseName = "SchoolParent",
            databasePath,
            encodedImages;

    ImageView
            settingsButton,
            photoImageView,
            backButton;

    TextView
            firstNameView,
            lastNameView,
            phoneView,
            editPhotoView,
            classNameView,
            dobView,
            parentEmailView,
            changePasswordView;

    /**
     * First bitmap from a Pix result, kept only so the preview can be rotated and shown.
     */
    Bitmap firstBitmap;
    SharedPreferences prefs;

    CircularImageView profileImageView;

    LinearLayout profileDataLayout, shimmerFrame;
    ActivityResultLauncher<Intent> imagePickerLauncher;
    /**
     * Every bitmap in this list is encoded into the next upload; the edit-photo click clears it so
     * an upload carries only the current pick.
     */
    ArrayList<Bitmap> selectedBitmaps = new ArrayList<>();

    boolean isOnline;

    /**
     * Set only by the Pix path in onActivityResult from the first image's EXIF tag;
     * uploadProfileImages reads it for every bitmap it encodes, whichever path filled the list.
     */
    int exifOrientation = 0;

    /**
     * Shows a progress dialog, posts the JSON and dismisses the dialog on any reply. Status
     * "success" restarts this screen; any other status shows a failure toast; a null or empty
     * reply shows a retry toast; unparsable JSON or a missing "status" key is only logged.
     */
    private void updateProfile(JSONObject jsonObject, String url) {

        Log.e("UpdateStudentJson", jsonObject.toString());
        ProgressDialog progressDialog =
                new ProgressDialog(Myprofile.this);
        progressDialog.setMessage("Updating..");
        // Non-cancelable, so the user cannot back out of the dialog while the upload runs;
        // onResponse is the only place it is dismissed.
        progressDialog.setCancelable(false);
        progressDialog.show();

        ProgressJsonRequest progressPosterForm =
                new ProgressJsonRequest(Myprofile.this, jsonObject, url,
                        new ResponseListener() {
                            @Override
                            public void onResponse(String response) {
                                progressDialog.dismiss();
                                if ((response != null) && (!response.equals(""))) {
                                    Log.e("UpdateStudentResult", response);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String status = jsonObject.getString("status");
                                        if (status.equals("success")) {
                                            // Starting a fresh instance and then finishing this
                                            // one makes the new screen fetch the profile again, so
                                            // the uploaded photo is shown from the server.
                                            Intent in = new Intent(Myprofile.this, Myprofile.class);
                                            startActivity(in);
                                            Toast.makeText(getApplicationContext(), "Submitted", Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Failed to submit try again later", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
        progressPosterForm.send();
    }

    /**
     * Decodes the whole file at full size in ARGB_8888 with no down-sampling; any exception, such
     * as a missing file, yields null, and BitmapFactory also returns null for data it cannot
     * decode.
     */
    private Bitmap decodeBitmapFile(String path) {
        try {
            // decode the file into bitmap
            File file = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeStream(new FileInputStream(file), null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always points at the same profile.png in the external cache directory, so the chooser's
     * camera output and the result handler agree on one file and each capture overwrites the last.
     * It returns null when the external cache directory is unavailable.
     */
    private Uri getProfilePictureUri() {

        Uri imageUri = null;

        File file = getExternalCacheDir();


        if (file != null) {

            File imageFile = new File(file.getPath(), "profile.png");

            imageUri = Uri.fromFile(imageFile);
        }

        return imageUri;
    }

    /**
     * Must run in onCreate, because registerForActivityResult has to be called before the activity
     * is started. The callback ignores every result code but RESULT_OK.
     */
    private void registerImagePicker() {

        imagePickerLauncher =
                registerForActivityResult(
                        new ImagePickContract(),
                        new ActivityResultCallback<ActivityResult>() {
                            @Override
                            public void onActivityResult(ActivityResult result) {
                                if (result.getResultCode() == RESULT_OK) {
                                    try {

                                        // getResultImageUri gives the cache file for camera
                                        // results and the picked content URI otherwise, so this
                                        // branch covers gallery picks and camera results. The else
                                        // branch covers a null gallery URI and reads the camera
                                        // output file directly.
                                        if (getResultImageUri(result.getData()) != null) {
                                            Uri uri = getResultImageUri(result.getData());
                                            Bitmap bitmap =
                                                    null;
                                            try {

                                                // Loads the full-size image through the content
                                                // resolver; an IOException here skips both the
                                                // preview and the list add.
                                                bitmap =
                                                        MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                                                bitmap =
                                                        correctImageOrientation(bitmap, uri);

                                                selectedBitmaps.add(bitmap);
                                                profileImageView.setImageBitmap(bitmap);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Bitmap bitmap =
                                                    null;
                                            try {

                                                bitmap =
                                                        MediaStore.Images.Media.getBitmap(getContentResolver(), getProfilePictureUri());

                                                bitmap =
                                                        correctImageOrientation(bitmap, getProfilePictureUri());

                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            selectedBitmaps.add(bitmap);
                                            profileImageView.setImageBitmap(bitmap);
                                        }

                                        // Runs after either branch; the outer catch only logs
                                        // failures from the whole handler, including the upload.
                                        uploadProfileImages();

                                    } catch (Exception e) {

                                        e.printStackTrace();

                                    }
                                }
                            }
                        });
    }

    /**
     * Rotates about the origin with filtering on; createBitmap recomputes the bounds, so for 90 or
     * 270 degrees a 400x300 bitmap comes back 300x400. Static, as it uses no activity state.
     */
    public static Bitmap rotateBitmap(Bitmap original, int degree) {
        int w = original.getWidth();
        int h = original.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, w, h, matrix, true);
        return rotatedBitmap;
    }

    /**
     * Request code 100 is the value onActivityResult checks. Count 1 limits the pick to a single
     * photo with videos excluded, so the video duration limit has no effect in this picture mode.
     */
    private void launchPixPicker() {
        Pix.start(this, Options.init()
                .setRequestCode(100)
                .setCount(1)
                .setFrontfacing(false)
                .setExcludeVideos(true)
                .setMode(Options.Mode.Picture)
                .setVideoDurationLimitinSeconds(30)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setPath("/pix/images"));
    }

    /**
     * Opens the chooser only when ImageUtils.checkPermission returns true; otherwise the tap does
     * nothing here.
     */
    private void launchImageChooser() {

        if (ImageUtils.checkPermission(Myprofile.this)) {

            imagePickerLauncher.launch(createImageChooserIntent());

        }
    }

    /**
     * Encodes every bitmap in selectedBitmaps, joins them into one string and posts it with the
     * two ids through updateProfile. JSON errors are only logged, and then no request is sent.
     */
    private void uploadProfileImages() {

        JSONObject jsonObject =
                new JSONObject();

        String url = apiConfig.getBaseUrl() + ApiPaths.UPDATE_PROFILE;

        int i;

        try {

            ArrayList<String> images =
                    new ArrayList<>();

            images.clear();

            // Each bitmap is rotated by the stored EXIF orientation before encoding. Any other
            // EXIF value, such as normal, undefined or a mirror tag, sends it unrotated.
            for (i = 0; i < selectedBitmaps.size(); i++) {
                if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    images.add(encodeBitmapToBase64(rotateBitmap(selectedBitmaps.get(i), 90)));
                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    images.add(encodeBitmapToBase64(rotateBitmap(selectedBitmaps.get(i), 180)));
                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    images.add(encodeBitmapToBase64(rotateBitmap(selectedBitmaps.get(i), 270)));
                } else {
                    images.add(encodeBitmapToBase64(selectedBitmaps.get(i)));
                }
            }

            // ArrayList.toString gives "[AAA, BBB]"; stripping brackets and spaces yields
            // "AAA,BBB". This only removes separators because NO_WRAP Base64 contains no spaces or
            // brackets. A single image becomes its bare Base64 text.
            encodedImages =
                    images.toString()
                            .replace("[", "")
                            .replace("]", "")
                            .replace(" ", "");

            jsonObject.put("student_id", studentId);
            jsonObject.put("school_id", schoolId);
            jsonObject.put("image", encodedImages);

            updateProfile(jsonObject, url);

        } catch (JSONException e) {

            e.printStackTrace();

        }
    }

    /**
     * JPEG at quality 70 drops any alpha channel. NO_WRAP keeps the output on one line with no
     * newlines, which the comma join in uploadProfileImages relies on.
     */
    public String encodeBitmapToBase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOutputStream =
                new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    /**
     * Posts the two ids to the profile endpoint. The reply is handled after a delay, read from
     * R.string.loader_delay in milliseconds, so the shimmer shows at least that long after the
     * reply arrives. The shimmer is then hidden and the data layout shown whatever the outcome.
     */
    public void loadProfile() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("school_id", schoolId);
            jsonObject.put("student_id", studentId);
            String url = apiConfig.getBaseUrl() + ApiPaths.GET_PROFILE;
            ProgressJsonPoster progressPosterForm = new ProgressJsonPoster(Myprofile.this, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shimmerFrame.setVisibility(View.GONE);
                            profileDataLayout.setVisibility(View.VISIBLE);
                            try {
                                if ((response != null) && (!TextUtils.isEmpty(response))) {
                                    Log.e("response", response);
                                    JSONObject object;
                                    try {
                                        object = new JSONObject(response);
                                        // The status key name comes from a string resource rather
                                        // than a literal, unlike updateProfile, which reads
                                        // "status".
                                        String res = object.getString(getString(R.string.resp));
                                        if (res.equals("success")) {
                                            // The server's ids replace the ones read from SQLite,
                                            // so later uploads send these values. Any missing key
                                            // throws and is caught below, leaving the remaining
                                            // views unset.
                                            schoolId = object.getString("school_id");
                                            studentId = object.getString("student_id");
                                            String firstName = object.getString("first_name");
                                            String lastName = object.getString("last_name");
                                            String dob = object.getString("dob");
                                            String phone = object.getString("residence_phone");
                                            String className = object.getString("class_name");
                                            String parentEmail = object.getString("parent_email");
                                            imageUrl = object.getString("image");
                                            classNameView.setText(className);
                                            dobView.setText(dob);
                                            parentEmailView.setText(parentEmail);
                                            firstNameView.setText(firstName);
                                            lastNameView.setText(lastName);
                                            phoneView.setText(phone);
                                            // Glide shows the placeholder drawable while the image
                                            // URL loads and center-crops the result into the
                                            // circular view.
                                            Glide.with(Myprofile.this)
                                                    .load(imageUrl)
                                                    .placeholder(R.drawable.duser)
                                                    .centerCrop()
                                                    .into(profileImageView);
                                        } else {
                                            // A non-success status is only logged; the layout is
                                            // already visible, so the fields show whatever they
                                            // held before.
                                            Log.e("else", res);
                                        }
                                    } catch (Exception err) {
                                        err.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(Myprofile.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception er) {
                                er.printStackTrace();
                            }
                        }
                    }, Long.parseLong(getString(R.string.loader_delay)));
                }
            });
            progressPosterForm.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a chooser that lists one explicit intent per installed camera app and one per gallery
     * app. The documents UI is the main entry when present; otherwise the last collected intent is
     * used.
     */
    public Intent createImageChooserIntent() {

        // Determine Uri of camera image to save.
        final Uri outputFileUri = getProfilePictureUri();

        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        // Each camera activity that resolves ACTION_IMAGE_CAPTURE gets its own copy of the intent
        // bound to its component, so each one appears separately in the chooser.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            if (outputFileUri != null) {
                // The file URI is turned into a content URI through FileProvider with the
                // authority package name plus ".GenericFileProvider", which must match the
                // manifest entry. The write grant lets the camera app save into profile.png.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(Myprofile.this, getPackageName() + ".GenericFileProvider", new File(outputFileUri.getPath())));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            cameraIntents.add(intent);
        }

        // Gallery pickers.
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        final List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            final Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            cameraIntents.add(intent);
        }

        // Main intent of the chooser: the documents UI if present, else the last one.
        Intent mainIntent = cameraIntents.get(cameraIntents.size() - 1);
        for (Intent intent : cameraIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }

        // Remove the main intent from the intent list.
        cameraIntents.remove(mainIntent);

        final Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

        // Add all other intents.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        return chooserIntent;
    }

    /**
     * Camera apps given EXTRA_OUTPUT may return a null intent, so a null intent or a capture
     * action means the photo is in the cache file; otherwise the gallery's URI is returned, which
     * may itself be null.
     */
    public Uri getResultImageUri(Intent data) {
        final boolean isCamera = data == null || MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction());

        return isCamera ? getProfilePictureUri() : data.getData();
    }

    /**
     * Reads the MediaStore orientation column, in degrees, for the URI and rotates by it. When the
     * cursor is null or empty the angle stays 0 and an unrotated copy is returned. For example, 90
     * turns a 400x300 bitmap into 300x400.
     */
    @SuppressLint("Range")
    public Bitmap correctImageOrientation(Bitmap bitmap, Uri uri) {

        int orientation = 0;

        String[] projection = {MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {

            if (cursor.moveToFirst()) {
                orientation = cursor.getInt(cursor.getColumnIndex(projection[0]));
            }

        }

        Log.d("tryOrientation", orientation + "");

        Matrix matrix = new Matrix();
        matrix.setRotate(orientation);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Handles only the Pix result with request code 100; a cancelled pick or null data is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            // Pix returns file paths, which are decoded one by one into selectedBitmaps.
            ArrayList<String> images = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            Log.e("SelectedImages", images.toString());

            for (int i = 0; i < images.size(); i++) {
                selectedBitmaps.add(decodeBitmapFile(images.get(i)));
            }

            // Only the first image's EXIF orientation is read. It rotates the preview here, while
            // the list keeps unrotated bitmaps that uploadProfileImages rotates again with the
            // same value when encoding.
            firstBitmap = selectedBitmaps.get(0);

            ExifInterface exifInterface =
                    null;
            try {
                exifInterface = new ExifInterface(images.get(0));
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Falls back to ORIENTATION_NORMAL when the EXIF data could not be opened or has no
            // orientation tag.
            int orientation =
                    exifInterface != null ? exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
            exifOrientation = orientation;

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                profileImageView.setImageBitmap(rotateBitmap(firstBitmap, 90));
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                profileImageView.setImageBitmap(rotateBitmap(firstBitmap, 180));
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                profileImageView.setImageBitmap(rotateBitmap(firstBitmap, 270));
            } else {
                profileImageView.setImageBitmap(firstBitmap);
            }

            uploadProfileImages();

        }
    }

    /**
     * Finishes directly without calling super, so back always closes this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Order matters here. The picker is registered before the activity starts, and the views are
     * found and the ids read before loadProfile, whose delayed callback writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.profile);

        registerImagePicker();

        prefs =
                getSharedPreferences("Users", Context.MODE_PRIVATE);

        backButton =
                findViewById(R.id.backimage);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }
        });

        settingsButton = findViewById(R.id.settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Myprofile.this, Parent_Settings.class);
                startActivity(intent);
            }
        });

        firstNameView = findViewById(R.id.fname);
        lastNameView = findViewById(R.id.lname);
        phoneView = findViewById(R.id.num);
        classNameView = findViewById(R.id.cname);
        dobView = findViewById(R.id.date);
        parentEmailView = findViewById(R.id.mid);
        shimmerFrame = findViewById(R.id.shimmerFrame);
        profileDataLayout = findViewById(R.id.profileData);
        profileDataLayout.setVisibility(View.GONE);
        changePasswordView = findViewById(R.id.chgepass);
        photoImageView = findViewById(R.id.image);
        profileImageView = findViewById(R.id.circularImageView);

        editPhotoView = findViewById(R.id.editstdphoto);

        // The edit-photo view is shown only when the config value "edit_student_profile" is
        // exactly "1".
        if (apiConfig.getValue("edit_student_profile").equals("1")) {

            editPhotoView.setVisibility(View.VISIBLE);

        } else {

            editPhotoView.setVisibility(View.GONE);

        }

        isOnline = new NetworkChecker(getApplicationContext()).isConnected();


        // The "isNormalLogin" preference picks the action. "true" means change password; anything
        // else, including a missing key, means add sibling. The click listener checks it again at
        // tap time.
        if (prefs.getString("isNormalLogin", "").equals("true")) {

            changePasswordView.setText("Change Password");

        } else {

            changePasswordView.setText("Add Sibling");
        }


        changePasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (prefs.getString("isNormalLogin", "").equals("true")) {
                    changePasswordView.setText("Change Password");
                    intent = new Intent(Myprofile.this, Changepassword.class);
                } else {
                    changePasswordView.setText("Add Sibling");
                    intent = new Intent(Myprofile.this, SiblingActivity.class);
                }
                startActivity(intent);
            }
        });

        // Builds the path to the app's databases directory by hand; openOrCreateDatabase creates
        // an empty file if none exists there.
        databaseDir =
                this.getApplicationInfo().dataDir + "/databases/";

        databasePath =
                this.databaseDir + this.databaseName;

        database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
        // Only the first row is read. The SchoolParent table must exist and hold a row; otherwise
        // rawQuery or getString throws and onCreate fails.
        Cursor cursor = database.rawQuery("select school_id,student_id from SchoolParent", null);
        cursor.moveToFirst();
        studentId = cursor.getString(cursor.getColumnIndex("student_id"));
        schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
        cursor.close();

        // When offline no request is sent, so the profile layout stays hidden behind the shimmer.
        if (isOnline) {
            loadProfile();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet", Toast.LENGTH_SHORT).show();
        }

        editPhotoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clearing before picking means the upload that follows contains only the newly
                // chosen photo.
                selectedBitmaps.clear();

                // Android 13 and later go straight to the chooser. Older versions need the CAMERA
                // permission before Pix opens; without it this tap only requests the permission
                // and does not open a picker.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                    launchImageChooser();

                } else if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, ImageUtils.CAMERA_PERMISSION_CODE);

                } else {

                    launchPixPicker();

                }
            }
        });
    }


    /**
     * The home button is routed to onBackPressed, which finishes the screen; super is still called
     * for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
