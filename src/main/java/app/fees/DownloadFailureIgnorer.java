package app.fees;

import downloader.DownloadProgress;
import downloader.DownloadProgressListener;

class DownloadFailureIgnorer implements DownloadProgressListener {
    final DownloadClickListener clickListener;

    DownloadFailureIgnorer(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onProgress(DownloadProgress p) {
    }
}
