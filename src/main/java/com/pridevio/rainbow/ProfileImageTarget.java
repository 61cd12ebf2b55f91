/*
 * Glide target that puts the loaded bitmap into the given ImageView, with setResource forwarding
 * to the parent class; it also holds the StudentDataCallback that created it.
 */
package com.pridevio.rainbow;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

class ProfileImageTarget extends BitmapImageViewTarget {

    final StudentDataCallback callback;

    ProfileImageTarget(StudentDataCallback callback, ImageView imageView) {
        super(imageView);
        this.callback = callback;
    }

    @Override
    protected void setResource(Bitmap bitmap) {
        super.setResource(bitmap);
    }
}
