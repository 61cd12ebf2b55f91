/*
 * Shows a list of Contact records in a RecyclerView, putting each contact's phone in one text view
 * and turning its email field, used here as a code, into a label in the other. onCreateViewHolder
 * inflates a row and CategoryHolder looks up its two text views once; onBindViewHolder then fills
 * them for each position. The public categories list is kept by reference, so getItemCount follows
 * any change made to it.
 */
package adapter2;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Contact;

import com.pridevio.rainbow.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    Context context;
    public List<Contact> categories;

    public CategoryAdapter(Context context, List<Contact> categories) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {

        holder.origin.setText(categories.get(position).getPhone());
        // The email field carries a code: "1" shows Optional, "2" Main, "3" Additional. Calling
        // equals on the returned value throws NullPointerException if the email is null.
        if ((categories.get(position).getEmail()).equals("1")){
            holder.destination.setText("Optional");
        }else if ((categories.get(position).getEmail()).equals("2")){
            holder.destination.setText("Main");
        }else if ((categories.get(position).getEmail()).equals("3")){
            holder.destination.setText("Additional");
        }else {
            return;
        }
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent with attachToRoot false, so the row gets the parent's layout
        // params but RecyclerView adds it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hh_list_item, viewGroup, false);
        return new CategoryHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryHolder extends RecyclerView.ViewHolder {
        TextView origin, destination;

        public CategoryHolder(View view) {
            super(view);
            origin = (TextView) view.findViewById(R.id.textOrigin);
            destination = (TextView) view.findViewById(R.id.textDestination);
        }
    }

    @Override
    public void onViewRecycled(CategoryHolder holder) {
        // Only hands off to the base class; no per-row cleanup happens when a row is recycled.
        super.onViewRecycled(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Keeps the normal registration, then writes an error-level log entry each time an
        // observer registers.
        super.registerAdapterDataObserver(observer);

        Log.e("data","sdsdadsd");
    }
}
