/*
 * Shows a swipeable gallery of images and lets the user download the image on screen and open it
 * in another app. The image names arrive as a comma-separated intent extra, and each is loaded
 * from a base URL. onCreate reads the extras, adds a Download button to the action bar and reads
 * the stored school and student ids from the local SchoolParent database. It then gives the names,
 * school id and base URL to the pager adapter. Download runs downloadAndOpenFile, which checks
 * storage permission, fetches the current page's image into the external cache, and passes the
 * file to openFile to choose a MIME type and launch a viewer.
 */
package com.pridevio.rainbow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import downloader.DownloadCancelListener;
import downloader.DownloadCompleteListener;
import downloader.DownloadConfig;
import downloader.DownloadError;
import downloader.DownloadListener;
import downloader.DownloadProgress;
import downloader.DownloadProgressListener;
import downloader.DownloadStartListener;
import downloader.Downloader;

import adapter2.ImagePagerAdapter;

import utils.ImageUtils;

/**
 * Lint's Range check is silenced because the cursor reads in onCreate pass getColumnIndex results,
 * which can be -1, straight to getString.
 */
@SuppressLint("Range")
public class ImageGalleryView extends AppCompatActivity {

    /**
     * The database file name and directory; the directory is only known at runtime, so onCreate
     * fills it from the app's data dir, giving <dataDir>/databases/SchoolParent.
     */
    private static String DATABASE_NAME = "SchoolParent";
    private static String DATABASE_DIR = "";
    ViewPager viewPager;
    /**
     * Image file names for the pager, one per page, split from the "images" extra; the current
     * page index selects which one is downloaded.
     */
    String[] images;
    TextView titleView, countView;
    /**
     * imageUrl is the base that each image name is appended to; schoolId and studentId come from
     * the first database row and stay null if that read fails.
     */
    String imageUrl, schoolId, studentId;
    String databasePath;
    SQLiteDatabase database;
    /**
     * Filled from the database in onCreate; they stay empty strings when that read fails.
     */
    String mute = "", ulogin = "";
    SharedPreferences prefs;

