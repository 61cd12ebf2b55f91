/*
 * Binds a list of daycare activities into rows inflated from daycare_activity_item. Each row shows
 * the activity name, its JSON-array entries one per line, a comment, and a photo that Glide loads
 * only when the photo URL is non-empty.
 */
package daycare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridevio.rainbow.R;

import java.util.ArrayList;

/** The day's daycare activities: name, entries, comment, photo. */
public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ActivityHolder> {
    Context context;
    ArrayList<ActivityItem> activities;

    /**
     * The list is held by reference, so a caller that changes it must call the adapter's notify
     * methods to refresh the rows.
     */
    public ActivityAdapter(Context context, ArrayList<ActivityItem> activities) {
        this.context = context;
        this.activities = activities;
    }

    @Override
    public ActivityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActivityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.daycare_activity_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ActivityHolder holder, int position) {
        ActivityItem item = activities.get(position);
        holder.name.setText(item.getName());
        StringBuilder entries = new StringBuilder();
        // Entries are joined with newlines and no trailing one, so ["Rice","Milk"] becomes
        // "Rice\nMilk". optString gives a non-string entry in its string form, and an empty array
        // leaves the text blank.
        for (int i = 0; i < item.getItems().length(); i++) {
            entries.append(i > 0 ? "\n" : "").append(item.getItems().optString(i));
        }
        holder.items.setText(entries.toString());
        holder.comment.setText(item.getComment());
        // getImageUrl must not return null, since equals is called on it.
        if (item.getImageUrl().equals("")) {
            holder.image.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because a recycled holder may arrive with the
            // photo hidden from an earlier row.
            holder.image.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.getImageUrl()).into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    static class ActivityHolder extends RecyclerView.ViewHolder {
        TextView name, items, comment;
        ImageView image;

        ActivityHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_activity_name);
            items = itemView.findViewById(R.id.tv_activity_items);
            comment = itemView.findViewById(R.id.tv_activity_comment);
            image = itemView.findViewById(R.id.iv_activity_image);
        }
    }
}
