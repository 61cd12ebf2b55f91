/*
 * Renders each reviewed question as a row with "number. question", its result text, and its
 * options one per line. An option is tagged when its correct_answer or user_answer field equals
 * "selected".
 */
package examresults;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The per-question review of a section: question, options marked as the child's answer and the right one, result. */
public class QnsAdapter extends RecyclerView.Adapter<QnsAdapter.Holder> {

    private final Context context;
    private final ArrayList<QuestionItem> questions;

    public QnsAdapter(Context context, ArrayList<QuestionItem> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.qns_result_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        QuestionItem question = questions.get(position);
        holder.question.setText(question.getQuestionNumber() + ". " + question.getQuestion());
        holder.result.setText(question.getResult());
        StringBuilder options = new StringBuilder();
        // getOptions must be non-null here. An empty array leaves the options text blank.
        for (int i = 0; i < question.getOptions().length(); i++) {
            try {
                JSONObject option = question.getOptions().getJSONObject(i);
                options.append(option.optString("option"));
                // An option can carry both tags, so a right answer that was chosen reads "B
                // (correct answer) (your answer)".
                if (option.getString("correct_answer").equals("selected")) {
                    options.append(" (correct answer)");
                }
                if (option.getString("user_answer").equals("selected")) {
                    options.append(" (your answer)");
                }
                options.append('\n');
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // trim removes the newline left after the last option.
        holder.options.setText(options.toString().trim());
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView question, options, result;

        Holder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.tvQnsQuestion);
            options = itemView.findViewById(R.id.tvQnsOptions);
            result = itemView.findViewById(R.id.tvQnsResult);
        }
    }
}
