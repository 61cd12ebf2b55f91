/*
 * Binds a list of AnswerSheet objects to answersheets_item rows in a RecyclerView. Each row shows
 * subject, date and exam type, plus a remarks label that opens a dialog. The thumbnail's content
 * and tap action depend on the sheet type. Images open a gallery once storage permission is
 * granted. PDFs show their first page when already cached, or download on tap and then open.
 * Videos go to a player and links to an external viewer. updateList keeps a copy of the full list
 * that filterBySubject rebuilds the shown list from, and openFile hands a local file to another
 * app with a MIME type chosen from its name.
 */
package app.answersheet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pridevio.rainbow.ImageGalleryView;
import com.pridevio.rainbow.R;
import com.pridevio.rainbow.Video_player;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import downloader.DownloadCancelListener;
import downloader.DownloadCompleteListener;
import downloader.DownloadConfig;
import downloader.DownloadError;
import downloader.DownloadListener;
import downloader.DownloadProgress;
import downloader.DownloadProgressListener;
import downloader.DownloadStartListener;
import downloader.Downloader;
import utils.ImageUtils;

public class AnswerSheetAdapter extends RecyclerView.Adapter<AnswerSheetAdapter.ViewHolder> {
    Context context;
    ArrayList<AnswerSheet> sheets;
    ArrayList<String> subjects;
    String baseUrl;
    /**
     * Full unfiltered copy used as the source for filterBySubject; it is filled only by
     * updateList, not by the constructor.
     */
    ArrayList<AnswerSheet> allSheets = new ArrayList<>();
    /**
     * One PdfiumCore per adapter, reused for every PDF thumbnail render.
     */
    PdfiumCore pdfiumCore;
    /**
     * Page rendered as a PDF thumbnail; 0 is the first page and nothing here changes it.
     */
    int pageIndex = 0;
    /**
     * Overwritten on every PDF render, so it only holds the most recently bound thumbnail.
     */
    Drawable lastDrawable;
    /**
     * Kept as a field so the download callbacks can dismiss the dialog that the tap opened.
     */
    private ProgressDialog progressDialog;

    public AnswerSheetAdapter(Context context, ArrayList<AnswerSheet> sheets, ArrayList<String> subjects, String baseUrl) {
        this.context = context;
        this.sheets = sheets;
        this.subjects = subjects;
        this.baseUrl = baseUrl;
        pdfiumCore = new PdfiumCore(this.context);
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, which may be a filtered subset of allSheets.
        return sheets.size();
    }

    private boolean hasStoragePermission() {
        // True only when ImageUtils reports PERMISSION_GRANTED; any other result sends the tap to
        // requestStoragePermission.
        return PackageManager.PERMISSION_GRANTED == ImageUtils.checkStoragePermission(context);
    }

    private void requestStoragePermission() {
        // The cast requires the adapter's context to be an Activity; the result arrives in that
        // Activity's permission callback, so the user must tap again after granting.
        ActivityCompat.requestPermissions((Activity) context, ImageUtils.getStoragePermissions(), ImageUtils.STORAGE_PERMISSION_CODE);
    }

