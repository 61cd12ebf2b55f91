package target;

import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/** A Glide bitmap target for an ImageView; callers override setResource to show the bitmap their way. */
public class BitmapTarget extends BitmapImageViewTarget {

    /**
     * Sets the bitmap on the view as BitmapImageViewTarget does, unless a caller overrides
     * setResource.
     */
    public BitmapTarget(ImageView view) {
        super(view);
    }
}
