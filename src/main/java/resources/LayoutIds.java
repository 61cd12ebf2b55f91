/*
 * Mirrors three layout resource ids from the generated R class as int constants.
 */
package resources;

import com.pridevio.rainbow.R;

public final class LayoutIds {
    public static final int cf_drop_layout_options = R.layout.cf_drop_layout_options;
    public static final int cf_drop_layout_qr = R.layout.cf_drop_layout_qr;
    public static final int cf_drop_option_layout = R.layout.cf_drop_option_layout;
}
