/*
 * Binds a list of content items to RecyclerView rows, choosing from each item's type string how
 * the row's image, play button and web view look and what a tap opens. The adapter holds two
 * lists: updateItems adopts the shown list and copies it into allItems, and filterItems rebuilds
 * the shown list from allItems by subject or chapter, so updateItems must run before filtering has
 * anything to work with. Type "1" opens an image gallery once storage permission is granted. Type
 * "2" opens a document from the app's external cache, downloading it there first if needed, and
 * renders its first page as the thumbnail with Pdfium. Types "3", "4" and "5" start other
 * activities or apps with the item's path or its baseUrl plus path.
 */
package elvetia;

import android.Manifest;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridevio.rainbow.ElveTia.Mp4VideoPlayer;
import com.pridevio.rainbow.ElveTia.VimeoVideoActivity;
import com.pridevio.rainbow.ImageGalleryView;
import com.pridevio.rainbow.R;
import com.pridevio.rainbow.Video_player;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import target.BitmapTarget;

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

public class ElveTiaAdapter extends RecyclerView.Adapter<ElveTiaAdapter.ElveTiaViewHolder> {
    /**
     * Unfiltered copy that only updateItems fills; filterItems reads it without changing it, so it
     * is still there when a filter is cleared.
     */
    ArrayList<ElveTiaItem> allItems = new ArrayList<>();
    String imageUrl;
    /**
     * Most recently rendered document thumbnail, overwritten on each bind of an already downloaded
     * type "2" item.
     */
    Drawable lastDrawable;
    ArrayList<String> imagePaths;
    /**
     * The list the rows show; filterItems clears and refills it in place, and since the field
     * holds the caller's list object, the caller sees those changes too.
     */
    ArrayList<ElveTiaItem> items;
    Context context;
    /**
     * One Pdfium instance, built in the constructor and reused for every thumbnail render.
     */
    PdfiumCore pdfiumCore;
    /**
     * Index of the page rendered as the thumbnail; zero is the first page, and nothing in this
     * class changes it.
     */
    int page=0;

    /**
     * The context must be an Activity whenever storage permission is requested, because
     * requestStoragePermission casts it; allItems stays empty until updateItems is called.
     */
    public ElveTiaAdapter(Context context, ArrayList<ElveTiaItem> items, ArrayList<String> imagePaths, String imageUrl) {
        this.context = context;
        this.items = items;
        this.imagePaths = imagePaths;
        this.imageUrl = imageUrl;
        pdfiumCore = new PdfiumCore(this.context);

    }
    /**
     * True only when ImageUtils reports PERMISSION_GRANTED; any other result counts as not
     * granted.
     */
    private boolean hasStoragePermission() {
        return (ImageUtils.checkStoragePermission(context) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Compares canonical paths, so a stored path holding "../" that climbs out of the folder is
     * resolved first and then fails the prefix test. The separator appended to the folder keeps a
     * sibling such as ElveTiaX from matching ElveTia, and the folder itself does not count as
     * inside. An IOException while resolving counts as outside.
     */
    private boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }
  private  void openFile(File file){
      Uri path;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
           {
               path = Uri.fromFile(file);
          } else {
              path = FileProvider.getUriForFile(context, context.getPackageName() + ".GenericFileProvider", file);
          }
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setDataAndType(path, file.toString().contains(".doc") || file.toString().contains(".docx") ? "application/msword" : file.toString().contains(".pdf") ? "application/pdf" : file.toString().contains(".ppt") || file.toString().contains(".pptx") ? "application/vnd.ms-powerpoint" : file.toString().contains(".xls") || file.toString().contains(".xlsx") ? "application/vnd.ms-excel" : file.toString().contains(".zip") || file.toString().contains(".rar") ? (file.toString().contains(".rar") ? "application/x-rar-compressed" : "application/zip") : file.toString().contains(".rtf") ? "application/rtf" : file.toString().contains(".wav") || file.toString().contains(".mp3") ? "audio/x-wav" : file.toString().contains(".gif") ? "image/gif" : file.toString().contains(".jpg") || file.toString().contains(".jpeg") || file.toString().contains(".png") ? "image/jpeg" : file.toString().contains(".txt") ? "text/plain" : file.toString().contains(".3gp") || file.toString().contains(".mpg") || file.toString().contains(".mpeg") || file.toString().contains(".mpe") || file.toString().contains(".mp4") || file.toString().contains(".avi") ? "video/*" : "*/*");
           {
              // NEW_TASK lets the start succeed from a context that is not an Activity, and the
              // read grant lets the receiving app open the FileProvider Uri.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
              try {
                  context.startActivity(intent);
              }
              catch (ActivityNotFoundException e) {
                  // With no app able to handle the type the user only sees a short message, and
                  // nothing is thrown to the caller.
                  Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
              }
          }

      }
    /**
     * The cast throws ClassCastException if the adapter was built with a non-Activity context. The
     * answer goes to the Activity's onRequestPermissionsResult under STORAGE_PERMISSION_CODE, not
     * here, so the user has to tap the row again after granting.
     */
    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions((Activity) context, ImageUtils.getStoragePermissions(), ImageUtils.STORAGE_PERMISSION_CODE);

    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so rows dropped by filterItems disappear from the view.
        return items.size();
    }


