/*
 * Start listener whose onStart does nothing; the progress dialog is already showing before the
 * download is started.
 */
package adapter2;

class InvoiceDownloadStartListener implements downloader.DownloadStartListener {
    final InvoiceDownloadClickListener clickListener;

    InvoiceDownloadStartListener(InvoiceDownloadClickListener invoiceDownloadClickListener) {
        clickListener = invoiceDownloadClickListener;
    }

    @Override
    public void onStart() {
    }
}
