/*
 * Re-exports five drawable resource ids from the app's generated R class as int constants, so
 * other packages can use them without importing R.
 */
package resources;

import com.pridevio.rainbow.R;

public final class DrawableIds {
    public static final int cf_divider = R.drawable.cf_divider;
    public static final int cf_drop_ic_bank_icon = R.drawable.cf_drop_ic_bank_icon;
    public static final int cf_drop_ic_paylater = R.drawable.cf_drop_ic_paylater;
    public static final int cf_drop_ic_upi_icon = R.drawable.cf_drop_ic_upi_icon;
    public static final int cf_drop_ic_wallet = R.drawable.cf_drop_ic_wallet;
}
