package app.fees;

import downloader.DownloadCancelListener;

class DownloadProgressIgnorer implements DownloadCancelListener {
    final DownloadClickListener clickListener;

    DownloadProgressIgnorer(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onCancel() {
    }
}
