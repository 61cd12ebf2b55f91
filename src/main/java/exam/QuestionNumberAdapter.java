/*
 * Shows a section's question numbers as coloured tiles. A tapped tile's id, number and position go
 * to the QuestionSelectListener given at construction. The adapter never changes the flags itself,
 * so the listener's owner must update the items and refresh the adapter before the colours change.
 */
package exam;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;

import java.util.ArrayList;

/** The question numbers of a section; a number tells the listener to show that question. */
public class QuestionNumberAdapter extends RecyclerView.Adapter<QuestionNumberAdapter.Holder> {

    private final Context context;
    private final ArrayList<QuestionItem2> questions;
    private final QuestionSelectListener listener;

    public QuestionNumberAdapter(Context context, ArrayList<QuestionItem2> questions, QuestionSelectListener listener) {
        this.context = context;
        this.questions = questions;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.question_number_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final QuestionItem2 question = questions.get(position);
        holder.number.setText(question.getNumber());
        // A current question is yellow, otherwise a selected one is green, otherwise the tile is
        // light grey. A question that is both current and selected shows yellow.
        holder.number.setBackgroundColor(question.isCurrent() ? Color.YELLOW : question.isSelected() ? Color.GREEN : Color.LTGRAY);
        holder.number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, so it can go stale if items are inserted
                // or removed without a rebind.
                listener.onQuestionSelected(question.getId(), question.getNumber(), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView number;

        Holder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.tvQuestionNumber);
        }
    }
}
