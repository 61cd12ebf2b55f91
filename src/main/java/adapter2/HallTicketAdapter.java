/*
 * Feeds an adapter-backed list of Attributes items, where each row shows the item's key as its
 * title and the same fixed image. Tapping the image downloads the file at the item's value URL
 * into the external cache, names it by the item's type, and then calls openFile. openFile picks a
 * MIME type from the path and launches a viewer. Inflated rows are reused, and their child views
 * are cached in a ViewHolder stored in each row's tag.
 */
package adapter2;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import app.model.Attributes;

import com.pridevio.rainbow.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HallTicketAdapter extends BaseAdapter {

    /**
     * Stored in the row view's tag so a recycled row can skip findViewById.
     */
    static class ViewHolder {
        TextView titleText,imgLabel;
        ImageView imageView;
    }

    Context context;
    ArrayList<Attributes> items;

    static {
        // Runs once when the class loads and turns on AppCompat's support for vector drawables
        // loaded from resources for the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public HallTicketAdapter(Context context, ArrayList<Attributes> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the Attributes item at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HallTicketAdapter.ViewHolder holder;

        // A row is inflated only when no recycled view is passed in; otherwise its holder is taken
        // back from the tag.
        if(view == null){

            holder = new HallTicketAdapter.ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.hallticket_new_item,parent,false);
            holder.titleText = (TextView)view.findViewById(R.id.showcase_title);
            holder.imgLabel = (TextView)view.findViewById(R.id.img);
            holder.imageView =  (ImageView)view.findViewById(R.id.showcase_image);

            view.setTag(holder);
        }
        else{
            holder = (HallTicketAdapter.ViewHolder) view.getTag();
        }

        holder.titleText.setText(items.get(position).getKey());

        // Every row loads the same fixed numeric source, whatever the item holds; the setResource
        // override only calls the default.
        com.bumptech.glide.Glide
                .with(context)
                .asBitmap()
                .load(2131231681)
                .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                    }

                });

        // A new listener replaces the old one on each getView call and reads the item at the
        // position captured for that call.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Downloading..");
                progressDialog.show();
                Date d = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyMMddhhmmssMs");
                String currentDateandTime = sdf.format(d);

                // Both limits are 60,000 ms (one minute), so the connect and read timeouts end up
                // equal.
                int CONNECTION_TIMEOUT  = 1 * 60 * 1000;
                int REQUEST_TIMEOUT  = 1 * 60 * 1000;
                downloader.DownloadConfig config = downloader.DownloadConfig.newBuilder()
                        .setDatabaseEnabled(true)
                        .setReadTimeout(CONNECTION_TIMEOUT)
                        .setConnectTimeout(REQUEST_TIMEOUT)
                        .build();
                // Downloader is initialised with these settings on every tap, before the request
                // is built.
                downloader.Downloader.initialize(context, config);

                // getValue() is used as the full download URL unchanged; getType() becomes the
                // saved file name under "<app name>/Invoices" in the external cache.
                downloader.Downloader.download(items.get(position).getValue(), context.getExternalCacheDir() + "/" + context.getString(R.string.app_name) + "/Invoices", items.get(position).getType())
                        .build()
                        .setOnStartListener(new downloader.DownloadStartListener() {
                            @Override
                            public void onStart() {

                            }
                        })
                        .setOnCancelListener(new downloader.DownloadCancelListener() {

                            @Override
                            public void onCancel() {

                            }
                        })
                        .setOnCompleteListener(new downloader.DownloadCompleteListener() {
                        })
                        .setOnProgressListener(new downloader.DownloadProgressListener() {
                            @Override
                            public void onProgress(downloader.DownloadProgress downloadProgress) {

                            }
                        }).start(new downloader.DownloadListener() {
                    @Override
                    public void onError(downloader.DownloadError downloadError) {
                        Log.e("error",downloadError.toString());
                        progressDialog.dismiss();
                        Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownloadComplete() {
                        // Uses the same directory and name passed to download(), so the freshly
                        // saved file is what gets opened.
                        File file = new File(context.getExternalCacheDir() + "/" + context.getString(R.string.app_name) + "/Invoices", items.get(position).getType());
                        progressDialog.dismiss();
                        openFile(file);
                    }
                });
            }
        });

        return view;
    }

    /**
     * Builds a URI for the file, grants read access, guesses a MIME type from the path and starts
     * an ACTION_VIEW activity; if no app can handle it, a toast is shown instead.
     */
    final void openFile(File file) {
        try {
            String type = "*/*";
            Uri data;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                data = Uri.fromFile(file);
            } else {
                data = FileProvider.getUriForFile(context, "com.pridevio.rainbow.GenericFileProvider", file);
            }
            Log.e("URL", data.toString());
            String filePath = file.toString();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (filePath.contains(".doc") || filePath.contains(".docx")) {
                // Word document
                type = "application/msword";
            } else if (filePath.contains(".pdf")) {
                // PDF file
                type = "application/pdf";
            } else if (filePath.contains(".ppt") || filePath.contains(".pptx")) {
                // Powerpoint file
                type = "application/vnd.ms-powerpoint";
            } else if (filePath.contains(".xls") || filePath.contains(".xlsx")) {
                // Excel file
                type = "application/vnd.ms-excel";
            } else if (filePath.contains(".zip") || filePath.contains(".rar")) {
                // ZIP or RAR archive
                type = filePath.contains(".rar") ? "application/x-rar-compressed" : "application/zip";
            } else if (filePath.contains(".rtf")) {
                // RTF file
                type = "application/rtf";
            } else if (filePath.contains(".wav") || filePath.contains(".mp3")) {
                // WAV audio file
                type = "audio/x-wav";
            } else if (filePath.contains(".gif")) {
                // GIF file
                type = "image/gif";
            } else if (filePath.contains(".jpg") || filePath.contains(".jpeg") || filePath.contains(".png")) {
                // JPG file
                type = "image/jpeg";
            } else if (filePath.contains(".txt")) {
                // Text file
                type = "text/plain";
            } else if (filePath.contains(".3gp") || filePath.contains(".mpg") ||
                    filePath.contains(".mpeg") || filePath.contains(".mpe") || filePath.contains(".mp4") || filePath.contains(".avi")) {
                // Video files
                type = "video/*";
            }

            intent.setDataAndType(data, type);
            // NEW_TASK lets the start succeed when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {

            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

}
