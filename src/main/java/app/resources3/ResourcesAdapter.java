/*
 * Shows a list of resource entries in a RecyclerView and binds each row by its type code: "1" is
 * an image that opens a gallery, "2" a document cached under the external cache directory and
 * previewed from its first page, "3" a video shown as a thumbnail or an embedded web page, and "4"
 * a link opened by the system. setItems keeps a master copy in allItems, and filter rebuilds the
 * visible items list from it by title or date. A single PdfiumCore, created in the constructor, is
 * shared by all bindings for rendering previews. Tapping a cached document goes through openFile,
 * which picks a content type from the path and hands the file to another app; an uncached one is
 * downloaded first and then opened the same way.
 */
package app.resources3;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pridevio.rainbow.ElveTia.VimeoVideoActivity;
import com.pridevio.rainbow.ImageGalleryView;
import com.pridevio.rainbow.R;
import com.pridevio.rainbow.Resources.ResourcesActivity;
import com.pridevio.rainbow.Video_player;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import target.BitmapTarget;

import utils.ImageUtils;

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

public class ResourcesAdapter extends RecyclerView.Adapter<ResourcesAdapter.ResourceViewHolder> {
    Context context;
    /**
     * Visible list, read by getItemCount and every binding; after setItems it is the caller's list
     * itself, so filter's clear and add change that list too.
     */
    ArrayList<ResourceItem> items = new ArrayList<ResourceItem>();
    PdfiumCore pdfium;
    /**
     * Page rendered as the preview; no code in this class changes it, so previews always show the
     * first page.
     */
    int pageIndex = 0;
    /**
     * Master copy used by filter; it stays empty until setItems is called, so filtering before
     * then leaves the view empty.
     */
    ArrayList<ResourceItem> allItems = new ArrayList<>();

