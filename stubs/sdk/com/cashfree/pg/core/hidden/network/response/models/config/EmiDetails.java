package com.cashfree.pg.core.hidden.network.response.models.config;

import java.util.List;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
public class EmiDetails {
    private final List<EmiOption> emiOptions;

    public EmiDetails(List<EmiOption> emiOptions) {
        this.emiOptions = emiOptions;
    }

    public List<EmiOption> getEmiOptions() {
        return emiOptions;
    }
}
