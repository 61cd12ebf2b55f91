/*
 * Completion listener given to setOnCompleteListener; it only keeps the click listener that
 * started the download.
 */
package app.fees;

import downloader.DownloadCompleteListener;

class DownloadCompleteIgnorer implements DownloadCompleteListener {
    final DownloadClickListener clickListener;

    DownloadCompleteIgnorer(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
