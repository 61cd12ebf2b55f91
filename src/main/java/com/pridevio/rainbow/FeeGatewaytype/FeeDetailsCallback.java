/*
 * Receives the fee-details reply for the Fees_Act_gateway screen. An empty or null reply only
 * shows a retry toast. A non-empty one is handed, after a delay, to FeeDetailsResponseTask
 * together with the chosen year and selection mode.
 */
package com.pridevio.rainbow.FeeGatewaytype;

import network.ResponseListener;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.pridevio.rainbow.R;

class FeeDetailsCallback implements ResponseListener {
    final Fees_Act_gateway activity;
    final String selectedYear;
    final String selectionMode;

    FeeDetailsCallback(Fees_Act_gateway feeActGateway, String selectedYear, String selectionMode) {
        this.activity = feeActGateway;
        this.selectedYear = selectedYear;
        this.selectionMode = selectionMode;
    }

    @Override
    public void onResponse(String response) {
        if (response == null || response.equals("")) {
            Toast.makeText(this.activity, "Please Retry", Toast.LENGTH_SHORT).show();
            return;
        }
        // The response carries gateway credentials, so only its size is logged.
        Log.e("fee_details", "response length " + response.length());
        // new Handler() binds to the Looper of the thread calling onResponse. The delay is the
        // loader_delay string resource read as milliseconds, so a non-numeric value makes
        // parseLong throw.
        new Handler().postDelayed(new FeeDetailsResponseTask(this, response), Long.parseLong(this.activity.getString(R.string.loader_delay)));
    }
}
