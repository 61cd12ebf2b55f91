/*
 * Binds a list of CartItem rows to cart_item views in a RecyclerView. Each row shows the picture,
 * name, attribute, quantity and rupee amount, and its remove button reports the row's product id
 * to the listener. The adapter keeps the caller's list, not a copy, so the caller changes that
 * list and then notifies the adapter.
 */
package shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pridevio.rainbow.R;

import java.util.ArrayList;

/** The cart's rows: picture, name, attribute, quantity, amount and a remove button. */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartHolder> {

    private final Context context;
    /**
     * The caller's list, held by reference; getItemCount and binding read it as it currently is.
     */
    private final ArrayList<CartItem> items;
    private final CartItemListener listener;

    public CartAdapter(Context context, ArrayList<CartItem> items, CartItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public CartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CartHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CartHolder holder, int position) {
        final CartItem item = items.get(position);
        holder.name.setText(item.getProductName());
        holder.attribute.setText(item.getAttribute());
        // Quantity is a string, so it prints as stored: "2" gives "Qty : 2".
        holder.quantity.setText("Qty : " + item.getQuantity());
        holder.amount.setText("\u20B9 " + item.getAmount());
        // Glide shows the background drawable until the picture loads, and ties the load to the
        // context.
        Glide.with(context).load(item.getImageUrl()).placeholder(R.drawable.background).into(holder.image);
        // The lambda captures this row's item, so a recycled holder gets a new listener on each
        // bind; the listener gets the product id, not the position.
        holder.remove.setOnClickListener(v -> listener.onRemoveItem(item.getProductId()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class CartHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, attribute, quantity, amount;
        Button remove;

        CartHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.cart_image);
            name = itemView.findViewById(R.id.cart_name);
            attribute = itemView.findViewById(R.id.cart_attribute);
            quantity = itemView.findViewById(R.id.cart_quantity);
            amount = itemView.findViewById(R.id.cart_amount);
            remove = itemView.findViewById(R.id.cart_remove);
        }
    }
}
