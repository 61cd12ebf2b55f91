/*
 * Exposes the app's placeholder drawable resource id as a checkoutui constant.
 */
package checkoutui;

import com.pridevio.rainbow.R;

public final class DrawableIds {
    public static final int placeholder = R.drawable.placeholder;
}