    /**
     * An empty filterResult restores every item from allItems. Otherwise an item stays when its
     * subject (button "1") or, for any other button value, its chapter equals filterResult exactly
     * after being lowercased with the default locale. filterResult itself is not lowercased, so
     * callers must pass it in lower case: "maths" matches a subject "MATHS", but "Maths" matches
     * nothing.
     */
    public void filterItems(String filterResult, String button) {
        // Clearing in place keeps the same list object that the adapter and its caller share.
        items.clear();
        if (filterResult.length() == 0) {
            items.addAll(allItems);
        } else {
            items.clear();
            for (ElveTiaItem item : allItems) {

                if (button.equals("1")) {
                    if (item.getSubject().toLowerCase(Locale.getDefault()).equals(filterResult)) {
                        items.add(item);
                        notifyDataSetChanged();
                        if (allItems.size()==0) {
                            Toast toast = Toast.makeText(context, "Data Not Available for Selected Subject", Toast.LENGTH_SHORT);
                            toast.show();
                        }

                    }
                } else {
                    if (item.getChapter().toLowerCase(Locale.getDefault()).equals(filterResult)) {
                        items.add(item);
                        notifyDataSetChanged();
                        if (allItems.size()==0) {
                            Toast toast = Toast.makeText(context, "Data Not Available for Selected Chapter", Toast.LENGTH_SHORT);
                            toast.show();

                        }
                    }


                }

            }
            // After the loop, a toast tells the user when no item matched, its wording chosen by
            // the same button value.
            if (button.equals("1")) {
                    if (items.size() == 0) {
                        Toast toast = Toast.makeText(context, "Data Not Available for Selected Subject", Toast.LENGTH_SHORT);
                        toast.show();

                    }

            }
            else{
                    if (items.size() == 0) {
                        Toast toast = Toast.makeText(context, "Data Not Available for Selected Chapter", Toast.LENGTH_SHORT);
                        toast.show();
                    }

            }
            // Redraws all rows against the rebuilt list.
            notifyDataSetChanged();
        }
    }


