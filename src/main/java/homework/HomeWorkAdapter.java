package homework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;

import java.util.ArrayList;

/** The child's homework replies with the teacher's remarks, filtered by subject. */
public class HomeWorkAdapter extends RecyclerView.Adapter<HomeWorkAdapter.ViewHolder> {

    Context context;
    ArrayList<HomeWorkItem> allItems;
    ArrayList<HomeWorkItem> shownItems = new ArrayList<>();
    ArrayList<String> fileNames;
    String imagesPath;

    public HomeWorkAdapter(Context context, ArrayList<HomeWorkItem> items, ArrayList<String> fileNames, String imagesPath) {
        this.context = context;
        this.allItems = items;
        this.fileNames = fileNames;
        this.imagesPath = imagesPath;
        shownItems.addAll(items);
    }

    public void updateItems(ArrayList<HomeWorkItem> items) {
        allItems = items;
        shownItems = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /** An empty filter ("") shows every reply; otherwise only those of the subject. */
    public void filterBySubject(String subjectId, String filter) {
        shownItems.clear();
        for (HomeWorkItem item : allItems) {
            if (filter.isEmpty() || subjectId.equals(item.getSubject())) {
                shownItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.hw_remarks_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeWorkItem item = shownItems.get(position);
        holder.subjectView.setText(item.getTitle());
        holder.dateView.setText(item.getDate());
        holder.remarksView.setText(item.getRemarks());
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView subjectView, dateView, remarksView;

        ViewHolder(View view) {
            super(view);
            subjectView = view.findViewById(R.id.tvSubject);
            dateView = view.findViewById(R.id.tvDate);
            remarksView = view.findViewById(R.id.tvRemarks);
        }
    }
}
