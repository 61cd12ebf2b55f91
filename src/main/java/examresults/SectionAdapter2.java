/*
 * Lists each exam section's result as a title and a multi-line summary of counts and marks. A
 * negative-marks block is added when negative marking is on. A view-questions link appears only
 * for sections whose qaResult is "yes", and it opens QnsResultActivity with that section's id.
 */
package examresults;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.OnlineObjectives.QnsResultActivity;
import com.pridevio.rainbow.R;

import java.util.ArrayList;

/** The result of each section; when the school allows it (qaResult "yes") a section opens its per-question review. */
public class SectionAdapter2 extends RecyclerView.Adapter<SectionAdapter2.Holder> {

    private final Context context;
    private final ArrayList<SectionItem2> sections;
    /**
     * Only the value 1 adds the negative marks and final score lines; any other value leaves them
     * out.
     */
    private final int negativeMarking;

    public SectionAdapter2(Context context, ArrayList<SectionItem2> sections, int negativeMarking) {
        this.context = context;
        this.sections = sections;
        this.negativeMarking = negativeMarking;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.section_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final SectionItem2 section = sections.get(position);
        holder.title.setText(section.getTitle());
        String details = "Questions: " + section.getTotalQuestions() + "\nAttempted: " + section.getAttempted()
                + "\nCorrect: " + section.getCorrect() + "\nIncorrect: " + section.getIncorrect()
                + "\nSkipped: " + section.getSkipped() + "\nMarks: " + section.getStudentMarks() + "/" + section.getTotalMarks();
        // Percentage always comes last, after the optional block. With negative marking on, the
        // text ends "…Negative Marks: 2\nFinal Score: 18\nPercentage: 45".
        if (negativeMarking == 1) {
            details += "\nNegative Marks: " + section.getNegativeMarks() + "\nFinal Score: " + section.getFinalScore();
        }
        holder.details.setText(details + "\nPercentage: " + section.getPercentage());
        // qaResult must be non-null for every section, since equals is called on it. Visibility is
        // set on each bind so recycled rows are reset.
        holder.view.setVisibility(section.getQaResult().equals("yes") ? View.VISIBLE : View.GONE);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No NEW_TASK flag is added here, unlike in SectionAdapter, so the context given
                // to this adapter needs to be one that can start activities directly.
                context.startActivity(new Intent(context, QnsResultActivity.class).putExtra("selected_section_id", section.getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView title, details, view;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvResultTitle);
            details = itemView.findViewById(R.id.tvResultDetails);
            view = itemView.findViewById(R.id.tvViewQuestions);
        }
    }
}
