/*
 * Lists showcase posts in a RecyclerView with a case-insensitive title filter. The adapter keeps
 * the full post list and a list of image-name strings that match the posts by index. filter copies
 * each matching pair into shown and shownNames, which every bind and the item count read. A tap on
 * a category "3" post opens a YouTube watch URL built from its names string. Any other post opens
 * ImageGalleryView with the images path, names and title as extras.
 */
package adapter2;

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

import app.model.ShowcaseItem;

/** The showcase posts: an album opens its images in the gallery, a video opens on YouTube. */
public class ShowcaseAdapter extends RecyclerView.Adapter<ShowcaseAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<String> imageNames;
    private final String imagesPath;
    /**
     * setPosts replaces this list rather than clearing it. Its index i must line up with index i
     * of imageNames, so imageNames needs at least as many entries as all.
     */
    private ArrayList<ShowcaseItem> all = new ArrayList<>();
    /**
     * shown and shownNames always grow together in filter, so position p in one matches position p
     * in the other.
     */
    private final ArrayList<ShowcaseItem> shown = new ArrayList<>();
    private final ArrayList<String> shownNames = new ArrayList<>();

    public ShowcaseAdapter(Context context, ArrayList<ShowcaseItem> posts, ArrayList<String> imageNames, String imagesPath) {
        this.context = context;
        this.imageNames = imageNames;
        this.imagesPath = imagesPath;
        setPosts(posts);
    }

    public void setPosts(ArrayList<ShowcaseItem> posts) {
        // Because the list is copied, later changes to the caller's list do not reach the adapter
        // until setPosts is called again; the empty filter then shows every post.
        all = new ArrayList<>(posts);
        filter("");
    }

    /** Shows the posts whose title holds the text; each keeps its own image names. */
    public void filter(String text) {
        shown.clear();
        shownNames.clear();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getTitle().toLowerCase().contains(text.toLowerCase())) {
                shown.add(all.get(i));
                // Takes the name by the post's index in all, not in shown. For example, with
                // titles "Sports Day" and "Annual Day", filtering by "annual" keeps index 1, so
                // shownNames gets imageNames.get(1).
                shownNames.add(imageNames.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.showcase_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ShowcaseItem item = shown.get(position);
        final String names = shownNames.get(position);
        holder.titleView.setText(item.getTitle());
        holder.dateView.setText(item.getDate());
        Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.background).into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getCategory().equals("3")) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + names)));
                } else {
                    context.startActivity(new Intent(context, ImageGalleryView.class).putExtra("title_head", "SHOWCASE")
                            .putExtra("Image_url", imagesPath).putExtra("images", names).putExtra("title", item.getTitle()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView titleView, dateView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.showcase_image);
            titleView = itemView.findViewById(R.id.showcase_title);
            dateView = itemView.findViewById(R.id.showcase_date);
        }
    }
}
