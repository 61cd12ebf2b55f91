/*
 * Shows the assignment list in a RecyclerView, one row per AssignmentItem with subject, title, the
 * already formatted date and a submission label. Tapping a row starts newSingleAssignViewActivity
 * with just the assignment id as an extra. The list is kept by reference, as AssignmentFragment
 * passes its own list. The imagePath given to the constructor is kept in a field alongside it.
 */
package assignments;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.NewAssignments.newSingleAssignViewActivity;
import com.pridevio.rainbow.R;

import java.util.ArrayList;

/** The assignments list: subject, title, date and whether it was submitted; a row opens the assignment. */
public class AssignmentAdapter extends RecyclerView.Adapter<AssignmentAdapter.ViewHolder> {
    Context context;
    ArrayList<AssignmentItem> assignments;
    String imagePath;

    public AssignmentAdapter(Context context, ArrayList<AssignmentItem> assignments, String imagePath) {
        this.context = context;
        this.assignments = assignments;
        this.imagePath = imagePath;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AssignmentItem item = assignments.get(position);
        holder.subjectName.setText(item.getSubjectName());
        holder.title.setText(item.getTitle());
        holder.date.setText(item.getDate());
        // Only an exact "uploaded" value reads as Submitted, and any other value reads as Not
        // Submitted. A null upload status throws NullPointerException.
        holder.status.setText(item.getUploadStatus().equals("uploaded") ? "Submitted" : "Not Submitted");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The opened screen receives only the id under "assignment_id".
                context.startActivity(new Intent(context, newSingleAssignViewActivity.class)
                        .putExtra("assignment_id", item.getAssignmentId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return assignments.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView subjectName, title, date, status;

        public ViewHolder(View view) {
            super(view);
            subjectName = view.findViewById(R.id.tvSubjectName);
            title = view.findViewById(R.id.tvAssignTitle);
            date = view.findViewById(R.id.tvDate);
            status = view.findViewById(R.id.tvStatus);
        }
    }
}
