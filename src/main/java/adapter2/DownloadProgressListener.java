package adapter2;

class DownloadProgressListener implements q4.e_2 {
    final DownloadClickListener clickListener;

    DownloadProgressListener(DownloadClickListener downloadClickListener) {
        this.clickListener = downloadClickListener;
    }

    public void a(q4.j_2 downloadProgress) {
    }
}
