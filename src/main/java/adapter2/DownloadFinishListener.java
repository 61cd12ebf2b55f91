package adapter2;

class DownloadFinishListener implements downloader.DownloadStartListener {
    final DownloadClickListener clickListener;

    DownloadFinishListener(DownloadClickListener listener) {
        this.clickListener = listener;
    }

    public void onStart() {
    }
}
