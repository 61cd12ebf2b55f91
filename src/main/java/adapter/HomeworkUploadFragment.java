/*
 * Lets the user choose a subject, attach homework images and upload them to the server as Base64
 * JPEGs. onCreateView reads school, class and student ids from the first row of a local SQLite
 * table, fetches the subject list to fill the spinner, registers the image launcher and wires the
 * buttons. On API 33 and up, images come from a system chooser (a camera writing to a cached
 * profile.png, or a multi-select gallery); below that they come from the Pix picker. Each image
 * path decodes a bitmap, rotates it, appends it to selectedBitmaps and refreshes the grid adapter
 * that shares that list. The upload button joins all encoded images into one comma-separated
 * string and posts it with the ids; a success reply shows a dialog that closes the activity and
 * opens the remarks screen.
 */
package adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.network.ProgressJsonRequest;
import api.ApiEndpoints;
import com.fxn.pix.Pix;
import com.pridevio.rainbow.R;
import com.pridevio.rainbow.ViewHwRemarks.HwRemarksActivity;
import contracts.ImagePickContract;
import network.ResponseListener;
import prefs.ApiConfig;
import utils.ImageUtils;
import network.NetworkChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

/**
 * Range lint is suppressed because getColumnIndex results, which can be -1, go straight into
 * getString or getInt; every column named is in its own query's projection.
 */
@SuppressLint("Range")
public class HomeworkUploadFragment extends Fragment {

    TwoWayView imageList;
    /**
     * subjectNames and subjectIds are appended together, so index i in one always matches index i
     * in the other, and a spinner position can index subjectIds directly.
     */
    ArrayList<String> subjectNames = new ArrayList<>();
    ArrayList<String> subjectIds = new ArrayList<>();
    SQLiteDatabase database;
    String dbFilePath;
    /**
     * Static, and rebuilt in onCreateView as the app's data directory plus /databases/.
     */
    private static String dataDirPath = "";
    private static String databaseName = "SchoolParent";
    /**
     * These values are loaded from the first row of the local SchoolParent table in onCreateView;
     * they stay null if that read fails.
     */
    String userEmail;
    String studentName;
    String mute;
    String userLogin;
    String classId;
    String studentId;
    String schoolId;
    TextView txtUploadPhoto,uploadButton;
    ApiConfig serverConfig;
    Spinner subjectSpinner;
    /**
     * Set only when the spinner reports a selection; while null, JSONObject.put drops the
     * subject_id key from the upload body.
     */
    String subjectId;
    ImageView cameraButton,galleryButton;
    /**
     * The same list instance is handed to imageAdapter and passed again on each refresh; images
     * pile up across picks until upload.
     */
    ArrayList<Bitmap> selectedBitmaps=new ArrayList<>();
    /**
     * EXIF orientation code checked at upload time: 0 at start, and set to ORIENTATION_NORMAL
     * after Pix results.
     */
    private int imageRotation=0;
    ActivityResultLauncher<Intent> pickImageLauncher;
    ImageGridAdapter imageAdapter;

    /**
     * Fixed capture target in the external cache: camera intents write here, and the camera and
     * fallback result branches read it back. Returns null when no external cache exists, and then
     * the camera intents carry no EXTRA_OUTPUT.
     */
    private Uri getProfileImageUri() {
        File destination = getActivity().getExternalCacheDir();

        if (destination != null) {
            return Uri.fromFile(new File(destination.getPath(), "profile.png"));
        } else {
            return null;
        }

    }

