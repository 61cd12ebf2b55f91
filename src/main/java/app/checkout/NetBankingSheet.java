/*
 * Bottom sheet for choosing a net-banking bank from a searchable list and passing the choice on as
 * PaymentInitiationData. onCreate finds the views, styles the pay button and search box, builds a
 * BankAdapter over the full bank list and wires the listeners. Tapping a row checks it in the
 * adapter, and through the BankSelectListener stores a NetBankingTag on the pay button and enables
 * it. Typing in the search box clears the selection, disables the button and refills the adapter
 * with the matching banks. Pressing pay reads the tag back, hands the data to the
 * NetBankingListener and dismisses.
 */
package app.checkout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResIds;
import app.ui.ButtonStyler;

import checkoutui.DrawableIds;
import checkoutui.LayoutIds;
import checkoutui.ThemeIds;
import checkoutui.ViewIds;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import payment.NetBankingData;

import logos.BankUrlBuilder;
import logos.LogoSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class NetBankingSheet extends BottomSheetDialog {
    private final CFTheme theme;
    private final OrderDetails orderDetails;
    private final List<PaymentOption> banks;
    private final NetBankingData.NetBankingListener listener;
    private TextInputLayout searchLayout;
    private TextInputEditText searchInput;
    private RecyclerView bankList;
    private MaterialButton payButton;
    private BankAdapter adapter;

    public NetBankingSheet(Context context, List<PaymentOption> banks, OrderDetails orderDetails, CFTheme theme, NetBankingData.NetBankingListener listener) {
        super(context, ThemeIds.sheetTheme);
        this.banks = banks;
        this.listener = listener;
        this.orderDetails = orderDetails;
        this.theme = theme;
    }

    /**
     * Only enablePayButton enables the button, and it sets the tag first, so the cast reads the
     * tag of the most recently picked bank.
     */
    private void onBankClicked(View view) {
        NetBankingData.NetBankingTag tag = (NetBankingData.NetBankingTag) view.getTag();
        PaymentInitiationData data = new PaymentInitiationData(PaymentMode.NET_BANKING);
        data.setName(tag.getName());
        data.setCode(tag.getCode());
        data.setImageURL(tag.getImageUrl());
        listener.onNetBankingSelected(data);
        dismiss();
    }

    /**
     * Focusing the search box expands the sheet fully, so the list shows at full height while
     * typing. Losing focus leaves the sheet state unchanged.
     */
    private void onSearchFocusChanged(View view, boolean focused) {
        if (focused) {
            FrameLayout bottomSheet = findViewById(ResIds.bottomSheet);
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private static void onSheetShown(DialogInterface sheet) {
    }

    private void enablePayButton(int code, String imageUrl, String name) {
        // The tag is set before enabling, so an enabled button always carries the latest bank's
        // code, logo URL and name.
        payButton.setTag(new NetBankingData.NetBankingTag(code, imageUrl, name));
        payButton.setEnabled(true);
    }

    // Keeps banks whose display name or nick contains the search text
    private List<PaymentOption> filterBanks(String filterString) {
        List<PaymentOption> filteredBanks = new ArrayList<>();
        for (PaymentOption bank : banks) {
            // Matching is case-insensitive in the default locale, and an empty filter keeps every
            // bank. For example, a bank displayed "City Bank" with nick "CTB" matches both "city"
            // and "ctb".
            if (bank.getDisplay().toLowerCase(Locale.getDefault()).contains(filterString.toLowerCase(Locale.getDefault())) || bank.getNick().toLowerCase(Locale.getDefault()).contains(filterString.toLowerCase(Locale.getDefault()))) {
                filteredBanks.add(bank);
            }
        }
        return filteredBanks;
    }

    private void setListeners() {
        payButton.setOnClickListener(view -> onBankClicked(view));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the nick stops any row from being re-checked after the list changes.
                // Pay is disabled because the picked bank may no longer be listed.
                adapter.selectedNick = null;
                payButton.setEnabled(false);
                List<PaymentOption> filteredBanks = filterBanks(s.toString());
                adapter.setBanks(filteredBanks);
            }
        });
        // A lambda forwards focus changes so the sheet can expand when the search box gains focus.
        searchInput.setOnFocusChangeListener((view, flag) -> onSearchFocusChanged(view, flag));
        setOnShowListener(sheet -> onSheetShown(sheet));
    }

    @SuppressLint("RestrictedApi")
    private void setTheme() {
        int primaryColor = Color.parseColor(theme.getNavigationBarBackgroundColor());
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
        };
        int[] colors = new int[]{
                primaryColor,
                Color.GRAY};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        searchLayout.setBoxStrokeColor(primaryColor);
        searchLayout.setHintTextColor(colorStateList);
    }

    private void setUI() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Pay starts disabled, so it cannot be pressed before a bank has been picked and tagged.
        payButton.setEnabled(false);
        // The adapter reports each pick through enablePayButton and starts with the full,
        // unfiltered list.
        adapter = new BankAdapter(theme, (code, imageUrl, name) -> enablePayButton(code, imageUrl, name));
        adapter.setBanks(banks);
        bankList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.netBankingSheet);
        searchLayout = findViewById(ViewIds.searchLayout);
        searchInput = findViewById(ViewIds.searchInput);
        bankList = findViewById(ViewIds.bankList);
        payButton = findViewById(ViewIds.payButton);
        // All four lookups must come first, because styling, setUI and setListeners use these
        // views.
        ButtonStyler.applyButtonStyle(payButton, orderDetails, theme);
        setTheme();
        setUI();
        // Listeners are attached last because the search watcher calls into the adapter, which
        // setUI has just created.
        setListeners();
    }

    /**
     * Lets the adapter uncheck rows through a single method.
     */
    interface Selectable {
        void deselect();
    }

    /**
     * Tracks the selection by bank nick rather than by row, so a rebind after scrolling or
     * filtering restores the check on the right bank.
     */
    private static class BankAdapter extends RecyclerView.Adapter<BankViewHolder> {
        /**
         * Filled by copying in setBanks, so later changes to the caller's list do not alter the
         * rows.
         */
        private final List<PaymentOption> banks = new ArrayList<>();
        /**
         * Every holder bound so far, each held once however often it is rebound. deselectOthers
         * walks this set to uncheck the other rows on a tap.
         */
        private final HashSet<Selectable> viewHolders = new HashSet<>();
        private final CFTheme theme;
        private final BankSelectListener listener;
        /**
         * Nick of the picked bank, or null when none. Set by onBankTapped and cleared by the
         * search watcher.
         */
        private String selectedNick;

        public BankAdapter(CFTheme theme, BankSelectListener listener) {
            this.theme = theme;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return banks.size();
        }

        @Override
        public void onBindViewHolder(NetBankingSheet.BankViewHolder holder, int position) {
            // The logo URL is built from the bank nick and the default logo source. The same URL
            // is passed to the listener when the row is tapped.
            String imageUrl = BankUrlBuilder.buildLogoUrl(banks.get(position).getNick(), LogoSource.getDefault());
            holder.bind(banks.get(position), imageUrl);

            // Recycled holders may still show an earlier row's check, so each bind sets the radio
            // from selectedNick.
            if (selectedNick != null && selectedNick.equals(banks.get(position).getNick()))
                holder.select();
            else
                holder.deselect();

            // The lambda keeps the position and URL from this bind.
            holder.container.setOnClickListener(view -> onBankTapped(position, holder, imageUrl, view));
            viewHolders.add(holder);
        }

        @SuppressLint("InflateParams")
        @Override
        public NetBankingSheet.BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with a null parent, so layout params from the row's root element
            // are not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.bankRow, null);
            return new BankViewHolder(view, theme);
        }

        private void onBankTapped(int position, BankViewHolder holder, String imageUrl, View view) {
            // Order matters: record the nick, check this row, uncheck every other bound row, then
            // report the pick. For example, tapping row 1 while row 3 is checked unchecks row 3
            // through deselectOthers.
            selectedNick = banks.get(position).getNick();
            holder.select();
            deselectOthers(holder.asSelectable());
            listener.onBankPicked(banks.get(position).getCode(), imageUrl, banks.get(position).getDisplay());
        }

        private void deselectOthers(Selectable selectable) {
            for (Selectable holder : viewHolders) {
                // Compares by identity, so only the tapped holder keeps its check.
                if (holder != selectable)
                    holder.deselect();
            }
        }

        @Override
        public void onViewDetachedFromWindow(NetBankingSheet.BankViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setBanks(List<PaymentOption> banks) {
            this.banks.clear();
            this.banks.addAll(banks);
            // Every row rebinds, and onBindViewHolder re-applies the check from selectedNick.
            notifyDataSetChanged();
        }

        public interface BankSelectListener {
            void onBankPicked(int code, String imageUrl, String name);
        }
    }

    /**
     * Colours the row once, at creation. bind sets only the name and logo, and select and deselect
     * handle the radio.
     */
    private static class BankViewHolder extends RecyclerView.ViewHolder implements Selectable {
        private final RelativeLayout container;
        private final CFNetworkImageView logoView;
        private final TextView nameView;
        private final AppCompatRadioButton radioButton;
        private final CFTheme theme;

        public BankViewHolder(View itemView, CFTheme theme) {
            super(itemView);
            container = itemView.findViewById(ViewIds.container);
            logoView = itemView.findViewById(ViewIds.logo);
            nameView = itemView.findViewById(ViewIds.nameText);
            radioButton = itemView.findViewById(ViewIds.bankRadio);
            this.theme = theme;
            styleRow();
        }

        public void bind(PaymentOption option, String imageUrl) {
            nameView.setText(option.getDisplay());
            logoView.loadUrl(imageUrl, DrawableIds.placeholder);
        }

        public void select() {
            radioButton.setChecked(true);
        }

        @Override
        public void deselect() {
            radioButton.setChecked(false);
        }

        @SuppressLint("RestrictedApi")
        private void styleRow() {
            // The radio tint is the navigation bar colour when checked and gray when unchecked.
            // The bank name uses the primary text colour.
            int primaryColor = Color.parseColor(theme.getNavigationBarBackgroundColor());
            int primaryTextColor = Color.parseColor(theme.getPrimaryTextColor());
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_checked},
            };
            int[] colors = new int[]{
                    primaryColor,
                    Color.GRAY};
            ColorStateList colorStateList = new ColorStateList(states, colors);
            nameView.setTextColor(primaryTextColor);
            radioButton.setSupportButtonTintList(colorStateList);
        }

        /**
         * Returns the holder as the Selectable that deselectOthers compares against and skips.
         */
        public Selectable asSelectable() {
            return this;
        }
    }
}
