/*
 * Fills simple two-line list rows from Attributes items, showing each item's key and its type as
 * text. getView inflates the row only when no recycled view is passed, stores a SportsHolder with
 * both text views as the view's tag, and reuses it for later binds. The item list is kept by
 * reference, so getCount follows its current size.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import app.model.Attributes;

import com.pridevio.rainbow.R;

import java.util.ArrayList;

public class SportsAdapter extends BaseAdapter {

        Context context;
        ArrayList<Attributes> items;

        static {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }

        public SportsAdapter(Context context,
                                  ArrayList<Attributes> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the Attributes item.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView = view;
            SportsHolder holder = null;

            if (itemView == null) {
                holder = new SportsHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                // Inflated with attachToRoot false so the list, not this call, adds the row to the
                // parent.
                itemView = inflater.inflate(R.layout.sports_new_item,viewGroup, false);
                holder.title = (TextView) itemView.findViewById(R.id.showcase_title);
                // The view held in the image field is a TextView with id img and gets text, not a
                // picture.
                holder.image = (TextView) itemView.findViewById(R.id.img);
                itemView.setTag(holder);
            } else {
                holder = (SportsHolder) itemView.getTag();
            }

            // Key fills the title and type fills the img text view for every bind, overwriting
            // whatever a recycled row showed.
            holder.title.setText(items.get(i).getKey());
            holder.image.setText(items.get(i).getType());
            return itemView;
        }

        /**
         * Both fields are TextViews resolved once per inflated row.
         */
        static class SportsHolder {
            TextView title;
            TextView image;
        }
    }
