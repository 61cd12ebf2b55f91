/*
 * Shows a non-cancellable dialog with a payment QR image, polls for the payment status and reports
 * the outcome to listener. verifyPayment starts two timers. pollTimer comes from
 * PaymentVerificationDAO.startRecon; on completion it triggers a circular reveal and then
 * onPVVerified. timeoutTimer counts down as many minutes as there are poll attempts and then
 * reports onPVFailed. Every dismissal cancels both timers through the dismiss listener.
 */
package app.checkout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import resources.LayoutIds;
import resources.StringIds;
import resources.ViewIds;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.ui.dialog.PVBottomSheetDialog;
import com.cashfree.pg.core.api.utils.CFQRUtil;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.core.hidden.dao.PaymentVerificationDAO;
import com.cashfree.pg.network.i_2;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.google.android.material.button.MaterialButton;

import data.PaymentDataSource;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PaymentVerificationDialog extends AppCompatDialog {
  private final PVBottomSheetDialog.PaymentVerificationListener listener;
  private final String qrBase64;
  private final CFTheme theme;
  private final PaymentDataSource paymentStore;
  private final PaymentVerificationDAO verificationDao;
  /**
   * Used as the poll attempt count given to startRecon and as the timeout length in minutes, so 5
   * gives a five-minute countdown.
   */
  private final int maxAttempts = 5;
  /**
   * Created in verifyPayment and null until then, which is why cancelTimers checks for null.
   */
  private CountDownTimer pollTimer;
  private CountDownTimer timeoutTimer;

  // UI elements
  private AppCompatImageView qrImage;
  private MaterialButton cancelButton;
  private ProgressBar progressBar;
  private TextView timerText;
  private TextView titleText;
  private LinearLayoutCompat containerLayout;
  private CoordinatorLayout coordinatorLayout;

  public PaymentVerificationDialog(
      Context context,
      String qrBase64,
      CFTheme theme,
      PVBottomSheetDialog.PaymentVerificationListener listener
  ) {
    super(context);
    this.qrBase64 = qrBase64;
    this.theme = theme;
    this.listener = listener;

    // both are given a network availability check
    verificationDao =
        new PaymentVerificationDAO(Executors.newSingleThreadExecutor(),
            () -> i_2.a(context.getApplicationContext()));

    // Supplies the payment whose session startRecon polls.
    paymentStore =
        new PaymentDataSource(
            Executors.newSingleThreadExecutor(),
            () -> isConnected(context));
  }

  private static boolean isConnected(Context context) {
    return i_2.a(context.getApplicationContext());
  }

  private void animateSuccess(CFDropCheckoutPayment payment) {
    // Completion can arrive after a cancel or timeout has dismissed the dialog; returning early
    // stops it from animating or reporting success afterwards.
    if (!isShowing()) return;

    // reveal coordinator layout
    int cx = (coordinatorLayout.getLeft() + coordinatorLayout.getRight()) / 2;
    int cy = (coordinatorLayout.getTop() + coordinatorLayout.getBottom()) / 2;
    int finalRadius = Math.max(coordinatorLayout.getWidth(), coordinatorLayout.getHeight());

    Animator anim = ViewAnimationUtils.createCircularReveal(
        coordinatorLayout, cx, cy, 0, finalRadius
    );
    anim.setDuration(500);

    anim.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // add little delay
        coordinatorLayout.postDelayed(() -> {
          setVerified(payment);
        }, 1000);
      }

      private void setVerified(CFDropCheckoutPayment payment) {
        // The status is stored before the listener runs, and dismiss comes last, which cancels the
        // timers so that the timeout cannot report failure later.
        CFPersistence.getInstance().setStatus(TxnState.SUCCESS);
        listener.onPVVerified(payment.getCfSession().getOrderId());
        dismiss();
      }
    });

    coordinatorLayout.setVisibility(View.VISIBLE);
    anim.start();
  }

  // stop all timers on dialog dismiss
  private void cancelTimers(DialogInterface dialogInterface) {
    if (pollTimer != null) pollTimer.cancel();
    if (timeoutTimer != null) timeoutTimer.cancel();
  }

  private void onCancelClicked(View ignored) {
    listener.onPVCancelled();
    dismiss();
  }

  private void setListeners() {
    cancelButton.setOnClickListener(
        view -> onCancelClicked(view)
    );
  }

  @SuppressLint("RestrictedApi")
  private void setTheme() {
    // Color.parseColor throws IllegalArgumentException when a theme string is not a valid color.
    int navColor = Color.parseColor(theme.getNavigationBarBackgroundColor());
    int white = Color.parseColor(theme.getPrimaryTextColor());
    int[][] states = {{android.R.attr.state_enabled}};
    int[] colors = {navColor, Color.GRAY};
    ColorStateList colorStateList = new ColorStateList(states, colors);
    // bg tint
    ViewCompat.setBackgroundTintList(containerLayout, colorStateList);
    progressBar.getIndeterminateDrawable()
        .setColorFilter(navColor, PorterDuff.Mode.MULTIPLY);
    timerText.setTextColor(colorStateList);
    titleText.setTextColor(white);
  }

  private void setUI() {
    Bitmap qrBitmap = CFQRUtil.getBitmapFromBase64Icon(qrBase64);
    qrImage.setImageBitmap(qrBitmap);
  }

  private void verifyPayment() {
    // Read once and shared by both timer callbacks; it takes two integer arguments, minutes then
    // seconds.
    String minString = getContext().getString(StringIds.cf_drop_recon_timer_text);
    // start polling the payment status
    pollTimer = startRecon(maxAttempts);
    // handle timeout at view
    timeoutTimer =
        new CountDownTimer(
            TimeUnit.MINUTES.toMillis(maxAttempts),
            TimeUnit.SECONDS.toMillis(1)
        ) {
          @Override
          public void onTick(long millisUntilFinished) {
            // Splits the remaining milliseconds with integer division and modulo, so 185000 ms
            // gives 3 minutes and 5 seconds.
            int minutes = (int) (millisUntilFinished / (1000 * 60));
            int seconds =
                (int) ((millisUntilFinished / 1000) % 60);
            timerText.setText(String.format(minString, minutes, seconds));
          }

          @Override
          public void onFinish() {
            // A tick is not guaranteed at exactly zero, so the display is set to zero before
            // failure is reported.
            timerText.setText(String.format(minString, 0, 0));
            listener.onPVFailed();
            dismiss();
          }

        };
    // Both timers start together, so the polling and the visible countdown share a start time.
    pollTimer.start();
    timeoutTimer.start();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.cf_drop_layout_qr);
    // view binding
    qrImage = findViewById(ViewIds.cfdrop_qr_image);
    cancelButton = findViewById(ViewIds.pvd_cancel_btn);
    progressBar = findViewById(ViewIds.pvd_progress_bar);
    timerText = findViewById(ViewIds.pvd_timer);
    titleText = findViewById(ViewIds.pvd_txt);
    containerLayout = findViewById(ViewIds.pvd_container);
    coordinatorLayout = findViewById(ViewIds.cfd_coordinator_layout);
    // dismiss settings
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    // Registered before verifyPayment creates the timers, so any later dismiss stops them.
    setOnDismissListener(this::cancelTimers);
    // set ui components
    setUI();
    setTheme();
    setListeners();
    // Runs after view binding because the timeout callbacks write to timerText.
    verifyPayment();

  }

  /**
   * Polls with the current payment's session and returns the DAO's timer for verifyPayment to
   * start. onComplete is moved to the UI thread, which the view animation needs; onFail and
   * onPending do nothing, so timeoutTimer decides failure.
   */
  public CountDownTimer startRecon(int maxAttempts) {
    CFDropCheckoutPayment payment = paymentStore.currentPayment();

    return verificationDao.startRecon(payment.getCfSession(), maxAttempts, new PaymentVerificationDAO.PollingListener() {
      @Override
      public void onComplete() {
        ThreadUtil.runOnUIThread(() -> handleCompleted(payment));
      }

      @Override
      public void onFail() {

      }

      @Override
      public void onPending() {

      }

      private void handleCompleted(CFDropCheckoutPayment payment) {
        // animate success
        animateSuccess(payment);
      }

    });
  }

}
