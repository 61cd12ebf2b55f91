/*
 * Progress listener for an invoice download; onProgress ignores every update, so the dialog shows
 * only its fixed message.
 */
package adapter2;

class InvoiceDownloadProgressListener implements downloader.DownloadProgressListener {
    final InvoiceDownloadClickListener clickListener;

    InvoiceDownloadProgressListener(InvoiceDownloadClickListener invoiceDownloadClickListener) {
        clickListener = invoiceDownloadClickListener;
    }

    @Override
    public void onProgress(downloader.DownloadProgress downloadprogress) {
    }
}
