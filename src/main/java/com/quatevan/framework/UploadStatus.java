/*
 * Mutable holder of a bytes-read count, a byte total and an item number, exposed through plain
 * setters and getters.
 */
package com.quatevan.framework;

public class UploadStatus {

    /**
     * Each field starts at zero, so a value never set reads as 0.
     */
    private long bytesRead;
    private long totBytes;
    private int item;

    public long getBytesRead() {
        return bytesRead;
    }

    public void setBytesRead(long bytesRead) {
        this.bytesRead = bytesRead;
    }

    public long getTotBytes() {
        return totBytes;
    }

    public void setTotBytes(long totBytes) {
        this.totBytes = totBytes;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }
}
