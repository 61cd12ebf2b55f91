/*
 * Part of the stand-in for PRDownloader (not served by any reachable registry), under the names the app calls:
 * a small working file downloader over HttpURLConnection, see Downloader.
 */
package downloader;

public class DownloadError {
    private final String message;

    public DownloadError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DownloadError{" + message + "}";
    }
}
