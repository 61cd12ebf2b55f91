/*
 * Lets a student attach photos to an assignment and submit them. Pictures come from a system
 * chooser on Android 13 and later, or from the Pix picker on older releases. Each picture is
 * decoded, turned upright and appended to selectedBitmaps, which the grid adapter displays. The
 * upload button does nothing useful until the first successful pick, after which it encodes every
 * collected bitmap as Base64 JPEG and posts them with ids read from the local SchoolParent table
 * and from ApiConfig. onCreateView must run first: it registers the result launcher, builds the
 * adapter and loads those ids.
 */
package app.assignment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.fxn.pix.Options;
import com.fxn.pix.Pix;
import com.pridevio.rainbow.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import api.ApiEndpoints;
import network.ResponseListener;
import app.network.ProgressJsonRequest;
import prefs.ApiConfig;
import utils.ImageUtils;
import network.NetworkChecker;

import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

/**
 * Suppresses the Range lint warning for every getColumnIndex call below, since each result is
 * passed straight to a getter.
 */
@SuppressLint({"Range"})
public class AssignmentPhotoFragment extends Fragment {
    ImageView cameraButton;
    private static String databaseName = "SchoolParent";
    private static String databasePath = "";
    String databaseFile;
    ApiConfig assignmentSession;
    SQLiteDatabase database;
    String email;
    ImageGridAdapter imageAdapter;
    ImageView galleryButton;
    TwoWayView imageList;
    TextView photoHintView;
    ProgressDialog progressDialog;
    ActivityResultLauncher<Intent> pickerLauncher;
    TextView uploadButton;
    String login;
    String mute;
    String studentName;
    String classId;
    String studentId;
    String schoolId;
    // Applied to every bitmap at upload time; it starts at 0 and the Pix result path sets it to
    // ORIENTATION_NORMAL.
    private int orientation=0;
    TextView subjectView;

    // Shared by the grid adapter, both result paths and the upload handlers; nothing in this class
    // removes entries, so pictures from later picks are added after earlier ones.
    ArrayList<Bitmap> selectedBitmaps=new ArrayList<>();
    // Camera apps write their capture to profile.png in the external cache directory, and the
    // result handlers read it back from the same path; returns null when that directory is
    // unavailable.
    private Uri profileImageUri() {
        File target_folder = getActivity().getExternalCacheDir();
        if (target_folder != null) {
            return Uri.fromFile(new File(target_folder.getPath(), "profile.png"));
        }
        return null;
    }

