/*
 * Backs a grid of bitmaps in which each cell shows its image rotated according to an EXIF
 * orientation code. Tapping the image opens a full-screen dialog, and tapping the delete view
 * removes that bitmap. The adapter keeps the caller's list by reference, so removals also change
 * the caller's list. updateData swaps in a new list, context and orientation and then redraws.
 */
package app.assignment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridevio.rainbow.R;

import java.util.ArrayList;

import utils.ImageUtils;

public class ImageGridAdapter extends BaseAdapter {
    Context context;
    ArrayList<Bitmap> bitmaps;
    /**
     * The inflated layout must contain views with ids image and imageView2, which getView looks
     * up.
     */
    int itemLayout;
    LayoutInflater inflater;
    String label;
    // EXIF orientation value applied to every bitmap before display
    int rotation;
    public ImageGridAdapter(Context context, int itemLayout, ArrayList<Bitmap> bitmaps,String label) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.itemLayout = itemLayout;
        this.label = label;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Removes by adapter position and redraws, so the remaining cells are rebound and their
     * holders get their new positions.
     */
    private void removeBitmap(int position) {
        bitmaps.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Shows the bitmap in an untitled dialog with a transparent background and a full-size
     * ImageView; tapping the image closes the dialog.
     */
    public void showFullscreen(Bitmap bitmap) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Remove the title bar
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        dialog.addContentView(imageView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));

        dialog.show();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }

    /**
     * rotation must be an ExifInterface orientation constant, not degrees. For example, passing 90
     * matches none of the cases, so images show unrotated.
     */
    public void updateData(Context context, ArrayList<Bitmap> bitmaps, int rotation) {

        this.rotation = rotation;
        this.context = context;
        this.bitmaps = bitmaps;
        label=label;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Click listeners are attached once per inflated view and read vH.position when clicked,
        // so a recycled cell acts on the item it currently shows.
        ViewHolder vH;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayout, parent, false);
            vH = new ViewHolder();
            vH.imageView = (ImageView) convertView.findViewById(R.id.image);
            vH.deleteView = (ImageView) convertView.findViewById(com.pridevio.rainbow.R.id.imageView2);

            vH.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap bitmap = null;
                    // The full-screen copy gets the same rotation as its cell.
                    if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                        bitmap = ImageUtils.rotateBitmap(bitmaps.get(vH.position), 90);
                    } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                        bitmap = ImageUtils.rotateBitmap(bitmaps.get(vH.position), 180);
                    } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                        bitmap = ImageUtils.rotateBitmap(bitmaps.get(vH.position), 270);
                    } else bitmap = bitmaps.get(vH.position);
                    showFullscreen(bitmap);
                }
            });

            vH.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                        removeBitmap(vH.position);


                }
            });
            convertView.setTag(vH);
        } else {
            vH = (ViewHolder) convertView.getTag();
        }
        // Updated on every bind, including recycled views, so the listeners stay in step with the
        // cell's current item.
        vH.position = position;
        // Maps the EXIF code to 90, 180 or 270 degrees; every other value, including
        // ORIENTATION_NORMAL, shows the bitmap as stored.
        if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
            vH.imageView.setImageBitmap(ImageUtils.rotateBitmap(bitmaps.get(position), 90));
        } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
            vH.imageView.setImageBitmap(ImageUtils.rotateBitmap(bitmaps.get(position), 180));
        } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
            vH.imageView.setImageBitmap(ImageUtils.rotateBitmap(bitmaps.get(position), 270));
        } else vH.imageView.setImageBitmap(bitmaps.get(position));

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        ImageView deleteView;
        int position;
    }
}
