package com.cashfree.pg.core.hidden.network.response.models.config.emi;

import com.cashfree.pg.core.hidden.network.response.models.config.EmiOption;
import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
public class EmiPaymentOption {
    private final PaymentOption paymentOption;
    private final EmiOption emiOption;
    private boolean emiPlanViewExpanded;

    public EmiPaymentOption(PaymentOption paymentOption, EmiOption emiOption, boolean emiPlanViewExpanded) {
        this.paymentOption = paymentOption;
        this.emiOption = emiOption;
        this.emiPlanViewExpanded = emiPlanViewExpanded;
    }

    public PaymentOption getPaymentOption() {
        return paymentOption;
    }

    public boolean isEmiPlanViewExpanded() {
        return emiPlanViewExpanded;
    }

    public void setEmiPlanViewExpanded(boolean emiPlanViewExpanded) {
        this.emiPlanViewExpanded = emiPlanViewExpanded;
    }
}
