/*
 * Binds a list of BookDetailItem entries to list rows, one row per element, each showing a title,
 * a unit price line and a line total. getView inflates the row layout only when no recycled view
 * is passed in, keeps the child views in a BookDetailHolder stored as the view's tag, and
 * otherwise takes the holder back from the tag. The list is kept by reference, so its current size
 * always drives getCount.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import app.model.BookDetailItem;

import com.pridevio.rainbow.R;

import java.util.ArrayList;

public class BookDetailAdapter extends BaseAdapter {

        Context context;
        ArrayList<BookDetailItem> items;

        static {
            // Runs once when the class loads, so vector drawables referenced from resources work
            // on older platform versions through AppCompat.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }

        public BookDetailAdapter(Context context,
                                  ArrayList<BookDetailItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, boxed as an Integer, rather than the BookDetailItem at
            // that position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView = view;
            BookDetailHolder holder = null;

            if (itemView == null) {
                holder = new BookDetailHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                // Passing the parent with attachToRoot false applies the layout's own LayoutParams
                // without adding the row to the parent here.
                itemView = inflater.inflate(R.layout.booksetdetail_item,viewGroup, false);
                holder.title = (TextView) itemView.findViewById(R.id.showcase_title);
                holder.date = (TextView) itemView.findViewById(R.id.date_event);
                holder.score = (TextView) itemView.findViewById(R.id.scorett);
                holder.rank = (TextView) itemView.findViewById(R.id.ranktt);
                holder.image = (ImageView) itemView.findViewById(R.id.showcase_image);
                // Storing the holder as the tag lets a recycled view skip every findViewById
                // lookup.
                itemView.setTag(holder);

            } else {
                holder = (BookDetailHolder) itemView.getTag();
            }

            // The image and date views are hidden on every bind, so no row shows them, although
            // the date text is still filled in.
            holder.image.setVisibility(View.GONE);
            holder.title.setText(items.get(i).getTitle());
            holder.date.setText("Quantity : "+items.get(i).getQuantity());

            holder.date.setVisibility(View.GONE);
            // Price "50" with quantity "3" shows "Price : ₹50/piece   X 3", and the total line
            // below parses both with Integer.parseInt to show "₹ 150"; a non-integer string there
            // throws NumberFormatException during binding.
            holder.score.setText("Price : "+"\u20B9"+items.get(i).getPrice()+"/piece"+"   X "+items.get(i).getQuantity());
            // total = quantity * price per piece
            holder.rank.setText("\u20B9 "+Integer.parseInt(items.get(i).getQuantity()) * Integer.parseInt(items.get(i).getPrice()));

            return itemView;
        }

        /**
         * Caches one row's views so binding only sets text and visibility.
         */
        static class BookDetailHolder {
            ImageView image;
            TextView  title, date,score,rank;
        }
    }
