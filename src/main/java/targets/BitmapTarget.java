package targets;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/** A Glide bitmap target for an ImageView that hands the loaded bitmap to onBitmapReady, which shows it. */
public class BitmapTarget extends BitmapImageViewTarget {

    public BitmapTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(Bitmap resource) {
        onBitmapReady(resource);
    }

    protected void onBitmapReady(Bitmap bitmap) {
        super.setResource(bitmap);
    }
}
