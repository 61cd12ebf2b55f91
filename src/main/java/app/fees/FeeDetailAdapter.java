/*
 * Shows fee items as list rows, each with a name, a reformatted date and an amount. Views are
 * reused through a holder stored in each row's tag. Dates arrive as yyyy-MM-dd and are shown as
 * dd/MM/yyyy next to the name. Amounts get a rupee sign, as a parsed integer when possible and as
 * the raw text otherwise.
 */
package app.fees;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.pridevio.rainbow.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FeeDetailAdapter extends BaseAdapter {

    ArrayList<FeeItem> feeItems;
    Context context;

    static {
        // Runs once when the class loads and turns on AppCompat's support for vector drawables
        // from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public FeeDetailAdapter(Context context, ArrayList<FeeItem> feeItems) {
        this.context = context;
        this.feeItems = feeItems;
    }

    @Override
    public int getCount() {
        return feeItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the FeeItem; getItemId does the same.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class FeeViewHolder {
        TextView nameView, amountView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeeViewHolder holder;
        View itemView;

        // A new row inflates the layout and caches both text views in a holder. A recycled row
        // reads the holder back from its tag, so the tag must always be set on creation.
        if (convertView == null) {
            holder = new FeeViewHolder();
            itemView = LayoutInflater.from(context).inflate(R.layout.fee_sublist_item, parent, false);

            holder.nameView = (TextView) itemView.findViewById(R.id.feeName);
            holder.amountView = (TextView) itemView.findViewById(R.id.amount);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (FeeViewHolder) itemView.getTag();
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parse = df.parse(feeItems.get(position).getDate());
            // The same formatter first parses with the input pattern, then switches to the display
            // pattern. If parsing fails, the name view is not set for this position.
            df.applyPattern("dd/MM/yyyy");
            String strDate = df.format(parse);
            holder.nameView.setText(feeItems.get(position).getName()+" ( "+strDate+" ) ");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String amount = feeItems.get(position).getAmount();
        try {
            // parseInt drops leading zeros, so 0150 shows as 150. A decimal like 150.50, or null,
            // throws NumberFormatException and falls back to the raw text, with null shown as
            // empty.
            holder.amountView.setText("₹ " + Integer.parseInt(amount));
        } catch (NumberFormatException e) {
            holder.amountView.setText("₹ " + (amount == null ? "" : amount));
        }
        return itemView;

    }
}
