/*
 * Shows subject tiles in a RecyclerView, each with a name and a drawable picture. Tapping a tile
 * starts ChaptersListActivity, passing the subject name as the "title" extra. The adapter keeps
 * the list it is given, so later changes need a notify call before they show. Each bind sets a
 * fresh click listener on the recycled row view, replacing the one from the subject it showed
 * before.
 */
package assessment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.OnlineAssesments.ChaptersListActivity;
import com.pridevio.rainbow.R;

import java.util.ArrayList;

/** The subject tiles; a subject opens its chapters. */
public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.Holder> {

    private final Context context;
    private final ArrayList<Subject> subjects;

    public SubjectAdapter(Context context, ArrayList<Subject> subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.subject_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Subject subject = subjects.get(position);
        holder.name.setText(subject.getName());
        // The image value is a drawable resource id, loaded directly from the app's resources.
        holder.image.setImageResource(subject.getImage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is passed; the subject's id is not added to the intent.
                context.startActivity(new Intent(context, ChaptersListActivity.class).putExtra("title", subject.getName()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView image;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvSubject);
            image = itemView.findViewById(R.id.ivSubject);
        }
    }
}
