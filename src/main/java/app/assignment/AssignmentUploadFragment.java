/*
 * Lets a student pick a PDF with the system document picker, shows its name, and uploads its
 * content as a base64 JSON field to the assignment upload endpoint. onCreateView reads school,
 * class and student IDs from the first row of a local SQLite table, and wires the buttons. Until a
 * file is picked, the upload button only shows a toast. The choose button starts the picker with
 * request code 1, and onActivityResult resolves the name and replaces the upload listener with one
 * that builds the payload and calls submitAssignment. Both server outcomes clear the file fields
 * and the login state kept in ApiConfig before the screen closes.
 */
package app.assignment;

import static android.app.Activity.RESULT_OK;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pridevio.rainbow.GridActivity;
import com.pridevio.rainbow.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import adapter.FileNameResolver;
import app.network.ProgressJsonPoster;
import api.ApiEndpoints;
import prefs.ApiConfig;
import network.NetworkChecker;
import network.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning for passing getColumnIndex results, which can be -1, straight into
 * Cursor getters, as onCreateView and onActivityResult do.
 */
@SuppressLint("Range")
public class AssignmentUploadFragment extends Fragment {
    View rootView;
    /**
     * databasePath is static and is rebuilt in every onCreateView; databaseName is used both as
     * the database file name and as the table name in the query.
     */
    private static String databasePath = "", databaseName = "SchoolParent";
    /**
     * Filled from the first row of the local table in onCreateView; each stays null if that read
     * throws.
     */
    String databaseFilePath, userEmail, studentName, mute, loginState, classId, studentId, schoolId;
    SQLiteDatabase database;
    TextView fileNameView, subjectView;
    Button uploadButton, chooseButton, cameraScanButton, adobeScanButton;
    NetworkChecker networkChecker;
    ProgressDialog progressDialog;
    Boolean connected = false;
    ApiConfig session;
    /**
     * fileName and selectedUri are set in onActivityResult, and encodeFileToBase64 overwrites
     * selectedUri again on every call.
     */
    String fileName = null, selectedUri;
    File selectedFile;
    private Uri selectedFileUri;
    ArrayList<String> pathList = new ArrayList<>();
    ArrayList<String> nameList = new ArrayList<>();

    // Launches the given app if installed, otherwise opens its store page.
    private void openAppOrMarket(String packageName) {
        // Sets the session login state to "yes" before handing control to the other app;
        // onCreateView and both server outcomes set it back to "no".
        session.setLoginState("yes");
        PackageManager packageManager = requireActivity().getPackageManager();
        Intent appIntent = packageManager.getLaunchIntentForPackage(packageName);

        if (appIntent != null) {
            // FLAG_ACTIVITY_NEW_TASK starts the launched app in its own task rather than on top of
            // this activity's stack.
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            appIntent = new Intent(Intent.ACTION_VIEW);
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appIntent.setData(Uri.parse("market://details?id=" + packageName));
        }
        startActivity(appIntent);
    }

