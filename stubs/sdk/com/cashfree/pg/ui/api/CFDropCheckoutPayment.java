package com.cashfree.pg.ui.api;

import com.cashfree.pg.core.api.CFSession;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
public class CFDropCheckoutPayment {
    private final CFSession cfSession;

    public CFDropCheckoutPayment(CFSession cfSession) {
        this.cfSession = cfSession;
    }

    public CFSession getCfSession() {
        return cfSession;
    }
}
