package adapter2;

import android.app.ProgressDialog;
import android.view.View;

import com.razorpay.R;

import java.text.SimpleDateFormat;
import java.util.Date;

class InvoiceDownloadClickListener implements View.OnClickListener {
    final int position;
    final InvoiceAdapter adapter;

    InvoiceDownloadClickListener(InvoiceAdapter invoiceadapter, int i) {
        adapter = invoiceadapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        final ProgressDialog dialog = new ProgressDialog(adapter.context);

        // setting loading message
        dialog.setMessage("Downloading..");

        dialog.setCancelable(false);

        dialog.show();

        Date date = new Date();

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyMMddhhmmssMs");
        String strDate = sdfDate.format(date);
        q4.h_2 downloadConfig = q4.h_2
                .f()
                .c(true)
                .d(60000)
                .b(60000)
                .a();
        q4.g_2.c(adapter.context, downloadConfig);
        // Download the invoice into the app's cache folder, then open it when finished
        q4.g_2.b(adapter.data.get(position).getPostalCode(), adapter.context.getExternalCacheDir() + "/" + adapter.context.getString(R.string.app_name) + "/" + "Invoices", adapter.data.get(position).getProvince())
                .a()
                .F(new InvoiceDownloadStartListener(this))
                .D(new InvoiceDownloadCancelListener(this))
                .C(new InvoiceDownloadCompleteListener(this))
                .E(new InvoiceDownloadProgressListener(this))
                .K(new InvoiceDownloadCallback(this, dialog));
    }
}
