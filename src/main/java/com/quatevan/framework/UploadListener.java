/*
 * Copies each commons-fileupload progress callback into a shared UploadStatus: bytes read, total
 * bytes and current item number.
 */
package com.quatevan.framework;

import org.apache.commons.fileupload.ProgressListener;

public class UploadListener implements ProgressListener {
   
    private UploadStatus status;

    public UploadListener(UploadStatus status) {
        this.status = status;
    }

    public void update(long bytesRead, long totalBytes, int item) {
        status.setBytesRead(bytesRead);
        status.setTotBytes(totalBytes);
        status.setItem(item);
    }
}
