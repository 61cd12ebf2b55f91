package adapter2;

class DownloadFinishListener implements q4.f_2 {
    final DownloadClickListener clickListener;

    DownloadFinishListener(DownloadClickListener listener) {
        this.clickListener = listener;
    }

    public void a() {
    }
}