    /**
     * Posts obj to url and expects a reply with status, count and a subjects array of
     * subject_id/subject_name pairs, which are appended to the parallel lists that back the
     * spinner.
     */
    private void fetchSubjects(JSONObject obj,String url){
        ProgressJsonRequest getSubjectsReq=new ProgressJsonRequest(getActivity(), obj ,
                url,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String statusValue = object.getString("status");
                            Log.e("getSubjects", response);
                            // getInt throws JSONException when count is missing; the catch below
                            // only prints it.
                            int count=object.getInt("count");
                            if (count>0) {
                                if (statusValue.equals("success")){
                                    JSONArray subjectsArray = object.getJSONArray("subjects");
                                    for (int i = 0; i < subjectsArray.length(); i++) {
                                        String subject_id = subjectsArray.getJSONObject(i).getString("subject_id");
                                        String subject_name = subjectsArray.getJSONObject(i).getString("subject_name");

                                        subjectNames.add(subject_name);
                                        subjectIds.add(subject_id);

                                        // The adapter is rebuilt on every iteration over the
                                        // growing name list, so after the loop it holds all names;
                                        // with three subjects it is set three times.
                                        subjectSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, subjectNames));
                                        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                // Position maps straight into subjectIds because
                                                // both lists were filled in the same order.
                                                subjectId=subjectIds.get(position);
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {
                                            }
                                        });
                                    }
                                }
                            }else {
                                // Shown only when count is 0 or less; a positive count with a
                                // status other than success shows nothing.
                                Toast.makeText(getActivity(),"Subjects Not Available",Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
        getSubjectsReq.send();
    }

    private void registerImagePicker() {
        // Handles results from the system chooser. Single picks and camera shots arrive through
        // getImageUriFromResult, multi-select gallery picks arrive as ClipData, and any other OK
        // result re-reads profile.png.
        pickImageLauncher = registerForActivityResult(new ImagePickContract(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    try {
                        // getImageUriFromResult treats null data or a capture action as a camera
                        // result and returns the cache Uri. Otherwise it returns data.getData(),
                        // which can be null for multi-select, so control falls through to the
                        // ClipData branch.
                        if (getImageUriFromResult(result.getData()) != null) {
                            Uri imageUri = getImageUriFromResult(result.getData());
                            Bitmap imageBitmap = null;
                            try {
                                // The full-size image is decoded, then replaced by the rotated
                                // copy from rotateBitmapByExif before it is stored.
                                imageBitmap =MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                                imageBitmap=rotateBitmapByExif(imageBitmap,imageUri);
                                selectedBitmaps.add(imageBitmap);
                                imageAdapter.refresh(getActivity(),selectedBitmaps,imageRotation);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }else if (result.getData().getClipData() != null) {
                            // Multiple images selected
                            ClipData clipData = result.getData().getClipData();
                            // Each selected item is decoded and rotated on its own. A failed read
                            // skips only that item, and the grid refreshes after every one.
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                Uri imageUri = clipData.getItemAt(i).getUri();
                                try {
                                    Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
                                    imageBitmap = rotateBitmapByExif(imageBitmap, imageUri);
                                    selectedBitmaps.add(imageBitmap);
                                    imageAdapter.refresh(getActivity(), selectedBitmaps, imageRotation);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else {
                            // Reached when data is present but carries neither a Uri nor ClipData.
                            // If data is null and no cache dir exists, getClipData on null throws
                            // instead, and the outer catch absorbs it.
                            Bitmap profileImageBitmap = null;
                            try {
                                profileImageBitmap =MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), getProfileImageUri());
                                profileImageBitmap=rotateBitmapByExif(profileImageBitmap,getProfileImageUri());
                                selectedBitmaps.add(profileImageBitmap);
                                imageAdapter.refresh(getActivity(),selectedBitmaps,imageRotation);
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
     * Request code 1234 is the value onActivityResult checks. The picker allows up to 100
     * pictures, excludes videos and locks the screen to portrait.
     */
    private void launchPixPicker(){
        Pix.start(this,com.fxn.pix.Options.init()
                .setRequestCode(1234)
                .setCount(100)
                .setFrontfacing(false)
                .setExcludeVideos(true)
                .setMode(com.fxn.pix.Options.Mode.Picture)
                .setVideoDurationLimitinSeconds(30)
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setPath("/pix/images"));
    }

    /**
     * Launches the chooser only when ImageUtils.checkPermission returns true; otherwise this
     * method launches nothing.
     */
    private void launchCamera() {
        if(ImageUtils.checkPermission(getActivity())){
            Intent intent = buildImageChooserIntent();
            pickImageLauncher.launch(intent);}
    }

    /**
     * Returns null if the file can't be opened or any exception occurs; decodeStream also yields
     * null for undecodable data. ARGB_8888 takes 4 bytes per pixel, so a 4000x3000 photo uses
     * 48,000,000 bytes.
     */
    public Bitmap loadBitmap(String file) {
        try {
            File f = new File(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f), null, options);
            return b;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compresses as JPEG at quality 90 and encodes with NO_WRAP, so the result is one line. The
     * Base64 alphabet has no commas, spaces or brackets, and the upload's string join relies on
     * that.
     */
    public String encodeBitmapToBase64(Bitmap image){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded= Base64.encodeToString(b, Base64.NO_WRAP);

        return imageEncoded;
    }

    /**
     * Builds one explicit intent per activity that can handle image capture or gallery pick. It
     * makes one the chooser's target and lists the rest as initial intents.
     */
    public Intent buildImageChooserIntent() {
        Uri outputFileUri = getProfileImageUri();

        List<Intent> intentList = new ArrayList<>();

        // Camera Intent
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        {
            // Each resolved camera activity gets its own explicit copy of the capture intent.
            List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(cameraIntent, 0);

            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;

                Intent intent = new Intent(cameraIntent);
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                intent.setPackage(packageName);

                if (null != outputFileUri) {
                    // The file Uri is turned into a content Uri under the authority "<app
                    // package>.GenericFileProvider", and the write grant lets the camera app save
                    // into profile.png.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".GenericFileProvider", new File(outputFileUri.getPath())));
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                intentList.add(intent);
            }
        }

        // Pick intent
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Multiple selection makes the gallery return ClipData, which the launcher callback's
        // multi-image branch reads.
        pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        {
            List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(pickIntent, 0);

            for (ResolveInfo resolveInfo : resInfo) {
                String packageName = resolveInfo.activityInfo.packageName;
                Intent intent = new Intent(pickIntent);
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                intent.setPackage(packageName);
                intentList.add(intent);
            }
        }

        // Remove document picker from the intent list
        Intent mainIntent = intentList.get(intentList.size() - 1);
        // A DocumentsActivity entry, when present, becomes the target instead of the default.
        for (Intent intent : intentList) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // The chosen target is removed so it isn't also offered again among the initial intents.
        intentList.remove(mainIntent);

        // Create a chooser from the main intent
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[intentList.size()]));

        return chooserIntent;
    }
    /**
     * Example: null data gives the profile.png Uri; an intent with action ACTION_IMAGE_CAPTURE
     * gives the same; a gallery intent gives its data Uri, which may be null. If data is null,
     * isCamera stays true, so data.getData() is never reached on null.
     */
    public Uri getImageUriFromResult(Intent data) {
        boolean isCamera = true;
        if (data != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }

        if (isCamera) {
            Uri capturedImageUri = getProfileImageUri();
            return capturedImageUri;
        }
        else {
            return data.getData();
        }

    }

    /**
     * Only handles Pix results (code 1234); chooser results go to the callback registered in
     * registerImagePicker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1234) {
            // Pix returns file paths, not Uris. Each path is loaded and then rotated by
            // ImageUtils.rotateByExif using that same path.
            ArrayList<String> selectedImagesNames = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
            Log.e("SelectedImages", selectedImagesNames.toString());
            for (int i=0;i<selectedImagesNames.size();i++){
                selectedBitmaps.add(ImageUtils.rotateByExif(loadBitmap(selectedImagesNames.get(i)), selectedImagesNames.get(i)));
            }
            // Setting ORIENTATION_NORMAL (1) makes the upload loop encode these bitmaps as they
            // are, with no extra rotation.
            imageRotation = ExifInterface.ORIENTATION_NORMAL;
            imageAdapter.refresh(getActivity(),selectedBitmaps,imageRotation);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uploadhwphotos, container,false);

        txtUploadPhoto=view.findViewById(R.id.txtupphoto);
        uploadButton=view.findViewById(R.id.upload);
        serverConfig=new ApiConfig(getActivity());
        subjectSpinner=view.findViewById(R.id.spSubjects);
        imageList=view.findViewById(R.id.users_list);
        // The adapter gets the selectedBitmaps instance itself, so later appends are visible to it
        // when refresh is called.
        imageAdapter=new ImageGridAdapter(getActivity(),R.layout.selected_images_model_lay,selectedBitmaps,"");
        imageList.setAdapter(imageAdapter);
        imageList.setItemMargin(10);
        cameraButton=view.findViewById(R.id.imgcamera);
        galleryButton=view.findViewById(R.id.imageupload);

        // Registration happens here, before any button can launch pickImageLauncher.
        registerImagePicker();
        try {
            // Example path: "<dataDir>/databases/SchoolParent".
            dataDirPath = (getActivity().getApplicationInfo().dataDir) + "/databases/";
            dbFilePath = dataDirPath + databaseName;
            database=SQLiteDatabase.openOrCreateDatabase(dbFilePath,null);
            // Reads only the first row. On an empty table moveToFirst returns false, getString
            // throws, the catch prints it, and all ids stay null.
            Cursor cursor=database.rawQuery("select uemail,student_name,mute,ulogin,class_id,student_id,school_id from SchoolParent",null);
            cursor.moveToFirst();
            userEmail = cursor.getString(cursor.getColumnIndex("uemail"));
            studentName = cursor.getString(cursor.getColumnIndex("student_name"));
            mute=cursor.getString(cursor.getColumnIndex("mute"));
            userLogin=cursor.getString(cursor.getColumnIndex("ulogin"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            studentId=cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId=cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        NetworkChecker networkChecker=new NetworkChecker(getActivity());
        // Subjects are fetched only when NetworkChecker reports a connection; otherwise only a
        // toast is shown.
        if (networkChecker.isConnected()) {
            try {
                JSONObject obj=new JSONObject();
                obj.put("school_id",schoolId);
                obj.put("student_id",studentId);
                fetchSubjects(obj, serverConfig.getBaseUrl()+ ApiEndpoints.SUBJECTS_PATH);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            Toast.makeText(getActivity(),"Please Check your internet connection",Toast.LENGTH_LONG).show();
        }

        // Encodes every selected bitmap, builds the request with the ids and subject, and passes
        // it to submitHomework.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkChecker networkChecker=new NetworkChecker(getActivity());
                if (networkChecker.isConnected()){
                    try{

                        // The progress dialog is shown and dismissed inside this same click
                        // handler, around the encoding loop.
                        ProgressDialog progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage("Uploading..");
                        progressDialog.show();

                        ArrayList<String> encodedBitmaps=new ArrayList<>();
                        encodedBitmaps.clear();
                        for(int i=0;i<selectedBitmaps.size();i++){
                            String encodedImage= "";
                            // EXIF codes: 6 is rotate 90, 3 is rotate 180 and 8 is rotate 270. Any
                            // other value, including 0 and 1, encodes the bitmap unchanged.
                            if (imageRotation==6){
                                encodedImage = encodeBitmapToBase64(ImageUtils.rotateBitmap(selectedBitmaps.get(i),90));
                            }else if (imageRotation==3){
                                encodedImage = encodeBitmapToBase64(ImageUtils.rotateBitmap(selectedBitmaps.get(i),180));
                            }else if (imageRotation==8){
                                encodedImage = encodeBitmapToBase64(ImageUtils.rotateBitmap(selectedBitmaps.get(i),270));
                            }else {
                                encodedImage = encodeBitmapToBase64(selectedBitmaps.get(i));
                            }
                            encodedBitmaps.add(encodedImage);
                        }
                        progressDialog.dismiss();
                        JSONObject obj=new JSONObject();
                        obj.put("school_id",schoolId);
                        obj.put("student_id",studentId);
                        obj.put("subject_id",subjectId);
                        obj.put("class_id",classId);
                        // List.toString gives "[X, Y]"; stripping the brackets and spaces leaves
                        // "X,Y", one comma-separated string of Base64 images. An empty list gives
                        // "".
                        obj.put("files", encodedBitmaps.toString().replace("[","").replace("]","").replace(" ",""));

                        submitHomework(obj,serverConfig.getBaseUrl()+ ApiEndpoints.UPLOAD_PATH);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else {
                    Toast.makeText(getActivity(),"Please Check Your Internet Connectivity !",Toast.LENGTH_SHORT).show();
                }
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // API 33 and up uses the system chooser through the launcher; older versions use
                // Pix.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    launchCamera();
                }else {
                    launchPixPicker();
                }
            }
        });


        // Behaves the same as the camera button; both paths offer camera and gallery sources.
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    launchCamera();
                }else {
                    launchPixPicker();
                }
            }
        });

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 24 opens the Pix picker again; grantResults isn't read here.
        if (requestCode==24){
            launchPixPicker();
        }

    }

    /**
     * Rotates by the MediaStore ORIENTATION column, which holds degrees. If the query returns no
     * row, orientation stays 0. With a value of 90, a 3000x4000 bitmap becomes 4000x3000;
     * filtering smooths the resampling.
     */
    @SuppressLint("Range")
    public Bitmap rotateBitmapByExif(Bitmap bitmap, Uri imageUri) {
        String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
        Cursor cur = getActivity().getContentResolver().query(imageUri, orientationColumn, null, null, null);

        int orientation = 0; // Default orientation
        if (cur != null && cur.moveToFirst()) {
            orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
        }

        Log.d("tryOrientation",orientation+"");

        Matrix matrix = new Matrix();
        matrix.setRotate(orientation);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Posts the homework body. A null or empty reply asks the user to retry, a non-success status
     * shows a failure toast, and success shows a dialog that can't be cancelled.
     */
    public void submitHomework(JSONObject jsonObject, String Url) {

        ProgressJsonRequest addHomeworkReq=new ProgressJsonRequest(getActivity(), jsonObject , Url,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null && !response.equals("")) {
                                JSONObject object = new JSONObject(response);
                                String statusValue = object.getString("status");
                                if (statusValue.equals("success")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                    builder.setMessage("Your HomeWork/Assignment is Submitted Successfully");
                                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Finishes the hosting activity, then opens
                                            // HwRemarksActivity in a new task from the fragment's
                                            // context.
                                            getActivity().finish();
                                            startActivity(new Intent(getContext(), HwRemarksActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                        }
                                    });
                                    builder.setCancelable(false);
                                    builder.show();
                                } else {
                                    Toast.makeText(getActivity(), "Failed to Upload", Toast.LENGTH_LONG).show();
                                }
                            }else {
                                Toast.makeText(getActivity(),"Please try again",Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

        addHomeworkReq.send();
    }
}
