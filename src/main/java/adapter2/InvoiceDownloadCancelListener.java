/*
 * Cancel handler for an invoice download; onCancel does nothing, so a cancel starts no work here.
 */
package adapter2;

class InvoiceDownloadCancelListener implements downloader.DownloadCancelListener {
    final InvoiceDownloadClickListener clickListener;

    InvoiceDownloadCancelListener(InvoiceDownloadClickListener invoiceDownloadClickListener) {
        clickListener = invoiceDownloadClickListener;
    }

    @Override
    public void onCancel() {
    }
}
