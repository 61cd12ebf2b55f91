/*
 * Shows the comments on a ticket as comment_item rows, each with the author's first name, the text
 * and the date. Comments arrive as SupportTicket objects, and only firstName, comments and
 * customDate are read. The list is the caller's own, not a copy.
 */
package tickets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;

import java.util.ArrayList;

import support.SupportTicket;

/** The comments on a ticket: who, what, when. */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentHolder> {
    Context context;
    ArrayList<SupportTicket> comments;

    public CommentsAdapter(Context context, ArrayList<SupportTicket> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        // Rows are display-only; no click listener is attached.
        SupportTicket comment = comments.get(position);
        holder.name.setText(comment.getFirstName());
        holder.comment.setText(comment.getComments());
        // The date is shown as stored on the comment, with no formatting.
        holder.date.setText(comment.getCustomDate());
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        TextView name, comment, date;

        CommentHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_comment_name);
            comment = itemView.findViewById(R.id.tv_comment);
            date = itemView.findViewById(R.id.tv_comment_date);
        }
    }
}