    /**
     * Keeps the given list as the visible one without copying it into allItems; setItems must run
     * before filter to give filter a master copy.
     */
    public ResourcesAdapter(ResourcesActivity context, ArrayList<ResourceItem> items) {
        this.context = context;
        this.items = items;
        pdfium = new PdfiumCore(this.context);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Rebuilds items from allItems: an empty query restores every entry, otherwise only entries
     * whose title or date contains the query are kept, ignoring case under the default locale. For
     * example, "MAR" becomes "mar" and matches a title "March notes".
     */
    public void filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(allItems);
        } else {
            for (ResourceItem wp : allItems) {
                // Title and date must be non-null for every entry in allItems here.
                if (wp.getTitle().toLowerCase(Locale.getDefault()).contains(charText) || wp.getDate().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(wp);
                }
            }
            notifyDataSetChanged();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ResourceViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.title.setText(items.get(position).getTitle());
        holder.date.setText(items.get(position).getDate());
        // Holders are reused, so these three lines reset visibility to a default before the
        // type-specific branch changes it; click handlers below read items at tap time, not at
        // bind time.
        holder.playButton.setVisibility(View.GONE);
        holder.vimeoView.setVisibility(View.GONE);
        holder.thumbnail.setVisibility(View.VISIBLE);

        // Type "2": a document stored as fileName in the resource folder under the external cache
        // directory.
        if (items.get(position).getType().equals("2")) {
            holder.playButton.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.GONE);
            final String url = items.get(position).getUrl();
            String fileName = items.get(position).getFileName();

            // Same location the download below writes to, so a file fetched once is found here on
            // later bindings.
            final File file = new File(context.getExternalCacheDir() + "/Pridevio/resource/" + fileName);

            // Cached copy: tapping opens it directly and its first page becomes the thumbnail.
            if (file.exists()) {
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFile(file);
                    }
                });
                // Render the first page of the cached file as the thumbnail
                try {
                    // Rendering runs during binding, so it repeats each time this row is bound.
                    ParcelFileDescriptor fd =
                            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
                    PdfDocument pdfDocument = pdfium.newDocument(fd);

                    pdfium.openPage(pdfDocument, pageIndex);
                    int width = pdfium.getPageWidthPoint(pdfDocument, pageIndex);
                    int height = pdfium.getPageHeightPoint(pdfDocument, pageIndex);
                    // Page size in points is used as the pixel size; RGB_565 takes 2 bytes per
                    // pixel, so a 612 by 792 point page gives a bitmap of 969,408 bytes.
                    Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    pdfium.renderPageBitmap(pdfDocument, bmp, pageIndex, 0, 0, width, height);
                    // Stored in the shared previewDrawable field as well as set on this holder.
                    previewDrawable = new BitmapDrawable(context.getResources(), bmp);
                    holder.thumbnail.setImageDrawable(previewDrawable);
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    pdfium.closeDocument(pdfDocument);
                } catch (IOException e) {
                    // The error is only printed; the row still shows and stays tappable.
                    e.printStackTrace();
                }
            } else {
                // Not cached yet: a generic document image stands in until the user taps to
                // download.
                Glide.with(context).asBitmap().load(R.drawable.pdf_img).into(holder.thumbnail);

                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog shows while the download runs and is dismissed in both the
                        // error and the completion callback.
                        final ProgressDialog dialog = new ProgressDialog(v.getContext());
                        dialog.setMessage("Downloading..");
                        dialog.show();
                        // Timeouts are in milliseconds, so 60 * 1000 gives 60 seconds for
                        // connecting and for reading.
                        DownloadConfig config = DownloadConfig.newBuilder()
                                .setDatabaseEnabled(true)
                                .setReadTimeout(60 * 1000)
                                .setConnectTimeout(60 * 1000)
                                .build();
                        // The downloader is initialised with this config on every tap, just before
                        // the download it configures.
                        Downloader.initialize(context.getApplicationContext(), config);

                        // Saves to the folder checked above under the same fileName; the start,
                        // cancel and progress callbacks are empty, so only the listener passed to
                        // start acts.
                        Downloader.download(
                                url,
                                context.getExternalCacheDir() + "/Pridevio/" + "resource",
                                fileName).build().setOnStartListener(new DownloadStartListener() {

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
                                dialog.dismiss();
                                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onDownloadComplete() {
                                // File(parent, child) resolves to the same path as the string
                                // built for the cache check.
                                final File file = new File(context.getExternalCacheDir() + "/Pridevio/resource", fileName);
                                dialog.dismiss();
                                openFile(file);
                            }
                        });
                    }
                });
            }
            // These run after either branch, so a document row always ends with its thumbnail
            // shown and the play button hidden.
            holder.playButton.setVisibility(View.GONE);
            holder.thumbnail.setVisibility(View.VISIBLE);

        } else {
            // Type "1": image loaded from url, with a background drawable shown until it arrives.
            if (items.get(position).getType().equals("1")) {
                holder.playButton.setVisibility(View.GONE);
                final RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(context)
                        .asBitmap()
                        .load(items.get(position).getUrl())
                        .placeholder(R.drawable.background);
                bitmapRequestBuilder.into(new BitmapTarget(holder.thumbnail) {
                    @Override
                    protected void setResource(Bitmap bm) {
                        super.setResource(bm);
                    }
                });
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The gallery opens only with storage permission; otherwise the system
                        // permission request is started instead.
                        if (hasStoragePermission()) {
                            Intent intent = new Intent(context, ImageGalleryView.class);
                            // The gallery receives the file name as "images" plus the image URL
                            // and title, with "RESOURCES" as its heading.
                            intent.putExtra("images", items.get(position).getFileName());
                            intent.putExtra("title_head", "RESOURCES");
                            intent.putExtra("Image_url", items.get(position).getImageUrl());
                            intent.putExtra("title", items.get(position).getTitle());
                            v.getContext().startActivity(intent);
                        } else {
                            requestStoragePermission();
                        }
                    }
                });
            } else if (items.get(position).getType().equals("3")) {
                // Type "3" video: subType "1" shows a thumbnail from url and plays fileName in
                // Video_player as "code", while any other subType embeds url in the web view.
                holder.playButton.setVisibility(View.VISIBLE);
                if (items.get(position).getSubType().equals("1")) {
                    final RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(context)
                            .asBitmap()
                            .load(items.get(position).getUrl())
                            .placeholder(R.drawable.background);
                    bitmapRequestBuilder.into(new BitmapTarget(holder.thumbnail) {
                        @Override
                        protected void setResource(Bitmap bm) {
                            super.setResource(bm);
                        }
                    });
                    holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-checks the subtype at tap time against the current list, since
                            // only position is captured at bind time.
                            if (items.get(position).getSubType().equals("1")) {
                                context.startActivity(new Intent(context, Video_player.class).putExtra("code", items.get(position).getFileName()));
                            }
                        }
                    });

                } else {

                    holder.playButton.setVisibility(View.VISIBLE);
                    // The web view replaces the thumbnail; the reset above hides it and only this
                    // branch shows it.
                    holder.thumbnail.setVisibility(View.GONE);

                    holder.vimeoView.setVisibility(View.VISIBLE);
                    final String url = items.get(position).getUrl();

                    Log.e("URL", url);

                    // JavaScript must be on before loadUrl for the page's scripts to run.
                    holder.vimeoView.getSettings().setJavaScriptEnabled(true);
                    holder.vimeoView.loadUrl(url);

                    // Both the web view and the play button open VimeoVideoActivity with the full
                    // url as "video_id".
                    holder.vimeoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.getContext().startActivity(new Intent(context, VimeoVideoActivity.class).putExtra("video_id", url));
                        }
                    });

                    holder.playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.getContext().startActivity(new Intent(context, VimeoVideoActivity.class).putExtra("video_id", url));
                        }
                    });
                }
            } else if (items.get(position).getType().equals("4")) {
                // Type "4": a fixed file icon, while fileName holds a URI for the system to open.
                holder.playButton.setVisibility(View.GONE);
                final RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.file)
                        .placeholder(R.drawable.background);
                bitmapRequestBuilder.into(new BitmapTarget(holder.thumbnail) {
                    @Override
                    protected void setResource(Bitmap bm) {
                        super.setResource(bm);
                    }
                });

                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = items.get(position).getFileName();
                        // ACTION_VIEW lets any app registered for that URI handle it; parsing does
                        // not validate the string.
                        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
            }
        }
    }

    /**
     * Compares the helper's result with PERMISSION_GRANTED, so any other value counts as denied.
     */
    private boolean hasStoragePermission() {
        return ImageUtils.checkStoragePermission(context) == PackageManager.PERMISSION_GRANTED;
    }

    // Requesting permission
    private void requestStoragePermission() {
        // Needs context to be an Activity; the result arrives in that activity's permission
        // callback tagged with STORAGE_PERMISSION_CODE.
        ActivityCompat.requestPermissions((Activity) context, ImageUtils.getStoragePermissions(), ImageUtils.STORAGE_PERMISSION_CODE);
    }

    /**
     * Hands a file to another app for viewing, picking a content type from its path.
     */
    private void openFile(File file) {
        try {
            Uri path;
            // Below Android 7.0 (N) a plain file URI is passed; from N on a content URI comes from
            // the FileProvider whose authority is the package name plus ".GenericFileProvider",
            // which must match the provider declared in the manifest.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                path = Uri.fromFile(file);
            } else {
                path = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".GenericFileProvider",
                        file);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, file.toString().contains(".doc") || file.toString().contains(".docx") ? "application/msword" : file.toString().contains(".pdf") ? "application/pdf" : file.toString().contains(".ppt") || file.toString().contains(".pptx") ? "application/vnd.ms-powerpoint" : file.toString().contains(".xls") || file.toString().contains(".xlsx") ? "application/vnd.ms-excel" : file.toString().contains(".zip") || file.toString().contains(".rar") ? (file.toString().contains(".rar") ? "application/x-rar-compressed" : "application/zip") : file.toString().contains(".rtf") ? "application/rtf" : file.toString().contains(".wav") || file.toString().contains(".mp3") ? "audio/x-wav" : file.toString().contains(".gif") ? "image/gif" : file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png") ? "image/jpeg" : file.toString().contains(".txt") ? "text/plain" : file.toString().contains(".3gp") || file.toString().contains(".mpg") || file.toString().contains(".mpeg") || file.toString().contains(".mpe") || file.toString().contains(".mp4") || file.toString().contains(".avi") ? "video/*" : "*/*");
            // NEW_TASK allows starting from a non-Activity context, and the read grant lets the
            // receiving app open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params from XML apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.resources_item, parent, false);
        return new ResourceViewHolder(itemView);
    }

    /**
     * Replaces the visible list with itemList and copies it into allItems; clearing first keeps
     * repeated calls from piling up entries.
     */
    public void setItems(ArrayList<ResourceItem> itemList) {
        allItems.clear();
        this.items = itemList;
        allItems.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once so later bindings reuse them.
     */
    public class ResourceViewHolder extends RecyclerView.ViewHolder {
        TextView title, date;
        ImageView thumbnail;
        ImageView playButton;
        WebView vimeoView;

        public ResourceViewHolder(View convertView) {
            super(convertView);
            title = convertView.findViewById(R.id.tvTitle);
            thumbnail = convertView.findViewById(R.id.ivImage);
            playButton = convertView.findViewById(R.id.ivPlayBtn);
            date = convertView.findViewById(R.id.date_created);
            vimeoView = convertView.findViewById(R.id.wvVimeo);
        }
    }

    /**
     * Last rendered document preview, shared by all rows and overwritten on each binding of a
     * cached document.
     */
    Drawable previewDrawable;
}