    private void registerPickerLauncher() {
        // Registration has to happen before the fragment is started, which is why onCreateView
        // calls this.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // A cancelled or failed result leaves the list and the upload button unchanged.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    try {
                        // A single picture, or a camera capture read back from profile.png,
                        // arrives through resolveResultUri; a multi-select from the gallery has no
                        // data URI but carries ClipData instead.
                        if (resolveResultUri(result.getData()) != null) {
                            Bitmap bitmap;
                            Uri uri = resolveResultUri(result.getData());
                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                                bitmap = rotateByExif(bitmap, uri);
                                selectedBitmaps.add(bitmap);
                                imageAdapter.updateData(getActivity(), selectedBitmaps, orientation);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (result.getData().getClipData() != null) {
                            ClipData mClipData = result.getData().getClipData();
                            // Each item is decoded and rotated on its own; an IOException skips
                            // only that item, and the adapter is refreshed after every addition.
                            for (int i = 0; i < mClipData.getItemCount(); i++) {
                                Uri uri = mClipData.getItemAt(i).getUri();

                                try {
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                                    bitmap=rotateByExif(bitmap,uri);
                                    selectedBitmaps.add(bitmap);
                                    imageAdapter.updateData(getActivity(), selectedBitmaps, orientation);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Reached when the intent has neither a data URI nor ClipData, so the
                            // picture is read from the camera output file.
                            Bitmap rotated =null;
                            Bitmap bitmap = null;

                            try {
                                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), profileImageUri());
                                rotated=rotateByExif(bitmap,profileImageUri());
                                selectedBitmaps.add(rotated);
                                imageAdapter.updateData(getActivity(), selectedBitmaps, orientation);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Replaces the placeholder listener set in onCreateView with the real
                        // upload handler.
                        uploadButton.setBackground(getResources().getDrawable(R.drawable.border2_new));
                        uploadButton.setOnClickListener(new View.OnClickListener( ) {
                            @Override
                            public void onClick(View v) {
                                // Encoding runs synchronously on the click thread, so the progress
                                // dialog is dismissed before the network request starts.
                                if (new NetworkChecker(getActivity()).isConnected()) {
                                    try {
                                        progressDialog.setMessage("Uploading..");
                                        progressDialog.show();
                                        ArrayList<String> encodedImages = new ArrayList<>();
                                        encodedImages.clear();
                                        int j = 0;
                                        // EXIF orientation 6, 3 and 8 mean 90, 180 and 270 degrees
                                        while (j < selectedBitmaps.size()) {
                                            // Orientation is 0 or ORIENTATION_NORMAL on the paths
                                            // shown here, so each bitmap is encoded unchanged by
                                            // the last branch.
                                            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                                encodedImages.add(encodeBase64(ImageUtils.rotateBitmap(selectedBitmaps.get(j), 90)));
                                            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                                                encodedImages.add(encodeBase64(ImageUtils.rotateBitmap(selectedBitmaps.get(j), 180)));
                                            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                                encodedImages.add(encodeBase64(ImageUtils.rotateBitmap(selectedBitmaps.get(j), 270)));
                                            } else {
                                                encodedImages.add(encodeBase64(selectedBitmaps.get(j)));
                                            }
                                            j++;
                                        }
                                        progressDialog.dismiss();
                                        JSONObject mainObj = new JSONObject();
                                        mainObj.put("school_id", schoolId);
                                        mainObj.put("student_id", studentId);
                                        mainObj.put("subject_id", assignmentSession.getSubjectId());
                                        mainObj.put("class_id", classId);
                                        mainObj.put("assignment_id", assignmentSession.getAssignmentId());
                                        // ArrayList.toString gives "[a, b]", and removing the
                                        // brackets and spaces leaves "a,b"; Base64 output has no
                                        // commas, spaces or brackets, so the commas split the
                                        // images exactly.
                                        mainObj.put("files", encodedImages.toString().replace("[", "").replace("]", "").replace(" ", ""));
                                        submitAssignment(mainObj, assignmentSession.getBaseUrl() + ApiEndpoints.SUBMIT_ASSIGNMENT);
                                        // Returning here keeps the connectivity toast below for
                                        // the offline case; the catch returns for the same reason.
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                }
                                Toast.makeText(getActivity(), "Please Check Your Internet Connectivity !", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }



    private void openPixPicker() {
        // Allows up to 100 back-camera pictures with videos excluded; paths come back to
        // onActivityResult under request code 1234.
        Pix.start(this, Options.init().setRequestCode(1234).setCount(100).setFrontfacing(false).setExcludeVideos(true).setMode(Options.Mode.Picture).setVideoDurationLimitinSeconds(30).setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).setPath("/pix/images"));
    }

    private void launchImageChooser() {
        // When checkPermission returns false, no picker is launched from here.
        if (ImageUtils.checkPermission(getActivity())) {
            pickerLauncher.launch(buildChooserIntent());
        }
    }

    // Returns null if the file cannot be opened or decoded; ARGB_8888 keeps full colour depth.
    public Bitmap decodeBitmap(String path) {
        try {
            FileInputStream fileIn = new FileInputStream(new File(path));
            BitmapFactory.Options bmpFac = new BitmapFactory.Options();
            bmpFac.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeStream(fileIn, null, bmpFac);
        } catch (Exception error) {
            error.printStackTrace();
            return null;
        }
    }

    // Encodes as JPEG at quality 90; NO_WRAP keeps the string on one line so it can be joined into
    // the files field.
    public String encodeBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    public Intent buildChooserIntent() {
        // Every camera intent gets the same output file, shared through the package's
        // ".GenericFileProvider" authority with write permission granted.
        Uri profile = profileImageUri();
        List<Intent> cameraIntents = new ArrayList<>();
        PackageManager packageManager = getActivity().getPackageManager();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Builds one explicit intent per activity that handles image capture, so each camera app
        // appears as a separate choice.
        for (ResolveInfo res : packageManager.queryIntentActivities(captureIntent, 0)) {
            Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            if (profile != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".GenericFileProvider", new File(profile.getPath())));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            cameraIntents.add(intent);
        }
        // Gallery intents allow multi-select, which is why results can arrive as ClipData.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,true);
        for (ResolveInfo res : packageManager.queryIntentActivities(galleryIntent, 0)) {
            Intent intent = new Intent(galleryIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(res.activityInfo.packageName);
            cameraIntents.add(intent);
        }
        // Defaults to the last collected intent, which is a gallery one if any resolved; at least
        // one activity must resolve, since an empty list makes get(-1) throw.
        Intent mainIntent = cameraIntents.get(cameraIntents.size() - 1);
        for (Intent intent : cameraIntents) {
            // The system documents UI, when present, becomes the chooser's main target instead.
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // The main intent is removed so it is not listed twice; the rest are offered as extra
        // initial choices.
        cameraIntents.remove(mainIntent);
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        return chooserIntent;
    }

    // Camera captures (or a missing intent) are read back from the shared output file
    public Uri resolveResultUri(Intent data) {
        // A null intent, or one whose action is ACTION_IMAGE_CAPTURE, counts as a camera result;
        // any other intent returns its own data URI, which is null for a ClipData multi-select.
        boolean isCamera = true;
        if (data != null) {
            String action = data.getAction();
            if (action == null || !action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
                isCamera = false;
            }
        }
        return isCamera ? profileImageUri() : data.getData();
    }

    @SuppressLint("Range")
    // rotate the Bitmap
    public Bitmap rotateByExif(Bitmap bitmap, Uri path) {
        // Stays 0, meaning no rotation, when the query gives no row or a null cursor.
        int tryOrientation = 0;
        String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
        // Reads the MediaStore orientation column, in degrees, for the given URI.
        Cursor cur = getActivity().getContentResolver().query(path, orientationColumn, null, null, null);
        if(cur !=null && cur.moveToFirst()){
            tryOrientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]));
        }

        Log.d("tryOrientation", tryOrientation+"");
        Matrix matrix = new Matrix();
        matrix.setRotate(tryOrientation);
        // Example: a 4000x3000 picture with orientation 90 comes back as 3000x4000; with 0 the
        // matrix is identity and the size is unchanged.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),matrix, true);
        return bitmap;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


            // 1234 is the request code set in openPixPicker, so only Pix results are handled here.
            if (resultCode == Activity.RESULT_OK && requestCode == 1234) {
                ArrayList<String> returnValue = data.getStringArrayListExtra(Pix.IMAGE_RESULTS);
                Log.e("SelectedImages", returnValue.toString());
                for (int i = 0; i < returnValue.size(); i++) {
                    // Each returned path is decoded with decodeBitmap, then rotated by ImageUtils
                    // using the same path.
                    selectedBitmaps.add(ImageUtils.rotateByExif(this.decodeBitmap(returnValue.get(i)), returnValue.get(i)));
                }

                // Pix pictures have already been turned upright above, so the normal orientation
                // makes the upload encode them unchanged.
                orientation = ExifInterface.ORIENTATION_NORMAL;


                imageAdapter.updateData(getActivity(),selectedBitmaps,orientation);

                uploadButton.setBackground(getResources().getDrawable(R.drawable.border2_new));
                // Same upload flow as the launcher path; here the loop uses a for statement, and
                // the offline toast sits in an explicit else.
                uploadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (new NetworkChecker(getActivity()).isConnected()) {
                            try {
                                progressDialog.setMessage("Uploading..");
                                progressDialog.show();
                                ArrayList<String> encodedImages = new ArrayList<>();
                                encodedImages.clear();
                                for (int i = 0; i < selectedBitmaps.size(); i++) {
                                    if (orientation==ExifInterface.ORIENTATION_ROTATE_90){
                                        encodedImages.add(encodeBase64(ImageUtils.rotateBitmap(selectedBitmaps.get(i),90)));
                                    }else if (orientation==ExifInterface.ORIENTATION_ROTATE_180){
                                        encodedImages.add(encodeBase64(ImageUtils.rotateBitmap(selectedBitmaps.get(i),180)));

                                    }else if (orientation==ExifInterface.ORIENTATION_ROTATE_270){
                                        encodedImages.add(encodeBase64(ImageUtils.rotateBitmap(selectedBitmaps.get(i),270)));

                                    }else {
                                        encodedImages.add(encodeBase64(selectedBitmaps.get(i)));
                                    }
                                }
                                progressDialog.dismiss();
                                JSONObject mainObj = new JSONObject();
                                mainObj.put("school_id", schoolId);
                                mainObj.put("student_id", studentId);
                                mainObj.put("subject_id", assignmentSession.getSubjectId());
                                mainObj.put("class_id", classId);
                                mainObj.put("assignment_id", assignmentSession.getAssignmentId());
                                // Joined into one comma-separated string, as in the launcher path.
                                mainObj.put("files", encodedImages.toString().replace("[", "").replace("]", "").replace(" ", ""));
                                submitAssignment(mainObj, assignmentSession.getBaseUrl() + ApiEndpoints.SUBMIT_ASSIGNMENT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Please Check Your Internet Connectivity !", Toast.LENGTH_SHORT).show();

                        }
                    }
                });

            }


    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.uploadassignphotos, container, false);
        photoHintView = view.findViewById(R.id.txtupphoto);
        uploadButton = view.findViewById(R.id.upload);
        subjectView = view.findViewById(R.id.tvSubjectName);
        assignmentSession = new ApiConfig(getActivity());
        // Must happen before the camera or gallery buttons can launch the chooser, since
        // launchImageChooser uses pickerLauncher.
        registerPickerLauncher();
        imageList = (TwoWayView) view.findViewById(R.id.users_list);
        // The adapter gets the shared selectedBitmaps list, so later updateData calls pass that
        // same list back.
        imageAdapter = new ImageGridAdapter(getActivity(), R.layout.selected_images_model_lay, selectedBitmaps, "");
        imageList.setAdapter(imageAdapter);
        imageList.setItemMargin(10);
        cameraButton = view.findViewById(R.id.imgcamera);
        galleryButton = view.findViewById(R.id.imageupload);
        subjectView.setText(assignmentSession.getSubjectName());
        progressDialog = new ProgressDialog(getActivity());
        try {
            // Opens the app's SchoolParent database and reads the ids used in the upload payload.
            this.databasePath = getActivity().getApplicationInfo().dataDir + "/databases/";
            this.databaseFile = databasePath + databaseName;
            SQLiteDatabase openOrCreateDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            database = openOrCreateDatabase;
            Cursor rs = openOrCreateDatabase.rawQuery("select uemail,student_name,mute,ulogin,class_id,student_id,school_id from SchoolParent", null);
            // Only the first row is used; if the table is missing or empty the exception is logged
            // and the ids stay null, and org.json leaves a key out of the payload when its value
            // is null.
            rs.moveToFirst();
            this.email = rs.getString(rs.getColumnIndex("uemail"));
            this.studentName = rs.getString(rs.getColumnIndex("student_name"));
            this.mute = rs.getString(rs.getColumnIndex("mute"));
            this.login = rs.getString(rs.getColumnIndex("ulogin"));
            this.classId = rs.getString(rs.getColumnIndex("class_id"));
            this.studentId = rs.getString(rs.getColumnIndex("student_id"));
            this.schoolId = rs.getString(rs.getColumnIndex("school_id"));
            rs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gray placeholder state: until a picture is picked, tapping upload only asks the user to
        // select a file.
        uploadButton.setBackground(getResources().getDrawable(R.drawable.border2_gray));
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Select a File to Upload", Toast.LENGTH_SHORT).show();
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons behave identically, choosing the picker by OS version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    launchImageChooser();
                } else {
                    openPixPicker();
                }
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    launchImageChooser();
                } else {
                    openPixPicker();
                }
            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On request code 24 the Pix picker is opened without inspecting grantResults.
        if (requestCode == 24) {
            openPixPicker();
        }
    }


    public void submitAssignment(JSONObject mainObj, String baseUrl) {

        Log.e("uplaoding", mainObj.toString());
        // Sends mainObj to the given URL through ProgressJsonRequest and handles the raw response
        // string.
        new ProgressJsonRequest(getActivity(), mainObj, baseUrl, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                // A null or empty response is treated as a failure the user can retry.
                if (response == null || response.equals("")) {
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        // Only a status of exactly "success" counts; a missing status key throws
                        // and is only logged, with no message shown.
                        if (responseObj.getString("status").equals("success")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setMessage("Your Assignment is Submitted Successfully");
                            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The dialog cannot be cancelled, so pressing Okay is the only
                                    // way out, and it closes the host activity.
                                    getActivity().finish();
                                }

                            });
                            builder.setCancelable(false);
                            builder.show();
                        } else {
                            Toast.makeText(getActivity(), "Failed to Upload", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).send();
    }

}
