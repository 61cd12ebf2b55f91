/*
 * Bottom sheet listing CFUPIApp entries, with a pay button pinned to the bottom of the sheet.
 * onCreate only sets the content and cancel behaviour. onSheetShown does all the wiring once the
 * dialog shows: it inflates the pay-button layout into the sheet container, sizes the content's
 * bottom margin to it, fills an UpiAppAdapter and expands the sheet. Picking an app tags and
 * enables the pay button. Pressing pay turns the tag into PaymentInitiationData for the
 * UpiIntentListener and dismisses.
 */
package app.checkout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ResIds;
import app.ui.ButtonStyler;

import checkoutui.LayoutIds;
import checkoutui.ViewIds;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;

import payment.UpiIntentData;

import utils.StringUtils;

import java.util.ArrayList;

public class UpiAppSheet extends BottomSheetDialog {
    private final CFTheme theme;
    private final OrderDetails orderDetails;
    private final ArrayList<CFUPIApp> upiApps;
    private final UpiIntentListener listener;
    /**
     * Null until onSheetShown inflates the pay-button layout, which is what enablePayButton and
     * onPayClicked use.
     */
    private MaterialButton payButton;

    public UpiAppSheet(Context context, ArrayList<CFUPIApp> apps, OrderDetails details, CFTheme theme, UpiIntentListener callback) {
        super(context);
        upiApps = apps;
        listener = callback;
        orderDetails = details;
        this.theme = theme;
    }

