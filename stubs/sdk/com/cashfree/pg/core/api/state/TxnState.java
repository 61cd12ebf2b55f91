package com.cashfree.pg.core.api.state;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
public enum TxnState {
    PENDING, SUCCESS
}
