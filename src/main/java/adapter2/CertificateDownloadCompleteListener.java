/*
 * Holds the click listener it is built with and serves as a download-complete listener, declaring
 * no methods of its own.
 */
package adapter2;

class CertificateDownloadCompleteListener implements downloader.DownloadCompleteListener {
    final DownloadClickListener clickListener;

    CertificateDownloadCompleteListener(DownloadClickListener downloadClickListener) {
        this.clickListener = downloadClickListener;
    }
}
