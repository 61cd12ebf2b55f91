/*
 * Completion listener registered on each invoice download; it only holds the click listener that
 * created it.
 */
package adapter2;

class InvoiceDownloadCompleteListener implements downloader.DownloadCompleteListener {
    final InvoiceDownloadClickListener clickListener;

    InvoiceDownloadCompleteListener(InvoiceDownloadClickListener invoiceDownloadClickListener) {
        clickListener = invoiceDownloadClickListener;
    }
}
