/*
 * Start listener for an invoice download; it shows a short "Downloading !" toast on the adapter's
 * context when the download begins.
 */
package app.fees;

import android.widget.Toast;

import downloader.DownloadStartListener;

class DownloadStartToast implements DownloadStartListener {
    final DownloadClickListener clickListener;

    DownloadStartToast(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onStart() {
        Toast.makeText(this.clickListener.adapter.context, "Downloading !", Toast.LENGTH_SHORT).show();
    }
}