    /**
     * Picks the row's thumbnail, visibility and tap target from the item's type, and for type "3"
     * also from its videoType. Each listener looks up its item when tapped, using the position
     * captured here.
     */
    @Override
    public void onBindViewHolder(@NonNull final ElveTiaViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.title.setText(items.get(position).getTitle());
        // a reused row keeps what its previous item set: each item starts from the plain row
        holder.image.setVisibility(View.VISIBLE);
        holder.webView.setVisibility(View.GONE);
        holder.playButton.setOnClickListener(null);
        holder.playButton.setClickable(false);


        // Type "1": a thumbnail from the item's URL, with a placeholder while it loads; a tap
        // passes the item's path and the adapter's imageUrl to the gallery.
        if (items.get(position).getType().equals("1")) {

            (Glide.with(context)
               .asBitmap()
                .load(items.get(position).getThumbnailUrl()).placeholder(R.drawable.background)).into(new BitmapTarget(holder.image) {
                    @Override
                    protected void setResource(Bitmap resource) {

                        super.setResource(resource);
                    }
                });
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasStoragePermission()) {
                        Log.e("imagesPaths", items.get(position).getPath());
                        Intent imagesScreen = new Intent(context, ImageGalleryView.class);
                        imagesScreen.putExtra("images", items.get(position).getPath());
                        imagesScreen.putExtra("Image_url", imageUrl);
                        imagesScreen.putExtra("title_head", "DIGITAL CONTENT");
                        imagesScreen.putExtra("title", items.get(position).getTitle());
                        v.getContext().startActivity(imagesScreen);
                    } else {
                        requestStoragePermission();
                    }
                }


            });
            holder.playButton.setVisibility(View.GONE);

        } else if (items.get(position).getType().equals("2")) {
            holder.image.setVisibility(View.GONE);
            String downloadURL = items.get(position).getDownloadUrl();
            String path = items.get(position).getPath();

            // The local copy sits under the app's external cache in Learnhub/ElveTia, with the
            // item's path as its relative name.
            File file = new File(context.getExternalCacheDir() + "/Learnhub/ElveTia/" + path);
            File folder = new File(context.getExternalCacheDir() + "/Learnhub/ElveTia");
            // If the path resolves outside the folder, the row keeps the fixed image below and a
            // tap does nothing, because the download handler returns at once.
            boolean insideFolder = isInsideFolder(folder, file);
            if (insideFolder && file.exists()) {

                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFile(file);
                    }
                });
                // the already downloaded file shows its rendered page as the thumbnail
                try {
                    // Renders at the page's size in points, one pixel per point: a 612 x 792 page
                    // gives a 612 x 792 RGB_565 bitmap of 612 * 792 * 2 = 969,408 bytes. An
                    // IOException is only logged, and the image is not replaced.
                    PdfDocument document = pdfiumCore.newDocument(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE));
                    pdfiumCore.openPage(document, page);
                    int width = pdfiumCore.getPageWidthPoint(document, page);
                    int height = pdfiumCore.getPageHeightPoint(document, page);
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    pdfiumCore.renderPageBitmap(document, bitmap, page, 0, 0, width, height);
                    lastDrawable = new BitmapDrawable(context.getResources(), bitmap);
                    holder.image.setImageDrawable(lastDrawable);
                    holder.image.setVisibility(View.VISIBLE);
                    // Releases the native document once the bitmap is filled; the bitmap lives on
                    // in the drawable.
                    pdfiumCore.closeDocument(document);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Not yet downloaded: a fixed drawable fills the thumbnail, and a tap starts the
                // download.
                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.two)
                        .into(holder.image);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!insideFolder) {
                            return;
                        }

                        // Dismissed only in onDownloadComplete or onError below.
                        final ProgressDialog progress = new ProgressDialog(view.getContext());
                        progress.setMessage("Downloading..");
                        progress.show();
                        DownloadConfig config = DownloadConfig.newBuilder()
                                .setDatabaseEnabled(true)
                                .setReadTimeout(60 * 1000)
                                .setConnectTimeout(60 * 1000)
                                .build();
                        Downloader.initialize(context.getApplicationContext(), config);


                        // Downloads into the same folder that bind checks, with the item's path as
                        // the file name, so the next bind finds the file and renders its
                        // thumbnail.
                        Downloader.download(downloadURL, context.getExternalCacheDir() + "/Learnhub/ElveTia", path)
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
                                    public void onProgress(DownloadProgress progress) {

                                    }
                                })
                                .start(new DownloadListener() {
                                    @Override
                                    public void onDownloadComplete() {
                                        // Built from the same folder and path as the bind-time
                                        // file and opened at once; the row keeps its fixed image
                                        // until it is bound again.
                                        File file = new File(context.getExternalCacheDir() + "/Learnhub/ElveTia", path);
                                        progress.dismiss();
                                        openFile(file);
                                        Toast.makeText(context.getApplicationContext(), "File Downloaded to"+" "+context.getExternalCacheDir() + "/Learnhub/ElveTia", Toast.LENGTH_SHORT).show();




                                    }

                                    @Override
                                    public void onError(DownloadError error) {
                                        // The row stays in its not-downloaded state, so a later
                                        // tap tries the download again.
                                        progress.dismiss();
                                        Toast.makeText(context.getApplicationContext(), "Download failed", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                });
            }
            // Needed for both branches, because the image was hidden at the start of this type and
            // a failed render leaves it hidden.
            holder.playButton.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);

        } else if (items.get(position).getType().equals("3")) {
            (Glide.with(context).asBitmap().load(items.get(position).getThumbnailUrl()).centerCrop()).placeholder(R.drawable.background).into(new BitmapTarget(holder.image) {
                @Override
                protected void setResource(Bitmap resource) {

                    super.setResource(resource);
                }
            });

           // Subtype "1" keeps the thumbnail and passes the path alone to Video_player. The play
           // button is only shown, because its listener was cleared at the top of the bind.
           if (items.get(position).getVideoType().equals("1")) {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String URL = items.get(position).getPath();
                        view.getContext().startActivity(new Intent(context, Video_player.class).putExtra("code", URL));
                    }
                });

                holder.webView.setVisibility(View.GONE);

            } else if (items.get(position).getVideoType().equals("2")) {
                // Subtype "2" hides the thumbnail and loads baseUrl + path in the row's web view
                // with JavaScript on; the web view and the play button both pass that same URL to
                // VimeoVideoActivity.
                holder.playButton.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.webView.setVisibility(View.VISIBLE);
                String URL = items.get(position).getPath();
                holder.webView.getSettings().setJavaScriptEnabled(true);
                // No separator is added, so baseUrl must end with one: a base of "a/" and a path
                // of "b" give "a/b".
                holder.webView.loadUrl(items.get(position).getBaseUrl() + URL);
                String video_id=items.get(position).getBaseUrl() + URL;
                holder.webView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.getContext().startActivity(new Intent(context, VimeoVideoActivity.class).putExtra("video_id", video_id));
                    }
                });
               holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.getContext().startActivity(new Intent(context, VimeoVideoActivity.class).putExtra("video_id", video_id));
                    }

                });


            }

        } else if (items.get(position).getType().equals("4")) {

            (Glide.with(context).asBitmap().load(items.get(position).getThumbnailUrl()).placeholder(R.drawable.el)).into(new BitmapTarget(holder.image) {
                @Override
                protected void setResource(Bitmap resource) {

                    super.setResource(resource);
                }
            });
            holder.playButton.setVisibility(View.GONE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String URL = items.get(position).getPath();

                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
                    v.getContext().startActivity(browse);
                }

            });

        } else if (items.get(position).getType().equals("5")) {
            // Type "5" loads the thumbnail from the same baseUrl + path that the player receives,
            // and starts the player from the adapter's context with NEW_TASK.
            Glide.with(context)
                    .asBitmap()
                    .load(Uri.parse(items.get(position).getBaseUrl() + items.get(position).getPath()))
                    .into(new BitmapTarget(holder.image) {
                        @Override
                        protected void setResource(Bitmap resource) {

                            super.setResource(resource);
                        }
                    });
            holder.playButton.setVisibility(View.VISIBLE);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    context.startActivity(new Intent(context, Mp4VideoPlayer.class).putExtra("code", items.get(position).getBaseUrl() + items.get(position).getPath()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

            });
        }


    }


    @NonNull
    @Override
    public ElveTiaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; every row uses this
        // one layout, since getItemViewType is not overridden.
        return new ElveTiaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.digital_content_item, parent, false));
    }

    /**
     * Adopts the given list as the shown one and copies its contents into allItems, so later
     * filtering clears and refills the caller's own list.
     */
    public void updateItems(ArrayList<ElveTiaItem> items) {
        // Cleared first so the copy replaces the earlier items rather than adding to them.
        allItems.clear();
      this.items = items;
            allItems.addAll(items);
        notifyDataSetChanged();
    }





    /**
     * Looks up the row's views once, when the row is inflated, so each bind reuses them instead of
     * searching the view tree.
     */
    public class ElveTiaViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image, playButton;
        RelativeLayout layout;
        WebView webView;

        public ElveTiaViewHolder(@NonNull View itemView) {
            super(itemView);


            title = (TextView) itemView.findViewById(R.id.tvElveTiaTitle);
            image = (ImageView) itemView.findViewById(R.id.ivElveTiaImage);
            layout = (RelativeLayout) itemView.findViewById(R.id.layDigital);
            playButton = (ImageView) itemView.findViewById(R.id.ivPlayBtn);
            webView=(WebView)itemView.findViewById(R.id.wvVimeo);

        }
    }

}
