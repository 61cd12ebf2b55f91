/*
 * Lists the answer options of one question as tappable text rows. Tapping a row makes that option
 * the only selected one in the shared list. It also stores the option's id under selected_option
 * in the ol_exam preferences, then rebinds every row so the green highlight moves to it.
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

/** The options of the question on screen; choosing one keeps its id as ol_exam.selected_option for the submit. */
public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.Holder> {

    private final Context context;
    private final ArrayList<OptionItem> options;

    public OptionAdapter(Context context, ArrayList<OptionItem> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.option_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final OptionItem option = options.get(position);
        holder.text.setText(option.getText());
        holder.text.setBackgroundColor(option.isSelected() ? Color.GREEN : Color.TRANSPARENT);
        holder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This keeps at most one option selected. The match is by reference, so two option
                // objects with equal ids are still told apart.
                for (OptionItem item : options) {
                    item.setSelected(item == option);
                }
                // apply writes asynchronously, and each tap overwrites the previous value, so the
                // preference holds only the latest choice.
                context.getSharedPreferences("ol_exam", Context.MODE_PRIVATE).edit()
                        .putString("selected_option", option.getId()).apply();
                // A full rebind is needed because the previously selected row, wherever it is in
                // the list, must lose its highlight.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tvOption);
        }
    }
}
