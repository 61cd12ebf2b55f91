/*
 * Part of the stand-in for PRDownloader (not served by any reachable registry), under the names the app calls:
 * a small working file downloader over HttpURLConnection, see Downloader.
 */
package downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads a URL into dirPath/fileName on a background thread; the listeners are told on the main thread. */
public final class Downloader {

    private static DownloadConfig config = DownloadConfig.newBuilder().build();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private Downloader() {
    }

    public static void initialize(Context context, DownloadConfig downloadConfig) {
        config = downloadConfig;
    }

    public static Builder download(String url, String dirPath, String fileName) {
        return new Builder(url, dirPath, fileName);
    }

    public static class Builder {
        private final String url, dirPath, fileName;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public Request build() {
            return new Request(url, dirPath, fileName, config);
        }
    }

    public static class Request {
        private final String url, dirPath, fileName;
        private final DownloadConfig config;
        private final Handler main = new Handler(Looper.getMainLooper());
        private DownloadStartListener startListener;
        private DownloadCancelListener cancelListener;
        private DownloadCompleteListener completeListener;
        private DownloadProgressListener progressListener;

        Request(String url, String dirPath, String fileName, DownloadConfig config) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
            this.config = config;
        }

        public Request setOnStartListener(DownloadStartListener listener) {
            startListener = listener;
            return this;
        }

        public Request setOnCancelListener(DownloadCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public Request setOnCompleteListener(DownloadCompleteListener listener) {
            completeListener = listener;
            return this;
        }

        public Request setOnProgressListener(DownloadProgressListener listener) {
            progressListener = listener;
            return this;
        }

        public void start(final DownloadListener listener) {
            if (startListener != null) {
                startListener.onStart();
            }
            EXECUTOR.execute(() -> {
                try {
                    fetch();
                    main.post(() -> {
                        if (completeListener != null) {
                            completeListener.onComplete();
                        }
                        listener.onDownloadComplete();
                    });
                } catch (Exception e) {
                    main.post(() -> listener.onError(new DownloadError(e.toString())));
                }
            });
        }

        private void fetch() throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(config.connectTimeout);
            connection.setReadTimeout(config.readTimeout);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code + " for " + url);
            }
            long total = connection.getContentLengthLong();
            File target = new File(dirPath, fileName);
            target.getParentFile().mkdirs(); // a file name with slashes lands in subfolders, as with PRDownloader
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (progressListener != null) {
                        final DownloadProgress progress = new DownloadProgress(done, total);
                        main.post(() -> progressListener.onProgress(progress));
                    }
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
