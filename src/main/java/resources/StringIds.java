/*
 * Mirrors five string resource ids from the generated R class as constants; each holds an id to
 * pass to getString, not the text itself.
 */
package resources;

import com.pridevio.rainbow.R;

public final class StringIds {
    public static final int cf_drop_netbanking_label = R.string.cf_drop_netbanking_label;
    public static final int cf_drop_paylater_label = R.string.cf_drop_paylater_label;
    public static final int cf_drop_recon_timer_text = R.string.cf_drop_recon_timer_text;
    public static final int cf_drop_upi_label = R.string.cf_drop_upi_label;
    public static final int cf_drop_wallet_label = R.string.cf_drop_wallet_label;
}
