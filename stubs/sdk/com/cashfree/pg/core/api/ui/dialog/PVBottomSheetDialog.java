package com.cashfree.pg.core.api.ui.dialog;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
public class PVBottomSheetDialog {
    public interface PaymentVerificationListener {
        void onPVVerified(String orderId);

        void onPVCancelled();

        void onPVFailed();
    }
}
