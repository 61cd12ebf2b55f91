package adapter2;

class DownloadPauseListener implements downloader.DownloadCancelListener {
    final DownloadClickListener clickListener;

    DownloadPauseListener(DownloadClickListener listener) {
        this.clickListener = listener;
    }

    public void onCancel() {
    }
}
