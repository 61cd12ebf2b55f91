/*
 * Exposes the app's sheetTheme style resource id as a checkoutui constant.
 */
package checkoutui;

import com.pridevio.rainbow.R;

public final class ThemeIds {
    public static final int sheetTheme = R.style.sheetTheme;
}
