/*
 * Binds a list of library records to RecyclerView rows, each showing a title, subtitle, note, an
 * ISSUED or RETURNED badge and either a cover image or the title's first letter. Cover images load
 * through Glide from the base URL joined to each item's image path. Tapping a cover downloads that
 * same URL again on a background task, which then calls showFullImage on the main thread to show
 * the bitmap in a full-screen dialog. The constructor keeps the caller's list, so the caller owns
 * it and must notify the adapter after changing it.
 */
package app.library;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridevio.rainbow.R;
import com.pridevio.rainbow.views.RoundedLetterView;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import prefs.ApiConfig;

public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.LibraryViewHolder> {

    /**
     * Replaced by the constructor's list, which is held by reference rather than copied, so
     * getItemCount and binding read the caller's current contents.
     */
    ArrayList<LibraryItem> items = new ArrayList<>();
    String baseUrl;
    ApiConfig helper;
    Context context;
    public LibraryAdapter(Context context, ArrayList<LibraryItem> items, String baseUrl) {
        this.items = items;
        this.baseUrl = baseUrl;
        this.context = context;
        this.helper = new ApiConfig(context);
    }

    @Override
    public void onBindViewHolder(final LibraryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.titleView.setText(items.get(position).getTitle());
        holder.issueView.setText(items.get(position).getSubtitle());
        if (TextUtils.isEmpty(items.get(position).getNote())) {
        }
        holder.returnView.setText(items.get(position).getNote());
        // Only the exact status "1" counts as issued; any other value, including an empty string,
        // shows RETURNED with the green border.
        if (items.get(position).getStatus().equals("1")) {
            holder.statusView.setText("ISSUED");
            holder.statusView.setBackground(context.getResources().getDrawable(R.drawable.border2blue));
        } else {
            holder.statusView.setText("RETURNED");
            holder.statusView.setBackground(context.getResources().getDrawable(R.drawable.border2green));
        }
        // The fallback badge is the title's first character in upper case, for example "physics"
        // gives "P", so the title must not be empty.
        holder.letterView.setTitleText(items.get(position).getTitle().substring(0, 1).toUpperCase());

        // Taps on the title, status and letter badge are forwarded through callOnClick, which runs
        // whatever click listener the issue view has and does nothing if it has none.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.issueView.callOnClick();
            }
        });
        holder.statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.issueView.callOnClick();
            }
        });
        holder.letterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.issueView.callOnClick();
            }
        });
        // Both the literal text "null" and an empty path mean no image. Each branch sets both
        // visibilities because rows are recycled, and a reused row must not keep the other row's
        // state.
        if (items.get(position).getImagePath().equals("null") || TextUtils.isEmpty(items.get(position).getImagePath())) {
            holder.imageView.setVisibility(View.GONE);
            holder.letterView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.letterView.setVisibility(View.GONE);
            // The path is appended to the base URL with no separator added, so one of the two must
            // supply the slash between them.
            Glide.with(context).asBitmap()
                    .load(baseUrl+items.get(position).getImagePath())
                    .placeholder(R.drawable.sks)
                    .into(holder.imageView);
        }
        // Each tap starts a fresh download of the same URL, separate from Glide's copy, and shows
        // the result in a new dialog.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ImageDownloadTask()
                        .execute(baseUrl + items.get(position).getImagePath());

            }

        });
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches rows itself.
     */
    @Override
    public LibraryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.library_item, viewGroup, false);
        return new LibraryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Looks up the row's views once per inflated row, so that binding a recycled row needs no
     * further findViewById calls.
     */
    public class LibraryViewHolder extends RecyclerView.ViewHolder {
        TextView titleView,issueView,statusView;
        RoundedLetterView letterView;
        ImageView imageView;
        TextView returnView;
        public LibraryViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvSubjectName);
            issueView = itemView.findViewById(R.id.issueval);
            returnView=itemView.findViewById(R.id.returntt);
            letterView=itemView.findViewById(R.id.rlv_name_view);
            statusView = itemView.findViewById(R.id.tvDate);
            imageView = itemView.findViewById(R.id.imgview);

        }
    }
    /**
     * doInBackground fetches and decodes off the main thread, and onPostExecute runs back on the
     * main thread, where the dialog can be built.
     */
    private class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strings) {
            String imageUrl = strings[0];
            Bitmap imageBitmap = null;

            try {
                URL url = new URL(imageUrl);
                imageBitmap = BitmapFactory.decodeStream(url.openStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return imageBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap imageBitmap) {
            // Show the full-size image in a dialog
            showFullImage(imageBitmap);
        }
    }
    /**
     * The window has no title and a transparent background, so only the image and the close button
     * appear; it builds views and must run on the main thread.
     */
    public void showFullImage(Bitmap imageBitmap) {
        final Dialog DIA = new Dialog(context);
        DIA.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DIA.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DIA.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DIA.dismiss();
            }
        });

        // Add the image to the dialog
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(imageBitmap);
        // The image fills the content area, and the close button is added after it so that the
        // button is drawn on top.
        DIA.addContentView(imageView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Create a clickable cross button
        TextView closeButton = new TextView(context);
        closeButton.setText("Close");
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setBackgroundResource(R.drawable.ic_baseline_cancel_red);
        // Both sizes are in pixels rather than dp, so the button's size on screen changes with
        // screen density.
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(100, 100);
        buttonParams.gravity = Gravity.TOP | Gravity.RIGHT; // Position the button at the top right corner
        DIA.addContentView(closeButton, buttonParams);

        // Handle the click event of the close button
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DIA.dismiss();
            }
        });

        DIA.show();
    }
}
