/*
 * Shared base for activities. On create it builds an ApiConfig from the activity context and
 * prepares a spinning progress HUD that subclasses show and dismiss around network work. It toasts
 * when ApiConfig reports debug mode "1", and it covers the screen with a non-cancelable retry
 * dialog when no active network exists. Static helpers reformat dates and delete file trees, and
 * clearAppData wipes the app's data directory. Subclasses must call super.onCreate before touching
 * progressHud or apiConfig, because both stay null until then.
 */
package com.pridevio.rainbow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import prefs.ApiConfig;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Aliases the activity so anonymous listeners can pass it where a Context is needed.
     */
    public Context context = this;
    public KProgressHUD progressHud;
    public ApiConfig apiConfig;
    private Dialog infoDialog = null;

    /**
     * Parses a yyyy-MM-dd string, then reuses the same formatter after applyPattern to print day,
     * short month name and year. On a parse failure the stack trace is printed and the empty
     * string is returned.
     */
    public static String formatDate(String string) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = "";
        try {
            Date date = sdf.parse(string);
            sdf.applyPattern("dd MMM yyyy");
            formattedDate = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    /**
     * Deletes depth first, because File.delete removes only empty directories. It returns false at
     * the first child that fails, and the remaining entries stay in place.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory())
            for (String child : fileOrDirectory.list())
                if (!deleteRecursive(new File(fileOrDirectory, child)))
                    return false;

        return fileOrDirectory.delete();
    }

    // clearing App data
    public void clearAppData() {
        File cacheDirectory = getCacheDir();
        // The cache directory's parent is the app's private data directory. Every entry there
        // except lib is deleted.
        File applicationDirectory = new File(cacheDirectory.getParent());
        if (applicationDirectory.exists()) {
            String[] fileNames = applicationDirectory.list();
            for (String fileName : fileNames) {
                if (!fileName.equals("lib")) {
                    deleteRecursive(new File(applicationDirectory, fileName));
                    Log.i("EEEEEERRRRRROOOOOOORRRR", "**************** File /data/data/APP_PACKAGE/" + fileName + " DELETED *******************");
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiConfig = new ApiConfig(context);


        /**
         * Create Progress
         */
        progressHud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .setCancellable(true);

        // The HUD is only configured here and is dismissed at once; subclasses show it when they
        // start a request.
        progressHud.setProgress(10);

        progressHud.dismiss();


        if (apiConfig.getDebugMode().equals("1")) {
            showToast("Ur on Debug Mode");
        }

        if (!hasInternetConnection()) {

            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setTitle("Info");
            alertDialog.setMessage("Internet not available, Please check your internet connectivity and try again");
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
            // Retry restarts at SplashActivity and finishes this screen instead of re-checking in
            // place. setCancelable(false) below makes this button the only way to leave the
            // dialog.
            alertDialog.setButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, SplashActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            alertDialog.setCancelable(false);
            alertDialog.show();

        }
    }


    /**
     * Shows a toast as a side effect when there is no active network. It checks only that
     * ConnectivityManager reports an active network, not that network's connected state.
     */
    protected boolean hasInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null;

        if (!isConnected) {
            showToast("Check your internet connection");
        }
        return connectivityManager.getActiveNetworkInfo() != null;
    }


    protected void showToast(String message) {
        android.widget.Toast.makeText(this, message,
                android.widget.Toast.LENGTH_LONG).show();
    }


}
