/*
 * Finishes a certificate download. On success it rebuilds the target path exactly as
 * DownloadClickListener does, from the external cache, the app-name folder and Invoices, with the
 * item's type as the file name. It then dismisses the progress dialog and opens the file through
 * the adapter. On error it logs and dismisses the dialog.
 */
package adapter2;

import android.app.ProgressDialog;
import android.util.Log;

import com.pridevio.rainbow.R;

import java.io.File;

class CertificateDownloadCallback implements downloader.DownloadListener {
    final DownloadClickListener clickListener;
    final ProgressDialog dialog;

    CertificateDownloadCallback(DownloadClickListener downloadClickListener, ProgressDialog progressDialog) {
        this.clickListener = downloadClickListener;
        this.dialog = progressDialog;
    }

    public void onError(downloader.DownloadError downloadError) {
        Log.e("error", downloadError.toString());
        dialog.dismiss();
    }

    public void onDownloadComplete() {
        File file = new File(this.clickListener.adapter.context.getExternalCacheDir() + "/" + this.clickListener.adapter.context.getString(R.string.app_name) + "/Invoices", this.clickListener.adapter.items.get(this.clickListener.position).getType());
        dialog.dismiss();
        this.clickListener.adapter.openFile(file);
    }
}
