package com.cashfree.pg.core.hidden.dao;

import android.os.CountDownTimer;

import com.cashfree.pg.core.api.CFSession;

import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
// Billing stand-in: the gateway is never asked, every poll answers unpaid (pending) and the last one fails.
public class PaymentVerificationDAO {
    private final ExecutorService executor;
    private final Supplier<Boolean> networkCheck;

    public PaymentVerificationDAO(ExecutorService executor, Supplier<Boolean> networkCheck) {
        this.executor = executor;
        this.networkCheck = networkCheck;
    }

    public CountDownTimer startRecon(CFSession session, int maxAttempts, PollingListener listener) {
        return new CountDownTimer(maxAttempts * 60_000L, 60_000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onPending();
            }

            @Override
            public void onFinish() {
                listener.onFail();
            }
        };
    }

    public interface PollingListener {
        void onComplete();

        void onFail();

        void onPending();
    }
}
