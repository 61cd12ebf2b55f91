/*
 * Keeps the click listener it is built with and does nothing when a download is cancelled.
 */
package app.fees;

import downloader.DownloadCancelListener;

class DownloadCancelIgnorer implements DownloadCancelListener {
    final DownloadClickListener clickListener;

    DownloadCancelIgnorer(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onCancel() {
    }
}
