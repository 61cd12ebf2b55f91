/*
 * Lets a user pick a PDF with the system document picker, shows its name, and uploads it as Base64
 * inside a JSON body along with the school, class, student and chosen subject ids. onCreateView
 * reads those ids from the first row of a local SQLite table. When online, it then requests the
 * subject list that fills the spinner, and choosing a spinner item sets the subject id used at
 * upload. onActivityResult stores the picked URI and displays its name. The upload button encodes
 * that URI and posts it; a success reply opens the remarks screen. Two more buttons launch scanner
 * apps by package name, or open their store pages.
 */
package adapter;

import network.NetworkChecker;
import network.ResponseListener;

import app.network.ProgressJsonPoster;
import app.network.ProgressJsonRequest;

import api.ApiEndpoints;
import prefs.ApiConfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pridevio.rainbow.R;
import com.pridevio.rainbow.ViewHwRemarks.HwRemarksActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Range")
public class UploadHomeworkFragment  extends Fragment {
    /**
     * Set by onActivityResult and read by the upload handler; it stays null until a document has
     * been picked.
     */
    private Uri pdfUri;
    View rootView;

    Button choosePdfButton,uploadButton,camScanButton,adobeScanButton;
    /**
     * Used as both the database file name and the table queried in onCreateView; databaseDir is
     * filled from the app data directory there.
     */
    private static String databaseName="SchoolParent";
    private static String databaseDir="";

    NetworkChecker networkChecker;



    TextView fileNameView;
    String pdfDisplayName = null;
     File file;
    String filePath;
    SQLiteDatabase database;

    ApiConfig apiConfig;
    String databasePath;
    String email;
    String studentName;
    String muteFlag;
    String userLogin;
    String classId;
    String studentId;
    String schoolId;
    ProgressDialog progressDialog;
    Spinner subjectSpinner;

    /**
     * Captured once when the view is created; the picker and upload handlers check connectivity
     * again themselves.
     */
    Boolean isConnected=false;
    String selectedSubjectId;
    /**
     * These parallel lists are filled in the same order from the subjects reply, so a spinner
     * index maps to the subject id at that index.
     */
    ArrayList<String> subjectNames = new ArrayList<>();
    ArrayList<String> subjectIds=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        rootView = inflater.inflate(R.layout.uploadhwpdf,container,false);
        choosePdfButton= rootView.findViewById(R.id.choosePdf);

        uploadButton=rootView.findViewById(R.id.btnupPdf);
        fileNameView=rootView.findViewById(R.id.pdf_name);

        camScanButton=rootView.findViewById(R.id.btnCamSan);
        adobeScanButton=rootView.findViewById(R.id.btnAdobeScan);
        subjectSpinner=rootView.findViewById(R.id.spSubjects);

        apiConfig=new ApiConfig(getActivity());
        apiConfig.setLanguage("no");
        progressDialog=new ProgressDialog(getActivity());


