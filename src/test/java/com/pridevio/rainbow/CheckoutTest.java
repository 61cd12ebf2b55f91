/*
 * Drives the checkout sheets of the bundled payment library under Robolectric, with a started
 * activity as their host, and checks MatrixUpdate's pan rule. Each sheet gets a theme, an
 * OrderDetails and a callback that appends the chosen PaymentInitiationData to the shared list
 * chosen. So the indexes read from chosen follow the order in which the sheets are opened and
 * paid. After each show or click the test calls app.settle() before it reads views. The second
 * test recreates the activity and checks that the EMI sheet is gone afterwards.
 */
package com.pridevio.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.checkout.EmiPlanSheet;
import app.checkout.NetBankingSheet;
import app.checkout.PaymentOptionsSheet;
import app.checkout.PaymentVerificationDialog;
import app.checkout.UpiAppSheet;
import app.matrix.MatrixUpdate;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.persistence.CFPersistence;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.ui.dialog.PVBottomSheetDialog;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;
import com.cashfree.pg.ui.hidden.checkout.p_2;

import common.Point;
import common.ScaledPoint;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The checkout library parts (nothing in the app opens them: the test is their host) and MatrixUpdate's rule. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * Assigned inside each test rather than in a setup method, so it stays null in a test that
     * never builds an App.
     */
    private App app;
    /**
     * Filled by the sheets' callbacks in call order: index 0 comes from the options sheet, 1 from
     * net banking and 2 from UPI. The EMI sheet is given a null callback and adds nothing.
     */
    private final List<PaymentInitiationData> chosen = new ArrayList<>();

    @After
    public void tearDown() {
        // The null check matters because matrixUpdateHoldsEitherPanOrScaledPan never assigns app,
        // and a test that fails before its first line also leaves it null.
        if (app != null) {
            app.close();
        }
    }

    /**
     * Returns the item view at adapter position n of the RecyclerView with id listId.
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so callers
     * settle first and use only rows that are on screen.
     */
    private static View row(Dialog dialog, int listId, int n) {
        RecyclerView list = dialog.findViewById(listId);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    /**
     * Settles straight after the click, so assertions that follow see what the click posted.
     */
    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        app.settle();
    }

    @Test
    public void optionsOpenTheirSheetsAndTheUnpaidOrderIsNotVerified() throws Exception {
        app = new App();
        app.loggedIn("101");
        AppCompatActivity activity = (AppCompatActivity) app.start();
        CFTheme theme = new CFTheme("#6A3FD3", "#000000");
        OrderDetails order = new OrderDetails();
        // Three modes in list order: UPI intent at position 0, net banking with a phone number at
        // 1, and card EMI at 2. Row 1 clicked below is therefore net banking.
        p_2 modes = new p_2(Arrays.asList(
                new p_2.a_2(PaymentMode.UPI_INTENT, "Any UPI app", 0, "upi", null, null, null),
                new p_2.a_2(PaymentMode.NET_BANKING, "HDFC Bank", 3021, "hdfc", "9876543210", "u", null),
                new p_2.a_2(PaymentMode.EMI_CARD, "Card EMI", 0, "emi", null, "u", null)));

        new PaymentOptionsSheet(activity, modes, order, theme, chosen::add).show();
        app.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        String text = app.screenText();
        // The phone number is shown masked: 9876543210 appears as 98XXXXX210, keeping the first
        // two and the last three digits.
        assertTrue(text, text.contains("UPI") && text.contains("HDFC Bank") && text.contains("Net Banking")
                && text.contains("98XXXXX210") && text.contains("Card EMI"));
        // the first option is chosen at once; picking another and paying hands that one on
        row(sheet, R.id.cf_drop_options_list, 1).performClick();
        click(sheet, R.id.cf_drop_pay_button);
        // The callback got net banking, not the UPI option that was first in the list, so the
        // tapped row decides what is handed on.
        assertEquals(PaymentMode.NET_BANKING, chosen.get(0).getPaymentMode());
        // Paying also dismisses the options sheet.
        assertFalse(sheet.isShowing());

        // net banking: the search filters the banks, the picked one is handed on
        new NetBankingSheet(activity, Arrays.asList(new PaymentOption(3021, "HDFC Bank", "hdfc"),
                new PaymentOption(3022, "ICICI Bank", "icic")), order, theme, chosen::add).show();
        app.settle();
        Dialog banks = ShadowDialog.getLatestDialog();
        // With no bank picked yet, the pay button starts disabled.
        assertFalse(banks.findViewById(R.id.payButton).isEnabled());
        ((TextView) banks.findViewById(R.id.searchInput)).setText("icici");
        // Settling lets the filter run. The lowercase text "icici" leaves one of the two banks, so
        // the match ignores case.
        app.settle();
        assertEquals(1, ((RecyclerView) banks.findViewById(R.id.bankList)).getAdapter().getItemCount());
        // After filtering, position 0 is the one remaining bank, ICICI.
        row(banks, R.id.bankList, 0).performClick();
        click(banks, R.id.payButton);
        assertEquals("ICICI Bank", chosen.get(1).getName());

        // UPI: the apps are listed, the picked one is handed on
        new UpiAppSheet(activity, new ArrayList<>(Arrays.asList(new CFUPIApp("com.phonepe", "PhonePe", ""))),
                order, theme, chosen::add).show();
        app.settle();
        Dialog upi = ShadowDialog.getLatestDialog();
        assertTrue(app.screenText().contains("PhonePe"));
        // The single app's row is clicked by its id, without going through row(), and is settled
        // before pay.
        upi.findViewById(R.id.appRow).performClick();
        app.settle();
        click(upi, R.id.payButton);
        assertEquals(PaymentMode.UPI_INTENT, chosen.get(2).getPaymentMode());
        assertEquals("PhonePe", chosen.get(2).getName());

        // EMI: only the banks with an EMI option are listed; a tap opens that bank's plans
        EmiPlanSheet emi = new EmiPlanSheet(activity, Arrays.asList(new PaymentOption(1, "HDFC Card", "hdfc"),
                new PaymentOption(2, "No EMI Bank", "none")), new EmiDetails(Arrays.asList(new EmiOption(1))),
                order, theme, null);
        // Unlike the other sheets, this one is shown through the activity's fragment manager under
        // the tag "emi", and its dialog is read with getDialog after settling.
        emi.show(activity.getSupportFragmentManager(), "emi");
        app.settle();
        Dialog plans = emi.getDialog();
        // EmiDetails carries a single EmiOption(1), and of the two payment options only the one
        // built with 1 gets a row.
        assertEquals(1, ((RecyclerView) plans.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        row(plans, R.id.recyclerView, 0).performClick();
        app.settle();
        // The row is looked up again after settling. The tap expands it, so its emi_plans view is
        // now VISIBLE.
        assertEquals(View.VISIBLE, row(plans, R.id.recyclerView, 0).findViewById(R.id.emi_plans).getVisibility());
        emi.dismiss();
        app.settle();

        // verification: the gateway stand-in answers unpaid until the time is up
        CFPersistence.getInstance().setDropCheckoutPayment(new CFDropCheckoutPayment(new CFSession("order_1")));
        // Records which listener callback fired, in order.
        List<String> outcome = new ArrayList<>();
        PaymentVerificationDialog pv = new PaymentVerificationDialog(activity, "", theme,
                new PVBottomSheetDialog.PaymentVerificationListener() {
                    public void onPVVerified(String orderId) { outcome.add("verified " + orderId); }
                    public void onPVCancelled() { outcome.add("cancelled"); }
                    public void onPVFailed() { outcome.add("failed"); }
                });
        pv.show();
        // Two seconds of main-looper time run the dialog's posted timer ticks, and the label must
        // then read 04:5x. The later five minutes run the timer out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((TextView) pv.findViewById(R.id.pvd_timer)).getText().toString().startsWith("04:5"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Only onPVFailed fired, once, with no verified or cancelled call.
        assertEquals(Arrays.asList("failed"), outcome);
        assertFalse(pv.isShowing());
        // The persisted transaction status is still PENDING, so the failed verification does not
        // mark the order paid.
        assertEquals(TxnState.PENDING, CFPersistence.getInstance().getStatus());
    }

    @Test
    public void emiSheetClosesWhenTheActivityIsRecreated() throws Exception {
        app = new App();
        app.loggedIn("101");
        AppCompatActivity activity = (AppCompatActivity) app.start();
        EmiPlanSheet emi = new EmiPlanSheet(activity, Arrays.asList(new PaymentOption(1, "HDFC Card", "hdfc")),
                new EmiDetails(Arrays.asList(new EmiOption(1))), new OrderDetails(), new CFTheme("#6A3FD3", "#000000"), null);
        emi.show(activity.getSupportFragmentManager(), "emi");
        app.settle();
        assertTrue(emi.getDialog().isShowing());
        // a rotation: the FragmentManager makes the sheet anew, without its lists, theme and listener
        activity.recreate();
        app.settle();
        AppCompatActivity recreated = (AppCompatActivity) app.current();
        // The new activity must be a different, live instance, or the lookup below would prove
        // nothing.
        assertTrue(recreated != activity && !recreated.isDestroyed());
        // The new activity's fragment manager holds no fragment under "emi", so the sheet was not
        // restored.
        assertNull(recreated.getSupportFragmentManager().findFragmentByTag("emi"));
    }

    @Test
    public void matrixUpdateHoldsEitherPanOrScaledPan() {
        // The builder block is a Kotlin function that returns Unit, so the Java lambda has to
        // return Unit.INSTANCE.
        MatrixUpdate update = MatrixUpdate.factory.create(b -> {
            b.setPan(new Point(1, 2), false);
            b.setScaledPan(new ScaledPoint(3, 4), true);
            return Unit.INSTANCE;
        });
        // Setting a pan and then a scaled pan keeps only the scaled pan: getPan is null, and the
        // scaled point's x is 3.
        assertNull(update.getPan());
        assertEquals(3f, update.getScaledPan().x, 0f);
        // getHasPan is true for the scaled pan too, and animate and reverse both come out true.
        assertTrue(update.getHasPan() && update.getAnimate() && update.getReverse());
        // No scale was set, so hasScale is false.
        assertFalse(update.hasScale());

        MatrixUpdate still = MatrixUpdate.factory.create(b -> {
            b.setScale(2f, true);
            return Unit.INSTANCE;
        });
        assertFalse(still.getHasPan());
        // A scale alone gives no pan, and getFlagged is true after setScale(2f, true).
        assertTrue(still.hasScale() && still.getFlagged());
        try {
            // The constructor called directly with both a Point and a ScaledPoint must throw
            // IllegalStateException. Reaching the next line fails the test.
            new MatrixUpdate(1f, false, false, new Point(1, 2), new ScaledPoint(3, 4), false, false, null, null, true, null);
            throw new AssertionError("both pans accepted");
        } catch (IllegalStateException expected) {
            assertEquals("Can only use either pan or scaledPan", expected.getMessage());
        }
    }
}
