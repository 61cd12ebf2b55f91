/*
 * Mirrors one style resource id from R as a constant.
 */
package resources;

import com.pridevio.rainbow.R;

public final class ThemeIds {
    public static final int cf_drop_BottomSheetDialogTheme = R.style.cf_drop_BottomSheetDialogTheme;
}
