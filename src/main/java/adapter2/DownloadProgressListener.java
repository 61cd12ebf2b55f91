package adapter2;

class DownloadProgressListener implements downloader.DownloadProgressListener {
    final DownloadClickListener clickListener;

    DownloadProgressListener(DownloadClickListener downloadClickListener) {
        this.clickListener = downloadClickListener;
    }

    public void onProgress(downloader.DownloadProgress downloadProgress) {
    }
}
