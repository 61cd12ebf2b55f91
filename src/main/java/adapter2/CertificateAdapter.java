/*
 * Shows certificate rows in a list: each row binds an Attributes item's title, score, rank and
 * reformatted date, plus an image that starts a download when tapped. A tap creates a
 * DownloadClickListener for that row's position, which downloads the file into the app's external
 * cache. Through CertificateDownloadCallback, the finished download comes back to openFile, which
 * hands the file to another app. The helper classes read this adapter's context and items list
 * directly through their adapter reference, so all of them share the same state.
 */
package adapter2;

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

import com.bumptech.glide.Glide;
import com.pridevio.rainbow.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.model.Attributes;

public class CertificateAdapter extends BaseAdapter {
    /**
     * Used for inflation, Glide, toasts and starting the viewer activity; the download helpers
     * reach it through the adapter as well.
     */
    Context context;
    /**
     * Backing rows, indexed by list position; the download helpers read this same list, so a
     * change here changes what a tap downloads.
     */
    ArrayList<Attributes> items;

    static {
        // Lets AppCompat inflate vector drawables referenced from resources on older platforms;
        // set once when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Caches the row's child views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    static class CertificateViewHolder {
        TextView dateView;
        ImageView imageView;
        TextView rankView;
        TextView scoreView;
        TextView titleView;
    }

    /**
     * The position doubles as the id, so an item's id changes when items move.
     */
    public long getItemId(int position) {
        return position;
    }

    public CertificateAdapter(Context context, ArrayList<Attributes> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return position;
    }


    /**
     * Binds one row, reusing convertView and its tagged holder when the list recycles a row. Every
     * view is set on each call so nothing from the previous row stays, except the date, which
     * keeps its old text if this item's date fails to parse.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        CertificateViewHolder certificateViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.certificate_item, parent, false);
            certificateViewHolder = new CertificateViewHolder();
            certificateViewHolder.titleView = (TextView) convertView.findViewById(R.id.showcase_title);
            certificateViewHolder.dateView = (TextView) convertView.findViewById(R.id.date_event);
            certificateViewHolder.scoreView = (TextView) convertView.findViewById(R.id.scorett);
            certificateViewHolder.rankView = (TextView) convertView.findViewById(R.id.ranktt);
            certificateViewHolder.imageView = (ImageView) convertView.findViewById(R.id.showcase_image);
            convertView.setTag(certificateViewHolder);
        } else {
            certificateViewHolder = (CertificateViewHolder) convertView.getTag();
        }
        // Label "2" hides the image, which is also the download trigger, so such rows cannot start
        // a download; any other label shows it again, which a recycled row that was hidden needs.
        if (this.items.get(position).getLabel().equals("2")) {
            certificateViewHolder.imageView.setVisibility(View.GONE);
        } else {
            certificateViewHolder.imageView.setVisibility(View.VISIBLE);
        }
        certificateViewHolder.titleView.setText(this.items.get(position).getKey());
        certificateViewHolder.scoreView.setText("Score : " + this.items.get(position).getHint());
        certificateViewHolder.rankView.setText("Rank : " + this.items.get(position).getGroup());
        // Reorders a year-month-day string from getUnit into day/month/year; a string not matching
        // the first pattern throws ParseException, which is only printed.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
        try {
            simpleDateFormat.parse("2013-06-24");
            certificateViewHolder.dateView.setText(simpleDateFormat2.format(simpleDateFormat.parse(items.get(position).getUnit())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Always loads the same placeholder drawable as a bitmap; Glide ties the request to the
        // context's lifecycle.
        Glide.with(this.context).asBitmap().load(R.drawable.img_placeholder).into(new com.bumptech.glide.request.target.BitmapImageViewTarget(certificateViewHolder.imageView) {

            @Override
            protected void setResource(Bitmap bitmap) {
                super.setResource(bitmap);
            }
        });
        // A new listener on each bind captures the current position, so a recycled row downloads
        // its new item rather than the old one.
        certificateViewHolder.imageView.setOnClickListener(new DownloadClickListener(this,position));
        return convertView;
    }

    /**
     * Opens a downloaded file in another app. Below Android N a plain file URI is used; from N on
     * a FileProvider content URI is built, whose authority must match a provider declared under
     * that name, and the read-grant flag lets the receiving app open it.
     */
    final void openFile(File file) {
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri=Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(context, "com.pridevio.rainbow.GenericFileProvider", file);
            }
            Log.e("URL", uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri,
                    (file.toString().contains(".doc") || file.toString().contains(".docx")) ? "application/msword"
                            : file.toString().contains(".pdf") ? "application/pdf"
                                    : (file.toString().contains(".ppt") || file.toString().contains(".pptx")) ? "application/vnd.ms-powerpoint"
                                            : (file.toString().contains(".xls") || file.toString().contains(".xlsx")) ? "application/vnd.ms-excel"
                                                    : (file.toString().contains(".zip") || file.toString().contains(".rar")) ? (file.toString().contains(".rar") ? "application/x-rar-compressed" : "application/zip")
                                                            : file.toString().contains(".rtf") ? "application/rtf"
                                                                    : (file.toString().contains(".wav") || file.toString().contains(".mp3")) ? "audio/x-wav"
                                                                            : file.toString().contains(".gif") ? "image/gif"
                                                                                    : (file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png")) ? "image/jpeg"
                                                                                            : file.toString().contains(".txt") ? "text/plain"
                                                                                                    : (file.toString().contains(".3gp") || file.toString().contains(".mpg") || file.toString().contains(".mpeg") || file.toString().contains(".mpe") || file.toString().contains(".mp4") || file.toString().contains(".avi")) ? "video/*"
                                                                                                            : "*/*");
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

}