    /**
     * True only when ImageUtils reports the permission as granted; any other result counts as
     * missing.
     */
    private boolean hasStoragePermission() {
        int result = ImageUtils.checkStoragePermission(ImageGalleryView.this);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens a local file in whichever installed app handles its guessed MIME type, and shows a
     * toast instead when no app can.
     */
    private void openFile(File localFile) {
        try {
            Uri path = null;
            // Below Android N a plain file Uri is passed; from N on, exposing a file Uri to
            // another app throws, so the file is shared through the app's FileProvider, whose
            // authority string must match the one it is declared with.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                path = Uri.fromFile(localFile);
            } else {
                path = FileProvider.getUriForFile(ImageGalleryView.this,
                        getPackageName() + ".GenericFileProvider", localFile);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);

            String type = "";
            if (localFile.toString().contains(".doc") || localFile.toString().contains(".docx")) {
                // Word document
                type = "application/msword";
            } else if (localFile.toString().contains(".pdf")) {
                // PDF file
                type = "application/pdf";
            } else if (localFile.toString().contains(".ppt") || localFile.toString().contains(".pptx")) {
                // Powerpoint file
                type = "application/vnd.ms-powerpoint";
            } else if (localFile.toString().contains(".xls") || localFile.toString().contains(".xlsx")) {
                // Excel file
                type = "application/vnd.ms-excel";
            } else if (localFile.toString().contains(".zip") || localFile.toString().contains(".rar")) {
                // Archive file
                type = localFile.toString().contains(".rar") ? "application/x-rar-compressed" : "application/zip";
            } else if (localFile.toString().contains(".rtf")) {
                // RTF file
                type = "application/rtf";
            } else if (localFile.toString().contains(".wav") || localFile.toString().contains(".mp3")) {
                // WAV audio file
                type = "audio/x-wav";
            } else if (localFile.toString().contains(".gif")) {
                // GIF file
                type = "image/gif";
            } else if (localFile.toString().contains(".jpg") || localFile.toString().contains(".jpeg") || localFile.toString().contains(".png")) {
                // JPG file
                type = "image/jpeg";
            } else if (localFile.toString().contains(".txt")) {
                // Text file
                type = "text/plain";
            } else if (localFile.toString().contains(".3gp") || localFile.toString().contains(".mpg") ||
                    localFile.toString().contains(".mpeg") || localFile.toString().contains(".mpe") || localFile.toString().contains(".mp4") || localFile.toString().contains(".avi")) {
                // Video files
                type = "video/*";
            } else {
                type = "*/*";
            }
            intent.setDataAndType(path, type);
            // NEW_TASK lets the viewer start in its own task, and the read grant lets it open the
            // content Uri that FileProvider returned.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getApplicationContext(),
                    "No application found which can open the file",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the system for the storage permissions listed by ImageUtils, tagged with request code
     * 1.
     */
    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(ImageGalleryView.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(ImageGalleryView.this,
                ImageUtils.getStoragePermissions(), 1);
    }

    /**
     * Downloads the image on the current page and opens it; without storage permission it only
     * asks for the permission and returns, so the download happens on a later tap or callback.
     */
    public void downloadAndOpenFile() {
        if (hasStoragePermission()) {
            // The non-cancelable dialog blocks the screen until onError or onDownloadComplete
            // dismisses it; no other path closes it.
            final ProgressDialog progressDialog = new ProgressDialog(
                    ImageGalleryView.this);
            progressDialog.setMessage("Downloading..");
            progressDialog.setCancelable(false);
            progressDialog.show();

            Log.e("delete7", imageUrl + "/" + images[viewPager.getCurrentItem()]);
            // The URL is the base plus a slash plus the current page's name: base B with images
            // {a.jpg, b.jpg} on page index 1 gives B/b.jpg.
            String url = imageUrl + "/" + images[viewPager.getCurrentItem()];
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddhhmmssMs");
            sdf.format(d);

            // Initialized on every download, with download records kept in a database and
            // 60-second connect and read timeouts.
            Downloader.initialize(ImageGalleryView.this, DownloadConfig
                    .newBuilder()
                    .setDatabaseEnabled(true)
                    .setReadTimeout(60000)
                    .setConnectTimeout(60000)
                    .build());

            // The directory and the name .jpg given here are used again in onDownloadComplete to
            // rebuild the File, so the two must stay in step.
            Downloader.download(url, getApplicationContext().getExternalCacheDir() + "/" + "Campusly/AssignmentFiles", ".jpg")
                    .build()
                    .setOnStartListener(new DownloadStartListener() {
                        @Override
                        public void onStart() {
                        }
                    })
                    .setOnCancelListener(new DownloadCancelListener() {
                        @Override
                        public void onCancel() {
                        }
                    })
                    .setOnCompleteListener(new DownloadCompleteListener() {
                    })
                    .setOnProgressListener(new DownloadProgressListener() {
                        @Override
                        public void onProgress(DownloadProgress h) {
                        }
                    })
                    .start(new DownloadListener() {
                        @Override
                        public void onError(DownloadError e) {
                            // A failure only closes the dialog and shows a toast; nothing is
                            // retried.
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(),
                                    "Download failed", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onDownloadComplete() {
                            // open the downloaded file once the transfer has finished
                            File localFile = new File(getApplicationContext().getExternalCacheDir() + "/" + "Campusly/AssignmentFiles", ".jpg");
                            progressDialog.dismiss();
                            openFile(localFile);
                        }
                    });
        } else {
            requestStoragePermission();
        }
    }


    /**
     * Order matters here: the extras are read before the action bar and pager use them, and the
     * database read runs before the adapter is built because the adapter receives schoolId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagegallery);
        ActionBar actionBar = getSupportActionBar();
        titleView = (TextView) findViewById(R.id.title);
        countView = (TextView) findViewById(R.id.count);

        Intent intent = getIntent();
        // The "title_head" and "images" extras are required: getStringExtra returns null for a
        // missing key, and the equals and split calls below would then throw.
        String header_title = intent.getStringExtra("title_head");
        imageUrl = intent.getStringExtra("Image_url");
        actionBar.setTitle(header_title);
        // Splitting "a.jpg,b.jpg" gives two pages; an empty string still gives one page with an
        // empty name.
        images = intent.getStringExtra("images").split(",");
        titleView.setText(getIntent().getStringExtra("title"));
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(
                ImageGalleryView.this, R.color.ab_bg)));
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayOptions(actionBar.getDisplayOptions()
                | ActionBar.DISPLAY_SHOW_CUSTOM);
        // A plain TextView serves as the Download button, placed as the action bar's custom view
        // on the right with a 40-pixel right margin.
        TextView close = new TextView(actionBar.getThemedContext());
        close.setText("Download");
        close.setCompoundDrawablesWithIntrinsicBounds(R.drawable.downloadd, 0, 0, 0);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        layoutParams.rightMargin = 40;
        close.setLayoutParams(layoutParams);
        actionBar.setCustomView(close);

        // Downloading is hidden for these four screen titles; the comparison is exact and
        // case-sensitive.
        if (header_title.equals("DIGITAL CONTENT") || header_title.equals("HOMEWORK VIEW") || header_title.equals("View Assignments") || header_title.equals("View Answersheet")) {
            close.setVisibility(View.GONE);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadAndOpenFile();
            }
        });

        prefs = getSharedPreferences("Users", Context.MODE_PRIVATE);
        try {
            // Any failure here is caught, and the fields keep their defaults. One example is a
            // missing table; another is an empty table, where moveToFirst leaves the cursor
            // unpositioned and getString throws.
            DATABASE_DIR = getApplicationInfo().dataDir + "/databases/";
            databasePath = DATABASE_DIR + DATABASE_NAME;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath,
                    null);
            Cursor cursor = database.rawQuery(
                    "select mute,ulogin,school_id,student_id from SchoolParent", null);
            // Only the first row is read; any further rows are ignored.
            cursor.moveToFirst();
            mute = cursor.getString(cursor.getColumnIndex("mute"));
            ulogin = cursor
                    .getString(cursor.getColumnIndex("ulogin"));
            studentId = cursor.getString(cursor
                    .getColumnIndex("student_id"));
            schoolId = cursor.getString(cursor
                    .getColumnIndex("school_id"));

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter gets the same names array and base URL used for downloads, so page positions
        // match indexes into images.
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(ImageGalleryView.this, images, schoolId, imageUrl);
        viewPager.setAdapter(imagePagerAdapter);
        viewPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                        // onPageScrolled reports the left-most visible page, so on page index 2 of
                        // 5 images the counter reads 3/5.
                        countView.setText((arg0 + 1) + "/" + images.length);
                    }
                });
    }

    /**
     * The up arrow maps to back navigation, and the event is still passed to the superclass
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 reruns the download without reading grantResults, because downloadAndOpenFile
        // checks the permission itself and asks again if it is still missing; code 3 only logs a
        // denial.
        switch (requestCode) {
            case 0:
                downloadAndOpenFile();
                break;

            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }
}
