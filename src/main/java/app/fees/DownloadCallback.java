/*
 * Handles the end of one invoice download started by DownloadClickListener. On error it logs,
 * closes the progress dialog and shows a short toast. On completion it rebuilds the path the file
 * was saved to and hands it to the adapter's openFile.
 */
package app.fees;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.pridevio.rainbow.R;

import java.io.File;

import downloader.DownloadError;
import downloader.DownloadListener;

class DownloadCallback implements DownloadListener {
    final DownloadClickListener clickListener;
    final ProgressDialog dialog;

    DownloadCallback(DownloadClickListener clickListener, ProgressDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    public void onError(DownloadError downloadError) {
        Log.e("error", downloadError.toString());
        this.dialog.dismiss();
        Toast.makeText(this.clickListener.adapter.context, "Download failed", Toast.LENGTH_SHORT).show();
    }

    public void onDownloadComplete() {
        // The folder and file name must match the ones DownloadClickListener passed to
        // Downloader.download, or openFile is given a path where nothing was written.
        File file = new File(this.clickListener.adapter.context.getExternalCacheDir()+"/"+this.clickListener.adapter.context.getString(R.string.app_name)+"/Invoices", this.clickListener.adapter.invoices.get(this.clickListener.invoiceIndex).getFileName());
        this.dialog.dismiss();
        this.clickListener.adapter.openFile(file);
    }
}
