package com.cashfree.pg.core.hidden.analytics;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
public enum UserEvents {
    cfevent_payment_method_select
}
