/*
 * Ties a download's cancel event to a row's click listener, and cancelling does nothing here.
 */
package adapter2;

class CertificateDownloadCancelListener implements downloader.DownloadCancelListener {
    final DownloadClickListener clickListener;

    CertificateDownloadCancelListener(DownloadClickListener listener) {
        this.clickListener = listener;
    }

    public void onCancel() {
    }
}
