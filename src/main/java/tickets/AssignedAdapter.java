/*
 * Binds a list of preformatted strings, one per row, to the tv_assigned text of assigned_item
 * rows; the adapter formats nothing itself. It holds the caller's list, so the caller must notify
 * the adapter after changing it.
 */
package tickets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;

import java.util.List;

/** The staff a ticket is assigned to ("name  (role)"). */
public class AssignedAdapter extends RecyclerView.Adapter<AssignedAdapter.AssignedHolder> {
    Context context;
    List<String> names;

    public AssignedAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public AssignedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AssignedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.assigned_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AssignedHolder holder, int position) {
        // Each string is shown as given; whoever builds the list decides the name and role layout.
        holder.name.setText(names.get(position));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class AssignedHolder extends RecyclerView.ViewHolder {
        TextView name;

        AssignedHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_assigned);
        }
    }
}
