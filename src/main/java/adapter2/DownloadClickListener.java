/*
 * Starts the download for one certificate row when its image is tapped: it shows a progress
 * dialog, configures the downloader, and downloads the item's getValue URL into the Invoices
 * folder under the external cache, named by the item's getType. Start, cancel, complete and
 * progress listeners are attached, and the dialog goes to CertificateDownloadCallback, which
 * dismisses it on completion or error.
 */
package adapter2;

import android.app.ProgressDialog;
import android.view.View;

import com.pridevio.rainbow.R;

import java.text.SimpleDateFormat;
import java.util.Date;

class DownloadClickListener implements View.OnClickListener {
    final CertificateAdapter adapter;
    final int position;

    DownloadClickListener(CertificateAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        final ProgressDialog progressDialog = new ProgressDialog(this.adapter.context);
        progressDialog.setMessage("Downloading..");
        progressDialog.show();
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddhhmmssMs");
        simpleDateFormat.format(date);
        // Initialized again on every tap, with download records kept in a database and
        // sixty-second connect and read timeouts.
        downloader.DownloadConfig config = downloader.DownloadConfig.newBuilder().setDatabaseEnabled(true).setReadTimeout(60000).setConnectTimeout(60000).build();
        downloader.Downloader.initialize(this.adapter.context, config);
        downloader.Downloader.download(this.adapter.items.get(position).getValue(), this.adapter.context.getExternalCacheDir() + "/" + this.adapter.context.getString(R.string.app_name) + "/Invoices", this.adapter.items.get(position).getType()).build().setOnStartListener(new CertificateDownloadStartListener(this)).setOnCancelListener(new CertificateDownloadCancelListener(this)).setOnCompleteListener(new CertificateDownloadCompleteListener(this)).setOnProgressListener(new CertificateDownloadProgressListener(this)).start(new CertificateDownloadCallback(this,progressDialog));
    }
}
