/*
 * Starts an invoice download when a row's button is tapped. It shows a progress dialog that cannot
 * be cancelled and initializes the downloader with database tracking and 60-second timeouts. It
 * then downloads the row's getPostalCode URL into the cache Invoices folder under the getProvince
 * file name. InvoiceDownloadCallback later dismisses the dialog and opens the file.
 */
package adapter2;

import android.app.ProgressDialog;
import android.view.View;

import com.pridevio.rainbow.R;

import java.text.SimpleDateFormat;
import java.util.Date;

class InvoiceDownloadClickListener implements View.OnClickListener {
    final int position;
    final InvoiceAdapter adapter;

    InvoiceDownloadClickListener(InvoiceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        final ProgressDialog dialog = new ProgressDialog(adapter.context);

        // setting loading message
        dialog.setMessage("Downloading..");

        // The user cannot dismiss the dialog, so it stays until InvoiceDownloadCallback reports an
        // error or completion.
        dialog.setCancelable(false);

        dialog.show();

        Date date = new Date();

        SimpleDateFormat sdfDate = new SimpleDateFormat("yyMMddhhmmssMs");
        String strDate = sdfDate.format(date);
        downloader.DownloadConfig downloadConfig = downloader.DownloadConfig
                .newBuilder()
                .setDatabaseEnabled(true)
                .setReadTimeout(60000)
                .setConnectTimeout(60000)
                .build();
        // Called on every tap, before download, so the config above is in place for the request.
        downloader.Downloader.initialize(adapter.context, downloadConfig);
        // Download the invoice into the app's cache folder, then open it when finished
        downloader.Downloader.download(adapter.data.get(position).getPostalCode(), adapter.context.getExternalCacheDir() + "/" + adapter.context.getString(R.string.app_name) + "/" + "Invoices", adapter.data.get(position).getProvince())
                .build()
                .setOnStartListener(new InvoiceDownloadStartListener(this))
                .setOnCancelListener(new InvoiceDownloadCancelListener(this))
                .setOnCompleteListener(new InvoiceDownloadCompleteListener(this))
                .setOnProgressListener(new InvoiceDownloadProgressListener(this))
                .start(new InvoiceDownloadCallback(this, dialog));
    }
}
