/*
 * Shows a list of strings as read-only chips in a RecyclerView. Each row inflates chip_item, puts
 * its string in the name text and hides the close icon.
 */
package adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.rainbow.R;

import java.util.ArrayList;

public class ChipAdapter2 extends RecyclerView.Adapter<ChipAdapter2.ChipViewHolder>
{
    /**
     * The caller's list is held by reference, not copied. getItemCount reads its size directly, so
     * later changes to that list show up after a notify call.
     */
    ArrayList<String> items;
    Context context;

    public  ChipAdapter2(Context context,ArrayList<String> items)
    {
        this.context=context;
        this.items=items;
    }



    @Override
    public void onBindViewHolder(final ChipViewHolder holder, @SuppressLint("RecyclerView") final int position)
    {
        holder.nameText.setText (items.get (position));

        // setPadding takes pixels, so the 8 and 20 insets do not scale with screen density.
        holder.nameText.setPadding(8,0,20,0);
        // The close icon is hidden on every bind, so no chip shown by this adapter offers removal.
        holder.closeButton.setVisibility(View.GONE);

    }

    @Override
    public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chip_item, parent, false);

        return new ChipViewHolder(v);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    public class ChipViewHolder extends RecyclerView.ViewHolder
    {
        ImageView closeButton;
        TextView nameText;

        public ChipViewHolder(View itemView)
        {
            super(itemView);
            closeButton = itemView.findViewById(R.id.btn_close);
            nameText = itemView.findViewById(R.id.tv_name);

        }
    }
}
