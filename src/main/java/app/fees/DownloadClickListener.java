/*
 * Starts downloading one invoice's file when its row's download icon is tapped. Each click shows a
 * "Downloading.." dialog and initializes the downloader with its database enabled and 60 second
 * connect and read timeouts. It then downloads the invoice's file URL into an Invoices folder
 * under the app's external cache directory. Start, cancel, complete and progress listeners are
 * attached, and a DownloadCallback receives the result and closes the dialog.
 */
package app.fees;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import com.pridevio.rainbow.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import downloader.Downloader;
import downloader.DownloadConfig;

class DownloadClickListener implements View.OnClickListener {
    final InvoiceAdapter adapter;
    /**
     * Index into adapter.invoices fixed when the row was bound; the invoice is looked up again by
     * this index at click time.
     */
    final int invoiceIndex;

    DownloadClickListener(InvoiceAdapter adapter, int invoiceIndex) {
        this.adapter = adapter;
        this.invoiceIndex = invoiceIndex;
    }

    public void onClick(View view) {

        final ProgressDialog dialog = new ProgressDialog(adapter.context);
        dialog.setMessage("Downloading..");
        dialog.show();
        Date date=new Date();

        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddhhmmssMs");
        formatter.format(date);
        DownloadConfig config = DownloadConfig.newBuilder()
                .setDatabaseEnabled(true)
                .setConnectTimeout(60000)
                .setReadTimeout(60000)
                .build();
        // Runs on every click, before the download is built, always with the same config.
        Downloader.initialize(adapter.context, config);
        Log.e("error",adapter.invoices.get(invoiceIndex).getFileUrl().toString());

        Downloader.download(adapter.invoices.get(invoiceIndex).getFileUrl(),
                adapter.context.getExternalCacheDir()+"/"+adapter.context.getString(R.string.app_name)+"/Invoices", adapter.invoices.get(invoiceIndex).getFileName()).build()
                .setOnStartListener(new DownloadStartToast(this))
                .setOnCancelListener(new DownloadCancelIgnorer(this))
                .setOnCompleteListener(new DownloadCompleteIgnorer(this))
                .setOnProgressListener(new DownloadProgressIgnorer(this))
                .start(new DownloadCallback(this, dialog));
    }
}
