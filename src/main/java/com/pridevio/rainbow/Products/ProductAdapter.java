/*
 * Binds a list of CategoryItem entries to rows of a BaseAdapter-backed list, each row showing a
 * title, a Glide-loaded image and a pay button. Rows are inflated from product_item once and then
 * recycled, with their child views cached in a ViewHolder kept as the view's tag. The mode fixed
 * at construction decides whether the product label shows and which screen the button opens. Mode
 * 1 starts SingleProductAct with the product id and schoolId, and any other mode starts
 * OrderManagement_Act with the item id as Cat_id.
 */
package com.pridevio.rainbow.Products;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pridevio.rainbow.R;

import shop.CategoryItem;
import shop.ProductItem;
import target.BitmapTarget;

import java.util.ArrayList;

public class ProductAdapter extends BaseAdapter
{
    static
    {
        // Runs once, when the class is loaded, and turns on AppCompat loading of vector drawables
        // from resources for the whole process before any row is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    String schoolId;
    ProductListener listener;
    String labelOne = "";
    String labelTwo = "";
    String labelThree = "";
    String labelFour = "";
    /**
     * Drives getCount, the row titles, the image URLs and the ids put into launched intents.
     */
    ArrayList<CategoryItem> products;
    ArrayList<ProductItem> categories;
    Context context;
    /**
     * A value of 1 shows the product label and a "view" button, and any other value hides the
     * label.
     */
    int mode;

    public ProductAdapter(Context context, ArrayList<CategoryItem> products, ArrayList<ProductItem> categories, int mode)
    {
        this.context = context;
        this.mode = mode;
        this.products = products;
        this.categories = categories;
    }

    public void setListener(ProductListener listener)
    {
        this.listener = listener;
    }

    @Override
    public int getCount()
    {
        return products.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position boxed as an Integer, not the CategoryItem, so callers that need the
        // data must index products themselves.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        View rowView = view;
        ViewHolder viewHolder;
        // A null view means there is nothing to recycle, so the row is inflated and its child
        // lookups are cached once; recycled rows take the holder back from the tag.
        if (rowView == null)
        {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.product_item, parent, false);
            viewHolder.image = (ImageView) rowView.findViewById(R.id.image);
            viewHolder.title = (TextView) rowView.findViewById(R.id.title);
            viewHolder.addItemLayout = (LinearLayout) rowView.findViewById(R.id.add_item);
            viewHolder.payButton = (Button) rowView.findViewById(R.id.paynow);
            viewHolder.productLabel=(RelativeLayout) rowView.findViewById(R.id.productlbl);
            // store the holder with the view.
            rowView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // Both branches set the label's visibility, so a recycled row never keeps a state left
        // from an earlier bind.
        if(mode==1)
        {
            viewHolder.productLabel.setVisibility(View.VISIBLE);
            viewHolder.payButton.setText("view");
            viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == 1) {
                        try {
                            Intent i = new Intent(context, SingleProductAct.class);
                            i.putExtra("product_id",
                                    products.get(position).getId());
                            i.putExtra("school_id",schoolId);
                            context.startActivity(i);
                        } catch (Exception e) {
                            Log.e("Exception",e.toString());
                        }
                    }
                    else {
                        Intent i = new Intent(context, OrderManagement_Act.class).putExtra("Cat_id", products.get(position).getId());
                       context.startActivity(i);
                    }
                }
            });
        } else {
            viewHolder.productLabel.setVisibility(View.GONE);
        }
        viewHolder.title.setText(products.get(position).getTitle());
        // Loads the image as a Bitmap and shows the background drawable until it arrives; the
        // BitmapTarget subclass only passes the bitmap on to its parent.
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(products.get(position).getImageUrl())
                .placeholder(R.drawable.background);
        builder.into(new BitmapTarget(viewHolder.image) {
            @Override
            protected void setResource(Bitmap bitmap) {
                super.setResource(bitmap);
            }
        });
        // This listener is set on every row whatever the mode and replaces any earlier one, so it
        // is the one that runs. The position is captured per bind, so a recycled row opens the
        // item it currently shows.
        viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) {
                    try {
                        Intent i = new Intent(context, SingleProductAct.class);
                        i.putExtra("product_id",
                                products.get(position).getId());
                        i.putExtra("school_id",schoolId);
                        context.startActivity(i);
                    } catch (Exception e) {
                        Log.e("Exception",e.toString());
                    }
                }
                else {
                    Intent i = new Intent(context, OrderManagement_Act.class).putExtra("Cat_id", products.get(position).getId());
                    context.startActivity(i);
                }
            }
        });

        return rowView;
    }

    public interface ProductListener {
    }

   /**
    * Holds a row's child views so that findViewById runs once per inflated row rather than on
    * every bind.
    */
   static class ViewHolder {
        TextView title;
        ImageView image;
        LinearLayout addItemLayout;
        RelativeLayout productLabel;
       Button payButton;
    }
}
