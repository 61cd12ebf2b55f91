/*
 * Supplies ViewPager pages, one per image URL, each an inflated image_item view whose ImageView
 * Glide fills. instantiateItem adds the page to the container and returns the view itself as the
 * page key. isViewFromObject matches that key by identity, and destroyItem removes it.
 */
package adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.pridevio.rainbow.R;

import java.util.ArrayList;

import target.BitmapTarget;

public class ImagePagerAdapter2 extends PagerAdapter {
    Context context;
    ArrayList<String> imageUrls;
    LayoutInflater inflater;

    public ImagePagerAdapter2(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The casts here and in destroyItem require the root of image_item to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.image_item, container, false);
        final ImageView imageView = itemView.findViewById(R.id.imageview5);
        // URLs containing .gif load as animated GIFs. Others load as a bitmap with a placeholder,
        // set directly through the BitmapTarget override.
        if(imageUrls.get(position).contains(".gif")){
            Glide.with(context).asGif().load(imageUrls.get(position)).into(imageView);
        }else {
            Glide.with(context).asBitmap().load(imageUrls.get(position)).placeholder(R.drawable.background).
                    into(new BitmapTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }
                });
        }
        container.addView(itemView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number shown is 1-based, so position 0 reads as image 1.
                Toast.makeText(context, "you clicked image " + (position+1), Toast.LENGTH_LONG).show();
            }
        });
        return itemView;
    }

}
