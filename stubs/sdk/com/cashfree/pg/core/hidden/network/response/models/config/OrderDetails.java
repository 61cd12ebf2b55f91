package com.cashfree.pg.core.hidden.network.response.models.config;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
public class OrderDetails {
}