    // Leaves room below the sheet content for the pinned pay button layout
    private static void adjustBottomMargin(CoordinatorLayout coordinatorLayout, View payButtonLayout, FrameLayout container) {
        // The cast expects the coordinator's layout params to carry margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) coordinatorLayout.getLayoutParams();
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs make the layout report its natural height without any limit. That
        // height becomes the coordinator's bottom margin, so a 64 px layout gives a 64 px margin
        // and the list ends above the button.
        payButtonLayout.measure(widthMeasureSpec, heightMeasureSpec);
        int bottomMargin = payButtonLayout.getMeasuredHeight();
        params.bottomMargin = bottomMargin;
        // Requests a new layout so the changed margin takes effect.
        container.requestLayout();
    }

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.upiAppSheet);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // All list and button wiring waits for the show callback in onSheetShown.
        setOnShowListener(sheet -> onSheetShown(sheet));
    }

    private void enablePayButton(String appId, String appIcon, String name) {
        // The tag is set before enabling, so the button carries the latest app's id, base64 icon
        // and name.
        payButton.setTag(new UpiIntentData.UpiIntentTag(PaymentMode.UPI_INTENT, appId, appIcon, name));
        payButton.setEnabled(true);
    }

    private void onPayClicked(View view) {
        // Reads the tag set by enablePayButton. The icon's base64 string is passed on as the image
        // raw data.
        UpiIntentData.UpiIntentTag intentTag = (UpiIntentData.UpiIntentTag) view.getTag();
        PaymentInitiationData data = new PaymentInitiationData(PaymentMode.UPI_INTENT);
        data.setName(intentTag.getName());
        data.setId(intentTag.getId());
        data.setImageRawData(intentTag.getImageRawData());
        listener.onUpiIntentSelected(data);
        dismiss();
    }

    private void onSheetShown(DialogInterface sheet) {
        BottomSheetDialog dialog = (BottomSheetDialog) sheet;
        CoordinatorLayout coordinatorLayout = dialog.findViewById(ResIds.coordinator);
        FrameLayout container = findViewById(ResIds.container);
        // Pin the pay button layout to the bottom of the sheet container
        View payButtonLayout = dialog.getLayoutInflater().inflate(LayoutIds.payButtonLayout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = android.view.Gravity.BOTTOM;
        payButtonLayout.setLayoutParams(layoutParams);
        container.addView(payButtonLayout);
        // Posting delays the measuring until the newly added view is attached to the container.
        payButtonLayout.post(() -> adjustBottomMargin(coordinatorLayout, payButtonLayout, container));
        payButton = payButtonLayout.findViewById(ViewIds.payButton);
        ButtonStyler.applyButtonStyle(payButton, orderDetails, theme);
        // The adapter reports each pick through enablePayButton.
        UpiAppAdapter adapter = new UpiAppAdapter(theme, (appId, appIcon, name) -> enablePayButton(appId, appIcon, name));
        payButton.setOnClickListener(view -> onPayClicked(view));

        adapter.setApps(upiApps);
        RecyclerView recyclerView = findViewById(ViewIds.appList);
        recyclerView.setAdapter(adapter);

        // Expands the sheet fully after the list has been filled.
        FrameLayout bottomSheet = dialog.findViewById(ResIds.bottomSheet);
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public interface UpiIntentListener {
        void onUpiIntentSelected(PaymentInitiationData paymentInitiationData);
    }

    /**
     * Tracks the selection by app id. Every pick rebinds all rows, so each radio is set from
     * selectedAppId.
     */
    private static class UpiAppAdapter extends RecyclerView.Adapter<UpiAppViewHolder> {
        private final CFTheme theme;
        private final AppSelectListener listener;
        private ArrayList<CFUPIApp> apps = new ArrayList<>();
        /**
         * Null means nothing is picked. The isNullOrEmpty check also treats an empty id as no
         * selection.
         */
        private String selectedAppId = null;

        public UpiAppAdapter(CFTheme theme, AppSelectListener listener) {
            this.theme = theme;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onBindViewHolder(UpiAppSheet.UpiAppViewHolder holder, int position) {
            // The holder caches no views, so each bind looks up the row, icon, name and radio
            // again.
            RelativeLayout row = holder.itemView.findViewById(ViewIds.appRow);
            ImageView iconView = holder.itemView.findViewById(ViewIds.logo);
            TextView nameView = holder.itemView.findViewById(ViewIds.nameText);
            AppCompatRadioButton radioButton = holder.itemView.findViewById(ViewIds.appRadio);
            styleRow(nameView, radioButton);

            if (!StringUtils.isNullOrEmpty(selectedAppId) && selectedAppId.equals(apps.get(position).getAppId())) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }

            nameView.setText(apps.get(position).getDisplayName());

            // Decodes the icon from a base64 string with NO_WRAP. Input that is not valid base64
            // makes Base64.decode throw. Bytes that are not an image make decodeByteArray return
            // null, which clears the icon.
            byte[] decodedBytes = Base64.decode(apps.get(position).getBase64Icon(), Base64.NO_WRAP);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            iconView.setImageBitmap(bitmap);
            // The lambda keeps this row's radio and position.
            row.setOnClickListener((view) -> selectApp(radioButton, position, view));
        }

        @SuppressLint({"InflateParams"})
        @Override
        public UpiAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so layout params from the row's root element are not
            // applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.upiAppRow, null);
            return new UpiAppViewHolder(view);
        }

        @Override
        public void onViewDetachedFromWindow(UpiAppSheet.UpiAppViewHolder holder) {
            AppCompatRadioButton radioButton = holder.itemView.findViewById(ViewIds.appRadio);
            super.onViewDetachedFromWindow(holder);
        }

        @SuppressLint("NotifyDataSetChanged")
        public void setApps(ArrayList<CFUPIApp> upiApps) {
            // Keeps the caller's list itself rather than a copy.
            apps = upiApps;
            notifyDataSetChanged();
        }

        /**
         * Checks the tapped radio at once, records the id, rebinds every row so the previous pick
         * is unchecked, and then reports the app. For example, picking B and then C stores C's id,
         * and B's row rebinds unchecked.
         */
        private void selectApp(AppCompatRadioButton radioButton, int position, View view) {
            radioButton.setChecked(true);
            selectedAppId = apps.get(position).getAppId();
            notifyDataSetChanged();
            CFUPIApp app = apps.get(position);
            listener.onAppSelected(app.getAppId(), app.getBase64Icon(), app.getDisplayName());
        }

        @SuppressLint("RestrictedApi")
        private void styleRow(TextView textView, AppCompatRadioButton radioButton) {
            // The radio tint uses the navigation bar colour when checked and the second array
            // entry when unchecked. The app name uses the primary text colour.
            int primaryColor = Color.parseColor(theme.getNavigationBarBackgroundColor());
            int primaryTextColor = Color.parseColor(theme.getPrimaryTextColor());
            int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}};
            int[] colors = new int[]{primaryColor, -7829368};
            ColorStateList tintList = new ColorStateList(states, colors);
            textView.setTextColor(primaryTextColor);
            radioButton.setSupportButtonTintList(tintList);
        }

        public interface AppSelectListener {
            void onAppSelected(String appId, String appIcon, String name);
        }
    }

    /**
     * Holds only the row view; onBindViewHolder looks up the row's children each time.
     */
    private static class UpiAppViewHolder extends RecyclerView.ViewHolder {

        public UpiAppViewHolder(View itemView) {
            super(itemView);
        }
    }
}
