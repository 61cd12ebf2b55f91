package adapter2;

import android.app.ProgressDialog;
import android.util.Log;

import com.razorpay.R;

import java.io.File;

class DownloadResultListener implements q4.c_2 {
    final DownloadClickListener clickListener;
    final ProgressDialog dialog;

    DownloadResultListener(DownloadClickListener downloadClickListener, ProgressDialog progressDialog) {
        this.clickListener = downloadClickListener;
        this.dialog = progressDialog;
    }

    public void a(q4.a_2 downloadError) {
        Log.e("error", downloadError.toString());
    }

    public void b() {
        File file = new File(this.clickListener.adapter.context.getExternalCacheDir() + "/" + this.clickListener.adapter.context.getString(R.string.app_name) + "/Invoices", this.clickListener.adapter.items.get(this.clickListener.position).getType());
        dialog.dismiss();
        this.clickListener.adapter.openFile(file);
    }
}
