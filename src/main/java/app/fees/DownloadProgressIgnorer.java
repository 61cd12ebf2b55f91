/*
 * Progress listener given to setOnProgressListener whose onProgress does nothing, so the dialog
 * shows no progress value.
 */
package app.fees;

import downloader.DownloadProgress;
import downloader.DownloadProgressListener;

class DownloadProgressIgnorer implements DownloadProgressListener {
    final DownloadClickListener clickListener;

    DownloadProgressIgnorer(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onProgress(DownloadProgress p) {
    }
}
