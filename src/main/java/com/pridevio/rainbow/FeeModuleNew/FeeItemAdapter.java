/*
 * Renders fee entries as list rows, each with its own nested list of fee details, and passes PAY
 * NOW taps to a PayNowListener supplied by the host. getView reuses rows through the ViewHolder
 * tag and fills them from the FeeItem at that position. It picks the status text and button state
 * from the item's header and term. It rebinds the click listener every time, so the listener
 * refers to the current position. setPayNowListener must be called before a PAY NOW tap can be
 * handled.
 */
package com.pridevio.rainbow.FeeModuleNew;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.pridevio.rainbow.R;

import app.fees.FeeDetailAdapter;
import app.fees.FeeItem;

import java.util.ArrayList;

public class FeeItemAdapter extends BaseAdapter {
    static {
        // Runs once when the class loads and turns on AppCompat vector drawables from resources
        // for the whole process, not only for this adapter.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    Context context;
    ArrayList<FeeItem> items;
    /**
     * Null until setPayNowListener is called; a PAY NOW tap without it throws inside the click
     * handler, whose catch only prints the trace.
     */
    PayNowListener payNowListener;

    public void setPayNowListener(PayNowListener payNowListener) {
        this.payNowListener = payNowListener;
    }

    public interface PayNowListener {
        void onPayNow(int position, String amount,String dueDate, String feeId,String name,String fee_dts_id,String template_id);
    }
    public FeeItemAdapter(Context context, ArrayList<FeeItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the FeeItem, so callers of getItem receive an
        // Integer.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fee_listitem, parent, false);

            viewHolder.termView = (TextView) convertView.findViewById(R.id.term);
            viewHolder.amountView = (TextView) convertView.findViewById(R.id.amount);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.status);
            viewHolder.totalAmountView = (TextView) convertView.findViewById(R.id.total_amount);
            viewHolder.balanceView = (TextView) convertView.findViewById(R.id.balance);
            viewHolder.payButton = (Button) convertView.findViewById(R.id.paynow);
            viewHolder.feeInfoList = (ListView) convertView.findViewById(R.id.feeInfo);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.termView.setText(items.get(position).getName());
        // Group is shown as the total and note as the balance, each with a rupee prefix.
        viewHolder.totalAmountView.setText("₹ " + items.get(position).getGroup());
        viewHolder.balanceView.setText("₹ " + items.get(position).getNote());
        // Header "No" hides the button whatever the term is; for any other header the button stays
        // visible and its text and colour follow the term. In both cases term "2" shows UNPAID and
        // any other term shows PAID.
        if (items.get(position).getHeader().equals("No")) {
            if (items.get(position).getTerm().equals("2")) {
                viewHolder.statusView.setText("UNPAID");
            } else {
                viewHolder.statusView.setText("PAID");
            }
            viewHolder.payButton.setVisibility(View.GONE);
        } else {
            if (items.get(position).getTerm().equals("2")) {
                viewHolder.statusView.setText("UNPAID");
                viewHolder.payButton.setVisibility(View.VISIBLE);
                viewHolder.payButton.setText("PAY NOW");
                viewHolder.payButton.setBackgroundColor(Color.parseColor("#ffc300"));
            } else {
                viewHolder.statusView.setText("PAID");
                viewHolder.payButton.setVisibility(View.VISIBLE);
                viewHolder.payButton.setText("PAID");
                viewHolder.payButton.setBackgroundColor(Color.parseColor("#777777"));
            }
        }


        // A new FeeDetailAdapter is built on every bind, so recycled rows always show the
        // sub-items of the current position.
        FeeDetailAdapter feeAdapter = new FeeDetailAdapter(context, items.get(position).getSubItems());
        viewHolder.feeInfoList.setAdapter(feeAdapter);


        // Set on each bind so that a recycled row's button does not keep a listener holding its
        // former position.
        viewHolder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The button's own text decides the action, so only rows set to PAY NOW above
                    // reach the listener; PAID rows just show a toast.
                    if(viewHolder.payButton.getText().toString().equals("PAY NOW")){
                        // Arguments go by position. amount gets note (the balance shown), dueDate
                        // gets type, feeId and name both get name, fee_dts_id gets date, and
                        // template_id gets id.
                        payNowListener.onPayNow(position,items.get(position).getNote(),items.get(position).getType(),items.get(position).getName(),items.get(position).getName(),items.get(position).getDate(),items.get(position).getId());
                    }else{
                        Toast.makeText(context,"You don't have any  dues",Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView termView;
        TextView amountView;
        TextView statusView;
        TextView totalAmountView;
        TextView balanceView;
        Button payButton;
        ListView feeInfoList;
    }
}
