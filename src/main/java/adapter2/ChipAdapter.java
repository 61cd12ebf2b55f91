/*
 * Shows a list of removable string chips in a RecyclerView; tapping a chip's close button reports
 * it to a SubjectRemovalListener and then deletes it. The list passed in is modified in place, so
 * the caller's list shrinks too.
 */
package adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;

import java.util.ArrayList;

import network.SubjectRemovalListener;

public class ChipAdapter extends RecyclerView.Adapter<ChipAdapter.ChipViewHolder> {
    Context context;
    ArrayList<String> chips;
    int layoutRes;
    private SubjectRemovalListener listener;

    public class ChipViewHolder extends RecyclerView.ViewHolder {
        ImageView closeButton;
        TextView nameView;

        public ChipViewHolder(View view) {
            super(view);
            this.closeButton = (ImageView) view.findViewById(R.id.btn_close);
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public ChipAdapter(Context context, ArrayList<String> chips, int layoutRes, SubjectRemovalListener listener) {
        this.context = context;
        this.chips = chips;
        this.layoutRes = layoutRes;
        this.listener = listener;
    }

    /**
     * Removes by index from the caller's list and rebinds every row; that full refresh is what
     * updates the position captured by each close button.
     */
    private void removeChip(int position) {
        this.chips.remove(position);
        Log.e("removed", String.valueOf(position));
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.chips.size();
    }

    public void onBindViewHolder(ChipViewHolder chipViewHolder, @SuppressLint("RecyclerView") final int position) {
        chipViewHolder.nameView.setText(this.chips.get(position));
        chipViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The listener is told before the removal, so the chip text is still at this
                // position; it receives the position minus one, as a string, along with that text.
                ChipAdapter.this.listener.onSubjectRemoved(String.valueOf(position - 1), ChipAdapter.this.chips.get(position));
                ChipAdapter.this.removeChip(position);
            }
        });
    }

    public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChipViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chip_item, parent, false));
    }
}
