/*
 * Shows a fee-payment screen. onCreate sets the layout, gives the action bar a custom background,
 * the PAY FEES title and a back arrow, and looks up five text views. Tapping the arrow runs the
 * normal back behaviour.
 */
package com.pridevio.rainbow.FeeModuleNew;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pridevio.rainbow.R;

public class Pay_fees extends AppCompatActivity {

    TextView termView,amountView,dueDateView,statusView,totalAmountView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fees);
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so this screen needs
        // a theme that provides one.
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("PAY FEES");
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        // A transparent icon keeps the home area enabled without drawing an icon beside the title.
        ab.setIcon(new ColorDrawable(Color.TRANSPARENT));
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ab.setDisplayHomeAsUpEnabled(true);


        termView = (TextView) findViewById(R.id.term);
        amountView = (TextView) findViewById(R.id.amount);
        dueDateView = (TextView) findViewById(R.id.due_date);
        statusView = (TextView) findViewById(R.id.status);
        totalAmountView = (TextView) findViewById(R.id.tamount);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id ==android.R.id.home) {
            // android.R.id.home is sent by the up arrow enabled in onCreate; the item still goes
            // on to the superclass call below.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
