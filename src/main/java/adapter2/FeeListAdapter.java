/*
 * Renders one ListView row per DeviceProfile fee due and caches each row's views in a
 * FeeRowViewHolder stored as the view tag. getView fills the currency amounts and sets a PAID or
 * UNPAID status from getSerial, where "2" means unpaid. It also reformats the due date and toggles
 * the pay, discount and terms views from getUuid ("Yes" or "No") and getFirmware (a discount
 * percentage, "0" for none). The terms view reads school details from the local SchoolParent
 * SQLite database and opens a full-screen terms dialog. Both pay views end in
 * PaymentListener.onPayClick, so setPaymentListener must be called before a user can tap them.
 */
package adapter2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pridevio.rainbow.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.model.DeviceProfile;

/**
 * Suppresses the lint check that flags getColumnIndex possibly returning -1 before the result is
 * passed to cursor getters.
 */
@SuppressLint("Range")
public class FeeListAdapter extends BaseAdapter {
    /**
     * Static, so one dialog reference is shared by all instances; each pay tap replaces it with a
     * newly shown dialog.
     */
    public static ProgressDialog progressDialog;
    /**
     * Static, and rebuilt from the application data directory on each terms tap.
     */
    private static String databasePath = "";
    private static String databaseName = "SchoolParent";
     SQLiteDatabase database;
    String databaseFilePath;
    /**
     * Filled from the first SchoolParent row when the terms view is tapped; they keep their
     * earlier values if that read fails.
     */
    String schoolName = "", schoolId = "", studentId = "";

    static {
        // Runs once when the class loads and lets AppCompat load vector drawables from resources
        // for every later view.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    android.content.Context context;
    ArrayList<DeviceProfile> feeDues;

    /**
     * Keeps the caller's list itself, so later changes to it show only after the adapter is told
     * to refresh.
     */
    public FeeListAdapter(android.content.Context context, ArrayList<DeviceProfile> camreferences2) {
        this.context = context;
        feeDues = camreferences2;

    }
    /**
     * Receives pay taps. If it is null, the pay click throws inside its try block and only a stack
     * trace is printed.
     */
    PaymentListener paymentListener;

    public void setPaymentListener(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    @Override
    public int getCount() {
        return feeDues.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the DeviceProfile, so callers must index feeDues
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FeeRowViewHolder weHolder;

        // Views are inflated and looked up only for a new row; a recycled row reuses the holder
        // from its tag. Every view state below must therefore be set on each call, or it carries
        // over from the previous item.
        if (convertView == null) {
            weHolder = new FeeRowViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(
                    R.layout.fee_list_item_row, parent, false);
            weHolder.term = (TextView) convertView
                    .findViewById(R.id.term);
            weHolder.amount = (TextView) convertView
                    .findViewById(R.id.amount);
            weHolder.dueDate = (TextView) convertView
                    .findViewById(R.id.due_date);
            weHolder.pendingFee = (TextView) convertView
                    .findViewById(R.id.pendingFee);
            weHolder.status = (TextView) convertView
                    .findViewById(R.id.status);
            weHolder.totalAmount = (TextView) convertView
                    .findViewById(R.id.total_amount);
            weHolder.termsAndConditions = (TextView) convertView
                    .findViewById(R.id.tandc);


            weHolder.payNow = (Button) convertView.findViewById(R.id.paynow);

            // The disAmount view receives the discount text, while the discountAmount view is only
            // shown or hidden.
            weHolder.discountAmountLabel = (TextView) convertView.findViewById(R.id.disAmount);
            weHolder.discountAmount = (TextView) convertView
                    .findViewById(R.id.discountAmount);

            weHolder.payDiscount = (TextView) convertView
                    .findViewById(R.id.tvPay_Discount);

            convertView.setTag(weHolder);
        } else {
            weHolder = (FeeRowViewHolder) convertView.getTag();
        }
        weHolder.term.setText(feeDues.get(position).getModel());
        // The net amount is getMacAddress minus getOsVersion, both parsed as integers. For "5000"
        // and "500" the text is the currency sign, a space and 4500. Non-numeric strings throw
        // NumberFormatException out of getView.
        weHolder.amount.setText("" + '\u20B9' + " " + (Integer.parseInt(feeDues.get(position).getMacAddress()) - Integer.parseInt(feeDues.get(position).getOsVersion())));
        weHolder.pendingFee.setText("" + '\u20B9' + " " + feeDues.get(position).getManufacturer());
        weHolder.totalAmount.setText("" + '\u20B9' + " " + feeDues.get(position).getMacAddress());
        // getFirmware is shown as the discount percentage offered for paying now.
        weHolder.payDiscount.setText("PAY NOW and Get " + feeDues.get(position).getFirmware() + "% DISCOUNT");
        final FeeRowViewHolder finalWeHolder = weHolder;
        // Forwards taps on the discount banner to payNow's listener. That listener is looked up at
        // click time, so the tap reaches the one set further down.
        weHolder.payDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalWeHolder.payNow.callOnClick();
            }
        });
        // There are four cases. getUuid "No" hides pay and terms whatever the status, and
        // getSerial "2" marks UNPAID with a red due date while any other value marks PAID. A null
        // uuid or serial throws here.
        if (feeDues.get(position).getUuid().equals("No")) {
            if (feeDues.get(position).getSerial().equals("2")) {
                weHolder.status.setText("UNPAID");
                weHolder.payNow.setVisibility(View.GONE);
                weHolder.termsAndConditions.setVisibility(View.GONE);
                weHolder.dueDate.setVisibility(View.VISIBLE);
                weHolder.dueDate.setTextColor(Color.RED);

            } else {
                weHolder.status.setText("PAID");
                weHolder.payNow.setVisibility(View.GONE);
                weHolder.termsAndConditions.setVisibility(View.GONE);
                weHolder.dueDate.setVisibility(View.VISIBLE);
                weHolder.dueDate.setTextColor(context.getResources().getColor(R.color.card_text_color));
            }
        } else {
            // At this point only a "2" serial with a uuid other than "No" shows the pay button and
            // the terms link; the discount block below can still change payNow.
            if (feeDues.get(position).getSerial().equals("2")) {
                weHolder.status.setText("UNPAID");
                weHolder.payNow.setVisibility(View.VISIBLE);
                weHolder.termsAndConditions.setVisibility(View.VISIBLE);
                weHolder.dueDate.setVisibility(View.VISIBLE);
                weHolder.dueDate.setTextColor(Color.RED);
            } else {
                weHolder.status.setText("PAID");
                weHolder.payNow.setVisibility(View.GONE);
                weHolder.termsAndConditions.setVisibility(View.GONE);
                weHolder.dueDate.setVisibility(View.VISIBLE);
                weHolder.dueDate.setTextColor(context.getResources().getColor(R.color.card_text_color));
            }
        }

