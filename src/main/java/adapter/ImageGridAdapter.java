/*
 * Backs a grid of bitmaps held in a caller-owned list. getView inflates or reuses a cell and shows
 * the bitmap at that position turned by the current rotation code. A tap on the image opens it
 * full screen in a dialog, and a tap on the delete icon removes it from the list. Reused cells
 * keep their listeners, and a ViewHolder whose position is rewritten on each bind tells those
 * listeners which row they act on. refresh swaps in a new list, context and rotation, then redraws
 * the grid.
 */
package adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridevio.rainbow.R;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {
     LayoutInflater inflater;
      Context context;
      int layoutRes;      // layout resource id of the UI element
      String title;
      /**
       * The rotation code is read by getView and the image click handler: 6, 3 and 8 turn the
       * bitmap by 90, 180 and 270 degrees, and 0 (the default) or any other value leaves it
       * unrotated.
       */
      int rotation;
    /**
     * The constructor stores the caller's list itself, so removeImage changes that same list.
     */
    ArrayList<Bitmap> bitmaps;   // list of images to be displayed

     public ImageGridAdapter(Context context, int layoutRes, ArrayList<Bitmap> bitmaps, String title){
         // set the parameters
         this.context = context;
         this.layoutRes = layoutRes;
         this.bitmaps = bitmaps;
         this.title = title;

         // create an inflater for the layout
         this.inflater = LayoutInflater.from(context);
     }

     // remove the image with the given index
     private void removeImage(int index) {
         // remove the image at the given index and update the BaseAdapter
         bitmaps.remove(index);
         // This makes the grid re-read getCount and rebind its cells. For example, removing index
         // 2 of 5 leaves 4 items, and the old index 3 now binds at position 2.
         notifyDataSetChanged();
     }

     public void showFullImage(Bitmap bitmap){

         //create a new dialog
         final Dialog dialog = new Dialog(context);
         // The no-title feature is requested before any content is added, and the transparent
         // background leaves only the image visible.
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
         dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
             @Override
             public void onDismiss(DialogInterface dialog) {
             }
         });
         ImageView imageView = new ImageView(context);
         imageView.setImageBitmap(bitmap);

         dialog.addContentView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

         dialog.show();

         imageView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 dialog.dismiss();
             }
         });
     }

    /**
     * Replaces the backing list and rotation code, then rebinds the visible cells through getView
     * with the new rotation.
     */
    public void refresh(Context context, ArrayList<Bitmap> bitmaps, int rotation) {
        // update the list of images and refresh the data
        this.rotation = rotation;
        this.context = context;
        this.bitmaps = bitmaps;
        this.title = title;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // return the number of images in the list
        return bitmaps.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no cell is free for reuse, so a new one is inflated and its
        // listeners are created once and kept with it through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.deleteView = (ImageView) convertView.findViewById(com.pridevio.rainbow.R.id.imageView2);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap bitmap;
                    // A rotated bitmap is built again from the list entry at click time, so the
                    // dialog shows the same orientation that getView drew.
                    if(rotation == 6){
                        bitmap = utils.ImageUtils.rotateBitmap(bitmaps.get(holder.position), 90);
                    }else if(rotation == 3){
                        bitmap = utils.ImageUtils.rotateBitmap(bitmaps.get(holder.position), 180);
                    }else if(rotation == 8){
                        bitmap = utils.ImageUtils.rotateBitmap(bitmaps.get(holder.position), 270);
                    }else{
                        bitmap = bitmaps.get(holder.position);
                    }
                    showFullImage(bitmap);
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeImage(holder.position);
                }
            });
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // recycled views keep their listeners, so they read the current position from the holder
        holder.position = position;
        // The rotated result is only set on the view and is not stored back into the list.
        Bitmap bitmap;
        if(rotation == 6){
            bitmap = utils.ImageUtils.rotateBitmap(bitmaps.get(position), 90);
            holder.imageView.setImageBitmap(bitmap);
        }else if(rotation == 3){
            bitmap = utils.ImageUtils.rotateBitmap(bitmaps.get(position), 180);
            holder.imageView.setImageBitmap(bitmap);
        }else if(rotation == 8){
            bitmap = utils.ImageUtils.rotateBitmap(bitmaps.get(position), 270);
            holder.imageView.setImageBitmap(bitmap);
        }else{
            holder.imageView.setImageBitmap(bitmaps.get(position));
        }
        return convertView;
    }
    /**
     * Holds a cell's two views and the position it is bound to. getView sets the position on every
     * bind, and the click listeners read it when tapped.
     */
    class ViewHolder{
         ImageView imageView; // the image view for the image
        ImageView deleteView;
        int position;
    }
}
