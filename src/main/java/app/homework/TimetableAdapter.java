/*
 * Binds ContactInfo records to rows of a class timetable list, showing a short label from the
 * last-name field in a rounded letter view and the street field as the title. getView reuses rows
 * through a ViewHolder, derives the label, and collapses rows whose country field is empty. The
 * arrow is wired by zip code to an image gallery or to a DownloadClickListener, and is then hidden
 * on every row. The download listener saves into the external cache directory and passes the
 * finished file to openFile, which picks a MIME type from the path and asks the system for a
 * viewer. All UI work and activity launches use the context given to the constructor.
 */
package app.homework;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;

import app.model.ContactInfo;

import com.pridevio.rainbow.ImageGalleryView;
import com.pridevio.rainbow.R;
import com.pridevio.rainbow.views.RoundedLetterView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import downloader.DownloadCancelListener;
import downloader.DownloadCompleteListener;
import downloader.DownloadConfig;
import downloader.DownloadError;
import downloader.DownloadListener;
import downloader.DownloadProgress;
import downloader.DownloadProgressListener;
import downloader.DownloadStartListener;
import downloader.Downloader;

public class TimetableAdapter extends BaseAdapter {

    static {

        // Runs once at class load, before any row is inflated, so AppCompat may inflate vector
        // drawables from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }

    List<Uri> uris = new ArrayList<>();
    /**
     * Used for inflation, dialogs, toasts and every startActivity call.
     */
    Context context;
    /**
     * getCount and each lookup in getView index directly into this list.
     */
    ArrayList<ContactInfo> items;
    int rowCount;
    int columnCount;
    ArrayList<String> fileNames;


    public TimetableAdapter(Context context, ArrayList<ContactInfo> items) {
        this.context = context;
        this.items = items;
        this.fileNames = fileNames;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Without a recycled row the layout is inflated once and its child views cached in a
        // ViewHolder kept as the tag; a recycled row takes the holder back and skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(R.layout.hw_list_final_classtimetable, parent, false);

            holder.container = (LinearLayout) convertView.findViewById(R.id.linear1);

            holder.letterView = (RoundedLetterView) convertView.findViewById(R.id.rlv_name_view);
            holder.titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.subtitleView = (TextView) convertView.findViewById(R.id.textViewTitle2);
            holder.subtitleView.setVisibility(View.GONE);
            holder.detailView = (TextView) convertView.findViewById(R.id.textViewTitle3);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.imageSecondArrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The checks run in order, so any label containing "1" takes this branch even if it also
        // names a period: "Period 1" becomes "P" concatenated with the int 1, giving "P1".
        if (items.get(position).getLastName().contains("1")) {
            // A label containing "1" has at least one character, so this substring cannot fail.
            holder.letterView.setTitleText(items.get(position).getLastName().substring(0, 1).toUpperCase() + 1);
        } else if (items.get(position).getLastName().contains("Period") || items.get(position).getLastName().contains("period") || items.get(position).getLastName().contains("PERIOD")) {
            // Deletes the exact text "eriod ", so "Period 3" gives "P3" and "period 4" gives "p4";
            // replace is case-sensitive, so "PERIOD 5" is shown whole.
            holder.letterView.setTitleText(items.get(position).getLastName().replace("eriod ", ""));
        } else {
            // Longer labels are cut to their upper-cased first letter, e.g. "Maths" gives "M"; a
            // one-character or empty label is shown as it is, so substring is never called on an
            // empty string here.
            if (items.get(position).getLastName().length() > 1) {
                holder.letterView.setTitleText(items.get(position).getLastName().substring(0, 1).toUpperCase());
            } else {
                holder.letterView.setTitleText(items.get(position).getLastName());
            }
        }
        // The street field is set on every bind because the row may have been recycled from
        // another position.
        holder.titleView.setText(items.get(position).getStreet());
        holder.subtitleView.setText(items.get(position).getCity());
        holder.subtitleView.setVisibility(View.GONE);
        holder.detailView.setText(items.get(position).getCountry());
        holder.subtitleView.setVisibility(View.GONE);
        // An empty country collapses the row, container included; otherwise the letter view and
        // title show, while the detail text stays hidden in both branches.
        if (!items.get(position).getCountry().equals("")) {
            holder.detailView.setVisibility(View.GONE);
            holder.letterView.setVisibility(View.VISIBLE);
            holder.titleView.setVisibility(View.VISIBLE);
            holder.container.setVisibility(View.VISIBLE);


        } else {
            holder.detailView.setVisibility(View.GONE);
            holder.titleView.setVisibility(View.GONE);
            holder.letterView.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);

        }

        // Zip code "1" hides the arrow, "3" attaches the gallery action and any other value
        // attaches a download; the listener is replaced on each bind so a recycled row carries the
        // right position.
        if (items.get(position).getZipCode().equals("1")) {
            holder.arrowView.setVisibility(View.GONE);
        } else {
            if (items.get(position).getZipCode().equals("3")) {
                holder.arrowView.setVisibility(View.VISIBLE);

                holder.arrowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The gallery receives the record's first-name field as "images" and its
                        // phone field as "Image_url", the fields the download path uses as source
                        // and file name.
                        Intent intent = new Intent(context, ImageGalleryView.class);
                        intent.putExtra("images", items.get(position).getFirstName());
                        intent.putExtra("title_head", "Classwork");
                        intent.putExtra("Image_url", items.get(position).getPhone());
                        intent.putExtra("title", "");

                        context.startActivity(intent);

                    }
                });
            } else {

                holder.arrowView.setVisibility(View.VISIBLE);

                holder.arrowView.setOnClickListener(new DownloadClickListener(position));

            }
        }
        // Runs after every zip-code branch, so the arrow ends hidden on each row even when a
        // listener was just attached to it.
        holder.arrowView.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Expects an existing file; builds a URI, chooses a MIME type by extension and starts an
     * ACTION_VIEW activity.
     */
    final void openFile(File url) {

        try {

            Uri uri;
            // Before Android N a plain file URI is used; from N on, sharing one throws
            // FileUriExposedException, so FileProvider builds a content URI whose authority must
            // match a provider the app declares.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                uri = Uri.fromFile(url);
            } else {
                uri = FileProvider.getUriForFile(this.context, this.context.getPackageName() + ".GenericFileProvider", url);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Check what kind of file you are trying to open, by comparing the url with extensions.
            // The matching branch sets the intent's MIME type,
            // so Android knows what application to use to open the file

            if (url.toString().contains(".doc") || url.toString().contains(".docx")) {
                // Word document
                intent.setDataAndType(uri, "application/msword");
            } else if (url.toString().contains(".pdf")) {
                // PDF file
                intent.setDataAndType(uri, "application/pdf");
            } else if (url.toString().contains(".ppt") || url.toString().contains(".pptx")) {
                // Powerpoint file
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            } else if (url.toString().contains(".xls") || url.toString().contains(".xlsx")) {
                // Excel file
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (url.toString().contains(".zip") || url.toString().contains(".rar")) {
                // Extensions are tested with contains in the order listed, so the first match
                // wins; within this branch ".rar" is checked first, so "sheet.zip" gives
                // application/zip and "pack.rar" gives application/x-rar-compressed.
                intent.setDataAndType(uri, url.toString().contains(".rar") ? "application/x-rar-compressed" : "application/zip");
            } else if (url.toString().contains(".rtf")) {
                // RTF file
                intent.setDataAndType(uri, "application/rtf");
            } else if (url.toString().contains(".wav") || url.toString().contains(".mp3")) {
                // WAV audio file
                intent.setDataAndType(uri, "audio/x-wav");
            } else if (url.toString().contains(".gif")) {
                // GIF file
                intent.setDataAndType(uri, "image/gif");
            } else if (url.toString().contains(".jpg") || url.toString().contains(".jpeg") || url.toString().contains(".png")) {
                // JPG file
                intent.setDataAndType(uri, "image/jpeg");
            } else if (url.toString().contains(".txt")) {
                // Text file
                intent.setDataAndType(uri, "text/plain");
            } else if (url.toString().contains(".3gp") || url.toString().contains(".mpg") ||
                    url.toString().contains(".mpeg") || url.toString().contains(".mpe") || url.toString().contains(".mp4") || url.toString().contains(".avi")) {
                // Video files
                intent.setDataAndType(uri, "video/*");
            } else {
                // Unknown extension: Android offers every installed application
                // so the user can choose which one to use

                intent.setDataAndType(uri, "*/*");
            }

            // NEW_TASK is needed when the context is not an Activity, and the read grant lets the
            // receiving app open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles the data and type; the user gets a short toast
            // instead of a crash.
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Holds one row's child views so rebinding skips lookups.
     */
    static class ViewHolder {
        LinearLayout container;
        TextView titleView;
        TextView subtitleView;
        TextView detailView;
        RoundedLetterView letterView;
        ImageView arrowView;
    }

    /**
     * Downloads the record at a fixed position and opens the file once the download completes.
     */
    class DownloadClickListener implements View.OnClickListener {

        private int position;

        public DownloadClickListener(int position) {

            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The dialog is dismissed only by the error or completion callback, so each of those
            // paths must dismiss it.
            ProgressDialog progress = new ProgressDialog(context);

            progress.setMessage("Downloading..");
            progress.show();
            DownloadConfig config = DownloadConfig.newBuilder()
                    .setDatabaseEnabled(true)
                    .build();
            // Initialization with database support is repeated on every click, before the request
            // is built.
            Downloader.initialize(context, config);
            // Source is the record's first-name field and the file name its phone field, inside
            // externalCacheDir/Learnbase/AssignmentFiles; a null external cache dir turns the
            // path's start into the text "null".
            Downloader.download(items.get(position).getFirstName(), context.getExternalCacheDir() + "/Learnbase/AssignmentFiles", items.get(position).getPhone())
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
                public void onError(DownloadError downloadError) {
                    progress.dismiss();
                    Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDownloadComplete() {

                    // Uses the same directory and phone field as the request so openFile receives
                    // the file that was just written.
                    File file = new File(context.getExternalCacheDir() + "/Learnbase/AssignmentFiles", items.get(position).getPhone());
                    progress.dismiss();
                    openFile(file);
                }

            });

        }
    }

}
