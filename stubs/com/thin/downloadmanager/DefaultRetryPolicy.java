// Stand-in for ThinDownloadManager's DefaultRetryPolicy (com.thin.downloadmanager): timeout and retry count of one download.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    private int currentTimeout;
    private int retriesLeft;
    private final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(5000, 1, 1f);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxRetries, float backoffMultiplier) {
        this.currentTimeout = initialTimeoutMs;
        this.retriesLeft = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    int getCurrentTimeout() {
        return currentTimeout;
    }

    /** Uses up one retry and lengthens the timeout; false when none is left. */
    boolean retry() {
        if (retriesLeft <= 0) {
            return false;
        }
        retriesLeft--;
        currentTimeout += (int) (currentTimeout * backoffMultiplier);
        return true;
    }
}
