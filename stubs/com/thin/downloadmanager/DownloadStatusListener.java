// Stand-in for ThinDownloadManager's DownloadStatusListener (com.thin.downloadmanager): the int-id download callbacks.
package com.thin.downloadmanager;

public interface DownloadStatusListener {
    void onDownloadComplete(int id);

    void onDownloadFailed(int id, int errorCode, String errorMessage);

    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
