package com.cashfree.pg.network;

import android.content.Context;

import network.NetworkChecker;

// Stand-in for the Cashfree PG SDK (not served by any reachable registry): only the members app/checkout calls.
// Obfuscated network-availability helper; hands on to the app's NetworkChecker.
public class i_2 {
    public static boolean a(Context context) {
        return new NetworkChecker(context).isConnected();
    }
}
