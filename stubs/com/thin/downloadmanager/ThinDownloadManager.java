// Stand-in for ThinDownloadManager (com.thin.downloadmanager): downloads queued requests over HTTP into their destination files.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs each added request on a pool of daemon threads, higher priority first, and reports to the
 * request's listener on the main thread.
 */
public class ThinDownloadManager {

    private final ThreadPoolExecutor executor;
    private final AtomicInteger lastId = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ThinDownloadManager(int threadPoolSize) {
        executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 10, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), r -> {
                    Thread t = new Thread(r, "ThinDownloadManager");
                    t.setDaemon(true);
                    return t;
                });
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the request and returns its id. */
    public int add(DownloadRequest request) {
        int id = lastId.incrementAndGet();
        executor.execute(new Job(id, request));
        return id;
    }

    private class Job implements Runnable, Comparable<Job> {
        final int id;
        final DownloadRequest request;

        Job(int id, DownloadRequest request) {
            this.id = id;
            this.request = request;
        }

        @Override
        public int compareTo(Job other) {
            int byPriority = other.request.priority.ordinal() - request.priority.ordinal();
            return byPriority != 0 ? byPriority : id - other.id;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    download();
                    deliver(() -> request.listener.onDownloadComplete(id));
                    return;
                } catch (HttpError e) {
                    fail(e.code, e.getMessage());
                    return;
                } catch (IOException e) {
                    if (!request.retryPolicy.retry()) {
                        fail(-1, String.valueOf(e.getMessage()));
                        return;
                    }
                }
            }
        }

        private void download() throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            conn.setConnectTimeout(request.retryPolicy.getCurrentTimeout());
            conn.setReadTimeout(request.retryPolicy.getCurrentTimeout());
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                conn.addRequestProperty(header.getKey(), header.getValue());
            }
            try {
                int status = conn.getResponseCode();
                if (status / 100 != 2) {
                    throw new HttpError(status, "HTTP " + status);
                }
                long total = conn.getContentLengthLong();
                File destination = new File(request.destinationUri.getPath());
                File partial = new File(destination.getPath() + ".part");
                long done = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        final long soFar = done;
                        final int percent = total > 0 ? (int) (soFar * 100 / total) : -1;
                        deliver(() -> request.listener.onProgress(id, total, soFar, percent));
                    }
                }
                if (!partial.renameTo(destination)) {
                    partial.delete();
                    throw new IOException("cannot write " + destination);
                }
            } finally {
                conn.disconnect();
            }
        }

        private void fail(int code, String message) {
            deliver(() -> request.listener.onDownloadFailed(id, code, message));
        }

        private void deliver(Runnable callback) {
            if (request.listener != null) {
                mainHandler.post(callback);
            }
        }
    }

    private static class HttpError extends IOException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
