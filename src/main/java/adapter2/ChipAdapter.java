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

    public ChipAdapter(Context context2, ArrayList<String> arrayList, int i, SubjectRemovalListener subjectRemovalListener) {
        this.context = context2;
        this.chips = arrayList;
        this.layoutRes = i;
        this.listener = subjectRemovalListener;
    }

    private void removeChip(int i) {
        this.chips.remove(i);
        Log.e("removed", String.valueOf(i));
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.chips.size();
    }

    public void onBindViewHolder(ChipViewHolder chipViewHolder, @SuppressLint("RecyclerView") final int i) {
        chipViewHolder.nameView.setText(this.chips.get(i));
        chipViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ChipAdapter.this.listener.onSubjectRemoved(String.valueOf(i - 1), ChipAdapter.this.chips.get(i));
                ChipAdapter.this.removeChip(i);
            }
        });
    }

    public ChipViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ChipViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chip_item, viewGroup, false));
    }
}
