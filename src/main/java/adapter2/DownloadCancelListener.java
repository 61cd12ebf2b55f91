package adapter2;

class DownloadCancelListener implements downloader.DownloadCompleteListener {
    final DownloadClickListener clickListener;

    DownloadCancelListener(DownloadClickListener downloadClickListener) {
        this.clickListener = downloadClickListener;
    }
}
