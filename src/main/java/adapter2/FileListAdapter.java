/*
 * Binds ReportHeader records to RecyclerView rows that show a name, a two-part time line and
 * either a file link or an empty-file marker, and downloads and opens the attached file on tap.
 * onBindViewHolder builds the download URL from baseUrl and getSubject. A tap on the file view
 * goes to handleDownload, which checks storage permission. It then calls downloadFile, which
 * checks the local name and saves the file under Pridevio/downloads in the external cache
 * directory. After the download, openFile picks the URI form by platform version and the type
 * through getMimeType.
 */
package adapter2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ReportHeader;

import com.pridevio.rainbow.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import utils.ImageUtils;
import downloader.DownloadCancelListener;
import downloader.DownloadCompleteListener;
import downloader.DownloadConfig;
import downloader.DownloadError;
import downloader.DownloadListener;
import downloader.DownloadProgress;
import downloader.DownloadProgressListener;
import downloader.DownloadStartListener;
import downloader.Downloader;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    Context context;
    String header,baseUrl;
    ArrayList<ReportHeader> files;

    public FileListAdapter(Context mContext, ArrayList<ReportHeader> files, String header, String baseUrl) {
        this.context = mContext;
        this.files = files;
        this.header = header;
        this.baseUrl = baseUrl;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View reportView = LayoutInflater.from(parent.getContext()).inflate(R.layout.discipline_item_teacher1_file, parent, false);
        return new FileViewHolder(reportView);
    }
    /**
     * Without permission this call only requests it; no download is queued, so nothing is fetched
     * by this tap.
     */
    private void handleDownload(String image_url, final String fileName) {
        // Check if the user has granted storage permission
        if (hasStoragePermission()) {
            // Permission granted, start the download
            downloadFile(image_url, fileName);
        } else {
            // Permission not granted, request it
            requestStoragePermission();
        }
    }

    private void downloadFile(final String image_url, final String fileName) {
        Log.e("downloadFile", image_url);

        // Before anything is fetched, this rejects a name whose resolved path leaves the download
        // folder, for example one with ../, logging and returning quietly.
        String downloadDir = context.getExternalCacheDir() + "/Pridevio/downloads";
        if (!isInsideFolder(new File(downloadDir), new File(downloadDir, fileName))) {
            Log.e("downloadFile", "invalid file name");
            return;
        }

        Date currentDate = new Date();
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddhhmmssMs");
        final String dateText = dateFormat.format(currentDate);
        // Only the database option is set, so the timeouts keep the Downloader defaults;
        // initialize runs again on every download.
        DownloadConfig downloadConfig = DownloadConfig.newBuilder()
                .setDatabaseEnabled(true)
                .build();

        Downloader.initialize(context, downloadConfig);
        // the given file name is used as the local file name
        Downloader.download(
                image_url,
                context.getExternalCacheDir() + "/Pridevio/downloads",
                fileName)
                .build().setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {

                    }
                }).setOnCancelListener(new DownloadCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                }).setOnCompleteListener(new DownloadCompleteListener() {
                }).setOnProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress progress) {

                    }
                }).start(new DownloadListener() {
                    @Override
                    public void onError(DownloadError error) {

                    }

                    @Override
                    public void onDownloadComplete() {
                        // Rebuilds the path from the same folder and name given to download, then
                        // opens it.
                        File file = new File(context.getExternalCacheDir() + "/Pridevio/downloads", fileName);
                        openFile(file);

                    }
                });

    }
    /**
     * True only when the ImageUtils check returns PERMISSION_GRANTED.
     */
    private boolean hasStoragePermission() {
        return ImageUtils.checkStoragePermission(context) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Canonical paths resolve . and .. segments and symlinks, and the file must start with the
     * folder path plus a separator. With folder /c/Pridevio/downloads, a/b.pdf resolves inside and
     * passes, ../b.pdf becomes /c/Pridevio/b.pdf and fails, and an empty name resolves to the
     * folder itself and fails for lack of the separator. An IOException counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Same viewing flow as the certificate adapter, except that the FileProvider authority is the
     * package name plus .GenericFileProvider, and both flags are added in one call.
     */
    private void openFile(File file) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(file);
            } else {
                uri = androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".GenericFileProvider", file);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, getMimeType(file));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }
    private String getMimeType(File file) {
        String mimeType;
        String extension = file.toString();
        if (extension.contains(".doc") || extension.contains(".docx")) {
            mimeType = "application/msword";
        } else if (extension.contains(".pdf")) {
            mimeType = "application/pdf";
        } else if (extension.contains(".ppt") || extension.contains(".pptx")) {
            mimeType = "application/vnd.ms-powerpoint";
        } else if (extension.contains(".xls") || extension.contains(".xlsx")) {
            mimeType = "application/vnd.ms-excel";
        } else if (extension.contains(".zip") || extension.contains(".rar")) {
            mimeType = extension.contains(".rar") ? "application/x-rar-compressed" : "application/zip";
        } else if (extension.contains(".rtf")) {
            mimeType = "application/rtf";
        } else if (extension.contains(".wav") || extension.contains(".mp3")) {
            mimeType = "audio/x-wav";
        } else if (extension.contains(".gif")) {
            mimeType = "image/gif";
        } else if (extension.contains(".jpg") || extension.contains(".jpeg") || extension.contains(".png")) {
            mimeType = "image/jpeg";
        } else if (extension.contains(".txt")) {
            mimeType = "text/plain";
        } else if (extension.contains(".3gp") || extension.contains(".mpg") || extension.contains(".mpeg") ||
                extension.contains(".mpe") || extension.contains(".mp4") || extension.contains(".avi")) {
            mimeType = "video/*";
        } else {
            mimeType = "*/*";
        }
        return mimeType;
    }
    private void requestStoragePermission() {
        // The cast means this adapter must be built with an Activity context. The result goes to
        // that Activity with request code 16.
        androidx.core.app.ActivityCompat.requestPermissions((Activity) context, ImageUtils.getStoragePermissions(), 16);
    }
    @Override
    public void onBindViewHolder(FileListAdapter.FileViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        String file_size = files.get(position).getPageCount();
        final String image_url = files.get(position).getSubject();
        // url is the download source while the bare subject becomes the local file name, so a
        // subject with slashes makes subfolders under the download folder, as far as the folder
        // check allows.
        String url = baseUrl+"/"+image_url;
        Log.e("image_file", url);
        holder.nameView.setText(files.get(position).getVersion());
        holder.timeView.setText(files.get(position).getTitle()+" "+files.get(position).getAuthor());
        // A subject that is empty or the literal text "null" shows the empty-file marker instead
        // of the link. Both views are set in each branch so reused holders stay correct.
        if (image_url.equals("null") || image_url.isEmpty() || TextUtils.isEmpty(image_url)){
            holder.fileView.setVisibility(View.GONE);
            holder.emptyFileView.setVisibility(View.VISIBLE);
        }else {
            holder.fileView.setVisibility(View.VISIBLE);
            holder.emptyFileView.setVisibility(View.GONE);
        }

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The description is read at tap time from the bound position; empty text gives a
                // toast instead of the dialog with its single OK button.
                if(files.get(position).getDate().equals("")){
                    Toast.makeText(context, "no description",Toast.LENGTH_SHORT).show();
                }else {
                    androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(context).create();
                    dialog.setTitle("Description");
                    dialog.setMessage(files.get(position).getDate());
                    dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                    dialog.show();
                }
            }
        });
        holder.fileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleDownload(url, image_url);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class FileViewHolder extends RecyclerView.ViewHolder{
        TextView nameView,timeView,fileView,emptyFileView;
        /**
         * Looks up the four row views once per inflated item view.
         */
        public FileViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            timeView = itemView.findViewById(R.id.time);
            fileView = itemView.findViewById(R.id.file);
            emptyFileView = itemView.findViewById(R.id.empty_file);

        }
    }
}
