package com.cashfree.pg.core.api.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
// Shows the placeholder; logos are not fetched here.
public class CFNetworkImageView extends AppCompatImageView {
    public CFNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadUrl(String url, Drawable placeholder) {
        setImageDrawable(placeholder);
    }

    public void loadUrl(String url, int placeholder) {
        setImageResource(placeholder);
    }
}
