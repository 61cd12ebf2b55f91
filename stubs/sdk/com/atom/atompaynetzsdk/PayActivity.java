// Stand-in for the Atom PayNetz payment SDK (v2) checkout screen, a billing service that is not rebuilt.
// It takes no payment: the screen says so and, when left, answers "not paid" (RESULT_CANCELED, no data).
package com.atom.atompaynetzsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Atom payment gateway not available: Rs " + getIntent().getStringExtra("amt") + " not paid");
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}
