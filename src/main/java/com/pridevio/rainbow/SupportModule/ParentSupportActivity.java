/*
 * Runs the screen where a parent raises a support ticket. onCreate first reads the school and
 * student ids from a local SQLite table, then loads the issue categories from the server into a
 * spinner. Photos come from either a system chooser (API 33 and up) or the Pix picker, and every
 * decoded bitmap is appended to selectedBitmaps. The grid adapter shows that list and the submit
 * handler encodes it. The spinner listener reads the name-to-id map filled by loadCategories to
 * set selectedCategoryId, which submit sends together with the description and comma-joined Base64
 * JPEGs. Camera captures are written to and read back from a single shared file in the external
 * cache directory.
 */
package com.pridevio.rainbow.SupportModule;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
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
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import adapter.ImageGridAdapter;
import api.ApiEndpoints;
import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.pridevio.rainbow.BaseActivity;
import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;
import network.ResponseListener;
import network.NetworkChecker;
import app.network.ProgressJsonRequest;
import utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

@SuppressLint("Range")
public class ParentSupportActivity extends BaseActivity{
    private Spinner categorySpinner;
    Button submitButton;
    EditText descriptionField;
    ImageView imageUploadView;
    TwoWayView imagesListView;
    ActivityResultLauncher<Intent> imagePickerLauncher;
    ImageGridAdapter selectedImagesAdapter;
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Holds every picked image in the order it was added. The same list instance is handed to the
     * grid adapter in onCreate and to each refresh call, and it is exactly what submit encodes.
     */
    ArrayList<Bitmap> selectedBitmaps = new ArrayList<>();
    /**
     * Maps a category's display name to its server id. If two categories share a name, the id read
     * later overwrites the earlier one.
     */
    HashMap<String, String> categoryIdsByName = new HashMap<>();
    /**
     * Backs the spinner. Index 0 is the placeholder text that submit compares against.
     */
    List<String> categoryNames = new ArrayList<>();
    /**
     * EXIF orientation constant that submit applies to every bitmap. It starts at 0 and is set
     * only in the Pix result branch, to ORIENTATION_NORMAL. Both values send submit down its
     * unrotated branch.
     */
    private int imageOrientation;

    String studentId;
    String schoolId;
    String selectedCategoryId;
    String descriptionText;
    String description;
    /**
     * Rebuilt in onCreate from the app's data directory, so its initial empty value is never used
     * for opening the database.
     */
    private static String dbDirectory= "";
    String dbFilePath, dbSchoolId, dbUserType, dbStudentId;
    /**
     * Used both as the database file name and as the table name in the onCreate query.
     */
    private static String dbName = "SchoolParent";
    SQLiteDatabase database;


    /**
     * Builds a file Uri for profile.png inside the external cache directory, or returns null when
     * that directory is unavailable. Each call yields the same path, so the camera output written
     * via createImageChooserIntent and the later reads in the result handlers refer to one file.
     */
    private Uri getProfilePhotoUri() {
        Uri uri = null;
        File file = getExternalCacheDir();
        if (file != null) {
            uri = Uri.fromFile(new File(file.getPath(), "profile.png"));
        }
        return uri;
    }

    private ArrayList<String> pendingPaths=new ArrayList<String>();
    private ArrayList<String> pendingUris=new ArrayList<String>();


