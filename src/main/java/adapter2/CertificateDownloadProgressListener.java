/*
 * Receives download progress for a certificate row and ignores it; the progress dialog shows only
 * a fixed message.
 */
package adapter2;

class CertificateDownloadProgressListener implements downloader.DownloadProgressListener {
    final DownloadClickListener clickListener;

    CertificateDownloadProgressListener(DownloadClickListener downloadClickListener) {
        this.clickListener = downloadClickListener;
    }

    public void onProgress(downloader.DownloadProgress downloadProgress) {
    }
}
