/*
 * Shows a bottom sheet of payment options taken from the checkout object, lets the user pick one,
 * and hands the picked option to confirmListener when Pay is tapped. OptionsAdapter reads its list
 * from checkout.c() and binds each entry into an OptionViewHolder. A tap on a row, or
 * auto-selection of the first row, turns the entry into PaymentInitiationData and passes it to
 * onOptionSelected. That callback parks the data on the pay button as its tag and enables the
 * button, so the pay click handler can read it back. The adapter keeps the radio buttons exclusive
 * by unchecking every other holder it has bound.
 */
package app.checkout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ButtonStyler;

import resources.DrawableIds;
import resources.LayoutIds;
import resources.StringIds;
import resources.ThemeIds;
import resources.ViewIds;

import state.CheckoutState;

import utils.StringUtils;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class PaymentOptionsSheet extends BottomSheetDialog {
  /**
   * Source of the option list; it is only passed on to OptionsAdapter, which reads its c().
   */
  private final com.cashfree.pg.ui.hidden.checkout.p_2 checkout;
  // receives the selected option when pay is clicked
  private final PaymentConfirmListener confirmListener;
  private final OrderDetails orderDetails;
  private final CFTheme theme;
  private TextView headerText;
  private TextView footerText;
  private RecyclerView optionsList;
  private TextView cancelText;
  private MaterialButton payButton;

  /**
   * Stores collaborators only; the view fields stay null until onCreate binds them.
   */
  public PaymentOptionsSheet(
      Context context,
      com.cashfree.pg.ui.hidden.checkout.p_2 checkout,
      OrderDetails orderDetails,
      CFTheme theme,
      PaymentConfirmListener confirmListener
  ) {
    super(context, ThemeIds.cf_drop_BottomSheetDialogTheme);
    this.checkout = checkout;
    this.orderDetails = orderDetails;
    this.theme = theme;
    this.confirmListener = confirmListener;
  }

  /**
   * Called for user taps and for the first-row auto-selection alike. The button tag is the only
   * hand-off between selection and payment, and enabling here unlocks the button that onCreate
   * disabled.
   */
  private void onOptionSelected(PaymentInitiationData info) {
    payButton.setTag(info);
    payButton.setEnabled(true);
  }

  private void onCancel(View ignored) {
    this.dismiss();
  }

  private void setListeners() {
    // cancel payment
    cancelText.setOnClickListener(this::onCancel);
    // do payment
    payButton.setOnClickListener(
        view -> {
          // The button is enabled only in onOptionSelected, after a tag has been set, so a click
          // always finds selection data here; onConfirm runs before dismiss, while the sheet is
          // still showing.
          PaymentInitiationData info = (PaymentInitiationData) payButton.getTag();
          // pass info
          confirmListener.onConfirm(info);
          // dismiss dialog
          dismiss();
        }
    );
  }

  private void setTheme() {
    // button highlights
    ButtonStyler.applyButtonStyle(this.payButton, orderDetails, theme);

    // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the theme
    // must hold valid color strings such as #RRGGBB.
    int theme1 = Color.parseColor(theme.getPrimaryTextColor());
    int navBg = Color.parseColor(theme.getNavigationBarBackgroundColor());
    // colors
    int[][] states = {
        // enable
        {android.R.attr.state_enabled},
        {-android.R.attr.state_enabled}
    };
    // ColorStateList uses the first row of states that matches, so enabled views take the first
    // color and disabled views gray; each color array must stay in the same order as states.
    int[] cancelStates = {
        navBg,
        Color.GRAY,
    };
    int[] defaultStates = {
        theme1,
        Color.GRAY
    };
    // color set
    ColorStateList cancelStateList = new ColorStateList(states, cancelStates);
    ColorStateList colorStateList = new ColorStateList(states, defaultStates);
    // set colors
    this.cancelText.setTextColor(cancelStateList);
    this.headerText.setTextColor(colorStateList);
    this.footerText.setTextColor(colorStateList);
    // divider
    Drawable drawable
        = ResourcesCompat.getDrawable(
        getContext().getResources(),
        DrawableIds.cf_divider,
        getContext().getTheme()
    );
    DividerItemDecoration divider =
        new DividerItemDecoration(
            getContext(),
            DividerItemDecoration.VERTICAL
        );
    // When no drawable is found, the decoration keeps the default divider it reads from the
    // theme's listDivider attribute.
    if (drawable != null) {
      divider.setDrawable(drawable);
    }
    this.optionsList.addItemDecoration(divider);
  }

  /**
   * Order matters: views are bound before setTheme and setListeners use them, and the pay button
   * starts disabled so nothing can be confirmed before an option is selected.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The shared CheckoutState singleton is marked as soon as the sheet is created, before any
    // view exists.
    CheckoutState.getInstance().setOptionsShown(true);
    // Must come before the findViewById calls below, which would otherwise return null.
    setContentView(LayoutIds.cf_drop_layout_options);


    // bind view
    this.optionsList = findViewById(ViewIds.cf_drop_options_list);
    this.cancelText = findViewById(ViewIds.cf_drop_cancel_txt);
    this.payButton = findViewById(ViewIds.cf_drop_pay_button);
    this.headerText = findViewById(ViewIds.cf_drop_header_txt);
    this.footerText = findViewById(ViewIds.cf_drop_footer_txt);

    // disable button
    payButton.setEnabled(false);
    // adapter
    OptionsAdapter adapter =
        new OptionsAdapter(
            theme,
            checkout,
            this::onOptionSelected
        );
    // layout manager
    this.optionsList.setLayoutManager(
        new LinearLayoutManager(
            getContext(),
            LinearLayoutManager.VERTICAL,
            false
        )
    );
    // adapter
    this.optionsList.setAdapter(adapter);
    // enable auto select
    adapter.enableAutoSelect();
    // set theme
    setTheme();
    // listeners setup
    setListeners();

  }


  /**
   * Implemented by the caller and invoked once per pay click, just before the sheet dismisses.
   */
  public interface PaymentConfirmListener {
    void onConfirm(PaymentInitiationData info);
  }

  /**
   * Turns the option list into selectable rows and reports each selection through
   * OptionSelectListener; selection state lives in the holders' radio buttons.
   */
  private static class OptionsAdapter extends RecyclerView.Adapter<OptionViewHolder> {
    /**
     * Every holder bound so far, used only to uncheck the others on a tap; a rebound holder is not
     * added twice, because a HashSet ignores duplicates.
     */
    private final HashSet<Checkable> holders = new HashSet<>();
    private final OptionSelectListener selectionListener;
    private final CFTheme theme;
    private final List<com.cashfree.pg.ui.hidden.checkout.p_2.a_2> options;
    /**
     * Set by enableAutoSelect and cleared on the first user tap; while true, every bind of
     * position 0 checks that row and reports it again.
     */
    private boolean autoSelectFirst = false;

    public OptionsAdapter(
        CFTheme theme,
        com.cashfree.pg.ui.hidden.checkout.p_2 checkoutData,
        OptionSelectListener selectionListener
    ) {
      this.theme = theme;
      this.options = checkoutData.c();
      this.selectionListener = selectionListener;
    }

    /**
     * Copies the option fields the payment flow needs into a fresh PaymentInitiationData; the j()
     * and g() values that bind shows masked are passed here in full.
     */
    private PaymentInitiationData toPaymentData(com.cashfree.pg.ui.hidden.checkout.p_2.a_2 option) {
      PaymentInitiationData info = new PaymentInitiationData(option.i());
      info.setName(option.h());
      info.setCode(option.e());
      info.setPhoneNo(option.j());
      info.setId(option.g());
      return info;
    }

    /**
     * The position is the one captured at bind time. Clearing autoSelectFirst first stops a later
     * rebind of position 0 from checking that row and overriding the user's choice.
     */
    private void onItemClicked(OptionViewHolder holder, int position, View v) {
      // user choice replaces the automatic selection
      autoSelectFirst = false;
      // check
      holder.check();
      // uncheck all other checkable
      uncheckOthers(holder);
      // convert option to info & notify
      selectionListener.onSelect(toPaymentData(options.get(position)));
    }

    /**
     * Compares by identity, so only the exact holder passed in keeps its check.
     */
    private void uncheckOthers(Checkable checkable) {
      for (Checkable other : holders) {
        if (other != checkable) {
          other.uncheck();
        }
      }
    }

    @Override
    public int getItemCount() {
      return options.size();
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
      // connect data
      com.cashfree.pg.ui.hidden.checkout.p_2.a_2 option = options.get(position);
      // bind sets text, visibility and logo; the radio state changes only through check and
      // uncheck.
      holder.bind(option);
      // check if auto select enabled
      if (autoSelectFirst && position == 0) {
        // auto select first item
        holder.check();
        // notify
        selectionListener.onSelect(toPaymentData(options.get(position)));
      }
      // click listener
      holder
          .itemLayout
          .setOnClickListener(
              view -> onItemClicked(holder, position, view)
          );
      // Registered after binding so that uncheckOthers can reach this row on later taps.
      this.holders.add(holder);
    }

    @SuppressLint("InflateParams")
    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater layoutInflater =
          LayoutInflater.from(parent.getContext());
      // Inflated without a parent, so layout params declared on the layout's root are not applied
      // and the layout manager supplies default ones.
      View view = layoutInflater.inflate(LayoutIds.cf_drop_option_layout, null);
      return new OptionViewHolder(view, theme);
    }

    @Override
    public void onViewDetachedFromWindow(OptionViewHolder holder) {
      // Marks the holder unbound before the base class handles the detach.
      holder.onDetached();
      // invoke super
      super.onViewDetachedFromWindow(holder);
    }

    public void enableAutoSelect() {
      this.autoSelectFirst = true;
    }

    public interface OptionSelectListener {
      void onSelect(PaymentInitiationData info);
    }

  }

  /**
   * Lets the adapter uncheck the other rows through a single method.
   */
  private interface Checkable {
    void uncheck();
  }

  private static class OptionViewHolder
      extends RecyclerView.ViewHolder
      implements Checkable {
    // components
    private final RelativeLayout itemLayout;
    private final CFNetworkImageView logoImage;
    private final TextView labelText;
    private final TextView maskedText;
    private final TextView subLabelText;
    private final AppCompatRadioButton radioButton;
    private final CFTheme theme;
    /**
     * True until bind runs, and true again after the view is detached.
     */
    private boolean unbound = true;

    public OptionViewHolder(View itemView, CFTheme theme) {
      super(itemView);
      // bind components
      this.itemLayout = itemView.findViewById(ViewIds.drop_option_main_layout);
      this.logoImage = itemView.findViewById(ViewIds.drop_option_logo);
      this.labelText = itemView.findViewById(ViewIds.drop_option_label_txt);
      this.maskedText = itemView.findViewById(ViewIds.drop_option_masked_txt);
      this.subLabelText = itemView.findViewById(ViewIds.drop_option_sublabel_txt);
      this.radioButton = itemView.findViewById(ViewIds.drop_option_radio_btn);
      // theme
      this.theme = theme;
      // Colors depend only on the theme, so they are applied once when the holder is created
      // rather than on every bind.
      applyTheme();
    }

    // shortens a long part before '@' to its first and last four characters
    private String maskAddress(String address) {
      String[] parts = address.split("@");
      // split drops trailing empty strings, so an address made only of '@' characters gives no
      // parts and is returned unchanged.
      if (parts.length == 0) return address;
      address = "";
      // A part of 12 or more characters is shortened, so abcdefghijkl@bank becomes
      // abcd...ijkl@bank; an 11-character part stays whole.
      if (parts[0].length() > 11) {
        address += parts[0].substring(0, 4) + "..." + parts[0].substring(parts[0].length() - 4);
      } else {
        address += parts[0];
      }
      // Only the text after the first '@' is kept and later '@' sections are dropped, so a@b@c
      // becomes a@b.
      if (parts.length > 1) {
        address += ("@" + parts[1]);
      }

      return address;
    }

    /**
     * Maps each handled mode to its fallback icon; any other mode gets the UPI icon.
     */
    private int iconResourceFor(PaymentMode mode) {
      switch (mode) {
        case UPI_INTENT:
        case UPI_COLLECT:
          return DrawableIds.cf_drop_ic_upi_icon;
        case WALLET:
          return DrawableIds.cf_drop_ic_wallet;
        case PAY_LATER:
          return DrawableIds.cf_drop_ic_paylater;
        case NET_BANKING:
          return DrawableIds.cf_drop_ic_bank_icon;
      }
      return DrawableIds.cf_drop_ic_upi_icon;
    }

    /**
     * Loads the drawable without a theme and tints it with the navigation bar color; a null
     * drawable is returned as is.
     */
    private Drawable tintedIcon(int resource) {
      Drawable drawable =
          ResourcesCompat.getDrawable(
              this.itemView.getResources(),
              resource,
              null
          );
      // tint
      int navColor = Color.parseColor(this.theme.getNavigationBarBackgroundColor());
      if (drawable != null) {
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(navColor));
      }
      return drawable;
    }

    // keeps the first two and the characters 8 to 10, hides the rest
    private String maskNumber(String number) {
      // Needs at least 10 characters, otherwise substring throws StringIndexOutOfBoundsException,
      // and anything past the tenth character is dropped; for example, 9876543210 becomes
      // 98XXXXX210.
      return number.substring(0, 2) + "XXXXX" + number.substring(7, 10);
    }

    private String labelFor(PaymentMode mode) {
      switch (mode) {
        case UPI_INTENT:
        case UPI_COLLECT:
          String upiLabel = this.itemView
              .getResources()
              .getString(StringIds.cf_drop_upi_label);
          // Locale.ROOT makes the upper-casing the same whatever the device locale is.
          return upiLabel.toUpperCase(Locale.ROOT);
        case WALLET:
          return this.itemView
              .getResources()
              .getString(StringIds.cf_drop_wallet_label);
        case PAY_LATER:
          return this.itemView
              .getResources()
              .getString(StringIds.cf_drop_paylater_label);
        case NET_BANKING:
          return this.itemView
              .getResources()
              .getString(StringIds.cf_drop_netbanking_label);
      }
      // fall back to upi
      String upiLabel = this.itemView
          .getResources()
          .getString(StringIds.cf_drop_upi_label);
      return upiLabel.toUpperCase(Locale.ROOT);
    }

    /**
     * The radio tint follows the checked state, with the navigation bar color when checked and
     * gray otherwise; all three texts take the primary text color.
     */
    @SuppressLint("RestrictedApi")
    private void applyTheme() {
      int navColor = Color.parseColor(this.theme.getNavigationBarBackgroundColor());
      int white = Color.parseColor(this.theme.getPrimaryTextColor());
      // colors
      int[][] states = {
          // checked
          {android.R.attr.state_checked},
          {-android.R.attr.state_checked}
      };
      int[] colors = new int[]{
          navColor,
          Color.GRAY
      };
      // color text
      this.labelText.setTextColor(white);
      this.maskedText.setTextColor(white);
      this.subLabelText.setTextColor(white);
      // color radio
      this.radioButton.setSupportButtonTintList(new ColorStateList(states, colors));
    }

    @Override
    public void uncheck() {
      this.radioButton.setChecked(false);
    }

    /**
     * Fills one row from an option. Every branch sets visibility explicitly, so a recycled holder
     * does not keep the previous row's layout.
     */
    public void bind(com.cashfree.pg.ui.hidden.checkout.p_2.a_2 option) {
      this.unbound = false;
      // set info
      if (!StringUtils.isNullOrEmpty(option.j())) {
        this.maskedText.setText(maskNumber(option.j()));
        this.maskedText.setVisibility(View.VISIBLE);
      } else if (option.i() == PaymentMode.UPI_COLLECT) {
        this.maskedText.setText(maskAddress(option.g()));
        this.maskedText.setVisibility(View.VISIBLE);
      } else {
        this.maskedText.setVisibility(View.GONE);
      }
      // label/sublabel
      if (option.i() == PaymentMode.UPI_COLLECT) {
        this.subLabelText.setVisibility(View.GONE);
        this.labelText.setText(labelFor(option.i()));
      } else {
        this.subLabelText.setVisibility(View.VISIBLE);
        this.subLabelText.setText(labelFor(option.i()));
        this.labelText.setText(option.h());
      }
      // logo
      if (option.i() == PaymentMode.UPI_INTENT) {
        // decode base64 icon
        String encoded = option.d();
        // For UPI_INTENT the logo is decoded in memory from base64 in d(), and nothing is set when
        // d() is null; other modes load the image from f(), with the tinted mode icon as the
        // second argument.
        if (encoded != null) {
          byte[] bytes = Base64.decode(encoded, Base64.NO_WRAP);
          Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
          this.logoImage.setImageBitmap(bitmap);
        }
      } else {
        // logo for options
        this.logoImage.loadUrl(
            option.f(),
            tintedIcon(iconResourceFor(option.i()))
        );
      }
    }

    public void onDetached() {
      this.unbound = true;
    }

    public void check() {
      this.radioButton.setChecked(true);
    }
  }
}