        networkChecker=new NetworkChecker(getActivity());
        isConnected=networkChecker.isConnected();
        try {
            // openOrCreateDatabase creates an empty file if none exists. In that case the query
            // throws, and the catch leaves all the ids null.
            databaseDir = getActivity().getApplicationInfo().dataDir + "/databases/";
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor cursor = database.rawQuery("select uemail,student_name,mute,ulogin," +
                    "class_id,student_id,school_id from SchoolParent", null);
            // Only the first row is read. If the table is empty, moveToFirst returns false and
            // getString throws, and the catch below leaves the ids null.
            cursor.moveToFirst();
            email = cursor.getString(cursor.getColumnIndex("uemail"));
            studentName = cursor.getString(cursor.getColumnIndex("student_name"));
            muteFlag = cursor.getString(cursor.getColumnIndex("mute"));
            userLogin = cursor.getString(cursor.getColumnIndex("ulogin"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.close();
        }catch (Exception e){
e.printStackTrace();
        }

        // When offline, no subjects are requested, so the spinner stays empty and
        // selectedSubjectId stays null.
        if (new NetworkChecker(getActivity()).isConnected()) {
            try{
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("school_id",schoolId);
                jsonObject.put("student_id",studentId);
                loadSubjects(jsonObject, apiConfig.getBaseUrl() + ApiEndpoints.GET_SUBJECTS);
            }catch (Exception e){
                e.printStackTrace();
            }


        } else {
            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }
        adobeScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScannerApp("com.adobe.scan.android");
            }
        });
        camScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScannerApp("com.cam.scanner.camscanner.documentscanner");

            }
        });
        choosePdfButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (new NetworkChecker(getActivity()).isConnected()) {
                    // The openable category and PDF MIME type limit the picker to PDFs that can be
                    // opened as streams; request code 1 is what onActivityResult checks for.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/pdf");
                    startActivityForResult(Intent.createChooser(intent, "Select PDF"), 1);
                } else {
                    Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The progress dialog is shown first, so each branch below that does not reach
                // submitHomework dismisses it itself. On the submit path it is dismissed when the
                // reply arrives.
                progressDialog.setMessage("Uploading...");
                progressDialog.show();
                if (new NetworkChecker(getActivity()).isConnected()) {
                    // The file name shown by onActivityResult must end with .pdf; any other name
                    // stops here with a toast.
                    if (fileNameView.getText().toString().trim().equals(" ") || !fileNameView.getText().toString().endsWith(".pdf")) {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Please Select .pdf file", Toast.LENGTH_LONG).show();
                    } else {
                        if (new NetworkChecker(getActivity()).isConnected()) {
                            try{
                                JSONObject jsonObject=new JSONObject();
                                jsonObject.put("school_id",schoolId);
                                jsonObject.put("class_id",classId);
                                jsonObject.put("subject_id",selectedSubjectId);
                                jsonObject.put("student_id",studentId);
                                // The whole file is Base64-encoded into the body in memory; for
                                // example, 3000 bytes become 4000 characters plus line breaks. If
                                // reading fails, this field is an empty string.
                                jsonObject.put("files",encodeFileBase64(pdfUri));
                                Log.e("JsonObj",jsonObject.toString());
                                submitHomework(jsonObject,apiConfig.getBaseUrl()+ApiEndpoints.UPLOAD_HOMEWORK);

                            }catch (Exception e){
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        return rootView;
    }
    /**
     * Sends the request. On a reply with a positive count and status success, it appends each
     * subject's name and id to the parallel lists and binds the spinner to the names. A count of
     * zero shows a toast, and bad JSON is only printed.
     */
    private void loadSubjects(JSONObject jsonObject,String url){
        new ProgressJsonRequest(getActivity(), jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject jsonObject=new JSONObject(response);
                    String status =jsonObject.getString("status");
                    Log.e("getSubjects",response);
                    int count =jsonObject.getInt("count");
                    if(count>0) {
                        if(status.equals("success")){
                            JSONArray subArray=jsonObject.getJSONArray("subjects");
                            for (int i= 0;i<subArray.length();i++){
                                String subject_id=subArray.getJSONObject(i).getString("subject_id");
                                String subject_name=subArray.getJSONObject(i).getString("subject_name");
                                subjectNames.add(subject_name);
                                subjectIds.add(subject_id);
                                // The adapter and listener are rebuilt on each pass of the loop,
                                // so after the last pass the spinner shows every name collected.
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, subjectNames);
                                subjectSpinner.setAdapter(adapter);
                                subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        // Position i indexes subjectIds because both lists were
                                        // appended together; picking the third name sets the third
                                        // id.
                                        selectedSubjectId = subjectIds.get(i);
                                    }
                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            }
                        }
                    }
                    else{
                        Toast.makeText(getActivity(), "Subjects Not Available", Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }).send();
    }
    /**
     * Posts the upload and dismisses the progress dialog as soon as a reply arrives. Only a status
     * of success shows the confirmation; any other status just leaves the form.
     */
    private void submitHomework(JSONObject jsonObject,String url) {

        new ProgressJsonPoster(getActivity(), jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try{
                    JSONObject jsonObject=new JSONObject(response);
                    String status=jsonObject.getString("status");
                    if(status.equals("success")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage("Your HomeWork/Assignment is Submitted Successfully");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // NEW_TASK together with CLEAR_TASK starts the remarks screen in a
                                // fresh task, so Back does not return to the upload form.
                                getActivity().finish();
                                startActivity(new Intent(getContext(), HwRemarksActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });
                        // The dialog cannot be cancelled, so the Okay button and its navigation
                        // are the only way out.
                        builder.setCancelable(false);
                        builder.show();


                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }).send();

    }
    /**
     * A null launch intent means the package has no launchable activity, and then a market: URI
     * for the same package is opened instead.
     */
    private void openScannerApp(String packageName) {
        PackageManager packageManager = requireActivity().getPackageManager();
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);

        if (launchIntent != null) {
            // The app is already installed, launch it
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // The app is not installed, open its Play Store page
            Intent playStoreIntent = new Intent(Intent.ACTION_VIEW);
            playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            playStoreIntent.setData(Uri.parse("market://details?id=" + packageName));
            launchIntent = playStoreIntent;
        }

        startActivity(launchIntent);
    }
    /**
     * Reads the whole document behind the URI into memory and returns it as Base64 with DEFAULT
     * flags, which wrap lines at 76 characters. On any exception it returns an empty string.
     */
    public String encodeFileBase64(Uri pdfUri) {

        String encodedFileData = "";
        filePath = pdfUri.toString();

        try {
            ContentResolver contentResolver = requireActivity().getContentResolver();
            InputStream inputStream = contentResolver.openInputStream(pdfUri);

            // Read the file data into a byte array
            byte[] fileData = readStreamBytes(inputStream);

            // Convert the byte array to Base64
            encodedFileData = Base64.encodeToString(fileData, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodedFileData;
    }

    // Helper method to read the bytes from the input stream
    public byte[] readStreamBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, bytesRead);
        }
        return byteArrayOutputStream.toByteArray();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful result for request code 1, the PDF picker.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                pdfUri = data.getData();
                filePath = pdfUri.toString();
                file = new File(filePath);
                fileNameView.setText("");
                // For content URIs the name comes from a resolver query, and for file URIs from
                // the path's last segment. pdfDisplayName is only logged; the view is filled from
                // FileNameResolver below.
                if (filePath.startsWith("content://")) {
                    Cursor cursor = null;
                    try {
                        cursor = requireContext().getContentResolver().query(pdfUri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            // Get the display name from the cursor
                            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            pdfDisplayName = cursor.getString(nameIndex);
                            Log.d("pdfnameeeee>>>>  ", pdfDisplayName);
                        }
                    } finally {
                        cursor.close();
                    }
                } else if (filePath.startsWith("file://")) {
                    pdfDisplayName = file.getName();
                    Log.d("pdfFilenameeeee>>>>  ", pdfDisplayName);
                }

                // Prepending an empty string turns a null name into the text "null", which fails
                // the .pdf check in the upload handler.
                fileNameView.setText(""+FileNameResolver.getDisplayName(getActivity(), pdfUri));

                // The file is encoded here only to log it; the upload handler encodes it again.
                Log.e("ConvertedDATA",encodeFileBase64(pdfUri));



            }
        }
    }
}
