package adapter2;

class DownloadPauseListener implements q4.d_2 {
    final DownloadClickListener clickListener;

    DownloadPauseListener(DownloadClickListener listener) {
        this.clickListener = listener;
    }

    public void h() {
    }
}