        // getBrand must be in yyyy-MM-dd form; it is printed again as dd-MM-yyyy in the default
        // locale.
        DateFormat formatter = null;
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = formatter.parse(feeDues.get(position).getBrand());

            date.getTime();
            SimpleDateFormat outputFormat = new SimpleDateFormat(
                    "dd-MM-yyyy", Locale.getDefault());
            String dateString = outputFormat.format(date);

            weHolder.dueDate.setText("Due Date : " + dateString);
            // A due time before now turns the date red unless the status is PAID.
            if (date.getTime() < Calendar.getInstance().getTimeInMillis()) {
                // Overdue and not yet paid
                if (!weHolder.status.getText().toString().equals("PAID")) {
                    weHolder.dueDate.setTextColor(Color.RED);
                }
            }
            if (weHolder.status.getText().toString().trim().equals("PAID")) {
                weHolder.status.setTextColor(Color.parseColor("#0c903e"));
            } else {
                weHolder.status.setTextColor(Color.RED);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        weHolder.termsAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The database file lives at dataDir/databases/SchoolParent.
                    // openOrCreateDatabase creates an empty file if none exists, and the query
                    // then throws and is caught. An empty table also throws at getString, after
                    // moveToFirst returns false.
                    databasePath = context.getApplicationInfo().dataDir + "/databases/";
                    databaseFilePath = databasePath + databaseName;
                    database = SQLiteDatabase.openOrCreateDatabase(databaseFilePath, null);
                    Cursor cursor = database.rawQuery("select school_name,school_id,student_id,gcm_id from SchoolParent", null);
                    cursor.moveToFirst();
                    schoolName = cursor.getString(cursor.getColumnIndex("school_name"));
                    schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
                    studentId = cursor.getString(cursor.getColumnIndex("student_id"));
                    cursor.close();
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The dialog is shown even when the database read above fails.
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_terms__condicctions);

