/*
 * Binds each FeeDetail to a fee row showing paid amount, pending fee, total, due date and a
 * PAID/UNPAID badge, and decides which pay and discount controls appear. Visibility is settled in
 * layered passes over the same ViewHolder, so later steps override earlier ones: status, then
 * gateway and pay-button flag, then discount, then final overrides. The pay-now button hands the
 * row's amounts to the PaymentListener given through setListener. The terms link reads school
 * details from the local SchoolParent database and opens a full-screen terms dialog.
 */
package com.pridevio.rainbow.FeeGatewaytype;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.pridevio.rainbow.R;

import prefs.ApiConfig;

import model.FeeDetail;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Range lint is suppressed because getColumnIndex results, which may be -1, go straight into
 * cursor getters.
 */
@SuppressLint({"Range"})
public class FeeGatewayAdapter extends BaseAdapter {
    // Public and static so code outside the adapter can reach and dismiss the wait dialog opened
    // by the latest pay-now tap; each tap replaces it.
    public static ProgressDialog paymentDialog;
    // Shared by all instances; dataPath is rebuilt from the app's data directory on each terms
    // tap.
    private static String dataPath;
    private static String databaseName;
    // Term date of the payable row from the load step; compared with each row's term date to
    // decide pay-now for undiscounted rows.
    String currentDueDate;
    SQLiteDatabase database;
    String databasePath;
    Context context;
    PaymentListener listener;
    // Filled from the local database on a terms tap; they stay empty strings until then.
    String schoolId;
    String schoolName;
    String studentId;
    ArrayList<FeeDetail> items;
    String selectedYear;

    // Implemented by the host screen. The pay-now click below fills the slots in this order: row
    // position, 0, the amount twice, the term name twice, the term date, the fee_dts id and the
    // discount amount.
    public interface PaymentListener {
        void startPayment(int position, int listposition, String amount, String discount_amount, String ob_ids, String s_header, String key_secret, String fee_types, String discount_types);
    }

    static {
        // Enables AppCompat vector drawables referenced from resources; runs once when the class
        // loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        dataPath = "";
        databaseName = "SchoolParent";
    }

    // items is kept by reference; the load step passes the activity's feeItems, so clearing that
    // list empties this adapter too.
    public FeeGatewayAdapter(Context context, ArrayList<FeeDetail> items, String selectedYear, String currentDueDate) {
        this.schoolName = "";
        this.schoolId = "";
        this.studentId = "";
        this.context = context;
        this.items = items;
        this.selectedYear = selectedYear;
        this.currentDueDate = currentDueDate;
    }

