/*
 * Mirrors view ids from the generated R class as int constants, one field per id, for findViewById
 * calls made from other packages. Each value is read from its R.id field, so renaming or removing
 * an id in a layout means changing the matching field here as well.
 */
package resources;

import com.pridevio.rainbow.R;

/**
 * Holds only constants; nothing in it is constructed or changed.
 */
public final class ViewIds {
    public static final int cf_drop_cancel_txt = R.id.cf_drop_cancel_txt;
    public static final int cf_drop_footer_txt = R.id.cf_drop_footer_txt;
    public static final int cf_drop_header_txt = R.id.cf_drop_header_txt;
    public static final int cf_drop_options_list = R.id.cf_drop_options_list;
    public static final int cf_drop_pay_button = R.id.cf_drop_pay_button;
    public static final int cfd_coordinator_layout = R.id.cfd_coordinator_layout;
    public static final int cfdrop_qr_image = R.id.cfdrop_qr_image;
    public static final int drop_option_label_txt = R.id.drop_option_label_txt;
    public static final int drop_option_logo = R.id.drop_option_logo;
    public static final int drop_option_main_layout = R.id.drop_option_main_layout;
    public static final int drop_option_masked_txt = R.id.drop_option_masked_txt;
    public static final int drop_option_radio_btn = R.id.drop_option_radio_btn;
    public static final int drop_option_sublabel_txt = R.id.drop_option_sublabel_txt;
    public static final int pvd_cancel_btn = R.id.pvd_cancel_btn;
    public static final int pvd_container = R.id.pvd_container;
    public static final int pvd_progress_bar = R.id.pvd_progress_bar;
    public static final int pvd_timer = R.id.pvd_timer;
    public static final int pvd_txt = R.id.pvd_txt;
}
