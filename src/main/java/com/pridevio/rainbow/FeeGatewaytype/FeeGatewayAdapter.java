package com.pridevio.rainbow.FeeGatewaytype;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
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

@SuppressLint({"Range"})
public class FeeGatewayAdapter extends BaseAdapter {
    public static ProgressDialog paymentDialog;
    private static String dataPath;
    private static String databaseName;
    String currentDueDate;
    SQLiteDatabase database;
    String databasePath;
    Context context;
    PaymentListener listener;
    String schoolId;
    String schoolName;
    String studentId;
    ArrayList<FeeDetail> items;
    String responseJson;

    public interface PaymentListener {
        void startPayment(int i, int i2, String str, String str2, String str3, String str4, String str5, String str6, String str7);
    }

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        dataPath = "";
        databaseName = "SchoolParent";
    }

    public FeeGatewayAdapter(Context context, ArrayList<FeeDetail> arrayList, String str, String str2) {
        this.schoolName = "";
        this.schoolId = "";
        this.studentId = "";
        this.context = context;
        this.items = arrayList;
        this.responseJson = str;
        this.currentDueDate = str2;
    }

    public void setListener(PaymentListener paymentListener) {
        this.listener = paymentListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.fee_list_item_row_gateway, viewGroup, false);
            viewHolder.term = (TextView) view.findViewById(R.id.term);
            viewHolder.amount = (TextView) view.findViewById(R.id.amount);
            viewHolder.dueDate = (TextView) view.findViewById(R.id.due_date);
            viewHolder.pendingFee = (TextView) view.findViewById(R.id.pendingFee);
            viewHolder.status = (TextView) view.findViewById(R.id.status);
            viewHolder.totalAmount = (TextView) view.findViewById(R.id.total_amount);
            viewHolder.termsAndConditions = (TextView) view.findViewById(R.id.tandc);
            viewHolder.payNowButton = (Button) view.findViewById(R.id.paynow);
            viewHolder.payPartButton = (Button) view.findViewById(R.id.paypart);
            viewHolder.discountAmountText = (TextView) view.findViewById(R.id.disAmount);
            viewHolder.discountLabel = (TextView) view.findViewById(R.id.discountAmount);
            viewHolder.payDiscount = (TextView) view.findViewById(R.id.tvPay_Discount);
            viewHolder.customText = (TextView) view.findViewById(R.id.customtext);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.term.setText(items.get(i).getTermName());
        viewHolder.amount.setText("₹ " + (Integer.parseInt(items.get(i).getTotalFee()) - Integer.parseInt(items.get(i).getBalance())));
        viewHolder.pendingFee.setText("₹ " + items.get(i).getPendingFee());
        viewHolder.totalAmount.setText("₹ " + items.get(i).getTotalFee());
        viewHolder.payDiscount.setText("PAY NOW and Get " + items.get(i).getDiscountPercent() + "% DISCOUNT");
        if (Integer.parseInt(items.get(i).getBalance()) < 10000) {
            viewHolder.payPartButton.setVisibility(8);
        } else {
            viewHolder.payPartButton.setVisibility(0);
        }
        viewHolder.payDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                viewHolder.payNowButton.callOnClick();
            }
        });
        // Status label, pay button and terms link depend on gateway availability and fee status.
        if (items.get(i).getGatewayAvailable().equals("No")) {
            if (items.get(i).getFeeStatus().equals("2")) {
                viewHolder.status.setText("UNPAID");
                viewHolder.payNowButton.setVisibility(8);
                viewHolder.termsAndConditions.setVisibility(8);
                viewHolder.dueDate.setVisibility(0);
                viewHolder.dueDate.setTextColor(-65536);
            } else {
                viewHolder.status.setText("PAID");
                viewHolder.payNowButton.setVisibility(8);
                viewHolder.termsAndConditions.setVisibility(8);
                viewHolder.dueDate.setVisibility(0);
                viewHolder.dueDate.setTextColor(context.getResources().getColor(R.color.card_text_color));
            }
            viewHolder.payPartButton.setVisibility(8);
        } else if (items.get(i).getFeeStatus().equals("2")) {
            viewHolder.status.setText("UNPAID");
            viewHolder.payNowButton.setVisibility(0);
            viewHolder.termsAndConditions.setVisibility(0);
            viewHolder.dueDate.setVisibility(0);
            viewHolder.dueDate.setTextColor(-65536);
        } else {
            viewHolder.status.setText("PAID");
            viewHolder.payNowButton.setVisibility(8);
            viewHolder.termsAndConditions.setVisibility(8);
            viewHolder.dueDate.setVisibility(0);
            viewHolder.dueDate.setTextColor(context.getResources().getColor(R.color.card_text_color));
            viewHolder.payPartButton.setVisibility(8);
        }
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parse = simpleDateFormat.parse(items.get(i).getTermDate());
            parse.getTime();
            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            String format = simpleDateFormat2.format(parse);
            viewHolder.dueDate.setText("Due Date : " + format);
            if (parse.getTime() < Calendar.getInstance().getTimeInMillis()) {
                if (!viewHolder.status.getText().toString().equals("PAID")) {
                    viewHolder.dueDate.setTextColor(-65536);
                }
            }
            if (viewHolder.status.getText().toString().trim().equals("PAID")) {
                viewHolder.status.setTextColor(-1);
                viewHolder.status.setBackground(context.getResources().getDrawable(R.drawable.border2_new_smallround));
            } else {
                viewHolder.status.setTextColor(-1);
                viewHolder.status.setBackground(context.getResources().getDrawable(R.drawable.border2_new_red_smallround));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewHolder.termsAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                try {
                    dataPath = context.getApplicationInfo().dataDir + "/databases/";
                    databasePath = dataPath + databaseName;
                    database = SQLiteDatabase.openOrCreateDatabase(databasePath, (SQLiteDatabase.CursorFactory) null);
                    Cursor rawQuery = database.rawQuery("select school_name,school_id,student_id,gcm_id from SchoolParent", (String[]) null);
                    Log.e("schol name", DatabaseUtils.dumpCursorToString(rawQuery));
                    rawQuery.moveToFirst();
                    schoolName = rawQuery.getString(rawQuery.getColumnIndex("school_name"));
                    schoolId = rawQuery.getString(rawQuery.getColumnIndex("school_id"));
                    studentId = rawQuery.getString(rawQuery.getColumnIndex("student_id"));
                    rawQuery.close();
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(1);
                dialog.setContentView(R.layout.activity_terms__condicctions);
                Button button = (Button) dialog.findViewById(R.id.accept);
                TextView textView = (TextView) dialog.findViewById(R.id.descc);
                textView.setText("1." + new ApiConfig(context).getAppName() + " will not store any of your Bank credentials / Card details, the system will redirect you to concerned Bank pages only to complete your transaction.\n\n2. There is No refund(s) / No Cancellations / No charge backs are allowed for the transactions done through this channel.\n\n3. In case of any dispute regarding the payments, you are requested to contact school administrator.\n\n4. Transaction fees charged would be borne by cardholder for any payment.\n\n5.Transaction fees charged would not be refunded/ reversed for any refund or reversal and chargeback of any transaction.\n");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view3) {
                        dialog.dismiss();
                    }
                });
                Window window = dialog.getWindow();
                window.setLayout(-1, -1);
                window.setGravity(17);
                window.setBackgroundDrawable(new ColorDrawable(-1));
                dialog.show();
            }
        });
        if (items.get(i).getGatewayAvailable().equals("Yes")) {
            if (items.get(i).getPayButtonStatus().equals("show")) {
                viewHolder.payPartButton.setVisibility(0);
                if (Integer.parseInt(items.get(i).getBalance()) >= 10000) {
                    viewHolder.payNowButton.setVisibility(0);
                } else {
                    viewHolder.payPartButton.setVisibility(8);
                }
            } else {
                viewHolder.payPartButton.setVisibility(8);
                viewHolder.payNowButton.setVisibility(8);
            }
        }
        if (items.get(i).getDiscountPercent().equals("0")) {
            viewHolder.payDiscount.setVisibility(8);
            if (items.get(i).getFeeStatus().equals("1")) {
                viewHolder.payNowButton.setVisibility(8);
            } else if (items.get(i).getGatewayAvailable().equals("yes")) {
                viewHolder.payNowButton.setVisibility(0);
            } else if (currentDueDate.equals(items.get(i).getTermDate())) {
                viewHolder.payNowButton.setVisibility(0);
                if (Integer.parseInt(items.get(i).getBalance()) > 10000) {
                    viewHolder.payPartButton.setVisibility(0);
                }
            }
            viewHolder.discountAmountText.setVisibility(8);
            viewHolder.discountLabel.setVisibility(8);
        } else {
            viewHolder.discountLabel.setVisibility(0);
            viewHolder.discountAmountText.setText("₹ " + items.get(i).getDiscountAmount());
            viewHolder.payDiscount.setVisibility(0);
            viewHolder.payNowButton.setVisibility(8);
            viewHolder.discountAmountText.setVisibility(0);
        }
        if (items.get(i).getGatewayAvailable().equals("No")) {
            viewHolder.payPartButton.setVisibility(8);
            viewHolder.payNowButton.setVisibility(8);
        }
        viewHolder.payPartButton.setVisibility(8);
        viewHolder.payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                try {
                    if (!viewHolder.amount.getText().toString().equals("0")) {
                        paymentDialog = new ProgressDialog(view2.getContext());
                        paymentDialog.setTitle("Please wait.......");
                        paymentDialog.show();
                        if (!items.get(i).getDiscountPercent().equals("")) {
                            listener.startPayment(i, 0, items.get(i).getPendingFee(), items.get(i).getPendingFee(), items.get(i).getTermName(), items.get(i).getTermName(), items.get(i).getTermDate(), items.get(i).getFeeDtsId(), items.get(i).getDiscountAmount());
                        } else {
                            listener.startPayment(i, 0, items.get(i).getBalance(), items.get(i).getBalance(), items.get(i).getTermName(), items.get(i).getTermName(), items.get(i).getTermDate(), items.get(i).getFeeDtsId(), items.get(i).getDiscountAmount());
                        }
                    } else {
                        Toast.makeText(context, "You don't have any  dues", 0).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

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
