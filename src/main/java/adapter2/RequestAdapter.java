/*
 * Fills list rows from BookItem requests, showing a title, an amount, a coloured status badge and
 * a circular picture loaded from a URL. getView inflates the row only when no recycled view is
 * given, keeping its views in a RequestHolder set as the view's tag, then rebinds every field for
 * the position. The status string picks the badge text and background, and Glide loads the picture
 * asynchronously into the holder's image view.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import app.model.BookItem;

import com.bumptech.glide.Glide;
import com.pridevio.rainbow.R;
import com.pridevio.rainbow.views.CircularImageView;

import java.util.ArrayList;

public class RequestAdapter extends BaseAdapter {

    Context context;
    ArrayList<BookItem> requests;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public RequestAdapter(Context context,
                      ArrayList<BookItem> requests) {
        this.context = context;
        this.requests = requests;
    }

    @Override
    public int getCount() {
        return requests.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, boxed as an Integer, not the BookItem.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View itemView = view;
        RequestHolder holder = null;

        if (itemView == null) {
            holder = new RequestHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // The parent is passed with attachToRoot false so the layout's params apply while the
            // list adds the row itself.
            itemView = inflater.inflate(R.layout.booksetrequest_item,viewGroup, false);
            holder.title = (TextView) itemView.findViewById(R.id.showcase_title);
            holder.amount = (TextView) itemView.findViewById(R.id.scorett);
            holder.status = (TextView) itemView.findViewById(R.id.ranktt);
            holder.picture = (CircularImageView) itemView.findViewById(R.id.pic);
            itemView.setTag(holder);

        } else {
            // A recycled view brings its holder back through the tag, avoiding new view lookups.
            holder = (RequestHolder) itemView.getTag();
        }


        holder.title.setText(requests.get(i).getTitle());
        holder.amount.setText(requests.get(i).getAmount());
        // status "1" = pending, "2" = approved, anything else = rejected/cancelled
        if(requests.get(i).getStatus().equals("1")){
            // Each branch sets both text and background, so a recycled row never keeps the
            // previous row's badge colour; a null status throws NullPointerException at the first
            // equals.
            holder.status.setText("pending");
            holder.status.setBackground(context.getResources().getDrawable(R.drawable.border2blue));
        }else{
            if(requests.get(i).getStatus().equals("2")){
                holder.status.setText("approved");
                holder.status.setBackground(context.getResources().getDrawable(R.drawable.border2green));
            }else{
                holder.status.setText("rejected/cancelled");
                holder.status.setBackground(context.getResources().getDrawable(R.drawable.border2red));
            }
        }

        // Glide decodes the URL as a bitmap, shows the duser placeholder until it loads and
        // center-crops it; targeting the holder's view replaces any earlier load still pending for
        // that recycled view.
        Glide.with(context)
                .asBitmap()
                .load(requests.get(i).getImageUrl())
                .placeholder(context.getDrawable(R.drawable.duser))
                .centerCrop()
                .into(holder.picture);

        return itemView;
    }

    /**
     * Caches one row's views between binds.
     */
    static class RequestHolder {
        CircularImageView picture;
        TextView status ,title, amount;
    }
}
