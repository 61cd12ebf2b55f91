/*
 * Ends an invoice download started by InvoiceDownloadClickListener. On error it logs and dismisses
 * the progress dialog; on completion it dismisses the dialog and opens the saved file.
 */
package adapter2;

import android.app.ProgressDialog;
import android.util.Log;

import com.pridevio.rainbow.R;

import java.io.File;

class InvoiceDownloadCallback implements downloader.DownloadListener {
    final InvoiceDownloadClickListener clickListener;
    final ProgressDialog dialog;

    InvoiceDownloadCallback(InvoiceDownloadClickListener invoiceDownloadClickListener, ProgressDialog progressDialog) {
        clickListener = invoiceDownloadClickListener;
        dialog = progressDialog;
    }

    @Override
    public void onError(downloader.DownloadError downloaderror) {
        Log.e("error", downloaderror.toString());
        dialog.dismiss();
    }

    @Override
    public void onDownloadComplete() {
        // Rebuilds the same folder and getProvince file name that were passed to the download
        // call; both paths must stay in step for the file to be found.
        File file = new File(clickListener.adapter.context.getExternalCacheDir() + "/" + clickListener.adapter.context.getString(R.string.app_name) + "/" + "Invoices", clickListener.adapter.data.get(clickListener.position).getProvince());
        dialog.dismiss();
        clickListener.adapter.openFile(file);
    }
}
