/*
 * Shows a bottom sheet listing EMI plans: each payment option is paired with the EMI option that
 * has the same payment code, and the pairs are shown in a RecyclerView. The constructor stores the
 * data, onViewCreated builds the list and adapter, and a show listener stretches the sheet to full
 * height. A plan click logs an analytics event, toggles that plan and collapses any other expanded
 * one, so at most one stays open. onDestroy releases the adapter and drops the host listener and
 * the list.
 */
package app.checkout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import checkoutui.LayoutIds;
import checkoutui.ViewIds;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.hidden.analytics.UserEvents;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.cashfree.pg.core.hidden.network.response.models.config.emi.EmiPaymentOption;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import adapters.EmiPlanAdapter;
import payment.EmiPlanContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Passes itself to the adapter as the plan click listener, alongside the host listener.
 */
public class EmiPlanSheet extends BottomSheetDialogFragment implements EmiPlanContract.EmiPlanHost.EmiPlanClickListener {
    private final EmiDetails emiDetails;
    private final OrderDetails orderDetails;
    private final List<PaymentOption> paymentOptions;
    private final CFTheme theme;
    private EmiPlanAdapter adapter;
    private RecyclerView recyclerView;
    private List<EmiPaymentOption> emiPaymentOptions;
    private EmiPlanContract.EmiPlanHost listener;

    public EmiPlanSheet(Context context, List<PaymentOption> options, EmiDetails details, OrderDetails order, CFTheme theme, EmiPlanContract.EmiPlanHost listener) {
        paymentOptions = options;
        this.listener = listener;
        emiDetails = details;
        orderDetails = order;
        this.theme = theme;
    }

    // The FragmentManager re-creates the sheet with this after a rotation or process restore; its data is lost
    public EmiPlanSheet() {
        // Leaves paymentOptions null, which onCreate checks to dismiss a sheet restored without
        // data.
        this(null, null, null, null, null, null);
    }

    // Collapses every expanded plan except the one at retainedPosition
    private void collapseOthers(int retainedPosition) {
        // The expanded check makes the toggle always collapse. Example: with plans 1 and 2
        // expanded and retainedPosition 2, only plan 1 collapses and is redrawn.
        for (int i = 0; i < emiPaymentOptions.size(); i++) {
            EmiPaymentOption option = emiPaymentOptions.get(i);
            if (option.isEmiPlanViewExpanded() && i != retainedPosition) {
                option.setEmiPlanViewExpanded(!option.isEmiPlanViewExpanded());
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Linear scan that returns the first EMI option with a matching payment code, or null when
     * none matches.
     */
    private EmiOption findEmiOption(int code) {
        for (EmiOption emiOption : emiDetails.getEmiOptions()) {
            if (emiOption.getPaymentCode() == code)
                return emiOption;
        }
        return null;
    }

    private void setupView(View root) {
        setCancelable(true);
        recyclerView = root.findViewById(ViewIds.recyclerView);
        bindAdapter();
    }

    private void onSheetShown(DialogInterface di) {
        BottomSheetDialog dialog = (BottomSheetDialog) di;
        expandSheet(dialog);
    }

    /**
     * Keeps the order of paymentOptions and drops options with no matching EMI option. Every plan
     * starts collapsed. Example: codes 10, 20 and 30 with EMI options for 10 and 30 give two rows.
     */
    private List<EmiPaymentOption> buildPaymentOptions() {
        List<EmiPaymentOption> options = new ArrayList<>();
        for (PaymentOption paymentOption : paymentOptions) {
            EmiOption emiOption = findEmiOption(paymentOption.getCode());
            if (emiOption != null) {
                options.add(new EmiPaymentOption(paymentOption, emiOption, false));
            }
        }
        return options;
    }

    // Stretches the sheet to full height and opens it fully
    private void expandSheet(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = dialog.findViewById(ViewIds.bottomSheet);
        // If the container is not found, the sheet keeps its default height and state.
        if (bottomSheet != null) {
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            // Without layout params only the height change is skipped; the sheet is still
            // expanded.
            if (params != null) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                bottomSheet.setLayoutParams(params);
            }
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private void bindAdapter() {
        List<EmiPaymentOption> options = buildPaymentOptions();
        // The field holds the same list instance given to the adapter, because click positions are
        // used as indexes into it.
        emiPaymentOptions = options;
        adapter = new EmiPlanAdapter(theme, orderDetails, options, listener, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The state-loss variant lets the dismissal go ahead even after the fragment's state has
        // been saved.
        if (paymentOptions == null) dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Expansion runs each time the dialog is shown.
        dialog.setOnShowListener(sheet -> onSheetShown(sheet));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Not attached to the container, because the fragment attaches the returned view itself.
        return inflater.inflate(LayoutIds.emiPlanSheet, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) adapter.release();
        adapter = null;
        listener = null;
        // Cleared only when set, because onDestroy can run without a view ever having been
        // created, for example after the dismissal in onCreate.
        if (emiPaymentOptions != null) emiPaymentOptions.clear();
        emiPaymentOptions = null;
    }

    @Override
    public void onPlanClicked(int position) {
        // The analytics event is recorded before the toggle, with the EMI card mode and the
        // option's display text.
        EmiPaymentOption option = emiPaymentOptions.get(position);
        AnalyticsUtil.addEvent(UserEvents.cfevent_payment_method_select, new HashMap<String, String>() {
            {
                put("payment_mode", PaymentMode.EMI_CARD.name());
                put("payment_method", option.getPaymentOption().getDisplay());
            }
        });
        // Toggling first and then passing position to collapseOthers keeps the clicked plan out of
        // the collapse pass. Clicking an already expanded plan closes it and leaves every plan
        // collapsed.
        option.setEmiPlanViewExpanded(!option.isEmiPlanViewExpanded());
        adapter.notifyItemChanged(position);
        collapseOthers(position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the inflated view, so the RecyclerView lookup and adapter binding happen here and
        // not in onCreate.
        setupView(view);
    }
}
