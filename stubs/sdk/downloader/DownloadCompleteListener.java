/*
 * Part of the stand-in for PRDownloader (not served by any reachable registry), under the names the app calls:
 * a small working file downloader over HttpURLConnection, see Downloader.
 */
package downloader;

/** Told when the file is written; callers may leave it empty. */
public interface DownloadCompleteListener {
    default void onComplete() {
    }
}
