package com.cashfree.pg.core.hidden.network.response.models.config;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
public class PaymentOption {
    private final int code;
    private final String display;
    private final String nick;

    public PaymentOption(int code, String display, String nick) {
        this.code = code;
        this.display = display;
        this.nick = nick;
    }

    public int getCode() {
        return code;
    }

    public String getDisplay() {
        return display;
    }

    public String getNick() {
        return nick;
    }
}
