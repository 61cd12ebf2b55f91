package adapter2;

import android.app.ProgressDialog;
import android.view.View;

import com.razorpay.R;

import java.text.SimpleDateFormat;
import java.util.Date;

class DownloadClickListener implements View.OnClickListener {
    final CertificateAdapter adapter;
    final int position;

    DownloadClickListener(CertificateAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    public void onClick(View view) {
        final ProgressDialog progressDialog = new ProgressDialog(this.adapter.context);
        progressDialog.setMessage("Downloading..");
        progressDialog.show();
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddhhmmssMs");
        simpleDateFormat.format(date);
        q4.h_2 config = q4.h_2.f().c(true).d(60000).b(60000).a();
        q4.g_2.c(this.adapter.context, config);
        q4.g_2.b(this.adapter.items.get(position).getValue(), this.adapter.context.getExternalCacheDir() + "/" + this.adapter.context.getString(R.string.app_name) + "/Invoices", this.adapter.items.get(position).getType()).a().F(new DownloadFinishListener(this)).D(new DownloadPauseListener(this)).C(new DownloadCancelListener(this)).E(new DownloadProgressListener(this)).K(new DownloadResultListener(this,progressDialog));
    }
}