    /**
     * Filters only when key is "1"; any other key leaves the list untouched. Because updateList
     * stores the caller's list object as sheets, clearing and refilling here changes that caller's
     * list too.
     */
    public void filterBySubject(String chip_subject, String key) {
        if (key.equals("1")) {
            sheets.clear();
            for (AnswerSheet item : allSheets) {
                // Only the sheet's subject is lower-cased, so chip_subject must already be
                // lower-case to match. For example, subject "Maths II" becomes "maths ii", which
                // contains "math".
                if (item.getSubject().toLowerCase(Locale.getDefault()).contains(chip_subject)) {
                    sheets.add(item);
                }
                notifyDataSetChanged();
            }
            // Runs after the loop, so the toast appears only when no sheet matched.
            if (sheets.size() == 0)
                Toast.makeText(context, "No Answer Sheets for Selected Subject", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the row from the sheet at this position, then wires the thumbnail by sheetType.
     * Listeners capture the bind-time position and read sheets at click time.
     */
    @Override
    public void onBindViewHolder(AnswerSheetAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.subjectName.setText(sheets.get(position).getSubjectName());
        holder.date.setText(sheets.get(position).getDate());
        holder.examType.setText(sheets.get(position).getExamType());
        Log.e("Comments", sheets.get(position).getRemarks());
        // Remarks are hidden when empty or when they hold the literal text "null"; any other text
        // is shown.
        if (sheets.get(position).getRemarks().equals("")) {
            holder.remarks.setVisibility(View.GONE);
        } else {
            holder.remarks.setVisibility(View.VISIBLE);
            if (sheets.get(position).getRemarks().equals("null")) {
                holder.remarks.setVisibility(View.GONE);
            }
        }

        // The listener is attached even when the label is hidden, but a gone view cannot be
        // clicked.
        holder.remarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Teacher Remarks");
                builder.setMessage(sheets.get(position).getRemarks());
                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
                builder.show();

            }
        });
        // Rows whose type is none of "1" to "4" get no thumbnail image or listener here.
        if (sheets.get(position).getSheetType().equals("1")) { //image
            // The anonymous target only calls super, so it behaves like a plain
            // BitmapImageViewTarget; the background drawable shows until the image arrives.
            Glide.with(context).asBitmap().load(sheets.get(position).getImageUrl()).placeholder(R.drawable.background).into(new BitmapImageViewTarget(holder.thumbnail) {
                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);
                }
            });
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without permission, this tap only asks for it and does not open the gallery.
                    if (hasStoragePermission()) {
                        Intent intent = new Intent(context, ImageGalleryView.class);
                        // The gallery receives the sheet's filePath, the adapter's baseUrl and the
                        // sheet date as separate extras.
                        intent.putExtra("images", sheets.get(position).getFilePath());
                        intent.putExtra("title_head", "Answer Sheet VIEW");
                        intent.putExtra("Image_url", baseUrl);
                        intent.putExtra("title", sheets.get(position).getDate());
                        v.getContext().startActivity(intent);
                    } else {
                        requestStoragePermission();
                    }
                }
            });
        } else if (sheets.get(position).getSheetType().equals("2")) { //pdf
            // The thumbnail is hidden while the PDF branch runs and made visible again after it.
            holder.thumbnail.setVisibility(View.GONE);
            final String PdfUrl = sheets.get(position).getDownloadUrl();
            final String name = sheets.get(position).getFilePath();
            // This is the same directory and name the download below writes to, so a PDF
            // downloaded once is found here on later binds.
            final File file = new File(context.getExternalCacheDir() + "/Pridevio/HwRemarks" + "/" + name);
            // Cached file: render its first page as the thumbnail and open the file directly on
            // tap.
            if (file.exists()) {
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFile(file);
                    }
                });
                try {
                    Bitmap bitmap;
                    ParcelFileDescriptor pdfFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
                    PdfDocument pdf = pdfiumCore.newDocument(pdfFileDescriptor);
                    pdfiumCore.openPage(pdf, pageIndex);
                    // Sizes are in PDF points and the bitmap is made at that size. An A4 page of
                    // 595 × 842 points gives a 595 × 842 RGB_565 bitmap of 2 bytes per pixel,
                    // about 1,001,980 bytes.
                    int width = pdfiumCore.getPageWidthPoint(pdf, pageIndex);
                    int height = pdfiumCore.getPageHeightPoint(pdf, pageIndex);
                    // ARGB_8888 - best quality, high memory usage, higher possibility of OutOfMemoryError
                    // RGB_565 - little worse quality, twice less memory usage
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    pdfiumCore.renderPageBitmap(pdf, bitmap, pageIndex, 0, 0,
                            width, height);
                    // Wrapping with the context's resources lets the drawable use the display
                    // density.
                    lastDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    holder.thumbnail.setImageDrawable(lastDrawable);
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    // The page bitmap is already copied into the ImageView's drawable, so the
                    // document can be closed here.
                    pdfiumCore.closeDocument(pdf);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

            } else {
                // No cached file: show the generic PDF icon and download on tap.
                Glide.with(context).asBitmap().load(R.drawable.pdf).into(holder.thumbnail);
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //display progress dialog
                        progressDialog = new ProgressDialog(v.getContext());
                        progressDialog.setMessage("Downloading...");
                        progressDialog.show();
                        //initialize the downloader config
                        DownloadConfig downloaderConfig = DownloadConfig.newBuilder()
                                .setDatabaseEnabled(true)
                                .setReadTimeout(60000)
                                .setConnectTimeout(60000)
                                .build();

                        //initialize Downloader with the configuration
                        Downloader.initialize(context.getApplicationContext(), downloaderConfig);

                        // Saves PdfUrl under the cache path with the sheet's file name. Timeouts
                        // are 60,000 ms, or 60 seconds each, and the Downloader is initialized
                        // again on every tap.
                        Downloader
                                //add the file url to be downloaded
                                .download(PdfUrl,
                                        //the directory to save the downloaded file
                                        context.getExternalCacheDir() + "/Pridevio/HwRemarks",
                                        //name of the downloaded file
                                        name)
                                //build request
                                .build()
                                //set a callback to know download has been started
                                .setOnStartListener(new DownloadStartListener() {
                                    // The start, cancel, complete and progress callbacks are
                                    // empty; only the listener passed to start acts on the result.
                                    @Override
                                    public void onStart() {
                                    }
                                })
                                //set a callback to know download has been cancelled
                                .setOnCancelListener(new DownloadCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                })
                                //set a callback to get updates on download completion
                                .setOnCompleteListener(new DownloadCompleteListener() {
                                })
                                //set a callback to get updates on the download progress
                                .setOnProgressListener(new DownloadProgressListener() {
                                    @Override
                                    public void onProgress(DownloadProgress progress) {
                                    }
                                })
                                //set a callback to get download has completed/finished
                                .start(new DownloadListener() {
                                    @Override
                                    public void onDownloadComplete() {
                                        // Builds the same path the cache check uses, so after
                                        // completion the file opens at once and later binds render
                                        // its first page. This row keeps the PDF icon until it is
                                        // bound again.
                                        File file = new File(context.getExternalCacheDir() + "/Pridevio/HwRemarks", name);
                                        progressDialog.dismiss();
                                        openFile(file);
                                    }

                                    @Override
                                    public void onError(DownloadError error) {
                                        // On failure the dialog closes and nothing is written to
                                        // the cache check's path by this code, so the row stays in
                                        // download mode.
                                        progressDialog.dismiss();
                                        Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                });
            }

            // Re-shown after every PDF path, including a failed render.
            holder.thumbnail.setVisibility(View.VISIBLE);

        } else if (sheets.get(position).getSheetType().equals("3")) { //video
            // Video rows show the image URL as a preview, scaled with fitCenter.
            Glide.with(context).asBitmap().load(sheets.get(position).getImageUrl()).fitCenter().placeholder(R.drawable.background).into(new BitmapImageViewTarget(holder.thumbnail) {
                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);
                }
            });
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The video's filePath is passed to Video_player as the "code" extra.
                    String name = sheets.get(position).getFilePath();
                    v.getContext().startActivity(new Intent(context, Video_player.class).putExtra("code", name));
                }
            });

        } else if (sheets.get(position).getSheetType().equals("4")) {
            // Link rows use ic_link as the placeholder while the preview image loads.
            Glide.with(context).asBitmap().load(sheets.get(position).getImageUrl()).placeholder(R.drawable.ic_link).into(new BitmapImageViewTarget(holder.thumbnail) {
                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);
                }
            });
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For links, filePath holds the web address and is opened by whichever app
                    // handles ACTION_VIEW for it.
                    String url = sheets.get(position).getFilePath();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    v.getContext().startActivity(i);
                }
            });

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.answersheets_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Replaces the shown list with the caller's own list object and refreshes allSheets with a
     * copy of its items, so later filtering starts from this data.
     */
    public void updateList(ArrayList<AnswerSheet> list) {
        allSheets.clear();
        sheets = list;
        allSheets.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views once per inflated layout so binding avoids repeated findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView subjectName, date, examType;
        ImageView thumbnail;
        TextView remarks;

        public ViewHolder(View view) {
            super(view);
            subjectName = view.findViewById(R.id.tvSubjectname);
            thumbnail = view.findViewById(R.id.ivCircular);
            date = view.findViewById(R.id.tvCircularDate);
            remarks = view.findViewById(R.id.tvRemarks);
            examType = view.findViewById(R.id.tvexamtype);

        }
    }

    /**
     * Opens a local file in another app and shows a toast when no app can handle the intent.
     */
    private void openFile(File url) {
        try {

            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(url);
            } else {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".GenericFileProvider", url);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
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
                // ZIP file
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
                // any other extension
                intent.setDataAndType(uri, "*/*");
            }

            // NEW_TASK lets a non-Activity context start the viewer, and the read grant lets that
            // app open the content Uri.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            // Only a missing handler app is caught here.
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }
}
