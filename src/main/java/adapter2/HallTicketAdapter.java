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

    static class ViewHolder {
        TextView titleText,imgLabel;
        ImageView imageView;
    }

    Context context;
    ArrayList<Attributes> items;

    static {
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
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HallTicketAdapter.ViewHolder holder;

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

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Downloading..");
                progressDialog.show();
                Date d = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyMMddhhmmssMs");
                String currentDateandTime = sdf.format(d);

                int CONNECTION_TIMEOUT  = 1 * 60 * 1000;
                int REQUEST_TIMEOUT  = 1 * 60 * 1000;
                downloader.DownloadConfig config = downloader.DownloadConfig.newBuilder()
                        .setDatabaseEnabled(true)
                        .setReadTimeout(CONNECTION_TIMEOUT)
                        .setConnectTimeout(REQUEST_TIMEOUT)
                        .build();
                downloader.Downloader.initialize(context, config);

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
                        File file = new File(context.getExternalCacheDir() + "/" + context.getString(R.string.app_name) + "/Invoices", items.get(position).getType());
                        progressDialog.dismiss();
                        openFile(file);
                    }
                });
            }
        });

        return view;
    }

    final void openFile(File file) {
        try {
            String type = "*/*";
            Uri data;
            if (Build.VERSION.SDK_INT < 24) {
                data = Uri.fromFile(file);
            } else {
                data = FileProvider.getUriForFile(context, "com.pridevio.rainbow.GenericFileProvider", file);
            }
            Log.e("URL", data.toString());
            String str = file.toString();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (str.contains(".doc") || str.contains(".docx")) {
                // Word document
                type = "application/msword";
            } else if (str.contains(".pdf")) {
                // PDF file
                type = "application/pdf";
            } else if (str.contains(".ppt") || str.contains(".pptx")) {
                // Powerpoint file
                type = "application/vnd.ms-powerpoint";
            } else if (str.contains(".xls") || str.contains(".xlsx")) {
                // Excel file
                type = "application/vnd.ms-excel";
            } else if (str.contains(".zip") || str.contains(".rar")) {
                // ZIP or RAR archive
                type = str.contains(".rar") ? "application/x-rar-compressed" : "application/zip";
            } else if (str.contains(".rtf")) {
                // RTF file
                type = "application/rtf";
            } else if (str.contains(".wav") || str.contains(".mp3")) {
                // WAV audio file
                type = "audio/x-wav";
            } else if (str.contains(".gif")) {
                // GIF file
                type = "image/gif";
            } else if (str.contains(".jpg") || str.contains(".jpeg") || str.contains(".png")) {
                // JPG file
                type = "image/jpeg";
            } else if (str.contains(".txt")) {
                // Text file
                type = "text/plain";
            } else if (str.contains(".3gp") || str.contains(".mpg") ||
                    str.contains(".mpeg") || str.contains(".mpe") || str.contains(".mp4") || str.contains(".avi")) {
                // Video files
                type = "video/*";
            }

            intent.setDataAndType(data, type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {

            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

}
