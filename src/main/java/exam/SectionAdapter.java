/*
 * Lists an online exam's sections with a title and an answered-out-of-total count. Tapping a
 * section starts SingleSectionActivity and passes it all of that section's data as intent extras,
 * including its question array serialised to JSON text.
 */
package exam;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.OnlineObjectives.SingleSectionActivity;
import com.pridevio.rainbow.R;

import java.util.ArrayList;

/** The sections of an online exam; a section opens its instructions (SingleSectionActivity). */
public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.Holder> {

    private final Context context;
    private final ArrayList<SectionItem> sections;

    public SectionAdapter(Context context, ArrayList<SectionItem> sections) {
        this.context = context;
        this.sections = sections;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.obj_section_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SectionItem section = sections.get(position);
        holder.title.setText(section.getTitle());
        // The counts are plain strings joined as given: answered "0" (the SectionItem default) and
        // total "10" show "0/10 Answered".
        holder.count.setText(section.getAnsweredCount() + "/" + section.getQuestionCount() + " Answered");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question array is sent as its toString JSON text under QuestionsArray.
                // FLAG_ACTIVITY_NEW_TASK lets the launch work even when the stored context is not
                // an Activity.
                context.startActivity(new Intent(context, SingleSectionActivity.class)
                        .putExtra("section_title", section.getTitle())
                        .putExtra("imageUrl", section.getImageUrl())
                        .putExtra("description", section.getDescription())
                        .putExtra("QuestionsArray", section.getQuestions().toString())
                        .putExtra("section_id", section.getId())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView title, count;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvSectionTitle);
            count = itemView.findViewById(R.id.tvSectionCount);
        }
    }
}
