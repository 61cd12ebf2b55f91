package com.cashfree.pg.core.api;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
public class CFSession {
    private final String orderId;

    public CFSession(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
