package com.cashfree.pg.core.api.utils;

import com.cashfree.pg.core.hidden.analytics.UserEvents;

import java.util.Map;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
// Analytics are not sent anywhere.
public class AnalyticsUtil {
    public static void addEvent(UserEvents event, Map<String, String> params) {
    }
}
