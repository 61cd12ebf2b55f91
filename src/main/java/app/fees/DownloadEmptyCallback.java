package app.fees;

import downloader.DownloadCompleteListener;

class DownloadEmptyCallback implements DownloadCompleteListener {
    final DownloadClickListener clickListener;

    DownloadEmptyCallback(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
