package com.cashfree.pg.core.api;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
public class CFTheme {
    private final String navigationBarBackgroundColor;
    private final String primaryTextColor;

    public CFTheme(String navigationBarBackgroundColor, String primaryTextColor) {
        this.navigationBarBackgroundColor = navigationBarBackgroundColor;
        this.primaryTextColor = primaryTextColor;
    }

    public String getNavigationBarBackgroundColor() {
        return navigationBarBackgroundColor;
    }

    public String getPrimaryTextColor() {
        return primaryTextColor;
    }
}
