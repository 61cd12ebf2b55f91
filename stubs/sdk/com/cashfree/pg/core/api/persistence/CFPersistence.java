package com.cashfree.pg.core.api.persistence;

import com.cashfree.pg.core.api.state.TxnState;
import com.cashfree.pg.ui.api.CFDropCheckoutPayment;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
// Keeps the payment in progress and its state in memory; a payment is unpaid (PENDING) until verified.
public class CFPersistence {
    private static final CFPersistence INSTANCE = new CFPersistence();
    private TxnState status = TxnState.PENDING;
    private CFDropCheckoutPayment payment;

    public static CFPersistence getInstance() {
        return INSTANCE;
    }

    public void setStatus(TxnState status) {
        this.status = status;
    }

    public TxnState getStatus() {
        return status;
    }

    public void setDropCheckoutPayment(CFDropCheckoutPayment payment) {
        this.payment = payment;
        this.status = TxnState.PENDING;
    }

    public CFDropCheckoutPayment getDropCheckoutPayment() {
        return payment;
    }
}