    /**
     * Posts the payload through ProgressJsonPoster and dismisses the progress dialog that the
     * upload click showed; the response must be JSON with a "status" string.
     */
    private void submitAssignment(JSONObject jsonObject, String url) {
        {
            new ProgressJsonPoster(getActivity(), jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response", response);
                    progressDialog.dismiss();
                    try {
                        JSONObject statusobj = new JSONObject(response);
                        // On "success" the stored file path, name and URI are cleared at once, and
                        // the dialog cannot be cancelled, so only Okay closes the hosting
                        // activity.
                        if (statusobj.getString("status").equals("success")) {

                            session.setLoginState("no");
                            session.setFilePath("");
                            session.setFileName("");
                            session.setFileUri("");

                            AlertDialog.Builder builder = new AlertDialog.Builder(AssignmentUploadFragment.this.getContext());
                            builder.setMessage("Your Assignment is Submitted Successfully");
                            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    getActivity().finish();
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                        } else if (statusobj.getString("status").equals("failed")) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(AssignmentUploadFragment.this.getContext());
                            builder.setMessage("You Missed the Assignment Submission Time");
                            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    session.setLoginState("no");
                                    session.setFilePath("");
                                    session.setFileName("");
                                    session.setFileUri("");

                                    getActivity().finish();
                                    startActivity(new Intent(getContext(), GridActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).send();
        }
    }

    /**
     * Reads the whole document through the content resolver and encodes it with Base64.DEFAULT,
     * which breaks the output into 76-character lines. For example, 3000 bytes become 4000
     * characters across 53 lines. Any exception is logged and an empty string is returned.
     */
    public String encodeFileToBase64(Uri filePath) {

        selectedUri = filePath.toString();

        String base64String = "";
        try {

            InputStream fileInputStream = requireActivity().getContentResolver().openInputStream(filePath);
            byte[] fileBytes = readAllBytes(fileInputStream);
            base64String = Base64.encodeToString(fileBytes, Base64.DEFAULT);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return base64String;
    }

    /**
     * Copies the stream into memory in chunks of up to 1024 bytes until read returns -1. For
     * example, a 2500-byte file needs at least three reads, such as 1024, 1024 and 452.
     */
    public byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, bytesRead);
        }
        return byteBuffer.toByteArray();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the picker started by the choose button; cancelled picks and
        // other codes are ignored.
        if (resultCode == RESULT_OK && requestCode == 1) {
            selectedFileUri = data.getData();
            selectedUri = selectedFileUri.toString();
            selectedFile = new File(selectedUri);
            fileNameView.setText("");

            // For content URIs the name comes from the DISPLAY_NAME column of the provider's first
            // row. For file URIs it is the last path segment.
            if (selectedUri.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = requireContext().getContentResolver().query(selectedFileUri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        Log.d("pdfnameeeee>>>>  ", fileName);
                    }
                } finally {

                    cursor.close();
                }
            } else if (selectedUri.startsWith("file://")) {
                fileName = selectedFile.getName();
                Log.d("pdfFilenameeeee>>>>  ", fileName);

            }

            // The displayed text comes from FileNameResolver, not from fileName above, and the
            // upload click validates this text.
            fileNameView.setText("" + FileNameResolver.getDisplayName(getActivity(), selectedFileUri));

            // This encoding only feeds the log. The upload click encodes again, so the payload
            // reflects the document's content at click time.
            String encodeString = encodeFileToBase64(selectedFileUri);
            Log.e("ConvertedDATA", encodeString);


            // Replaces both the gray background and the toast-only listener set in onCreateView;
            // each later pick installs a new listener in place of this one.
            uploadButton.setBackground(getResources().getDrawable(R.drawable.border2_new));

            uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressDialog.setMessage("Uploading...");
                    progressDialog.show();
                    String msg = "Please Check your internet connection";
                    boolean conn = new NetworkChecker(getActivity()).isConnected();
                    if (conn) {
                        // A name passes only if it ends in lowercase ".pdf". For example,
                        // "notes.pdf" is sent, while "notes.PDF" or "scan.jpg" closes the progress
                        // dialog with a toast.
                        if (fileNameView.getText().toString().trim().equals(" ") || !fileNameView.getText().toString().endsWith(".pdf")) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), "Please Select .pdf file", Toast.LENGTH_LONG).show();
                        } else {
                            if (new NetworkChecker(getActivity()).isConnected()) {
                                try {

                                    // The payload carries the IDs read from the local table and
                                    // from ApiConfig, plus the full base64 file content. With
                                    // org.json, a null ID simply leaves its key out.
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("school_id", schoolId);
                                    jsonObject.put("class_id", classId);
                                    jsonObject.put("assignment_id", session.getAssignmentId());
                                    jsonObject.put("subject_id", session.getSubjectId());
                                    jsonObject.put("student_id", studentId);
                                    jsonObject.put("files", encodeFileToBase64(selectedFileUri));

                                    Log.e("JsonObj", jsonObject.toString());

                                    submitAssignment(jsonObject, session.getBaseUrl() + ApiEndpoints.UPLOAD_ASSIGNMENT_PDF);

                                } catch (Exception e) {
                                    progressDialog.dismiss();
                                    e.printStackTrace();
                                }
                            } else {
                                progressDialog.dismiss();
                                msg = "Please Check your internet connection";
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.uploadassignpdf, container, false);
        chooseButton = rootView.findViewById(R.id.choosePdf);
        uploadButton = rootView.findViewById(R.id.btnupPdf);
        fileNameView = rootView.findViewById(R.id.pdf_name);
        cameraScanButton = rootView.findViewById(R.id.btnCamSan);
        subjectView = rootView.findViewById(R.id.tvSubjectName);
        adobeScanButton = rootView.findViewById(R.id.btnAdobeScan);
        session = new ApiConfig(getActivity());
        // Resets the login state every time the view is created, which undoes the "yes" set before
        // opening another app.
        session.setLoginState("no");
        progressDialog = new ProgressDialog(getActivity());
        subjectView.setText(session.getSubjectName());

        networkChecker = new NetworkChecker(getActivity());
        // Stored once at creation; the click handlers check connectivity again with fresh
        // NetworkChecker instances.
        connected = networkChecker.isConnected();

        try {
            // openOrCreateDatabase creates an empty file if none exists. The query then throws on
            // the missing table, the catch logs it, and the IDs stay null.
            databasePath = getActivity().getApplicationInfo().dataDir + "/databases/";
            databaseFilePath = databasePath + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFilePath, null);
            // Only the first row is read. If the table is empty, moveToFirst returns false and the
            // first getString throws into the catch below.
            Cursor cursor = database.rawQuery("select uemail,student_name,mute,ulogin,class_id,student_id,school_id from " + databaseName, null);
            cursor.moveToFirst();
            userEmail = cursor.getString(cursor.getColumnIndex("uemail"));
            studentName = cursor.getString(cursor.getColumnIndex("student_name"));
            mute = cursor.getString(cursor.getColumnIndex("mute"));
            loginState = cursor.getString(cursor.getColumnIndex("ulogin"));
            classId = cursor.getString(cursor.getColumnIndex("class_id"));
            studentId = cursor.getString(cursor.getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Marks the upload button as inactive until onActivityResult installs the real handler.
        uploadButton.setBackground(getResources().getDrawable(R.drawable.border2_gray));

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "Select a File to Upload", Toast.LENGTH_SHORT).show();
            }
        });

        adobeScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppOrMarket("com.adobe.scan.android");
            }
        });

        cameraScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppOrMarket("com.cam.scanner.camscanner.documentscanner");
            }
        });

        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only when online. ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE
                // and the PDF MIME type limits choices to openable PDFs, and the result returns to
                // onActivityResult with code 1.
                boolean conn = new NetworkChecker(getActivity()).isConnected();
                if (conn) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/pdf");
                    startActivityForResult(Intent.createChooser(intent, "Select PDF"), 1);
                } else {
                    Toast.makeText(getActivity(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }


        });

        return rootView;
    }
}
