/*
 * Shows a two-button confirmation dialog coloured from the supplied CFTheme. onCreate inflates the
 * layout, finds the four views, colours them and then wires the buttons. The confirm button calls
 * the callback's onConfirm and then dismisses. The dismiss button only closes the dialog.
 */
package app.checkout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatTextView;

import checkoutui.LayoutIds;
import checkoutui.ViewIds;

import com.cashfree.pg.core.api.CFTheme;
import com.google.android.material.button.MaterialButton;

import app.ui.ConfirmCallback;

public class ConfirmDialog extends AppCompatDialog {
    private final CFTheme theme;
    private final ConfirmCallback callback;
    private MaterialButton dismissButton;
    private MaterialButton confirmButton;
    private AppCompatTextView titleView;
    private AppCompatTextView messageView;

    public ConfirmDialog(Context context, CFTheme theme, ConfirmCallback callback) {
        super(context);
        this.callback = callback;
        this.theme = theme;
    }

    /**
     * Closes the dialog without calling the callback, so the caller is told nothing when the user
     * backs out.
     */
    private void onDismissClicked(View view) {
        dismiss();
    }

    /**
     * The callback runs before dismiss, so it fires while the dialog is still on screen.
     */
    private void onConfirmClicked(View view) {
        callback.onConfirm();
        dismiss();
    }

    /**
     * Both buttons get a two-state list: the theme's primary text colour when enabled and gray
     * when disabled. The title and message always use the primary text colour. getPrimaryTextColor
     * must return a string Color.parseColor accepts, such as "#RRGGBB", or parsing throws.
     */
    private void setTheme() {
        int primaryTextColor = Color.parseColor(theme.getPrimaryTextColor());
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
        };
        int[] colors = new int[]{
                primaryTextColor,
                Color.GRAY};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        ColorStateList cancelColor = new ColorStateList(states, colors);
        confirmButton.setTextColor(colorStateList);
        dismissButton.setTextColor(cancelColor);
        titleView.setTextColor(primaryTextColor);
        messageView.setTextColor(primaryTextColor);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.confirmDialog);
        dismissButton = findViewById(ViewIds.dismissButton);
        confirmButton = findViewById(ViewIds.confirmButton);
        titleView = findViewById(ViewIds.titleView);
        messageView = findViewById(ViewIds.messageView);
        // Must come after the four lookups, because it writes a colour to each of those views.
        setTheme();
        if (dismissButton != null) {
            dismissButton.setOnClickListener(view -> onDismissClicked(view));
        }
        if (confirmButton != null) {
            confirmButton.setOnClickListener(view -> onConfirmClicked(view));
        }
    }
}
