package com.pridevio.rainbow;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ProfileImageTarget extends d3.b_2 {

    final StudentDataCallback callback;

    ProfileImageTarget(StudentDataCallback callback, ImageView imageView) {
        super(imageView);
        this.callback = callback;
    }

    @Override
    protected void q(Bitmap bitmap) {
        super.q(bitmap);
    }
}