    /**
     * Posts school_id to the categories endpoint. The callback rebuilds the spinner from the
     * category_details array, storing each category_name and its id in categoryIdsByName. A new
     * ArrayAdapter is created on every response. If the request body or the response cannot be
     * parsed, the exception is printed and the spinner adapter is not replaced.
     */
    private void loadCategories(String schoolId) {
        try {
            final JSONObject sdata = new JSONObject();
            sdata.put("school_id",schoolId);
            final String url = apiConfig.getBaseUrl() + ApiEndpoints.CATEGORIES;
            new ProgressJsonRequest(this, sdata, url, new ResponseListener() {
                @Override
                public void onResponse(String result) {
                    // Clearing first keeps a repeated response from duplicating entries. The
                    // placeholder goes in at index 0 and must match the string the submit handler
                    // checks.
                    categoryNames.clear();
                    categoryNames.add("Select Type of Issue");
                    Log.e("CategoriesResult",result);
                    JSONArray jArray;
                    try {
                        JSONObject jObj=new JSONObject(result);
                        jArray=jObj.getJSONArray("category_details");
                        for(int i=0;i<jArray.length();i++){
                            JSONObject obj = jArray.getJSONObject(i);
                            String category_name = obj.getString("category_name");
                            String category_id = obj.getString("id");

                            categoryIdsByName.put(category_name,category_id);

                            categoryNames.add(category_name);

                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(),android.R.layout.simple_spinner_item,categoryNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        categorySpinner.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }).send();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Must run after setContentView, since every view here is looked up in the inflated layout. It
     * also attaches the submit handler that builds and sends the ticket.
     */
    private void bindViews(){
        categorySpinner = (Spinner) findViewById(R.id.spinner);
        descriptionField = (EditText) findViewById(R.id.et_desc);
        submitButton = (Button) findViewById(R.id.submit);
        imageUploadView = (ImageView) findViewById(R.id.imageupload);
        imagesListView = (TwoWayView) findViewById(R.id.images_list);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raw list of Base64 strings, one per selected bitmap. It is filled only after
                // both validation checks pass.
                ArrayList images = new ArrayList();
                descriptionText = descriptionField.getText().toString().trim();
                // An empty description only marks the field here; the actual early return happens
                // in the branch below, after the category check.
                if (descriptionText.isEmpty()){
                    descriptionField.setError("Description Cannot be Empty");
                }
                else {
                    description = descriptionText;
                }

                try {
                    final JSONObject sdata = new JSONObject();
                    String selectedValue = categorySpinner.getSelectedItem().toString().trim();
                    // Compared against the literal placeholder inserted by loadCategories. If
                    // either string changes, the other must change too.
                    if (selectedValue.equals("Select Type of Issue")){
                        Toast.makeText(ParentSupportActivity.this, "Please Select type of issue", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else if (descriptionText.isEmpty()) {
                        return;
                    }
                    else {

                        // The dialog is shown and dismissed on the UI thread around the encoding
                        // loop, so it only covers the synchronous compression work, not the
                        // network request.
                        final ProgressDialog dialog = new ProgressDialog(ParentSupportActivity.this);
                        dialog.setMessage("Uploading..");
                        dialog.show();

                        images.clear();
                        // Rotate according to the EXIF orientation before encoding
                        for (int i = 0; i < selectedBitmaps.size(); i++) {
                            String strBase64 = "";
                            // One rotation angle is chosen per submission from imageOrientation
                            // and applied to every bitmap. For example, ROTATE_90 turns each image
                            // a quarter turn before JPEG encoding.
                            if(imageOrientation==ExifInterface.ORIENTATION_ROTATE_90){
                                strBase64 = encodeBitmapToBase64(ImageUtils.rotateBitmap(selectedBitmaps.get(i),90));
                            }else if(imageOrientation==ExifInterface.ORIENTATION_ROTATE_180){
                                strBase64 = encodeBitmapToBase64(ImageUtils.rotateBitmap(selectedBitmaps.get(i),180));
                            }else if(imageOrientation==ExifInterface.ORIENTATION_ROTATE_270){
                                strBase64 = encodeBitmapToBase64(ImageUtils.rotateBitmap(selectedBitmaps.get(i),270));
                            }else{
                                strBase64 = encodeBitmapToBase64(selectedBitmaps.get(i));
                            }

                            images.add(strBase64);
                        }
                        dialog.dismiss();
                        // Only this branch continues; the other two return. So the fields added
                        // below are always accompanied by the category id.
                        sdata.put("id", selectedCategoryId);
                    }

                        sdata.put("student_id", studentId);
                        sdata.put("school_id", schoolId);
                        // images.toString() gives "[a, b]". Removing the brackets and spaces
                        // leaves "a,b". Base64 NO_WRAP output contains neither character, so only
                        // separators are stripped, and an empty list becomes "".
                        sdata.put("upload_file", images.toString().replace("[", "").replace("]", "").replace(" ", ""));
                        sdata.put("description",description);

                    final String url = apiConfig.getBaseUrl() + ApiEndpoints.RAISE_TICKET;
                    Log.e("RaiseTicketJson", "  " + url +"   "+sdata);
                    new ProgressJsonRequest(ParentSupportActivity.this, sdata, url, new ResponseListener() {
                        @Override
                        public void onResponse(String result) {
                            // A null result is treated as a failed request and only shows a retry
                            // toast.
                            if (result == null){
                                Toast.makeText(ParentSupportActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                Log.e("Response", result);
                                try {
                                    JSONObject jObj = new JSONObject(result);
                                    String Response = jObj.getString("status");
                                    // Only the status "success" triggers any action. Any other
                                    // status leaves the form as it is, with no message. On success
                                    // the open-tickets screen opens and the CategoryId preferences
                                    // file is cleared.
                                    if (Response.equals("success")) {
                                        Toast.makeText(ParentSupportActivity.this, "Issue Raised Successfully", Toast.LENGTH_SHORT).show();
                                        startActivity(new Intent(getApplicationContext(), PSupport_ViewOpenTickets.class));
                                        getSharedPreferences("CategoryId", MODE_PRIVATE).edit().clear().apply();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                                           }
                    }).send();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Delegates the version-specific storage permission check to ImageUtils and compares the
     * result with PERMISSION_GRANTED.
     */
    private boolean isStoragePermitted() {
        return (ImageUtils.checkStoragePermission(this) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Sends the category request with schoolId, which onCreate fills from the database just before
     * calling this.
     */
    private void loadUserData() {
        getSharedPreferences("Users",MODE_PRIVATE).getString("user_data","");
        loadCategories(schoolId);
    }

    /**
     * Registers the launcher used on API 33 and up. Registration has to happen during onCreate,
     * before the activity is started, which is why onCreate calls this right after bindViews. The
     * callback handles three result shapes: a single Uri, a multi-select ClipData, or neither, in
     * which case the shared camera file is read.
     */
    private void registerImagePicker(){
        imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {

                if (result.getResultCode() == RESULT_OK) {
                    try {
                        // getImageUriFromResult returns the camera file for null data or a capture
                        // action, and data.getData() otherwise. The ClipData branch is therefore
                        // reached only when a gallery result carries no single Uri.
                        if (getImageUriFromResult(result.getData())!=null){
                            Uri attach_image = getImageUriFromResult(result.getData());
                            Bitmap bmp = null;
                            try {
                                bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), attach_image);
                                // Rotates by the MediaStore orientation column before the bitmap
                                // is stored, so the grid shows it upright.
                                bmp = applyExifRotation(bmp,attach_image);
                                imagesListView.setVisibility(View.VISIBLE);
                                selectedBitmaps.add(bmp);
                                selectedImagesAdapter.refresh(ParentSupportActivity.this, selectedBitmaps,imageOrientation);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }else if (result.getData().getClipData() != null) {
                            ClipData mClipData = result.getData().getClipData();
                            // Each clip item is decoded separately. An IOException on one item
                            // skips only that item, and the others are still added.
                            for (int i = 0; i < mClipData.getItemCount(); i++) {
                                ClipData.Item item = mClipData.getItemAt(i);
                                final Uri attach_image = item.getUri();
                                Bitmap bmp = null;
                                try {
                                    bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), attach_image);
                                    bmp = applyExifRotation(bmp,attach_image);
                                    imagesListView.setVisibility(View.VISIBLE);
                                    selectedBitmaps.add(bmp);
                                    selectedImagesAdapter.refresh(ParentSupportActivity.this, selectedBitmaps,imageOrientation);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }
                        }else{
                            Bitmap bmp = null;
                            try {
                                // Reads back the file that the camera intent wrote through the
                                // FileProvider Uri.
                                bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), getProfilePhotoUri());
                                bmp = applyExifRotation(bmp,getProfilePhotoUri());
                                imagesListView.setVisibility(View.VISIBLE);
                                selectedBitmaps.add(bmp);
                                selectedImagesAdapter.refresh(ParentSupportActivity.this, selectedBitmaps,imageOrientation);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        });
    }


    /**
     * Requests the storage permissions from ImageUtils with request code 1.
     */
    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(this, ImageUtils.getStoragePermissions(), 1);
    }

    /**
     * Opens the Pix picker with request code 1234, whose result arrives in onActivityResult. It
     * allows up to 100 pictures, excludes videos and locks the picker to portrait.
     */
    private void startPixPicker() {

        Pix.start(this,
                Options
                        .init()
                        .setRequestCode(1234)
                        .setCount(100)
                        .setFrontfacing(false)
                        .setExcludeVideos(true)
                        .setMode(Options.Mode.Picture)
                        .setVideoDurationLimitinSeconds(30)
                        .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .setPath("/pix/images")
        );

    }


    /**
     * Launches the chooser only when camera permission is already held; otherwise the tap does
     * nothing.
     */
    private void launchImageChooser(){
        if (ImageUtils.hasCameraPermission(this)){
            Intent intent = createImageChooserIntent();
            imagePickerLauncher.launch(intent);
        }
    }


    /**
     * Decodes the full-size file as ARGB_8888. Any exception is printed and null is returned.
     */
    public Bitmap decodeBitmapFromPath(String path) {
        Bitmap bm = null;
        try {
            File f = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bm = BitmapFactory.decodeStream(new FileInputStream(f), null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Compresses to JPEG at quality 90. NO_WRAP keeps the Base64 output on one line with no
     * newline characters, which the comma-joined upload_file value depends on.
     */
    public String encodeBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        String temp = Base64.encodeToString(b, Base64.NO_WRAP);
        return temp;
    }



    /**
     * Collects one explicit camera intent per capture activity and one explicit ACTION_PICK intent
     * per gallery activity, the gallery ones allowing multiple selection. At least one of them
     * must resolve, because the last element is read as the fallback main intent. The main intent
     * is removed from the list so it is not offered twice, and the rest become
     * EXTRA_INITIAL_INTENTS.
     */
    public Intent createImageChooserIntent() {

        final Uri outputFileUri = getProfilePhotoUri();
        List<Intent> allIntents = new ArrayList<>();

        final PackageManager packageManager = getPackageManager();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (outputFileUri != null) {
                // A file Uri cannot be passed to another app on newer Android versions. So the
                // cache file is wrapped as a content Uri under the package name plus
                // .GenericFileProvider, and the write grant lets the camera app fill it.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".GenericFileProvider", new File(outputFileUri.getPath())));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            allIntents.add(intent);
        }

        final Intent galleryIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
        for (ResolveInfo res : listGallery) {
            final Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            allIntents.add(intent);

        }

        // Prefer the documents UI as the main chooser entry, otherwise the last collected intent
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        for (Intent intent : allIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        allIntents.remove(mainIntent);

        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }

    // Camera results (or no data at all) point to the shared output file
    public Uri getImageUriFromResult(Intent data) {
        // For a gallery multi-select, data.getData() can be null, which sends the launcher
        // callback on to its ClipData branch.
        final boolean isCamera;
        if (data != null) {
            final String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            isCamera = true;
        }
        return isCamera ? getProfilePhotoUri() : data.getData();
    }


    /**
     * Handles the Pix result (1234) and request code 200. Unlike the launcher callback, the
     * code-200 path adds bitmaps without applying any orientation correction.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bitmap bmp = null;
        if (resultCode == RESULT_OK && requestCode == 1234) {
            // Pix returns file paths. Each is decoded and then rotated by its own EXIF data
            // through ImageUtils.rotateByExif, so the bitmaps are already upright.
            ArrayList<String> pixreturnVal = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            Log.e("SelectedImages", pixreturnVal.toString());
            for (int i = 0; i < pixreturnVal.size(); i++) {
                imagesListView.setVisibility(View.VISIBLE);
                selectedBitmaps.add(ImageUtils.rotateByExif(decodeBitmapFromPath(pixreturnVal.get(i)), pixreturnVal.get(i)));
            }

            int orientation = ExifInterface.ORIENTATION_NORMAL;

            // Setting NORMAL makes submit encode these bitmaps without rotating them a second
            // time.
            imageOrientation = orientation;

           selectedImagesAdapter.refresh(this, selectedBitmaps,orientation);
        }

        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (getImageUriFromResult(data)!=null){
                Uri attach_image = getImageUriFromResult(data);
                try {
                    bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), attach_image);
                    imagesListView.setVisibility(View.VISIBLE);
                    selectedBitmaps.add(bmp);
                    selectedImagesAdapter.refresh(this, selectedBitmaps,imageOrientation);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), getProfilePhotoUri());
                    imagesListView.setVisibility(View.VISIBLE);
                    selectedBitmaps.add(bmp);
                    selectedImagesAdapter.refresh(this, selectedBitmaps,imageOrientation);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Navigates explicitly to GridActivity and finishes, instead of popping back to whatever
     * screen opened this one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, GridActivity.class));
        finish();
    }

    /**
     * The order matters: the layout must be set before bindViews, and the launcher must be
     * registered before the activity starts. The user ids and categories are loaded only when a
     * network connection is present.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_support);
        bindViews();
        registerImagePicker();


         ActionBar ab = getSupportActionBar();


        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));

        ab.setTitle("Parent Support");

        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        // A transparent drawable leaves the icon slot empty while the home-as-up arrow stays
        // enabled.
        ab.setIcon(new ColorDrawable(0x00000000));
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ab.setDisplayHomeAsUpEnabled(true);


        NetworkChecker networkChecker = new NetworkChecker(this);
        if (networkChecker.isConnected()) {

            try {
                // The database path is built by hand under the app's data directory. Only the
                // first row of the table is read. If the table or row is missing, the exception is
                // printed and the ids stay null.
                dbDirectory = getApplicationInfo().dataDir+"/databases/";
                dbFilePath = dbDirectory+dbName;
                database = SQLiteDatabase.openOrCreateDatabase(dbFilePath,null);
                Cursor cursor = database.rawQuery("select school_id,utype,student_id from SchoolParent",null);
                cursor.moveToFirst();
                dbSchoolId = cursor.getString(cursor.getColumnIndex("school_id"));
                dbUserType = cursor.getString(cursor.getColumnIndex("utype"));
                dbStudentId = cursor.getString(cursor.getColumnIndex("student_id"));
                cursor.close();
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            schoolId = dbSchoolId;
            studentId = dbStudentId;

                loadUserData();

        } else {
            // When offline, Yes opens the Wi-Fi settings screen and No finishes every activity in
            // the task.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do You want to Check?");
            builder.setTitle("No Internet Connection");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishAffinity();
                }
            });
            builder.show();
        }


        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Any other text is looked up in categoryIdsByName. A name that is not in the map,
                // including the placeholder "Select Type of Issue", yields a null id.
                if (adapterView.getItemAtPosition(i).toString().equals("Select Issue Category")){
                    selectedCategoryId = null;
                }else {
                    String selectedCategory = categorySpinner.getSelectedItem().toString();
                    selectedCategoryId = categoryIdsByName.get(selectedCategory);

                    Log.e("selected_issue",selectedCategory+selectedCategoryId);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Storage permission gates both pickers. On API 33 and up the system chooser is used
        // through the launcher; on older versions the Pix picker is used.
        imageUploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStoragePermitted()){
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                        launchImageChooser();
                    }else{
                        startPixPicker();
                    }
                }else {
                    requestStoragePermission();
                }

            }
        });


        // The adapter receives the selectedBitmaps list itself, so later refresh calls pass the
        // same list instance. It is created before any picker can return a result.
        selectedImagesAdapter = new ImageGridAdapter(this,R.layout.selected_images_model_lay, selectedBitmaps,"");
        imagesListView.setAdapter(selectedImagesAdapter);
        imagesListView.setItemMargin(10);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow reuses onBackPressed, so it also goes to GridActivity.
        if (item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 24 is handled, and it opens the Pix picker.
        if(requestCode==24)
        {
            startPixPicker();
        }
    }



    @SuppressLint("Range")
    public Bitmap applyExifRotation(Bitmap bitmap, Uri path) {
        int orientation = 0;
        String[] columns = {MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = getContentResolver().query(path, columns, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            orientation = cursor.getInt(cursor.getColumnIndex(columns[0]));
        }
        Log.d("tryOrientation", orientation + "");
        Matrix matrix = new Matrix();
        matrix.setRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

}
