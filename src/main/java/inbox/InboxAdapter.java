/*
 * Shows messages in a RecyclerView using two lists: allItems is the full set handed in, and items
 * holds the rows on screen. updateItems copies a new list into both lists and redraws; filter
 * rebuilds items from allItems with a case-insensitive substring test. Binding chooses the row's
 * text and picture by the item's folder, and a tap starts Parent_NotificationView with either the
 * sent message's fields or the received item's id.
 */
package inbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridevio.rainbow.Parent_NotificationView;
import com.pridevio.rainbow.R;

import java.util.ArrayList;

/** Rows of the inbox and of the sent items; a tap opens the message in Parent_NotificationView. */
public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.Holder> {

    Context context;
    String schoolId;
    /**
     * updateItems replaces both lists with fresh copies, so later changes to the caller's list
     * don't reach the adapter until updateItems is called again.
     */
    ArrayList<InboxItem> allItems = new ArrayList<>();
    ArrayList<InboxItem> items = new ArrayList<>();

    public InboxAdapter(Context context, ArrayList<InboxItem> items, String schoolId) {
        this.context = context;
        this.schoolId = schoolId;
        updateItems(items);
    }

    public void updateItems(ArrayList<InboxItem> newItems) {
        allItems = new ArrayList<>(newItems);
        items = new ArrayList<>(newItems);
        notifyDataSetChanged();
    }

    /** Keeps the rows whose sender, recipient, subject or text contains the words. */
    public void filter(String text) {
        // The query is lowercased once and matched against the lowercased joined fields. An empty
        // query keeps every row, because every string contains "". For example, "maths" keeps a
        // row whose subject is "Maths Test".
        String words = text.toLowerCase();
        items.clear();
        for (InboxItem item : allItems) {
            // The fields are joined with spaces, so a query can match across two fields. A null
            // field enters the join as the text "null".
            if ((item.getFirstName() + " " + item.getToAddress() + " " + item.getSubject() + " " + item.getMessageBody())
                    .toLowerCase().contains(words)) {
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.inbox_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final InboxItem item = items.get(position);
        // Only the exact folder value "sentbox" counts as sent; every other value is shown as a
        // received row.
        final boolean sent = item.getFolder().equals("sentbox");
        holder.name.setText(sent ? "To : " + item.getToAddress() : item.getFirstName());
        holder.subject.setText(item.getSubject());
        // Status "0" shows the subject in bold and any other status shows it normal; both cases
        // set the typeface, so a reused row never keeps the old style.
        holder.subject.setTypeface(null, item.getStatus().equals("0") ? Typeface.BOLD : Typeface.NORMAL);
        holder.time.setText(item.getTime());
        String picture = sent ? item.getAttachmentUrl() : item.getProfilePicUrl();
        // An empty address skips loading; while a non-empty address loads, the placeholder
        // drawable is shown.
        if (!picture.isEmpty()) {
            Glide.with(context).load(picture).placeholder(R.drawable.duser).into(holder.picture);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Parent_NotificationView.class);
                if (sent) {
                    // A sent row carries its whole message in the extras under mode "sent", while
                    // a received row passes only its id under mode "inbox".
                    intent.putExtra("fromAct", "sent").putExtra("to", item.getToAddress())
                            .putExtra("subject", item.getSubject()).putExtra("body", item.getMessageBody())
                            .putExtra("time", item.getTime()).putExtra("upload_file", item.getAttachmentUrl());
                } else {
                    intent.putExtra("fromAct", "inbox").putExtra("notification_id", item.getId());
                }
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView picture;
        TextView name, subject, time;

        Holder(View view) {
            super(view);
            picture = view.findViewById(R.id.inbox_picture);
            name = view.findViewById(R.id.inbox_name);
            subject = view.findViewById(R.id.inbox_subject);
            time = view.findViewById(R.id.inbox_time);
        }
    }
}
