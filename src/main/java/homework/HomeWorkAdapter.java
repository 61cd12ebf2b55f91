/*
 * Shows homework replies, keeping both the full list and a filtered copy that the rows are bound
 * from. Each row shows a thumbnail for a picture reply or a PDF icon otherwise, plus a correction
 * link when an attachment name is present. A tap on either passes the file name to open. open
 * sends pictures to ImageGalleryView, and it downloads a PDF into the cache once, then hands it to
 * a PDF viewer through the app's FileProvider.
 */
package homework;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridevio.rainbow.ImageGalleryView;
import com.pridevio.rainbow.R;

import java.io.File;
import java.util.ArrayList;

import downloader.DownloadConfig;
import downloader.DownloadError;
import downloader.DownloadListener;
import downloader.Downloader;

/** The child's homework replies (picture or PDF) with the teacher's remarks and correction files, filtered by subject. */
public class HomeWorkAdapter extends RecyclerView.Adapter<HomeWorkAdapter.ViewHolder> {

    Context context;
    ArrayList<HomeWorkItem> allItems;
    /**
     * Rows bind only from shownItems. allItems is the source that each filter starts from.
     */
    ArrayList<HomeWorkItem> shownItems = new ArrayList<>();
    ArrayList<String> fileNames;
    String imagesPath;
    private ProgressDialog progressDialog;

    public HomeWorkAdapter(Context context, ArrayList<HomeWorkItem> items, ArrayList<String> fileNames, String imagesPath) {
        this.context = context;
        this.allItems = items;
        this.fileNames = fileNames;
        this.imagesPath = imagesPath;
        // shownItems is a separate list, so clearing it during a filter never empties the caller's
        // list.
        shownItems.addAll(items);
    }

    public void updateItems(ArrayList<HomeWorkItem> items) {
        allItems = items;
        // A fresh copy again, so any earlier filter is dropped and later filters start from the
        // new full list.
        shownItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /** An empty filter ("") shows every reply; otherwise only those of the subject. */
    public void filterBySubject(String subjectId, String filter) {
        shownItems.clear();
        for (HomeWorkItem item : allItems) {
            // subjectId is compared only when filter is non-empty. With filter "" every item
            // passes; with any other filter and subjectId "4", only items whose subject is "4"
            // stay. filter must be non-null, and subjectId must be non-null whenever filter is
            // non-empty.
            if (filter.isEmpty() || subjectId.equals(item.getSubject())) {
                shownItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.hw_remarks_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final HomeWorkItem item = shownItems.get(position);
        holder.subjectView.setText(item.getTitle());
        holder.dateView.setText(item.getDate());
        holder.remarksView.setText(item.getRemarks());
        // Type "1" is a picture reply loaded from its thumbnail URL; any other type shows the
        // bundled PDF icon.
        if (item.getType().equals("1")) {
            Glide.with(context).asBitmap().load(item.getThumbnailUrl()).placeholder(R.drawable.background).into(holder.replyView);
        } else {
            Glide.with(context).asBitmap().load(R.drawable.pdf).into(holder.replyView);
        }
        holder.replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item.getMediaName(), "Homework VIEW", item.getDate());
            }
        });
        // getAttachment must not return null, since isEmpty is called on it. The link is hidden
        // when the name is empty or is the literal text "null".
        final String corrections = item.getAttachment();
        holder.correctionView.setVisibility(corrections.isEmpty() || corrections.equals("null") ? View.GONE : View.VISIBLE);
        holder.correctionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(corrections, "Corrected Homework", item.getDate());
            }
        });
    }

    /** Pictures open in the gallery; a PDF is downloaded once and opened, as the answer sheets open theirs. */
    private void open(final String files, String header, String title) {
        // The choice rests only on whether the name ends in lowercase ".pdf". Anything else,
        // including the names string as a whole, goes to the gallery unchanged along with
        // imagesPath.
        if (!files.endsWith(".pdf")) {
            context.startActivity(new Intent(context, ImageGalleryView.class).putExtra("images", files)
                    .putExtra("title_head", header).putExtra("Image_url", imagesPath).putExtra("title", title));
            return;
        }
        // The cached copy sits in Pridevio/HwRemarks under the external cache dir with the same
        // name, so a PDF that was already downloaded opens without the network.
        final File file = new File(context.getExternalCacheDir() + "/Pridevio/HwRemarks", files);
        if (file.exists()) {
            openFile(file);
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Downloading...");
        progressDialog.show();
        // The downloader is initialised on every download, with 60-second read and connect
        // timeouts and its download database enabled.
        Downloader.initialize(context.getApplicationContext(), DownloadConfig.newBuilder()
                .setDatabaseEnabled(true).setReadTimeout(60000).setConnectTimeout(60000).build());
        // The source URL is imagesPath + "/" + name. The target directory and name match the cache
        // path checked above, so the next open finds the file.
        Downloader.download(imagesPath + "/" + files, context.getExternalCacheDir() + "/Pridevio/HwRemarks", files)
                .build()
                .start(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        progressDialog.dismiss();
                        openFile(file);
                    }

                    @Override
                    public void onError(DownloadError error) {
                        // On failure only the dialog closes; nothing is opened and no message is
                        // shown.
                        progressDialog.dismiss();
                    }
                });
    }

    private void openFile(File file) {
        try {
            // The authority is the package name plus ".GenericFileProvider". Read permission is
            // granted so the viewer can open the cached file, and NEW_TASK lets a non-Activity
            // context start the viewer.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".GenericFileProvider", file);
            context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (ActivityNotFoundException e) {
            // Only the case where no app can view a PDF is caught, and it is reported with a
            // toast.
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView subjectView, dateView, remarksView, correctionView;
        ImageView replyView;

        ViewHolder(View view) {
            super(view);
            subjectView = view.findViewById(R.id.tvSubject);
            dateView = view.findViewById(R.id.tvDate);
            remarksView = view.findViewById(R.id.tvRemarks);
            replyView = view.findViewById(R.id.ivReply);
            correctionView = view.findViewById(R.id.tvCorrection);
        }
    }
}
