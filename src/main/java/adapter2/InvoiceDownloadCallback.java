package adapter2;

import android.app.ProgressDialog;
import android.util.Log;

import com.razorpay.R;

import java.io.File;

class InvoiceDownloadCallback implements q4.c_2 {
    final InvoiceDownloadClickListener clickListener;
    final ProgressDialog dialog;

    InvoiceDownloadCallback(InvoiceDownloadClickListener invoiceDownloadClickListener, ProgressDialog progressDialog) {
        clickListener = invoiceDownloadClickListener;
        dialog = progressDialog;
    }

    @Override
    public void a(q4.a_2 downloaderror) {
        Log.e("error", downloaderror.toString());
    }

    @Override
    public void b() {
        File file = new File(clickListener.adapter.context.getExternalCacheDir() + "/" + clickListener.adapter.context.getString(R.string.app_name) + "/" + "Invoices", clickListener.adapter.data.get(clickListener.position).getProvince());
        dialog.dismiss();
        clickListener.adapter.openFile(file);
    }
}
