/*
 * Receives the raw fee-details reply for a Fees_Act screen and, when it is non-empty, hands it to
 * FeeResponseTask after a delay, carrying the request's mode and academic year along.
 */
package com.pridevio.rainbow;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import network.ResponseListener;

class FeeDetailsCallback implements ResponseListener {

    final Fees_Act activity;
    final String mode;
    final String academicYear;

    FeeDetailsCallback(Fees_Act activity, String mode, String academicYear) {

        this.activity = activity;
        this.mode = mode;
        this.academicYear = academicYear;
    }

    @Override
    public void onResponse(String result) {

        if (result == null || result.equals("")) {

            Toast.makeText(activity, "Please Retry", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.e("fee_details", result);

        // Delay in milliseconds comes from the loader_delay string resource.
        new Handler().postDelayed(new FeeResponseTask(this, result), Long.parseLong(activity.getString(R.string.loader_delay)));
    }
}