                Button btn_paynow = (Button) dialog.findViewById(R.id.accept);
                TextView descc = (TextView) dialog.findViewById(R.id.descc);

                descc.setText("1." + new prefs.ApiConfig(context).getAppName() + " will not store any of your Bank credentials / Card details, the system will redirect" +
                        " you to concerned Bank pages only to complete your transaction.\n\n" + "" +
                        "2. There is No refund(s) / No Cancellations / No charge backs are allowed for the transactions done through this channel.\n\n" +
                        "3. In case of any dispute regarding the payments, you are requested to contact school administrator.\n" +
                        "\n4. Transaction fees charged would be borne by " + "cardholder for any payment."
                        + "\n\n5.Transaction fees charged would not be refunded/ reversed for any refund or reversal and chargeback of any transaction.\n");
                // Accept only dismisses the dialog.
                btn_paynow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();


                    }
                });
                Window window = dialog.getWindow();
                // Makes the dialog fill the screen, centred on a white background.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                dialog.show();

            }
        });
        // This block runs after the status block, so its visibility settings win. A "0" firmware
        // means no discount: the banner and discount views are hidden, and payNow is hidden for
        // serial "1" and shown for uuid "Yes". Otherwise payNow keeps the state set above.
        if (feeDues.get(position).getFirmware().equals("0")) {
            weHolder.payDiscount.setVisibility(View.GONE);
            if (feeDues.get(position).getSerial().equals("1")) {
                weHolder.payNow.setVisibility(View.GONE);
            } else {
                if (feeDues.get(position).getUuid().equals("Yes")) {
                    weHolder.payNow.setVisibility(View.VISIBLE);
                }
            }
            weHolder.discountAmountLabel.setVisibility(View.GONE);
            weHolder.discountAmount.setVisibility(View.GONE);
        } else {
            weHolder.discountAmount.setVisibility(View.VISIBLE);
            weHolder.discountAmountLabel.setText("" + '\u20B9' + " " + feeDues.get(position).getHardwareRev());
            if (feeDues.get(position).getSerial().equals("1")) {

                weHolder.payDiscount.setVisibility(View.GONE);
            } else {
                if (feeDues.get(position).getUuid().equals("Yes")) {

                    weHolder.payDiscount.setVisibility(View.VISIBLE);
                }
            }
            weHolder.payNow.setVisibility(View.GONE);


            weHolder.discountAmountLabel.setVisibility(View.VISIBLE);
        }
        weHolder.payNow.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                try {

                    // Compares the whole displayed amount text with "0". When it differs, a
                    // progress dialog is shown before the listener is called.
                    if (!finalWeHolder.amount.getText().toString().equals("0")) {
                        progressDialog = new ProgressDialog(v.getContext());
                        progressDialog.setTitle("Please wait.......");
                        progressDialog.show();
                        // An empty firmware passes getOsVersion as the amount; any other value
                        // passes getManufacturer, the pending fee shown in the row. getModel fills
                        // both postalCode and address, getBrand fills termId, getDeviceName fills
                        // feeId and getHardwareRev fills discount.
                        if (feeDues.get(position).getFirmware().equals("")) {
                            paymentListener.onPayClick(position, feeDues.get(position).getOsVersion(), feeDues.get(position).getModel(), feeDues.get(position).getModel(), feeDues.get(position).getBrand(), feeDues.get(position).getDeviceName(), feeDues.get(position).getHardwareRev());
                        } else {
                            paymentListener.onPayClick(position, feeDues.get(position).getManufacturer(), feeDues.get(position).getModel(), feeDues.get(position).getModel(), feeDues.get(position).getBrand(), feeDues.get(position).getDeviceName(), feeDues.get(position).getHardwareRev());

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

    /**
     * Callback for pay taps; the string arguments come from the DeviceProfile fields passed at the
     * call above.
     */
    public interface PaymentListener {
        void onPayClick(int position, String amount, String postalCode, String address, String termId, String feeId, String discount);
    }


    /**
     * Caches one row's view lookups so getView can skip findViewById on recycled rows.
     */
    static class FeeRowViewHolder {
        TextView term;
        TextView amount;
        TextView dueDate;
        TextView pendingFee;
        TextView status;
        TextView totalAmount;
        TextView termsAndConditions;
        TextView payDiscount;
        Button payNow;
        TextView discountAmountLabel;
        TextView discountAmount;
    }
}
