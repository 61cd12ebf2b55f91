/*
 * Binds a filterable list of CircularItem rows to a RecyclerView. The field all keeps every
 * circular given to the constructor or to updateList, and shown is the subset that the rows draw
 * from, rebuilt by filter. Each row shows its title and date and an image picked by category. A
 * tap either hands the circular's link to whatever app handles ACTION_VIEW or starts
 * ImageGalleryView with the item's file list and the shared imagesPath.
 */
package circulars;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridevio.rainbow.ImageGalleryView;
import com.pridevio.rainbow.R;

import java.util.ArrayList;

/** The circulars list: an image circular opens in the gallery, a file circular opens its link. */
public class CircularsAdapter extends RecyclerView.Adapter<CircularsAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<String> fileNames;
    private final String imagesPath;
    private ArrayList<CircularItem> all = new ArrayList<>();
    private ArrayList<CircularItem> shown = new ArrayList<>();

    public CircularsAdapter(Context context, ArrayList<CircularItem> circulars, ArrayList<String> fileNames, String imagesPath) {
        this.context = context;
        this.fileNames = fileNames;
        this.imagesPath = imagesPath;
        updateList(circulars);
    }

    public void updateList(ArrayList<CircularItem> circulars) {
        // Both lists are fresh copies, so clearing shown in filter never empties all or the
        // caller's list.
        all = new ArrayList<>(circulars);
        shown = new ArrayList<>(circulars);
        notifyDataSetChanged();
    }

    /** Shows the circulars whose title holds the text. */
    public void filter(String text) {
        // filter always rebuilds from all, so widening the text again brings back rows that an
        // earlier, narrower text hid.
        shown.clear();
        for (CircularItem item : all) {
            // The match is a case-insensitive substring test: "exam" matches "Mid-Term EXAM", and
            // an empty text keeps every circular.
            if (item.getTitle().toLowerCase().contains(text.toLowerCase())) {
                shown.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.circular_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The item is final so the click listener below can capture this row's circular.
        final CircularItem item = shown.get(position);
        holder.titleView.setText(item.getTitle());
        holder.dateView.setText(item.getDate());
        if (item.getCategory().equals("2")) {
            // Category "2" rows show a bundled drawable whose resource id is stored as text in
            // image, instead of loading a picture through Glide.
            holder.imageView.setImageResource(Integer.parseInt(item.getImage()));
        } else {
            Glide.with(context).load(item.getImage()).placeholder(R.drawable.background).into(holder.imageView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getCategory().equals("2")) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink())));
                } else {
                    // The gallery gets the adapter-wide imagesPath as its base, this item's files
                    // string as the images and the fixed heading CIRCULARS.
                    context.startActivity(new Intent(context, ImageGalleryView.class).putExtra("title_head", "CIRCULARS")
                            .putExtra("Image_url", imagesPath).putExtra("images", item.getFiles())
                            .putExtra("title", item.getTitle()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts shown, not all, so adapter positions line up with the filtered rows that
        // onBindViewHolder reads.
        return shown.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView, dateView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.circular_image);
            titleView = itemView.findViewById(R.id.circular_title);
            dateView = itemView.findViewById(R.id.circular_date);
        }
    }
}
