// Stand-in for the Atom mobile payment SDK (v1) checkout screen, a billing service that is not rebuilt.
// It takes no payment: the screen says so and, when left, answers a failed transaction (status and f_code "F")
// in the SDK's result form (responseKeyArray / responseValueArray).
package com.atom.mobilepaymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        TextView text = new TextView(this);
        text.setText("Atom payment gateway not available: Rs " + request.getStringExtra("amt") + " not paid");
        setContentView(text);
        setResult(RESULT_CANCELED, new Intent().putExtra("status", "F")
                .putExtra("responseKeyArray", new String[]{"mer_txn", "amt", "f_code"})
                .putExtra("responseValueArray", new String[]{request.getStringExtra("txnid"), request.getStringExtra("amt"), "F"}));
    }
}
