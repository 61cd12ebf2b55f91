/*
 * Keeps the click listener it is built with, and the start of a download triggers nothing in
 * onStart.
 */
package adapter2;

class CertificateDownloadStartListener implements downloader.DownloadStartListener {
    final DownloadClickListener clickListener;

    CertificateDownloadStartListener(DownloadClickListener listener) {
        this.clickListener = listener;
    }

    public void onStart() {
    }
}
