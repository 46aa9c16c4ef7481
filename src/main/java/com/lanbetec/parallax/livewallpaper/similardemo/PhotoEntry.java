/*
 * Plain holder for one scanned photo: file path, bucket label, a hash and the colour-sample
 * signature that ScanTask compares when grouping.
 */
package com.lanbetec.parallax.livewallpaper.similardemo;

import java.util.List;

public class PhotoEntry {

    private String path;

    /**
     * Set from DuplicateManager.computeHash on the path; ScanTask later copies it into each
     * ImageItem's id.
     */
    private long hash;

    private List<ColorSample> signature;

    public void setSignature(List<ColorSample> signature) {
        this.signature = signature;
    }

    private String bucket;

    public String getPath() {
        return path;
    }

    public String getBucket() {
        return bucket;
    }

    public List<ColorSample> getSignature() {
        return signature;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public long getHash() {
        return hash;
    }

    public void setHash(long hash) {
        this.hash = hash;
    }
}
