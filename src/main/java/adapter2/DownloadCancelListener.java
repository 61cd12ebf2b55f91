package adapter2;

class DownloadCancelListener implements q4.b_2 {
    final DownloadClickListener clickListener;

    DownloadCancelListener(DownloadClickListener downloadClickListener) {
        this.clickListener = downloadClickListener;
    }
}
