/*
 * Tints a Material pay button from the checkout theme, using the theme's navigation-bar colour
 * while enabled and grey while disabled, with white text in both states.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.google.android.material.button.MaterialButton;

public final class ButtonStyler {

    // pay buttons: theme colour when enabled, grey when disabled
    public static void applyButtonStyle(MaterialButton button, OrderDetails orderDetails, CFTheme theme) {
        // ColorStateList uses the first state set that matches, so the enabled state is listed
        // before its negation and each state maps to the colour at the same index.
        int[][] states = {{android.R.attr.state_enabled}, {-android.R.attr.state_enabled}};
        // Color.parseColor throws IllegalArgumentException when the theme's colour string is not a
        // form it recognises.
        int[] colors = {Color.parseColor(theme.getNavigationBarBackgroundColor()), Color.GRAY};
        button.setBackgroundTintList(new ColorStateList(states, colors));
        button.setTextColor(Color.WHITE);
    }
}