    public void setListener(PaymentListener paymentListener) {
        this.listener = paymentListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the FeeDetail; callers wanting the row data must index items
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled, so views are looked up once and cached as the row's tag. Every later
        // step must set each visibility and color explicitly, or a recycled row keeps its previous
        // state.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.fee_list_item_row_gateway, parent, false);
            viewHolder.term = (TextView) convertView.findViewById(R.id.term);
            viewHolder.amount = (TextView) convertView.findViewById(R.id.amount);
            viewHolder.dueDate = (TextView) convertView.findViewById(R.id.due_date);
            viewHolder.pendingFee = (TextView) convertView.findViewById(R.id.pendingFee);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            viewHolder.totalAmount = (TextView) convertView.findViewById(R.id.total_amount);
            viewHolder.termsAndConditions = (TextView) convertView.findViewById(R.id.tandc);
            viewHolder.payNowButton = (Button) convertView.findViewById(R.id.paynow);
            viewHolder.payPartButton = (Button) convertView.findViewById(R.id.paypart);
            viewHolder.discountAmountText = (TextView) convertView.findViewById(R.id.disAmount);
            viewHolder.discountLabel = (TextView) convertView.findViewById(R.id.discountAmount);
            viewHolder.payDiscount = (TextView) convertView.findViewById(R.id.tvPay_Discount);
            viewHolder.customText = (TextView) convertView.findViewById(R.id.customtext);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.term.setText(items.get(position).getTermName());
        // Paid so far is total minus balance, e.g. total 12000 and balance 4500 show ₹ 7500. Both
        // strings must parse as integers, or parseInt throws outside any try.
        viewHolder.amount.setText("₹ " + (Integer.parseInt(items.get(position).getTotalFee()) - Integer.parseInt(items.get(position).getBalance())));
        viewHolder.pendingFee.setText("₹ " + items.get(position).getPendingFee());
        viewHolder.totalAmount.setText("₹ " + items.get(position).getTotalFee());
        viewHolder.payDiscount.setText("PAY NOW and Get " + items.get(position).getDiscountPercent() + "% DISCOUNT");
        // First setting for part-pay, hidden under a balance of 10000; later passes revise it.
        if (Integer.parseInt(items.get(position).getBalance()) < 10000) {
            viewHolder.payPartButton.setVisibility(View.GONE);
        } else {
            viewHolder.payPartButton.setVisibility(View.VISIBLE);
        }
        // callOnClick runs whatever listener pay-now has at tap time, the one attached below, even
        // while pay-now is hidden; that is how discounted rows pay.
        viewHolder.payDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.payNowButton.callOnClick();
            }
        });
        // Status label, pay button and terms link depend on gateway availability and fee status.
        if (items.get(position).getGatewayAvailable().equals("No")) {
            if (items.get(position).getFeeStatus().equals("2")) {
                viewHolder.status.setText("UNPAID");
                viewHolder.payNowButton.setVisibility(View.GONE);
                viewHolder.termsAndConditions.setVisibility(View.GONE);
                viewHolder.dueDate.setVisibility(View.VISIBLE);
                viewHolder.dueDate.setTextColor(Color.RED);
            } else {
                viewHolder.status.setText("PAID");
                viewHolder.payNowButton.setVisibility(View.GONE);
                viewHolder.termsAndConditions.setVisibility(View.GONE);
                viewHolder.dueDate.setVisibility(View.VISIBLE);
                viewHolder.dueDate.setTextColor(context.getResources().getColor(R.color.card_text_color));
            }
            viewHolder.payPartButton.setVisibility(View.GONE);
        } else if (items.get(position).getFeeStatus().equals("2")) {
            viewHolder.status.setText("UNPAID");
            viewHolder.payNowButton.setVisibility(View.VISIBLE);
            viewHolder.termsAndConditions.setVisibility(View.VISIBLE);
            viewHolder.dueDate.setVisibility(View.VISIBLE);
            viewHolder.dueDate.setTextColor(Color.RED);
        } else {
            viewHolder.status.setText("PAID");
            viewHolder.payNowButton.setVisibility(View.GONE);
            viewHolder.termsAndConditions.setVisibility(View.GONE);
            viewHolder.dueDate.setVisibility(View.VISIBLE);
            viewHolder.dueDate.setTextColor(context.getResources().getColor(R.color.card_text_color));
            viewHolder.payPartButton.setVisibility(View.GONE);
        }
        // Converts the server's yyyy-MM-dd term date to dd-MM-yyyy; on a ParseException the
        // due-date text keeps whatever a recycled row held.
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date termDate = simpleDateFormat.parse(items.get(position).getTermDate());
            termDate.getTime();
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            String dueDateText = displayFormat.format(termDate);
            viewHolder.dueDate.setText("Due Date : " + dueDateText);
            // A past due date turns red only for rows not shown as PAID; other colors come from
            // the status branches above.
            if (termDate.getTime() < Calendar.getInstance().getTimeInMillis()) {
                if (!viewHolder.status.getText().toString().equals("PAID")) {
                    viewHolder.dueDate.setTextColor(Color.RED);
                }
            }
            // The badge background follows the status text set above: border2_new_smallround for
            // PAID, the red variant otherwise.
            if (viewHolder.status.getText().toString().trim().equals("PAID")) {
                viewHolder.status.setTextColor(Color.WHITE);
                viewHolder.status.setBackground(context.getResources().getDrawable(R.drawable.border2_new_smallround));
            } else {
                viewHolder.status.setTextColor(Color.WHITE);
                viewHolder.status.setBackground(context.getResources().getDrawable(R.drawable.border2_new_red_smallround));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.termsAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the SchoolParent database under the app's data directory and reads the
                    // first row of its SchoolParent table; any failure is printed and the dialog
                    // still opens.
                    dataPath = context.getApplicationInfo().dataDir + "/databases/";
                    databasePath = dataPath + databaseName;
                    database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
                    Cursor cursor = database.rawQuery("select school_name,school_id,student_id,gcm_id from SchoolParent", null);
                    Log.e("schol name", DatabaseUtils.dumpCursorToString(cursor));
                    // With an empty table getString throws, and the catch leaves the three fields
                    // as they were.
                    cursor.moveToFirst();
                    schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
                    schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
                    studentId = cursor.getString(cursor.getColumnIndex("student_id"));
                    cursor.close();
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The dialog fills the window on a white background, and its accept button only
                // dismisses it.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_terms__condicctions);
                Button button = (Button) dialog.findViewById(R.id.accept);
                TextView textView = (TextView) dialog.findViewById(R.id.descc);
                textView.setText("1." + new ApiConfig(context).getAppName() + " will not store any of your Bank credentials / Card details, the system will redirect you to concerned Bank pages only to complete your transaction.\n\n2. There is No refund(s) / No Cancellations / No charge backs are allowed for the transactions done through this channel.\n\n3. In case of any dispute regarding the payments, you are requested to contact school administrator.\n\n4. Transaction fees charged would be borne by cardholder for any payment.\n\n5.Transaction fees charged would not be refunded/ reversed for any refund or reversal and chargeback of any transaction.\n");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Window window = dialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog.show();
            }
        });
        // For gateway rows the server's pay_button_status decides. "show" with a balance of at
        // least 10000 makes pay-now visible. "show" with a smaller balance hides part-pay and
        // leaves pay-now as set above. Anything else hides both buttons.
        if (items.get(position).getGatewayAvailable().equals("Yes")) {
            if (items.get(position).getPayButtonStatus().equals("show")) {
                viewHolder.payPartButton.setVisibility(View.VISIBLE);
                if (Integer.parseInt(items.get(position).getBalance()) >= 10000) {
                    viewHolder.payNowButton.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.payPartButton.setVisibility(View.GONE);
                }
            } else {
                viewHolder.payPartButton.setVisibility(View.GONE);
                viewHolder.payNowButton.setVisibility(View.GONE);
            }
        }
        // A discount of "0" hides the banner and discount amounts, and paid rows lose pay-now. An
        // unpaid row whose term date equals currentDueDate gets pay-now back, so currentDueDate
        // must be non-null when that comparison is reached.
        if (items.get(position).getDiscountPercent().equals("0")) {
            viewHolder.payDiscount.setVisibility(View.GONE);
            if (items.get(position).getFeeStatus().equals("1")) {
                viewHolder.payNowButton.setVisibility(View.GONE);
            } else if (items.get(position).getGatewayAvailable().equals("yes")) {
                viewHolder.payNowButton.setVisibility(View.VISIBLE);
            } else if (currentDueDate.equals(items.get(position).getTermDate())) {
                viewHolder.payNowButton.setVisibility(View.VISIBLE);
                if (Integer.parseInt(items.get(position).getBalance()) > 10000) {
                    viewHolder.payPartButton.setVisibility(View.VISIBLE);
                }
            }
            viewHolder.discountAmountText.setVisibility(View.GONE);
            viewHolder.discountLabel.setVisibility(View.GONE);
        } else {
            viewHolder.discountLabel.setVisibility(View.VISIBLE);
            viewHolder.discountAmountText.setText("₹ " + items.get(position).getDiscountAmount());
            viewHolder.payDiscount.setVisibility(View.VISIBLE);
            viewHolder.payNowButton.setVisibility(View.GONE);
            viewHolder.discountAmountText.setVisibility(View.VISIBLE);
        }
        // Rows without a gateway lose both pay buttons, whatever the discount step chose.
        if (items.get(position).getGatewayAvailable().equals("No")) {
            viewHolder.payPartButton.setVisibility(View.GONE);
            viewHolder.payNowButton.setVisibility(View.GONE);
        }
        // Whatever the earlier passes decided, part-pay ends hidden on every row.
        viewHolder.payPartButton.setVisibility(View.GONE);
        // A fresh listener per bind captures this position, so a recycled row always pays for the
        // row it currently shows.
        viewHolder.payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!viewHolder.amount.getText().toString().equals("0")) {
                        // The wait dialog is shown before the listener is called and is stored in
                        // paymentDialog so it can be dismissed elsewhere.
                        paymentDialog = new ProgressDialog(v.getContext());
                        paymentDialog.setTitle("Please wait.......");
                        paymentDialog.show();
                        // A non-empty discount percent sends the pending fee as the amount,
                        // otherwise the raw balance; exceptions raised in this handler are caught
                        // and printed.
                        if (!items.get(position).getDiscountPercent().equals("")) {
                            listener.startPayment(position, 0, items.get(position).getPendingFee(), items.get(position).getPendingFee(), items.get(position).getTermName(), items.get(position).getTermName(), items.get(position).getTermDate(), items.get(position).getFeeDtsId(), items.get(position).getDiscountAmount());
                        } else {
                            listener.startPayment(position, 0, items.get(position).getBalance(), items.get(position).getBalance(), items.get(position).getTermName(), items.get(position).getTermName(), items.get(position).getTermDate(), items.get(position).getFeeDtsId(), items.get(position).getDiscountAmount());
                        }
                    } else {
                        Toast.makeText(context, "You don't have any  dues", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    // Holds one row's views so getView avoids repeated findViewById lookups on recycled rows.
    static class ViewHolder {
        TextView amount;
        TextView customText;
        TextView discountAmountText;
        TextView discountLabel;
        TextView dueDate;
        TextView payDiscount;
        Button payNowButton;
        Button payPartButton;
        TextView pendingFee;
        TextView status;
        TextView term;
        TextView totalAmount;
        TextView termsAndConditions;

        ViewHolder() {
        }
    }
}
