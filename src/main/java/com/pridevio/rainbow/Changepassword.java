/*
 * Lets the user set a new password. onCreate loads the school and student ids from SchoolParent
 * and opens a second handle, updateDatabase, that stays open for the success path. It also checks
 * network connectivity once. Submit sends the new and confirm passwords with the ids to
 * CHANGE_PASSWORD. On "success", the typed password is written to upwd of row id=1, then
 * GridActivity opens and this screen finishes. The back view returns to GridActivity, while system
 * back goes to the home screen.
 */
package com.pridevio.rainbow;

import network.NetworkChecker;

import network.ResponseListener;

import app.network.ProgressJsonRequest;

import api.ApiEndpoints.ApiPaths;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

//change password screen
@SuppressLint("Range")
public class Changepassword extends BaseActivity {

    /**
     * newPassword and confirmPassword first hold the typed values, and a success reply overwrites
     * them with the server's echoes.
     */
    String schoolId, newPassword, confirmPassword, databaseFile, studentId;
    String databaseDir = "", databaseName = "SchoolParent", pendingValue = "";
    EditText newPasswordField, confirmField;
    TextView submitButton, backButton;
    boolean connected;
    /**
     * database is used only for the read in onCreate and closed there. updateDatabase stays open
     * until the first successful change closes it.
     */
    SQLiteDatabase database, updateDatabase;

    public void submitPasswordChange(JSONObject dataToSend, String dataUrl) {
        try {
            Log.e("url", dataUrl);
            new ProgressJsonRequest(this, dataToSend, dataUrl, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (response != null && !TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The status key name comes from R.string.resp.
                                String resposetext = jsonObject.getString(getString(R.string.resp));
                                Log.e("Values", resposetext);

                                if (resposetext.equals("success")) {
                                    // The ids and passwords from the reply replace the field
                                    // values. The local store, however, uses the text typed into
                                    // the field.
                                    schoolId = jsonObject.getString("school_id");
                                    newPassword = jsonObject.getString("password");
                                    confirmPassword = jsonObject.getString("cpassword");

                                    // The stored value is the trimmed field text. For example, "
                                    // abc " is stored as "abc".
                                    String userpw = newPasswordField.getText().toString().trim();
                                    ContentValues cv = new ContentValues();
                                    cv.put("upwd", userpw.toString().trim());
                                    // Only the row with id 1 is updated. If no such row exists,
                                    // zero rows change and no error is raised.
                                    updateDatabase.update("SchoolParent", cv, "id=1", null);
                                    updateDatabase.close();

                                    Toast.makeText(getApplicationContext(), "Password changed successfully!", Toast.LENGTH_SHORT).show();
                                    Intent loginIntent = new Intent(Changepassword.this, GridActivity.class);
                                    startActivity(loginIntent);
                                    finish();
                                } else {
                                    // The status string itself is shown as the failure message.
                                    String message = resposetext;  //For success and failure message...
                                    Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                                    Log.e("else", resposetext);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                Log.e("Catch", e1.toString());

                            }
                        } else {
                            Toast.makeText(Changepassword.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // System back does not return to the previous screen. It launches the home screen, and
        // this activity stays in its task.
        Intent changepw = new Intent(Intent.ACTION_MAIN);
        changepw.addCategory(Intent.CATEGORY_HOME);
        changepw.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(changepw);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepw);
        getSupportActionBar().hide();
        newPasswordField = (EditText) findViewById(R.id.textView2);
        confirmField = (EditText) findViewById(R.id.textView3);
        submitButton = (TextView) findViewById(R.id.textView4);
        backButton = (TextView) findViewById(R.id.back);

        NetworkChecker nc = new NetworkChecker(getApplicationContext());
        // Connectivity is sampled once here. If the device was offline when the screen opened,
        // submit taps do nothing.
        connected = nc.isConnected();
        databaseDir = getApplicationInfo().dataDir + "/databases/";
        databaseFile = databaseDir + databaseName;
        database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        updateDatabase = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
        // Only the first row's school and student ids are read. An empty table makes getString
        // throw, and nothing catches it here.
        Cursor parentProfile = database.rawQuery("select school_id, student_id from SchoolParent", null);
        parentProfile.moveToFirst();
        schoolId = parentProfile.getString(parentProfile.getColumnIndex("school_id"));
        studentId = parentProfile.getString(parentProfile.getColumnIndex("student_id"));
        parentProfile.close();
        database.close();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myProfileIntent = new Intent(Changepassword.this, GridActivity.class);
                startActivity(myProfileIntent);
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (connected) {
                    // Only non-emptiness is checked here. Whether the two entries match is not
                    // checked; both are sent as typed.
                    if (!newPasswordField.getText().toString().equals("") && !confirmField.getText().toString().equals("")) {
                        newPassword = newPasswordField.getText().toString();
                        confirmPassword = confirmField.getText().toString();
                        try {
                            JSONObject obj = new JSONObject();

                            obj.put("password", newPassword);
                            obj.put("cpassword", confirmPassword);
                            obj.put("school_id", schoolId);
                            obj.put("student_id", studentId);

                            // The change-password path from ApiPaths is appended to the configured
                            // base URL.
                            String url = apiConfig.getBaseUrl() + ApiPaths.CHANGE_PASSWORD;
                            submitPasswordChange(obj, url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Fields should not be empty", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
