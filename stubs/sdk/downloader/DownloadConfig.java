/*
 * Part of the stand-in for PRDownloader (not served by any reachable registry), under the names the app calls:
 * a small working file downloader over HttpURLConnection, see Downloader.
 */
package downloader;

public class DownloadConfig {
    final int readTimeout;
    final int connectTimeout;

    private DownloadConfig(Builder builder) {
        readTimeout = builder.readTimeout;
        connectTimeout = builder.connectTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int readTimeout = 20000;
        private int connectTimeout = 20000;

        /** Resuming needs a download database; this downloader always starts a file anew. */
        public Builder setDatabaseEnabled(boolean enabled) {
            return this;
        }

        public Builder setReadTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public Builder setConnectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
