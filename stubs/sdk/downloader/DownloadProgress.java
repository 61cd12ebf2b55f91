/*
 * Part of the stand-in for PRDownloader (not served by any reachable registry), under the names the app calls:
 * a small working file downloader over HttpURLConnection, see Downloader.
 */
package downloader;

public class DownloadProgress {
    public final long currentBytes;
    public final long totalBytes;

    public DownloadProgress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "Progress{" + currentBytes + "/" + totalBytes + "}";
    }
}
