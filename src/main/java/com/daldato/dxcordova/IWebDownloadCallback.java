/*
 * Listener for a download-and-install run, reporting progress with byte counts, how the download
 * ended and how the install ended; the ERROR_ constants are int codes of the kind the failure
 * methods take.
 */
package com.daldato.dxcordova;

public interface IWebDownloadCallback {

    public static final int ERROR_NO_ENOUGH_SPACE = 1001;
    public static final int ERROR_CREATE_FILE = 1002;
    public static final int ERROR_NO_AVAILABLE_NETWORK = 1003;

    public void onDownloadProgressUpdate(String productId, int status, long bytesDownloaded, long totalBytes);
    public void onDownloadSucceed(long totalBytes);
    public void onDownloadFailed(int code, long totalBytes);
    public void onDownloadCanceled(long totalBytes);
    public void onInstallSucceed(String productId);
    public void onInstallFailed(int code);

}
